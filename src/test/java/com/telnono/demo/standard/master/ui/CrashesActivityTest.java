/*
 * Exercises CrashesActivity against the backend server after signIn. The list fills from the
 * server, tapping a row shows that crash as a single marker on the map with the camera at zoom 18,
 * and Back first hides the map and then leaves for DashboardActivity. A second test swaps in an
 * unknown token so the load fails. A third starts with no network and checks that a connectivity
 * broadcast triggers exactly one load and that destroying the screen removes its receiver.
 */
package com.telnono.demo.standard.master.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The crashes screen (started by intent) against the backend stand-in: the list, a tapped crash on
 * the map, and a failed load.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashesActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private static CrashesActivity open() {
        // An empty intent is enough; setup takes the screen through create, start and resume.
        return Robolectric.buildActivity(CrashesActivity.class, new Intent()).setup().get();
    }

    @Test
    public void listsTheCrashesAndShowsATappedOneOnTheMap() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        CrashesActivity a = open();
        ListView list = a.findViewById(R.id.crashesList);
        Backend.idleUntil(() -> list.getChildCount() == 2);
        // newest first: 2450 mG at 17:42 UTC (shown as UTC + 2 h), then 1780 mG at 08:13
        assertTrue(Backend.texts(list.getChildAt(0)), Backend.texts(list.getChildAt(0)).matches("\\[Crash 01]\\[\\d\\d \\S+ \\d{4} 19:42]\\[2\\.45 G]"));
        assertTrue(Backend.texts(list.getChildAt(1)), Backend.texts(list.getChildAt(1)).matches("\\[Crash 02]\\[.* 10:13]\\[1\\.78 G]"));

        // The tap goes to the first row, which is the newest crash, so the map must show that
        // crash's position.
        list.performItemClick(list.getChildAt(0), 0, 0);
        View container = a.findViewById(R.id.frameLayoutCrashesMapContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        GoogleMap map = Backend.map(a, R.id.mapFragmentTripEventsCore);
        Backend.idleUntil(() -> map.getMarkers().size() == 1);
        // A tolerance of 1e-9 allows only floating-point noise, so the marker must sit on the
        // crash's exact coordinates.
        assertEquals(45.5002, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(9.2231, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        assertEquals(45.5002, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(18, map.getCameraPosition().zoom, 0);

        // The first Back only closes the open map and keeps the activity; the second Back leaves
        // for DashboardActivity and finishes the screen.
        a.onBackPressed();
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheNoDataLabel() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        // An unknown token makes the crash request fail, which drives the screen down its failure
        // path.
        Preferences.setToken("expired");
        CrashesActivity a = open();
        TextView info = a.findViewById(R.id.textViewCrashesInfo);
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogConfirmation);
        // the error dialog replaces the progress dialog, and the label fades in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // Alpha and both scales at 1 show that the label's entrance animation has finished within
        // the 500 ms idled.
        assertEquals(1, info.getAlpha(), 0);
        assertEquals(1, info.getScaleX(), 0);
        assertEquals(1, info.getScaleY(), 0);
        // The adapter exists but is empty, so the failure leaves no rows behind.
        assertEquals(0, ((ListView) a.findViewById(R.id.crashesList)).getAdapter().getCount());
    }

    @Test
    public void anOfflineStartLoadsOnceOnReconnectAndLeavingUnregisters() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen starts offline, and nothing is loaded until a
        // connectivity change arrives.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<CrashesActivity> controller = Robolectric.buildActivity(CrashesActivity.class, new Intent()).setup();
        ListView list = controller.get().findViewById(R.id.crashesList);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        Backend.idleUntil(() -> list.getChildCount() == 2);
        // The second broadcast repeats the same change after the list has loaded, to prove it does
        // not trigger a second load.
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        Backend.idleUntil(() -> true);
        // the later change sends no second request
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());

        // After the full teardown no receiver is left for the connectivity intent, so the screen
        // listens for it only while it is alive.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).isEmpty());
    }
}
