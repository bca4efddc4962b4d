/*
 * Checks the freeze notice that the home screen shows after a login. loginAndOpenHome clears
 * cached statistics and Robolectric's record of shown dialogs, signs in, marks the notice as
 * coming from a login, builds the home and waits for its seven drill-down rows, then returns the
 * showing DialogFreeze or null. The test calls it three times in one run and reads the accept
 * count from Preferences between calls. That count is never reset here, so it grows across the
 * calls.
 */
package com.telnono.demo.standard.master.ui.dialogutil;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.DashboardDrillDownActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The freeze notice on the home after a login, for a voucher whose score is final (anna.bianchi,
 * V2001): accepting needs the box ticked, and after two accepted logins it no longer shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogFreezeTest {

    @Rule
    public Backend backend = new Backend();

    /** Logs in as the app does and opens the home; the freeze notice shown, or null. */
    private static DialogFreeze loginAndOpenHome() throws Exception {
        // Runs on every call because the test logs in repeatedly.
        CachedConstants.getInstance().clearGlobalStatistics();
        // Clearing the dialog record means the loop below sees only dialogs from this home, so a
        // later call can return null.
        ShadowDialog.reset();
        Backend.signIn("anna.bianchi", "Password2", "V2001");
        Preferences.setFreezeAlertFromLogin(true);
        DashboardDrillDownActivity home = Robolectric.buildActivity(DashboardDrillDownActivity.class).setup().get();
        ViewGroup rows = home.findViewById(R.id.layoutDrillDownContainer);
        // Waiting for all seven rows lets the home finish loading before the dialogs are searched.
        Backend.idleUntil(() -> rows.getChildCount() == 7);
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof DialogFreeze && dialog.isShowing())
                return (DialogFreeze) dialog;
        return null;
    }

    @Test
    public void acceptedTwiceThenHidden() throws Exception {
        DialogFreeze freeze = loginAndOpenHome();
        // Accepting with the box unticked only reveals the confirm text and leaves the count at 0.
        freeze.disclosureAcceptButton.performClick();
        assertEquals(View.VISIBLE, freeze.freezeCheckBoxConfirmTextView.getVisibility());
        assertEquals(0, Preferences.getFreezeCountKey());

        // With the box ticked, accepting closes the notice and raises the count to 1.
        freeze.freezeCheckBox.performClick();
        freeze.disclosureAcceptButton.performClick();
        assertFalse(freeze.isShowing());
        assertEquals(1, Preferences.getFreezeCountKey());

        // The second login still shows the notice. Accepting it raises the count to 2.
        freeze = loginAndOpenHome();
        freeze.freezeCheckBox.performClick();
        freeze.disclosureAcceptButton.performClick();
        assertEquals(2, Preferences.getFreezeCountKey());

        // After two accepts, the third login shows no notice.
        assertNull(loginAndOpenHome());
    }
}
