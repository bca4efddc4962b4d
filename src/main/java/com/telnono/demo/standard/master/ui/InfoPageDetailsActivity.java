/*
 * Shows a title and body text for one driving behaviour, chosen by the string extra named info.
 * initViews matches the extra, ignoring case, against six fixed keys and fills two text views from
 * resources. A key that matches none of them leaves both views as the layout sets them. The
 * header's right option uses the close label and goes back.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.DateUtil;

public class InfoPageDetailsActivity extends BaseActivity {

    TextView title, text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_page_details);

        DateUtil.addActivity(this);
    }

    @Override
    protected ActivityHeader initViews() {
        text = (TextView)findViewById(R.id.textViewText);
        title = (TextView)findViewById(R.id.textViewTitle);

        // Keys are compared with equalsIgnoreCase, so cornering and CORNERING select the same
        // text.
        String value = getIntent().getStringExtra("info");

        // Only the first matching key is applied; the six keys are distinct, so at most one branch
        // runs.
        if(value.equalsIgnoreCase("CORNERING")){

            title.setText(getResources().getString(R.string.INFO_CORNERING_TITLE));
            text.setText(getResources().getString(R.string.INFO_CORNERING_TEXT));

        } else if (value.equalsIgnoreCase("SPEEDING")){

            title.setText(getResources().getString(R.string.INFO_SPEEDING_TITLE));
            text.setText(getResources().getString(R.string.INFO_SPEEDING_TEXT));

        } else if (value.equalsIgnoreCase("HARSH_ACCELERATION")){

            title.setText(getResources().getString(R.string.INFO_HARSH_ACCELERATION_TITLE));
            text.setText(getResources().getString(R.string.INFO_HARSH_ACCELERATION_TEXT));

        } else if (value.equalsIgnoreCase("HARSH_BRAKING")){

                title.setText(getResources().getString(R.string.INFO_HARSH_BRAKING_TITLE));
                text.setText(getResources().getString(R.string.INFO_HARSH_BRAKING_TEXT));

        } else if (value.equalsIgnoreCase("QUICK_LANE_CHANGES")){

            title.setText(getResources().getString(R.string.INFO_QUICK_LANE_CHANGES_TITLE));
            text.setText(getResources().getString(R.string.INFO_QUICK_LANE_CHANGES_TEXT));

        } else if (value.equalsIgnoreCase("NIGHT_DRIVING")){

            title.setText(getResources().getString(R.string.INFO_NIGHT_DRIVING_TITLE));
            text.setText(getResources().getString(R.string.INFO_NIGHT_DRIVING_TEXT));

        }

        // Same header values as the info list page: the INFO title and the close label on the
        // right.
        return  new ActivityHeader(true, getResources().getString(R.string.INFO), "", getResources().getString(R.string.LEGEND_CLOSE));
    }

    @Override
    protected void onRightOptionMenuClick() {
        // Tapping the close label acts like the back button.
        onBackPressed();
    }
}
