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

    /** Opens the drill-down of the given type over last week's statistics, loaded by the home. */
    private static DrillDownDetailsActivity open(DRILLDOWN_ITEM_TYPE type) throws Exception {
        CachedConstants.getInstance().clearGlobalStatistics();
        Backend.signIn("mario.rossi", "Password1", "V1001");
        DashboardDrillDownActivity home = Robolectric.buildActivity(DashboardDrillDownActivity.class).setup().get();
        ViewGroup rows = home.findViewById(R.id.layoutDrillDownContainer);
        Backend.idleUntil(() -> rows.getChildCount() == 7);

        return Robolectric.buildActivity(DrillDownDetailsActivity.class,
                new Intent(home, DrillDownDetailsActivity.class)
                        .putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_DETAILS_TYPE, type)
                        .putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_PERIOD, "Week"))
                .setup().get();
    }

    /** Each bar's title and value, in layout order. */
    private static String bars(DrillDownDetailsActivity details) {
        ViewGroup bars = details.findViewById(R.id.layoutDrillDownBarsContainer);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < bars.getChildCount(); i++) {
            View bar = bars.getChildAt(i);
            values.add(((TextView) bar.findViewById(R.id.textViewDDTitle)).getText() + " "
                    + ((TextView) bar.findViewById(R.id.textViewDDValue)).getText());
        }
        return values.toString();
    }

    @Test
    public void showsRoadTypesOfThePeriod() throws Exception {
        DrillDownDetailsActivity details = open(DRILLDOWN_ITEM_TYPE.ROAD_TYPES);
        // last week's road shares, largest first; 289 km in all
        assertEquals("[Urban 42.00 %, Extra-urban 30.00 %, Highway 28.00 %]", bars(details));
        assertEquals("289", ((TextView) details.findViewById(R.id.textViewDrillDownValue)).getText().toString());
    }

    @Test
    public void showsTheKilometresOfEachWorkingAndWeekendDay() throws Exception {
        // last week: 36, 30, 44, 29 and 52 km Monday to Friday, 86 and 12 km at the weekend
        assertEquals("[Working-day kilometres 191.00 Km, Monday 36.00 km, Tuesday 30.00 km, Wednesday 44.00 km, "
                + "Thursday 29.00 km, Friday 52.00 km]", bars(open(DRILLDOWN_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS)));
        assertEquals("[Saturday 86.00 km, Sunday 12.00 km]", bars(open(DRILLDOWN_ITEM_TYPE.WEEKEND_DAYS_DRIVEN_KILOMETERS)));
    }
}
