package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.ui.custom.TrendChartLinesReverse;
import com.telnono.demo.standard.master.ui.custom.TrendChartLinesReverse.ChartValueReverse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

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

    /** Values set again after the first draw keep the chart's scale: 0 on the bottom line, 100 on the top one. */
    @Test
    public void valuesSetAgainKeepTheScale() throws Exception {
        CachedConstants.getInstance().clearGlobalStatistics();
        Backend.signIn("mario.rossi", "Password1", "V1001");
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
        Backend.filled(graph.overall, 51);
        TrendChartLinesReverse bars = graph.overall.chart.bars;
        bars.draw(new Canvas());
        bars.setValues(graph.overall.chart.chartValues, 51, "", "", 1f, -2, false, -1, 0);
        Canvas canvas = new Canvas();
        bars.draw(canvas);
        int column = (int) (28 * graph.getResources().getDisplayMetrics().density);
        int bottom = bars.getHeight() - 2 * column;
        double first = -1;
        for (ChartValueReverse value : graph.overall.chart.chartValues)
            if (first == -1) first = value.value;
        assertEquals(bottom - (bottom - column) * first / 100, shadowOf(canvas).getDrawnCircle(0).centerY, 0.5);
    }

    /** Leaving the trends while their charts are still being worked out. */
    @Test
    public void leavingBeforeTheChartsAreDrawn() throws Exception {
        CachedConstants.getInstance().clearGlobalStatistics();
        Backend.signIn("mario.rossi", "Password1", "V1001");
        ActivityController<GraphActivity> screen = Robolectric.buildActivity(GraphActivity.class).setup();
        Backend.filled(screen.get().totalDriven, 51);
        Backend.idleUntil(() -> !screen.get().totalDriven.getIsRunning());
        // switching to monthly loads the charts again; the screen is left once they are being worked out
        screen.get().findViewById(R.id.textViewHeaderRightOption).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && !screen.get().highway.getIsRunning(); i++)
            if (looper.isIdle()) Thread.sleep(10); else looper.runOneTask();
        screen.pause().stop().destroy();
        Thread.sleep(500);
        Backend.idleUntil(() -> true);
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
