/*
 * Tests the recover-password screen against the `Backend` rule. `confirm` types an e-mail and
 * plate, taps confirm, and returns the first new dialog that carries a confirmation message;
 * `message` reads that message. The test submits an unknown pair and then a known pair in the same
 * activity, tapping each dialog's button and advancing the main looper a second. The activity must
 * stay open after the error and finish after the success.
 */
package com.telnono.demo.standard.master.ui;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.telnono.demo.standard.master.Backend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recover password: an unknown e-mail and plate pair shows the error and stays; a known one confirms and goes back. */
@RunWith(RobolectricTestRunner.class)
public class RecoverPasswordActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * The returned dialog is a different object from the latest dialog before the tap, so a second
     * call does not return the first call's dialog.
     */
    private static Dialog confirm(RecoverPasswordActivity activity, String email, String plate) throws Exception {
        ((TextView) activity.findViewById(R.id.editTextRecoverPasswordEmail)).setText(email);
        ((TextView) activity.findViewById(R.id.editTextRecoverPasswordPlate)).setText(plate);
        // The reference taken here lets the wait tell a fresh dialog apart from one already on
        // screen, such as the earlier error dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.buttonRecoverPasswordConfirm).performClick();
        // Requiring the message view means a newer dialog without it is not taken as the result.
        idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationMessage) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textViewConfirmationMessage)).getText().toString();
    }

    @Test
    public void unknownPairShowsTheErrorAndAKnownOneConfirmsAndGoesBack() throws Exception {
        RecoverPasswordActivity activity = Robolectric.buildActivity(RecoverPasswordActivity.class).setup().get();

        // This e-mail with this plate is not a known pair, so the screen answers with the global
        // error text.
        Dialog error = confirm(activity, "mario.rossi@example.com", "GH789IJ");
        assertEquals(activity.getString(R.string.ERROR_GLOBAL), message(error));
        error.findViewById(R.id.textViewConfirmationGeneral).performClick();
        // Running posted work for one second lets any delayed reaction to the tap happen before
        // `isFinishing` is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());

        // The same e-mail with another plate is a known pair; the activity still accepts input
        // after the error.
        Dialog success = confirm(activity, "mario.rossi@example.com", "EF456GH");
        assertEquals(activity.getString(R.string.FORGOT_SUCCESS), message(success));
        success.findViewById(R.id.textViewConfirmationGeneral).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only after the success dialog is closed does the screen finish, which sends the user
        // back.
        assertTrue(activity.isFinishing());
    }
}
