/*
 * Reaches ChangePasswordActivity as a user does, through the profile screen after signIn, fills
 * the three password fields, taps confirm and reads the message of the newest dialog. The local
 * length checks are asserted straight after the tap with no looper pass, while server results need
 * idleUntil. The second test also starts the splash screen again to show that the new password was
 * stored and used for the automatic login.
 */
package com.telnono.demo.standard.master.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Change password, opened from the profile: the app's own length rules and the server's refusal
 * show their messages; a valid change is confirmed, and the next login uses the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Rule
    public Backend backend = new Backend();

    private static ChangePasswordActivity open() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.textViewAccountChangePassword).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
    }

    /**
     * The confirm field always gets the same text as the new password, so these tests do not cover
     * a mismatched confirmation.
     */
    private static void submit(ChangePasswordActivity a, String old, String neu) {
        ((EditText) a.findViewById(R.id.editTextChangePassOld)).setText(old);
        ((EditText) a.findViewById(R.id.editTextChangePassNew)).setText(neu);
        ((EditText) a.findViewById(R.id.editTextChangePassNewConfirm)).setText(neu);
        a.findViewById(R.id.buttonChangePasswordConfirm).performClick();
    }

    /**
     * Gives null when no dialog has been shown or when the latest dialog has no confirmation
     * message view, so a comparison fails instead of throwing.
     */
    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null ? null : d.findViewById(R.id.textViewConfirmationMessage);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void refusesABadChange() throws Exception {
        ChangePasswordActivity a = open();
        // Short1 has six characters and MuchTooLongPassword123 has twenty-two; each breaks a
        // different length rule and gets its own message.
        submit(a, "Password1", "Short1");
        assertEquals(a.getString(R.string.ERROR_CHANGE_PSW_400_6), dialogMessage());
        submit(a, "Password1", "MuchTooLongPassword123");
        assertEquals(a.getString(R.string.ERROR_CHANGE_PSW_400_7), dialogMessage());

        // A wrong old password: the server refuses it and the error-handled call says so.
        submit(a, "Wrong1234", "NewPassw0rd");
        Backend.idleUntil(() -> a.getString(R.string.ERROR_GLOBAL).equals(dialogMessage()));
        // Once the error is up, no progress dialog may still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d instanceof android.app.ProgressDialog && d.isShowing());
        // The screen must stay open after the refusal so the user can try again.
        assertFalse(a.isFinishing());
    }

    @Test
    public void aValidChangeIsUsedByTheNextLogin() throws Exception {
        ChangePasswordActivity a = open();
        submit(a, "Password1", "NewPassw0rd");
        Backend.idleUntil(() -> a.getString(R.string.CHANGE_SUCCESS).equals(dialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationGeneral).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the dialog's closing animation
        // The silent login with the new password succeeds and the screen goes back.
        Backend.idleUntil(a::isFinishing);

        // The next start signs in by itself with the stored credentials.
        SplashActivity login = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The password field is already filled from the stored credentials before any login runs.
        assertEquals("NewPassw0rd", ((EditText) login.findViewById(R.id.editTextLoginPassword)).getText().toString());
        // The wait succeeds only when the splash screen starts DashboardDrillDownActivity; any
        // other started activity is consumed and the wait goes on until it times out.
        Backend.idleUntil(() -> {
            Intent i = shadowOf(login).getNextStartedActivity();
            return i != null && DashboardDrillDownActivity.class.getName().equals(i.getComponent().getClassName());
        });
    }
}
