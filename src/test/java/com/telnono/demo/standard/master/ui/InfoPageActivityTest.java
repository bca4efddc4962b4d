/*
 * Checks the info page reached from the dashboard's info button. It signs in through the backend
 * rule, then builds the info activity from the intent the dashboard started. It then checks the
 * legend list's row count and its first title, and that two taps on the first row's box open and
 * then close that row's body.
 */
package com.telnono.demo.standard.master.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The behaviour legend behind the home's info button: six rows that open and close on a tap. */
@RunWith(RobolectricTestRunner.class)
public class InfoPageActivityTest {

    /**
     * JUnit sets this rule up and tears it down around each test; the static sign-in used below
     * belongs to the same class.
     */
    @Rule
    public Backend backend = new Backend();

    @Test
    public void legendRowsExpandOnTap() throws Exception {
        // The statistics are held by a singleton cache, so they are cleared before the dashboard
        // is built from them.
        CachedConstants.getInstance().clearGlobalStatistics();
        Backend.signIn("mario.rossi", "Password1", "V1001");
        DashboardDrillDownActivity home = Robolectric.buildActivity(DashboardDrillDownActivity.class).setup().get();
        home.findViewById(R.id.infoButton).performClick();
        // The info screen is built from the very intent the button started, so it receives
        // whatever extras the dashboard put there.
        InfoPageActivity info = Robolectric.buildActivity(InfoPageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        RecyclerView list = info.findViewById(R.id.info_expandable_recycler_view);
        assertEquals(6, list.getAdapter().getItemCount());
        // Child 0 exists because setup has laid the list out; it is the first adapter row only
        // while the list is unscrolled.
        View first = list.getChildAt(0);
        assertEquals(info.getString(R.string.INFO_BRAKING_TITLE), ((TextView) first.findViewById(R.id.infoTitle)).getText().toString());
        View body = first.findViewById(R.id.serviceBody);
        assertEquals(View.GONE, body.getVisibility());
        // Two taps on the same box prove the row toggles, not just that it opens once.
        first.findViewById(R.id.serviceBox).performClick();
        assertEquals(View.VISIBLE, body.getVisibility());
        first.findViewById(R.id.serviceBox).performClick();
        assertEquals(View.GONE, body.getVisibility());
    }
}
