/*
 * List view whose touch interception can be switched off from outside through an Interceptable
 * callback.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewInterceptable extends ListView {

    private Interceptable mInterceptable;

    public ListViewInterceptable(Context context) {
        super(context);
    }

    public ListViewInterceptable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewInterceptable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * While the callback reports the list as disabled, returning false stops the list from taking
     * over a gesture, so touch events keep reaching its children. With no callback, or while it
     * reports enabled, the normal ListView behaviour applies.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (this.mInterceptable != null) {

            if (this.mInterceptable.isListViewDisabled()) {

                return false;
            } else {

                return super.onInterceptTouchEvent(ev);
            }
        } else {

            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setInterceptable(Interceptable interceptable) {

        this.mInterceptable = interceptable;
    }

    /**
     * Queried on every intercept check, so its answer can change at any time.
     */
    public interface Interceptable {

        boolean isListViewDisabled();
    }
}
