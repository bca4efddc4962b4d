package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.info.InfoItem;
import com.telnono.demo.standard.master.ui.adapters.AdapterInfoExpandableRecyclerView;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

import java.util.ArrayList;

/**
 * Static help page that lists six driving behaviours in an expandable RecyclerView.
 */
public class InfoPageActivity extends BaseActivity {

    private RecyclerView infoRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_page);
        // Must run after setContentView, because initData looks up the RecyclerView in that
        // layout.
        initData();
    }

    @Override
    protected ActivityHeader initViews() {

        ActivityHeader aHeader = new ActivityHeader(true, getResources().getString(R.string.INFO), "", getResources().getString(R.string.LEGEND_CLOSE));

        return aHeader;
    }

    @Override
    protected void onRightOptionMenuClick() {
        // The right header option carries the close label, so it behaves like the back button.
        onBackPressed();
    }


    /**
     * Builds the six behaviour entries, each with an icon, title, relevance label and description,
     * then binds them to the list.
     */
    private void initData() {
        infoRecyclerView = (RecyclerView) findViewById(R.id.info_expandable_recycler_view);
        ArrayList<InfoItem> totalGroup = new ArrayList<>();

        InfoItem ib1 = new InfoItem();
        InfoItem ib2 = new InfoItem();
        InfoItem ib3 = new InfoItem();
        InfoItem ib4 = new InfoItem();
        InfoItem ib5 = new InfoItem();
        InfoItem ib6 = new InfoItem();

        ib1.setImageResource(R.drawable.ic_braking);
        ib1.setTitle(getResources().getString(R.string.INFO_BRAKING_TITLE));
        ib1.setSubTitle(getResources().getString(R.string.HIGH_RELEVANCE));
        ib1.setDescription(getResources().getString(R.string.INFO_DETAIL_HARSH_BRAKING_TEXT));

        ib2.setImageResource(R.drawable.ic_acceleration);
        ib2.setTitle(getResources().getString(R.string.INFO_HARSH_ACCELERATION_TITLE));
        ib2.setSubTitle(getResources().getString(R.string.MEDIUM_RELEVANCE));
        ib2.setDescription(getResources().getString(R.string.INFO_DETAILS_HARSH_ACCELERATION_TEXT));

        ib3.setImageResource(R.drawable.ic_alert_speed);
        ib3.setTitle(getResources().getString(R.string.INFO_SPEEDING_TITLE));
        ib3.setSubTitle(getResources().getString(R.string.NORMAL_RELEVANCE));
        ib3.setDescription(getResources().getString(R.string.INFO_DETAILS_SPEEDING_TEXT));

        ib4.setImageResource(R.drawable.ic_cornering);
        ib4.setTitle(getResources().getString(R.string.INFO_CORNERING_TITLE));
        ib4.setSubTitle(getResources().getString(R.string.HIGH_RELEVANCE));
        ib4.setDescription(getResources().getString(R.string.INFO_DETAILS_CORNERING_TEXT));

        ib5.setImageResource(R.drawable.ic_swerve);
        ib5.setTitle(getResources().getString(R.string.INFO_QUICK_LANE_CHANGES_TITLE));
        ib5.setSubTitle(getResources().getString(R.string.MEDIUM_RELEVANCE));
        ib5.setDescription(getResources().getString(R.string.INFO_DETAILS_QUICK_LANE_CHANGES_TEXT));

        ib6.setImageResource(R.drawable.ic_night);
        ib6.setTitle(getResources().getString(R.string.INFO_NIGHT_DRIVING_HOURS_TITLE));
        ib6.setSubTitle(getResources().getString(R.string.HIGH_RELEVANCE));
        ib6.setDescription(getResources().getString(R.string.INFO_DETAILS_NIGHT_DRIVING_TEXT));

        // The order of these adds is the order shown on screen: braking first, night driving last.
        totalGroup.add(ib1);
        totalGroup.add(ib2);
        totalGroup.add(ib3);
        totalGroup.add(ib4);
        totalGroup.add(ib5);
        totalGroup.add(ib6);


        // Vertical, not reversed, so the first item added appears at the top.
        LinearLayoutManager manager = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        infoRecyclerView.setLayoutManager(manager);
        // The adapter receives the application context rather than this activity.
        AdapterInfoExpandableRecyclerView adapter = new AdapterInfoExpandableRecyclerView(totalGroup, getApplicationContext());
        infoRecyclerView.setAdapter(adapter);
    }
}
