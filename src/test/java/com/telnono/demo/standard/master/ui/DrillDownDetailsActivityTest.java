package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.ui.fragments.DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The usage drill-down (nothing in the app opens it): started with the extras its code reads,
 * over the period statistics that the home has loaded (V1001, last week).
 */
@RunWith(RobolectricTestRunner.class)
public class DrillDownDetailsActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void showsRoadTypesOfThePeriod() throws Exception {
        CachedConstants.getInstance().clearGlobalStatistics();
        Backend.signIn("mario.rossi", "Password1", "V1001");
        DashboardDrillDownActivity home = Robolectric.buildActivity(DashboardDrillDownActivity.class).setup().get();
        ViewGroup rows = home.findViewById(R.id.layoutDrillDownContainer);
        Backend.idleUntil(() -> rows.getChildCount() == 7);

        DrillDownDetailsActivity details = Robolectric.buildActivity(DrillDownDetailsActivity.class,
                new Intent(home, DrillDownDetailsActivity.class)
                        .putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_DETAILS_TYPE, DRILLDOWN_ITEM_TYPE.ROAD_TYPES)
                        .putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_PERIOD, "Week"))
                .setup().get();
        ViewGroup bars = details.findViewById(R.id.layoutDrillDownBarsContainer);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < bars.getChildCount(); i++) {
            View bar = bars.getChildAt(i);
            values.add(((TextView) bar.findViewById(R.id.textViewDDTitle)).getText() + " "
                    + ((TextView) bar.findViewById(R.id.textViewDDValue)).getText());
        }
        // last week's road shares, largest first; 289 km in all
        assertEquals("[Urban 42.00 %, Extra-urban 30.00 %, Highway 28.00 %]", values.toString());
        assertEquals("289", ((TextView) details.findViewById(R.id.textViewDrillDownValue)).getText().toString());
    }
}
