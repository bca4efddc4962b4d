package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Stand-in for the SlidingMenu library's SlidingActivity (not served by any Maven registry): an
 * Activity whose window holds a {@link SlidingMenu}. The content set with setContentView goes above,
 * the view set with setBehindContentView (called first) goes behind, and findViewById searches the
 * content first, then the behind view.
 */
public class SlidingActivity extends Activity {

    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public void toggle() {
        slidingMenu.toggle();
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        setContentView(view, params != null ? params
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        slidingMenu.setContent(view);
        if (slidingMenu.getParent() == null) super.setContentView(slidingMenu);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        View content = slidingMenu == null ? null : slidingMenu.getContent();
        T view = content == null ? null : content.<T>findViewById(id);
        if (view == null) view = super.findViewById(id);
        View menu = slidingMenu == null ? null : slidingMenu.getMenu();
        if (view == null && menu != null) view = menu.findViewById(id);
        return view;
    }
}
