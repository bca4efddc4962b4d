/*
 * An EditText whose typeface is chosen by TypefaceUtil.resolveTypeface from an integer in the
 * STextView styleable, with setters that fill the text or the hint from a theme attribute. The
 * context that each constructor saves is the theme those setters resolve against.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.telnono.demo.standard.master.R;

public class SEditText extends EditText {
    private Context context;

    public SEditText(Context context) {
        super(context);
        this.context = context;
        TypefaceUtil.resolveTypeface(this, context, 0);
    }

    public SEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.STextView);
        // An absent attribute yields 0, which matches the default the one-argument constructor
        // uses.
        int type = a.getInt(0, 0);
        TypefaceUtil.resolveTypeface(this, context, type);
        a.recycle();
    }

    /**
     * Set hint with string attribute in run time
     */
    public void setAttrHint(int attr) {
        TypedValue typedValue = new TypedValue();
        // Same lookup as setAttrText, but a failed lookup puts AttrNotFound into the hint and
        // leaves any typed text alone.
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            setHint(typedValue.string);
        } else {
            setHint("AttrNotFound");
        }
    }

    /**
     * Set text with string attribute in run time
     */
    public void setAttrText(int attr) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            setText(typedValue.string);
        } else {
            setText("AttrNotFound");
        }
    }

    public SEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // The trailing zeros give no default style attribute or resource, so defStyleAttr reaches
        // only the superclass and not this read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.STextView, 0, 0);
        int type = a.getInt(0, 0);
        TypefaceUtil.resolveTypeface(this, context, type);
        a.recycle();
    }
}
