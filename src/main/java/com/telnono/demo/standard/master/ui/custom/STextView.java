/*
 * A CheckedTextView with font padding off and a typeface chosen by TypefaceUtil.resolveTypeface
 * from an integer in its own STextView styleable, plus a setter that fills the text from a theme
 * attribute. All three constructors save the context for that setter and end with the same padding
 * and typeface steps.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckedTextView;

import com.telnono.demo.standard.master.R;

public class STextView extends CheckedTextView {
    private Context context;
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    private boolean mChecked = false;

    public STextView(Context context) {
        super(context);
        this.context = context;
        setIncludeFontPadding(false);
        TypefaceUtil.resolveTypeface(this, context, 0);
    }

    public STextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Cleared before the typeface is applied, so the glyphs sit without the extra ascent and
        // descent padding.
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
        // A lookup miss writes AttrNotFound as the text, so a wrong attribute shows up on screen.
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            setText(typedValue.string);
        } else {
            setText("AttrNotFound");
        }
    }


    public STextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setIncludeFontPadding(false);

        // With both defaults at 0, the styleable is read only from the layout attributes and not
        // from defStyleAttr.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.STextView, 0, 0);
        int type = a.getInt(0, 0);
        TypefaceUtil.resolveTypeface(this, context, type);
        a.recycle();
    }
}
