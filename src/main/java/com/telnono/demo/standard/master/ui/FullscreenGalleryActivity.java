/*
 * Shows one picture list of the current Statement in a swipeable full-screen pager. The list is
 * chosen by the "list" extra, and the pager opens at the "position" extra.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.ui.adapters.AdapterFullScreenGallery;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

public class FullscreenGalleryActivity extends BaseActivity {

    private ViewPager viewPager;
    private AdapterFullScreenGallery adapter;
    String whichList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_gallery);
        loadData();
    }

    @Override
    protected ActivityHeader initViews() {
        viewPager = (ViewPager) findViewById(R.id.galleryViewer);
        // whichList is set here, so initViews must have run before loadData; without a "list"
        // extra it is null.
        whichList = getIntent().getStringExtra("list");
        return new ActivityHeader(true, getResources().getString(R.string.STATEMENT_TITLE), "", "");
    }

    private boolean loadData() {
        // Defaults to 0, the first picture.
        int position = getIntent().getIntExtra("position", 0);

        // "A", "B" and "C", in any letter case, select picturesA, picturesB and caiMScans of
        // Statement.current; any other value leaves adapter null.
        if (whichList.equalsIgnoreCase("A"))
            adapter = new AdapterFullScreenGallery(this, Statement.current.picturesA);
        else if (whichList.equalsIgnoreCase("B"))
            adapter = new AdapterFullScreenGallery(this, Statement.current.picturesB);
        else if (whichList.equalsIgnoreCase("C"))
            adapter = new AdapterFullScreenGallery(this, Statement.current.caiMScans);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        return true;
    }

    @Override
    protected void onRightOptionMenuClick() {

    }
}
