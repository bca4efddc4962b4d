/*
 * A Button whose typeface is chosen by TypefaceUtil.resolveTypeface from an integer in the
 * STextView styleable, and whose text can be set from a theme attribute at run time.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.telnono.demo.standard.master.R;

public class SButton extends Button {
    /**
     * Kept so that setAttrText can resolve attributes against this context's theme.
     */
    private Context context;

    public SButton(Context context) {
        super(context);
        this.context = context;
        TypefaceUtil.resolveTypeface(this, context, 0);
    }

    public SButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.STextView);
        // Reads index 0 of the STextView styleable; if the layout leaves it out, 0 comes back,
        // which is the same value the one-argument constructor passes.
        int type = a.getInt(0, 0);
        TypefaceUtil.resolveTypeface(this, context, type);
        a.recycle();
    }

    /**
     * Set text with string attribute in run time
     */
    public void setAttrText(int attr) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so an attribute that points at a string resource resolves to its
        // text; a failed lookup shows the literal AttrNotFound.
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            setText(typedValue.string);
        } else {
            setText("AttrNotFound");
        }
    }

    public SButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.STextView, 0, 0);
        int type = a.getInt(0, 0);
        TypefaceUtil.resolveTypeface(this, context, type);
        a.recycle();
    }
}
