/*
 * A CheckBox with font padding turned off, a typeface chosen by TypefaceUtil.resolveTypeface from
 * an integer in the STextView styleable, and text that can be set from a theme attribute. Each
 * constructor stores the context, clears font padding and then resolves the typeface, so every
 * path ends with the same setup.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

import com.telnono.demo.standard.master.R;

public class SCheckBox extends CheckBox {
    private Context context;

    public SCheckBox(Context context) {
        super(context);
        this.context = context;
        // Turned off before the typeface is set, in every constructor, to drop the extra ascent
        // and descent padding that TextView adds above and below the text.
        setIncludeFontPadding(false);
        TypefaceUtil.resolveTypeface(this, context, 0);
    }

    public SCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setIncludeFontPadding(false);

        /*
        NOTE: if optional attribute can't be found getInt method will not crash,
                int value passed as second parameter is returned.
        */
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.STextView);
        int type = a.getInt(0, 0);
        TypefaceUtil.resolveTypeface(this, context, type);
        a.recycle();
    }

    /**
     * Set text with string attribute in run time
     */
    public void setAttrText(int attr) {
        TypedValue typedValue = new TypedValue();
        // Looks the attribute up in the stored context's theme; on a miss the box shows
        // AttrNotFound rather than keeping its old text.
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            setText(typedValue.string);
        } else {
            setText("AttrNotFound");
        }
    }

    public SCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setIncludeFontPadding(false);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.STextView, 0, 0);
        int type = a.getInt(0, 0);
        TypefaceUtil.resolveTypeface(this, context, type);
        a.recycle();
    }
}
