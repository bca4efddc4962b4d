/*
 * Drives the call-for-assistance screen from start to finish. A fixed GPS fix is placed in the
 * LocationManager shadow, the geocoder is replaced by the AddressBook shadow, the claim button is
 * tapped, and the address lookup service that the tap starts is run by hand. The test then waits
 * on the main looper for the position to reach the backend server, or not to, and for the
 * confirmation dialog, and checks that confirming the dialog starts a dial intent. AddressBook's
 * list is static and shared by every test in the class, so phoneAt empties it before each test.
 */
package com.telnono.demo.standard.master.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.service.FetchAddressIntentService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallForAssistanceActivityTest.AddressBook.class)
public class CallForAssistanceActivityTest {

    @Rule
    public Backend backend = new Backend();

    private CallForAssistanceActivity screen;

    @Before
    public void phoneAt() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before any screen opens, so the app's permission
        // checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.0703);
        fix.setLongitude(7.6869);
        fix.setAccuracy(30);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The list is static, so addresses added by one test would otherwise leak into the next.
        AddressBook.addresses.clear();
    }

    @Test
    public void positionIsSentThenTheDialerOpens() throws Exception {
        Address address = new Address(Locale.ITALY);
        address.setAddressLine(0, "Via Roma 1, Torino");
        AddressBook.addresses.add(address);
        Backend.signIn("mario.rossi", "Password1", "V1001");
        claim();

        Backend.idleUntil(() -> backend.server.lastAssistance() != null);
        BackendServer.Assistance sent = backend.server.lastAssistance();
        assertEquals("V1001", sent.voucherId);
        assertEquals(45.0703, sent.latitude, 0);
        assertEquals(7.6869, sent.longitude, 0);
        // The planted fix has an accuracy of 30 while the request carries 3, so this assertion
        // pins whatever conversion the app applies before sending.
        assertEquals(3, sent.accuracy);
        okOpensTheDialer(R.string.CALL_ASSISTANCE_SENT);
    }

    /** No address found for the position: nothing is sent (not 0,0), and the dialer still opens. */
    @Test
    public void failedLookupSendsNoPosition() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        claim();

        // With AddressBook left empty the lookup finds no address, so the dialog shows the
        // location error instead of the sent message.
        okOpensTheDialer(R.string.ERROR_LOCATION);
        assertNull(backend.server.lastAssistance());
    }

    /** Opens the screen as the side menu does, taps the claim button and runs the address lookup it starts. */
    private void claim() throws Exception {
        screen = Robolectric.buildActivity(CallForAssistanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CallForAssistanceActivity.class)).setup().get();
        screen.findViewById(R.id.imageButtonCallAssistClaim).performClick();
        Intent[] lookup = new Intent[1];
        // The assignment inside the condition keeps the started service intent, because
        // getNextStartedService takes it off the queue and a later call would not return it again.
        Backend.idleUntil(() -> (lookup[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        // Robolectric does not run started services by itself, so the captured intent is handed to
        // a FetchAddressIntentService built for the test.
        Robolectric.buildIntentService(FetchAddressIntentService.class, lookup[0]).create().startCommand(0, 1);
    }

    private void okOpensTheDialer(int message) throws Exception {
        String expected = screen.getString(message);
        // The wait needs the dialog, its message view and the expected text all at once, so an
        // older dialog or one without the message view cannot satisfy it.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationMessage) != null
                && expected.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationMessage)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationGeneral).performClick();
        // Idling for one second lets any delayed work posted by the tap run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+390000000000", dial.getDataString());
    }

    /** The device's geocoder: the addresses a run gives it, for any position. */
    @Implements(Geocoder.class)
    public static class AddressBook {
        static final List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // A fresh copy is returned on each call, so the caller cannot change the test's list.
            return new ArrayList<>(addresses);
        }
    }
}
