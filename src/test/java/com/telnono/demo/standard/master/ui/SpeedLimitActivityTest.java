/*
 * Tests that a saved speed limit persists across visits. Each `open` builds a new
 * `SpeedLimitActivity` and waits for its loading dialog to close; `saveAndWait` taps save and
 * waits for the success message. The sequence is: start on at 90, choose 130 and save, reopen to
 * see 130, switch off and save, then reopen to see it off with choices disabled. Saved state lives
 * on the `Backend` side, not in the activity instances.
 */
package com.telnono.demo.standard.master.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpeedLimitActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Replaced by each `open()`. `toggle`, `limit` and `saveAndWait` act on the latest instance,
     * so `open` must come first.
     */
    private SpeedLimitActivity screen;

    /** V1001 starts on at 90: 130 is chosen and saved, then the limit is switched off and saved, and comes back off with its choices locked. */
    @Test
    public void savedLimitComesBackOnTheNextVisit() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        open();
        assertTrue(toggle().isChecked());
        assertEquals("90 km/h", limit());

        // Tapping the limit row shows the choices; the third radio button stands for 130 km/h.
        screen.findViewById(R.id.layoutSpeedLimit).performClick();
        screen.findViewById(R.id.radioButton3).performClick();
        assertEquals("130 km/h", limit());
        saveAndWait();

        open();
        assertTrue(toggle().isChecked());
        assertEquals("130 km/h", limit());
        // After reopening, both the label and the checked radio button must come from the saved
        // value.
        assertTrue(((RadioButton) screen.findViewById(R.id.radioButton3)).isChecked());

        // Clicking the switch turns the limit off; it is saved in that state.
        toggle().performClick();
        saveAndWait();

        open();
        assertFalse(toggle().isChecked());
        // When the limit is off, the choices are locked, so the first option is disabled.
        assertFalse(screen.findViewById(R.id.radioButton1).isEnabled());
    }

    /** Opens the screen as the side menu does and waits until the stored limit is loaded. */
    private void open() throws Exception {
        screen = Robolectric.buildActivity(SpeedLimitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpeedLimitActivity.class)).setup().get();
        // The latest dialog right after setup is taken as the loading dialog. It is held in an
        // effectively final local so the lambda can read it.
        Dialog progress = ShadowDialog.getLatestDialog();
        Backend.idleUntil(() -> !progress.isShowing());
    }

    private void saveAndWait() throws Exception {
        screen.findViewById(R.id.textViewHeaderRightOption).performClick();
        // The expected text is read from resources, so the wait follows the string resource rather
        // than fixed text.
        String saved = screen.getString(R.string.SPEED_LIMIT_UPDATE_SUCCESS);
        // The view is null-checked first because the latest dialog may lack a confirmation
        // message. Waiting for the exact success text keeps an error dialog from counting as a
        // save.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationMessage) != null
                && saved.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationMessage)).getText().toString()));
    }

    private SwitchCompat toggle() {
        return screen.findViewById(R.id.switchSpeedLimit);
    }

    private String limit() {
        return ((TextView) screen.findViewById(R.id.textViewSpeedLimit)).getText().toString();
    }
}
