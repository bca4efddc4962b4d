/*
 * Checks DashboardActivity with the global statistics cache cleared first, so each test fetches
 * from the backend server instead of reusing a reply that an earlier test left in the
 * CachedConstants singleton. The first test loads the drill-down home until its seven rows exist
 * and then opens the wheel with flags that clear the task. It checks the score, the feedback, the
 * last-seen header, and that the details link goes back to the home. The second test makes the
 * server answer with no statistics and checks that the wheel stays invisible and that the
 * connectivity receiver is gone after destroy.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The score wheel, reached (as Back from the crashes screen does) after the home has loaded: it
 * shows the voucher's global score, not the home's selected week.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void showsGlobalScoreFeedbackAndOpensTheHome() throws Exception {
        CachedConstants.getInstance().clearGlobalStatistics();
        Backend.signIn("mario.rossi", "Password1", "V1001");
        DashboardDrillDownActivity home = Robolectric.buildActivity(DashboardDrillDownActivity.class).setup().get();
        ViewGroup rows = home.findViewById(R.id.layoutDrillDownContainer);
        // Seven rows mark the home as fully loaded; the wheel opens only after that, so it has to
        // show the global score and not the week the home selected.
        Backend.idleUntil(() -> rows.getChildCount() == 7);

        // These flags clear the task, so the wheel is built as a fresh task root and cannot lean
        // on the home's screen state.
        DashboardActivity wheel = Robolectric.buildActivity(DashboardActivity.class, new Intent(home, DashboardActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                .setup().get();
        TextView score = wheel.findViewById(R.id.textViewDashboardProgress);
        Backend.idleUntil(() -> score.getText().length() > 0);
        // V1001's weeks weighted by distance: 77.x (last week alone: 80)
        assertEquals("77", score.getText().toString());
        assertEquals(wheel.getString(R.string.DASHBOARD_FEEDBACK_GOOD).toUpperCase(),
                ((TextView) wheel.findViewById(R.id.textViewDashboardProgressMsg)).getText().toString());
        assertTrue(((TextView) wheel.findViewById(R.id.textViewHeaderSubtitle)).getText().toString()
                .startsWith(wheel.getString(R.string.DASHBOARD_LAST_SEEN)));

        wheel.findViewById(R.id.textViewDashboardSeeMoreDetails).performClick();
        assertEquals(DashboardDrillDownActivity.class.getName(),
                shadowOf(wheel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyReplyLeavesTheWheelHiddenAndLeavingUnregisters() throws Exception {
        CachedConstants.getInstance().clearGlobalStatistics();
        Backend.signIn("mario.rossi", "Password1", "V1001");
        // The flag is set after signIn, so login and vouchers still succeed and only the
        // statistics reply comes back empty.
        backend.server.noStatistics = true;
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        // The cache being filled shows that the empty reply has been handled, which the invisible
        // wheel alone cannot show, since it is already invisible before the reply.
        Backend.idleUntil(() -> CachedConstants.getInstance().getGlobalStatisticsResponse() != null);
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.circleProgressViewDashboard).getVisibility());

        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }
}
