/*
 * Robolectric tests for the profile screen, reached the way a user reaches it: `Backend.signIn`
 * sets up a session, then `openProfile` taps the profile row in Settings. `startNext` turns the
 * intent recorded by a started activity's shadow into a live activity, which lets each step follow
 * the screen that came before. The first test checks the stored user and vehicle fields against
 * the voucher that sign-in leaves in `Preferences`. The second taps logout and checks that the
 * session data in `Preferences` is cleared while the photo path is kept. It then confirms that
 * opening the profile again bounces straight to the splash screen.
 */
package com.telnono.demo.standard.master.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile, opened from Settings after sign-in, shows the stored user and vehicle; logout ends
 * the session and returns to an empty login.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * The view must be a `TextView`, or the cast throws `ClassCastException`. An empty field
     * returns "", which the logout test relies on.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Activity startNext(Activity from) {
        // Robolectric does not launch activities by itself; the shadow only records the intent. If
        // nothing was started, `next` is null and the lookup below throws a
        // `NullPointerException`.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The activity is rebuilt from the recorded class name with the same intent, so its
            // extras reach `onCreate`. `setup()` runs it through create, start and resume.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapping the checked exception keeps callers free of `throws` clauses and still
            // reports the failure as a test error.
            throw new AssertionError(e);
        }
    }

    /** Settings (the side menu's SETTINGS screen) opens the profile with its profile row. */
    private static Activity openProfile() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The click only records an intent to start the profile; `startNext` then builds the
        // profile from it.
        settings.findViewById(R.id.textViewSettingsYourProfile).performClick();
        return startNext(settings);
    }

    private static LocalDate date(String millis, ZoneId zone) {
        // The stored value is a string of epoch milliseconds. The zone decides the calendar day:
        // an instant shortly before midnight UTC already falls on the next day in a zone ahead of
        // UTC.
        return Instant.ofEpochMilli(Long.parseLong(millis)).atZone(zone).toLocalDate();
    }

    @Test
    public void showsTheSignedInUserAndVehicle() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        Activity profile = openProfile();

        // `vouchers[0]` is read here and checked against the voucher chosen at sign-in. This makes
        // sure the date checks below use that voucher's dates.
        Voucher v = Preferences.getVouchersResponse().vouchers[0];
        assertEquals("V1001", v.voucherId);
        assertEquals("Mario Rossi", text(profile, R.id.textViewAccountName));
        assertEquals("Fiat Panda", text(profile, R.id.textViewAccountVehicle));
        assertEquals("AB123CD", text(profile, R.id.textViewAccountPlate));
        assertEquals("POL-100231", text(profile, R.id.textViewAccountInsurance));
        // The expected expiry is built from the voucher's `endDate` in the JVM's default zone. The
        // pattern is two-digit day, Italian abbreviated month and year, so the check holds
        // whatever millis are stored.
        assertEquals(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ITALIAN).format(date(v.endDate, ZoneId.systemDefault())),
                text(profile, R.id.textViewAccountExpiry));
        // Unlike the expiry, days since activation are counted between UTC calendar dates. A start
        // three UTC days before today is expected to show as "3 days".
        long days = ChronoUnit.DAYS.between(date(v.startDate, ZoneOffset.UTC), LocalDate.now(ZoneOffset.UTC));
        assertEquals(days + " days", text(profile, R.id.textViewPeriodSinceActivation));
        assertEquals("IT", text(profile, R.id.textViewAccountSetLanguage));
    }

    @Test
    public void logoutReturnsToAnEmptyLoginWithoutSession() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        // This path is set before logout so that the last check below can show logout leaves it in
        // place.
        Preferences.setPhotoPath("/photos/me.png");
        Activity profile = openProfile();

        profile.findViewById(R.id.textViewAccountLogOut).performClick();
        assertTrue(profile.isFinishing());
        Activity login = startNext(profile);
        assertTrue(login instanceof SplashActivity);
        // The condition already holds, so the wait ends at its first check, before the login
        // fields are read.
        Backend.idleUntil(() -> true);
        assertEquals("", text(login, R.id.editTextLoginUsername));
        assertEquals("", text(login, R.id.editTextLoginPassword));
        // A null token and a null vouchers response are what show the session is gone.
        assertNull(Preferences.getToken());
        assertNull(Preferences.getVouchersResponse());
        assertEquals("/photos/me.png", Preferences.getPhotoPath());

        // With the session gone the profile sends the user back to login.
        Activity again = openProfile();
        // With no session, the second profile finishes at once. It is checked through the shadow's
        // recorded intent rather than by building the next activity.
        assertTrue(again.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
