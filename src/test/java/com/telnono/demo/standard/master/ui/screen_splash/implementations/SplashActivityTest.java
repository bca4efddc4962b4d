/*
 * Drives SplashActivity's login against the server that the Backend rule runs. signIn fills the
 * credential fields and taps sign in without waiting. nextScreen and shownMessage then poll with
 * idleUntil until a screen with a component is started or a confirmation dialog is shown. The
 * tests cover the push token sent at login, routing by the number of vehicles, auto sign-in from
 * stored data, error messages, the update dialog, and a version check that must not block the
 * calling thread while the server is held.
 */
package com.telnono.demo.standard.master.ui.screen_splash.implementations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.service.pushnotification.RegistrationIntentService;
import com.telnono.demo.standard.master.ui.DashboardDrillDownActivity;
import com.telnono.demo.standard.master.ui.SelectVehicleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.telnono.demo.standard.master.Backend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login from the launcher against the backend stand-in: routing by the number of vehicles, auto
 * sign-in with the stored credentials, the error paths and the forced-update check.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Returns at once, so callers wait through nextScreen or shownMessage.
     */
    private static SplashActivity signIn(String user, String password) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((TextView) splash.findViewById(R.id.editTextLoginUsername)).setText(user);
        ((TextView) splash.findViewById(R.id.editTextLoginPassword)).setText(password);
        splash.findViewById(R.id.buttonLoginSignIn).performClick();
        return splash;
    }

    /** The next screen the activity starts (the permission request has no component). */
    private static Intent nextScreen(Activity activity) throws Exception {
        // A one-element array lets the lambda store the result, because Java lambdas can capture
        // only effectively final locals.
        final Intent[] next = {null};
        idleUntil(() -> {
            // Drains the started intents and skips those without a component. The loop stops at
            // the first screen found. If none has been started yet, idleUntil runs it again.
            for (Intent i; next[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; )
                if (i.getComponent() != null) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    /**
     * Waits until the latest dialog is showing and contains the confirmation message view, then
     * returns that view's text.
     */
    private static String shownMessage() throws Exception {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationMessage) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.textViewConfirmationMessage)).getText().toString();
    }

    @Test
    public void oneVehicleGoesHomeWithThePushTokenSentAtLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records started services without running them. The test runs the
        // registration service by hand and waits until its token is stored.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        idleUntil(() -> Preferences.getGcmRegistrationToken() != null);
        ((TextView) splash.findViewById(R.id.editTextLoginUsername)).setText("anna.bianchi");
        ((TextView) splash.findViewById(R.id.editTextLoginPassword)).setText("Password2");
        // Signing in only after the token exists lets the login send it, which the check on the
        // server's device token confirms.
        splash.findViewById(R.id.buttonLoginSignIn).performClick();

        assertEquals(DashboardDrillDownActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        // With one vehicle, its voucher is stored and the home opens directly.
        assertEquals("V2001", Preferences.getVoucherId());
        assertEquals(Preferences.getGcmRegistrationToken(), backend.server.deviceToken("anna.bianchi"));
    }

    @Test
    public void twoVehiclesGoToTheChoiceAndTheNextStartSignsInToTheStoredOne() throws Exception {
        SplashActivity splash = signIn("mario.rossi", "Password1");
        assertEquals(SelectVehicleActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        // The token is stored even though no vehicle has been chosen yet.
        assertNotNull(Preferences.getToken());

        // Storing a voucher here acts as the user's choice. A fresh splash screen then signs in
        // with the stored data and goes home without a button tap.
        Preferences.setVoucherId("V1002");
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(DashboardDrillDownActivity.class.getName(), nextScreen(next).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordOrNoNetworkKeepsTheLoginScreenWithTheError() throws Exception {
        SplashActivity splash = signIn("mario.rossi", "wrong");
        // A wrong password shows the general error and stores no token.
        assertEquals(splash.getString(R.string.ERROR_GLOBAL), shownMessage());
        assertNull(Preferences.getToken());

        ConnectivityManager cm = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the same button show the no-connection error.
        shadowOf(cm).setActiveNetworkInfo(null);
        splash.findViewById(R.id.buttonLoginSignIn).performClick();
        assertEquals(splash.getString(R.string.ERROR_NO_CONN), shownMessage());
        // Only component-less intents may have been started, so no screen change happened.
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void newerPublishedVersionShowsTheUpdateDialog() throws Exception {
        // The server reports this published version, and the test expects it to count as newer
        // than the app's.
        backend.server.setStoreVersion("v1.0.15");
        SplashActivity splash = signIn("anna.bianchi", "Password2");
        // the progress dialog is an AlertDialog too
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.APP_UPDATE_MESSAGE), shadowOf(dialog).getMessage().toString());
        // While the update dialog is shown, no screen is started and the splash stays open.
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void theVersionCheckDoesNotHoldTheScreenWhileTheStoreIsSlow() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long start = System.currentTimeMillis();
        // If either call waited for a server reply, it could not get one until this block ends.
        // The call would then hang, or push the elapsed time past the limit below.
        synchronized (backend.server) { // the stand-in answers no request while this is held
            splash.populateData(new SplashScreenViewModelImp(null, null, "mario.rossi", "Password1"));
            splash.onActivityResult(0, Activity.RESULT_CANCELED, null); // back from the store page
        }
        // Both calls must return within 2000 ms of wall-clock time.
        assertTrue(System.currentTimeMillis() - start < 2000);
        // Once the store answers (no newer version), the screen goes on with the signed-in name.
        idleUntil(() -> "mario.rossi".equals(((TextView) splash.findViewById(R.id.editTextLoginUsername)).getText().toString()));
    }
}
