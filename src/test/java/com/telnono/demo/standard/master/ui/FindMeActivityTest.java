/*
 * Grants both location permissions and sets a last known network-provider fix before building
 * FindMeActivity, so the screen has a position to show. Robolectric only records the start of
 * FetchAddressIntentService; the test waits for that intent and then creates and runs the service
 * itself. The OneAddress shadow, applied through @Config, replaces Geocoder.getFromLocation, so
 * the service receives one fixed two-line address whatever the coordinates. The test then checks
 * the address text and the position of the first marker on the map.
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
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.service.FetchAddressIntentService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FindMeActivityTest.OneAddress.class)
public class FindMeActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void showsThePositionAndItsAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(41.8986);
        fix.setLongitude(12.4769);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Backend.signIn("mario.rossi", "Password1", "V1001");

        FindMeActivity screen = Robolectric.buildActivity(FindMeActivity.class, new Intent(app, FindMeActivity.class)).setup().get();
        // A one-element array lets the lambda keep the intent it polls for, since locals captured
        // by a lambda must be effectively final.
        Intent[] lookup = new Intent[1];
        Backend.idleUntil(() -> (lookup[0] = shadowOf(app).getNextStartedService()) != null);
        // startCommand passes flags 0 and start id 1 to the service built from the recorded
        // intent.
        Robolectric.buildIntentService(FetchAddressIntentService.class, lookup[0]).create().startCommand(0, 1);

        TextView address = screen.findViewById(R.id.textViewFindMeAddress);
        // The address is filled in only after the service has run, so wait for any text.
        Backend.idleUntil(() -> address.getText().length() > 0);
        // The shadow's two address lines, joined by a newline.
        assertEquals("Piazza della Rotonda\n00186 Roma", address.getText().toString());
        // The marker stands at the fix's coordinates.
        assertEquals(new LatLng(41.8986, 12.4769), Backend.map(screen, R.id.map).getMarkers().get(0).getPosition());
    }

    /** The device's geocoder, knowing one address in two lines. */
    @Implements(Geocoder.class)
    public static class OneAddress {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ITALY);
            address.setAddressLine(0, "Piazza della Rotonda");
            address.setAddressLine(1, "00186 Roma");
            return Collections.singletonList(address);
        }
    }
}
