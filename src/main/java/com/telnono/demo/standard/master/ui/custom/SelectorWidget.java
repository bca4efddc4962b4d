/*
 * A horizontal segmented selector: setItems inflates one TextView per string, gives them equal
 * widths and colors the selected one, and clicks move the highlight and notify a listener with the
 * new index. setItems must run before onClick or setSelection, because both read the views array
 * it creates. Showing and hiding animate the layout height instead of switching visibility at
 * once.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class SelectorWidget extends LinearLayout implements View.OnClickListener{
	private OnCheckedChangedListener onCheckedChangedListener;
	
	private int colorBgChecked, colorBgUnchecked;
	private int colorTextChecked, colorTextUnchecked;
	private String[] items;
	private Context context;
	private TextView[] views;
	/**
	 * Index into views of the highlighted item; if setItems gets an index outside the item range,
	 * every item starts unchecked.
	 */
	private int selection;
	
	private ValueAnimator animVisibility;
	
	public SelectorWidget(Context context) {
		super(context);
	}
	
	public SelectorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectorWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
		this.onCheckedChangedListener = onCheckedChangedListener;
	}

	/**
	 * Removes all children on each call, so calling it again rebuilds the selector with the new
	 * colors and selection.
	 */
	public void setItems(Context context, int colorTextChecked, int colorTextUnchecked, int colorBgChecked, int colorBgUnchecked, int selection, String... items) {
		this.colorBgChecked = colorBgChecked;
		this.colorBgUnchecked = colorBgUnchecked;
		this.colorTextChecked = colorTextChecked;
		this.colorTextUnchecked = colorTextUnchecked;
		this.context = context;
		this.selection = selection;
		this.items = items;
		
		setBackgroundColor(Color.WHITE);
		removeAllViews();
		// Each child has weight 1 and width 0, and the weight sum is the item count, so the items
		// split the width evenly; with three items, each gets a third.
		setWeightSum(items.length);
		
		views = new TextView[items.length];
		
		for (int i = 0; i != items.length; ++i) {
			final LayoutInflater layoutInflater = LayoutInflater.from(context);
			views[i] = (TextView) layoutInflater.inflate(R.layout.item, this, false);
			views[i].setText(this.items[i]);
			
			if (i == selection) {
				views[i].setTextColor(this.colorTextChecked);
				views[i].setBackgroundColor(this.colorBgChecked);
			} else {
				views[i].setTextColor(this.colorTextUnchecked);
				views[i].setBackgroundColor(this.colorBgUnchecked);
			}
			
			views[i].setOnClickListener(this);
			LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
			views[i].setLayoutParams(layoutParams);
			
			addView(views[i]);
		}
	}
	
	public void onClick(View v) {
		for (int i = 0; i != views.length; ++i) {
			// Compares by identity to find the clicked child's index; clicking the current
			// selection returns early, so the listener is not fired again.
			if (views[i] == v) {
				if (v == views[selection])
					return;
				// setSelection paints only the new item, so the old highlight has to be cleared
				// here first.
				disableAll();
				setSelection(i);
				return;
			}
		}
	}
	
	private void disableAll() {
		for (TextView item : views) {
			item.setTextColor(colorTextUnchecked);
			item.setBackgroundColor(colorBgUnchecked);
		}
	}
	
	/**
	 * Direct callers also trigger the listener callback, and because no other item is repainted
	 * here, a previous highlight stays unless disableAll has run.
	 */
	public void setSelection(int selection) {
		this.selection = selection;
		views[selection].setTextColor(colorTextChecked);
		views[selection].setBackgroundColor(colorBgChecked);
		
		if (onCheckedChangedListener != null)
			onCheckedChangedListener.onCheckedChanged(selection);
	}
	
	public int getSelection() {
		return selection;
	}
	
	@Override
	public void setVisibility(final int visibility) {
		// Calls made while the animation is running are ignored, so the final visibility comes
		// from the call that started it.
		if (animVisibility != null && animVisibility.isRunning())
            return;

        // The view must already have layout params, since both the starting height and every frame
        // go through them.
        animVisibility= ValueAnimator.ofInt(getLayoutParams().height, 0);
        animVisibility.setDuration(300);

        animVisibility.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {

                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = (Integer) animation.getAnimatedValue();
                setLayoutParams(layoutParams);

            }
        });

        animVisibility.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When showing, the view becomes visible before it grows from height 0; when
                // hiding, the change waits for onAnimationEnd so the shrink stays visible.
                if (visibility == View.VISIBLE)
                    SelectorWidget.super.setVisibility(visibility);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                SelectorWidget.super.setVisibility(visibility);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });

        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
            {
                animVisibility.setIntValues(getLayoutParams().height, 0);
                animVisibility.start();
            }
                break;
            case View.VISIBLE:
            {
                // Expansion always targets 78 dp converted to pixels, not the height the view had
                // before it was hidden.
                int shownHeight = (int) ConversionUtil.convertDpToPixel(78, getContext());
                animVisibility.setIntValues(0, shownHeight);
                animVisibility.start();
            }
                break;
        }
	}
	
	public static interface OnCheckedChangedListener {
		public void onCheckedChanged(int selection);
	}
}
