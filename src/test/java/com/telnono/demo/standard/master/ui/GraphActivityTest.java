package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.view.View;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trends (nothing in the app opens them; started as their code expects, with no extras): the
 * weekly charts of V1001, the switch to monthly, and the working-days charts behind the
 * working-days chart's next-level button.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void weeklyMonthlyAndWorkingDays() throws Exception {
        CachedConstants.getInstance().clearGlobalStatistics();
        Backend.signIn("mario.rossi", "Password1", "V1001");
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
        // V1001 has data in 9 of the last 51 weeks and in each of the last 6 months
        assertEquals(9, Backend.filled(graph.harshAcceleration, 51));
        assertEquals(9, Backend.filled(graph.totalDriven, 51));

        graph.findViewById(R.id.textViewHeaderRightOption).performClick();
        assertEquals(6, Backend.filled(graph.harshAcceleration, 12));
        assertEquals(graph.getString(R.string.FILTER_MONTHLY),
                ((android.widget.TextView) graph.findViewById(R.id.textViewHeaderSubtitle)).getText().toString());

        graph.workingDaysDriven.chart.children.performClick();
        Intent next = shadowOf(graph).getNextStartedActivity();
        assertEquals(12, next.getIntExtra(GraphActivityWorkingDays.KEY_TRENDS_INTERVAL, -1));
        GraphActivityWorkingDays workingDays = Robolectric.buildActivity(GraphActivityWorkingDays.class, next).setup().get();
        assertEquals(6, Backend.filled(workingDays.monday, 12));
    }

    @Test
    public void aFilterTapWhileTheChartsDrawIsIgnored() throws Exception {
        CachedConstants.getInstance().clearGlobalStatistics();
        Backend.signIn("mario.rossi", "Password1", "V1001");
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
        View filter = graph.findViewById(R.id.textViewHeaderRightOption);
        assertEquals(9, Backend.filled(graph.harshAcceleration, 51));
        filter.performClick();
        assertEquals(6, Backend.filled(graph.harshAcceleration, 12));
        Backend.idleUntil(() -> !graph.totalDriven.getIsRunning());

        // weekly again, from the cache: the charts start drawing at once, and a tap meanwhile is ignored
        filter.performClick();
        assertTrue(graph.totalDriven.getIsRunning());
        filter.performClick();
        assertEquals(graph.getString(R.string.FILTER_WEEKLY),
                ((android.widget.TextView) graph.findViewById(R.id.textViewHeaderSubtitle)).getText().toString());
        assertEquals(9, Backend.filled(graph.harshAcceleration, 51));
    }

    @Test
    public void anEmptyReplyDrawsEmptyCharts() throws Exception {
        CachedConstants.getInstance().clearGlobalStatistics();
        Backend.signIn("mario.rossi", "Password1", "V1001");
        backend.server.noStatistics = true;
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
        // no period: every weekly slot is drawn at 0, and the night chart is hidden
        assertEquals(51, Backend.filled(graph.harshAcceleration, 51));
        assertEquals(View.GONE, graph.nightDriven.getView().getVisibility());
    }
}
