package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no Maven registry
 * serves: a side menu ("behind" view) on the left and the screen content ("above" view). Opening
 * shows the menu and shifts the content right by the behind width; closing hides the menu again.
 * Opening and closing happen at once (no animation) and call the listeners and the canvas
 * transformer with percentOpen 1 or 0. A swipe to the right opens the menu when sliding is enabled
 * (from the left margin or, in TOUCHMODE_FULLSCREEN, from anywhere); a touch on the shifted
 * content closes it.
 */
public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    /** Width in dp of the left strip that starts a swipe in TOUCHMODE_MARGIN. */
    private static final int MARGIN_DP = 48;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private boolean showing;
    private boolean slidingEnabled = true;
    private boolean fadeEnabled = true;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private CanvasTransformer canvasTransformer;
    private OnOpenedListener onOpenedListener;
    private OnClosedListener onClosedListener;
    private float downX, downY;
    private boolean tracking;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.GONE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Puts the menu view behind the content. */
    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu);
    }

    public View getMenu() {
        return behind.getChildCount() == 0 ? null : behind.getChildAt(0);
    }

    /** Puts the screen content above the menu. */
    public void setContent(View content) {
        above.removeAllViews();
        above.addView(content);
    }

    public View getContent() {
        return above.getChildCount() == 0 ? null : above.getChildAt(0);
    }

    public void setBehindWidth(int width) {
        behind.getLayoutParams().width = width;
        behind.requestLayout();
        if (showing) above.setTranslationX(width);
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    /** Kept for the caller; with no drag animation the menu is either hidden or fully shown, so there is no fade to draw. */
    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        canvasTransformer = transformer;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return showing;
    }

    /** Shows the menu if the content is showing, and the content if the menu is showing. */
    public void toggle() {
        showing = !showing;
        behind.setVisibility(showing ? View.VISIBLE : View.GONE);
        above.setTranslationX(showing ? menuWidth() : 0);
        if (canvasTransformer != null) canvasTransformer.transformCanvas(new Canvas(), showing ? 1 : 0);
        if (showing && onOpenedListener != null) onOpenedListener.onOpened();
        if (!showing && onClosedListener != null) onClosedListener.onClosed();
    }

    private int menuWidth() {
        int width = behind.getLayoutParams().width;
        return width >= 0 ? width : getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
                tracking = showing ? downX >= menuWidth()
                        : slidingEnabled && (touchModeAbove == TOUCHMODE_FULLSCREEN || downX <= margin);
                // The shifted content takes no touches while the menu is open.
                return showing && tracking;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                return tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            tracking = false;
            if (showing || ev.getX() - downX > touchSlop) toggle();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            tracking = false;
        }
        return true;
    }
}
