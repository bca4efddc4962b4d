/*
 * Builds a fixed list of six driving-behaviour info cards and shows them in a vertical
 * RecyclerView. onCreate sets the layout and then fills the list in initData, so the view lookup
 * there finds the inflated RecyclerView. Each card gets an icon, a title, a relevance label as its
 * subtitle and a description, all taken from resources. The header's right option is labelled with
 * the close string, and tapping it goes back.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.info.InfoItem;
import com.telnono.demo.standard.master.ui.adapters.AdapterInfoExpandableRecyclerView;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

import java.util.ArrayList;

public class InfoPageActivity extends BaseActivity {

    /**
     * Looked up in initData; it is not used elsewhere in this class.
     */
    private RecyclerView infoRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_page);
        // Runs after setContentView because initData finds the RecyclerView by id in that layout.
        initData();
    }

    @Override
    protected ActivityHeader initViews() {

        ActivityHeader aHeader = new ActivityHeader(true, getResources().getString(R.string.INFO), "", getResources().getString(R.string.LEGEND_CLOSE));

        return aHeader;
    }

    @Override
    protected void onRightOptionMenuClick() {
        // Hands off to onBackPressed, so the right option acts like the back button.
        onBackPressed();
    }


    private void initData() {
        infoRecyclerView = (RecyclerView) findViewById(R.id.info_expandable_recycler_view);
        // The order of the adds below sets the on-screen order from top to bottom: braking first,
        // night driving last.
        ArrayList<InfoItem> totalGroup = new ArrayList<>();

        InfoItem brakingInfo = new InfoItem();
        InfoItem accelerationInfo = new InfoItem();
        InfoItem speedingInfo = new InfoItem();
        InfoItem corneringInfo = new InfoItem();
        InfoItem laneChangesInfo = new InfoItem();
        InfoItem nightDrivingInfo = new InfoItem();

        brakingInfo.setImageResource(R.drawable.ic_braking);
        brakingInfo.setTitle(getResources().getString(R.string.INFO_BRAKING_TITLE));
        // Relevance labels differ by card: braking, cornering and night driving are high,
        // acceleration and lane changes medium, and speeding normal.
        brakingInfo.setSubTitle(getResources().getString(R.string.HIGH_RELEVANCE));
        brakingInfo.setDescription(getResources().getString(R.string.INFO_DETAIL_HARSH_BRAKING_TEXT));

        accelerationInfo.setImageResource(R.drawable.ic_acceleration);
        accelerationInfo.setTitle(getResources().getString(R.string.INFO_HARSH_ACCELERATION_TITLE));
        accelerationInfo.setSubTitle(getResources().getString(R.string.MEDIUM_RELEVANCE));
        accelerationInfo.setDescription(getResources().getString(R.string.INFO_DETAILS_HARSH_ACCELERATION_TEXT));

        speedingInfo.setImageResource(R.drawable.ic_alert_speed);
        speedingInfo.setTitle(getResources().getString(R.string.INFO_SPEEDING_TITLE));
        speedingInfo.setSubTitle(getResources().getString(R.string.NORMAL_RELEVANCE));
        speedingInfo.setDescription(getResources().getString(R.string.INFO_DETAILS_SPEEDING_TEXT));

        corneringInfo.setImageResource(R.drawable.ic_cornering);
        corneringInfo.setTitle(getResources().getString(R.string.INFO_CORNERING_TITLE));
        corneringInfo.setSubTitle(getResources().getString(R.string.HIGH_RELEVANCE));
        corneringInfo.setDescription(getResources().getString(R.string.INFO_DETAILS_CORNERING_TEXT));

        laneChangesInfo.setImageResource(R.drawable.ic_swerve);
        laneChangesInfo.setTitle(getResources().getString(R.string.INFO_QUICK_LANE_CHANGES_TITLE));
        laneChangesInfo.setSubTitle(getResources().getString(R.string.MEDIUM_RELEVANCE));
        laneChangesInfo.setDescription(getResources().getString(R.string.INFO_DETAILS_QUICK_LANE_CHANGES_TEXT));

        nightDrivingInfo.setImageResource(R.drawable.ic_night);
        nightDrivingInfo.setTitle(getResources().getString(R.string.INFO_NIGHT_DRIVING_HOURS_TITLE));
        nightDrivingInfo.setSubTitle(getResources().getString(R.string.HIGH_RELEVANCE));
        nightDrivingInfo.setDescription(getResources().getString(R.string.INFO_DETAILS_NIGHT_DRIVING_TEXT));

        totalGroup.add(brakingInfo);
        totalGroup.add(accelerationInfo);
        totalGroup.add(speedingInfo);
        totalGroup.add(corneringInfo);
        totalGroup.add(laneChangesInfo);
        totalGroup.add(nightDrivingInfo);


        // Vertical and not reversed, so item 0 appears at the top.
        LinearLayoutManager manager = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        infoRecyclerView.setLayoutManager(manager);
        // The adapter gets the application context rather than this activity.
        AdapterInfoExpandableRecyclerView adapter = new AdapterInfoExpandableRecyclerView(totalGroup, getApplicationContext());
        infoRecyclerView.setAdapter(adapter);
    }
}
