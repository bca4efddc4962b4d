/*
 * Drives the geofence screen: each visit builds a new GeofenceActivity, takes its GoogleMap
 * through Backend.map and waits until a circle is drawn. A tap on the map sets the centre, drag
 * moves the slider with synthetic touches to set the radius, the switch turns the area on or off,
 * and the header's right option saves. A save is checked through the confirmation dialog, through
 * the last alert the Backend server received, or by opening the screen again and reading back
 * marker, circle, switch and radius text. V1001 starts with a stored area; V1002 has none.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;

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
public class GeofenceActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Replaced on each open(), so the helpers always act on the current visit.
     */
    private GeofenceActivity screen;
    private GoogleMap map;

    @Test
    public void changedAreaComesBackOnTheNextVisit() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        open();
        // V1001's stored area: this centre with a 5000 m radius.
        assertArea(new LatLng(45.4642, 9.19), 5000);
        assertTrue(toggle().isChecked());
        // The slider waits for a tap on the map.
        assertFalse(screen.findViewById(R.id.seekBarGeofenceRadius).isEnabled());

        map.performMapClick(new LatLng(44.5, 11.3));
        // The map tap moves the centre and enables the slider; progress 8 gives an 8000 m circle.
        drag(8);
        assertArea(new LatLng(44.5, 11.3), 8000);
        save();
        // The save finishes after the click, so wait until the latest dialog is the confirmation.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogConfirmation);
        assertEquals(screen.getString(R.string.GEOFENCE_SUCCESS_MESSAGE), dialogMessage());

        // Reopening shows the area was stored, not just drawn.
        open();
        assertArea(new LatLng(44.5, 11.3), 8000);
        assertTrue(toggle().isChecked());
        // The radius text shows the slider value, 8 for 8000 m.
        assertEquals("8", ((TextView) screen.findViewById(R.id.textViewGeofenceRadius)).getText().toString());
    }

    @Test
    public void switchingOffRemovesTheStoredArea() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        open();
        toggle().performClick();
        // Switching off removes the circle at once, before any save.
        assertTrue(map.getCircles().isEmpty());
        save();
        // The save is checked by the code of the last alert the server received.
        Backend.idleUntil(() -> "ack.deactivate.targetarea".equals(backend.server.lastAlert().code));

        open();
        assertFalse(toggle().isChecked());
    }

    /** With no stored area the screen opens with a default circle; taps and the slider set the first area, and off removes it again. */
    @Test
    public void firstAreaIsSetByATapAndRemovedInTheSameVisit() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1002");
        open();
        assertFalse(toggle().isChecked());

        map.performMapClick(new LatLng(40.85, 14.27));
        // With no stored area, the first tap switches the toggle on.
        assertTrue(toggle().isChecked());
        // Switching on leaves the slider off until the next tap on the map.
        map.performMapClick(new LatLng(40.85, 14.27));
        drag(10);
        save();
        Backend.idleUntil(() -> "ack.activate.targetarea".equals(backend.server.lastAlert().code));
        // Values reach the server as strings: latitude 40.85, and radius 10000 m from slider
        // progress 10.
        assertEquals("40.85", backend.server.lastAlert().poiLatitude);
        assertEquals("10000", backend.server.lastAlert().poiRadius);

        toggle().performClick();
        save();
        Backend.idleUntil(() -> "ack.deactivate.targetarea".equals(backend.server.lastAlert().code));
    }

    /** Opens the screen as the side menu does and waits until the area (stored or default) is drawn. */
    private void open() throws Exception {
        screen = Robolectric.buildActivity(GeofenceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeofenceActivity.class)).setup().get();
        map = Backend.map(screen, R.id.map);
        // Waits for at least one circle, stored or default.
        Backend.idleUntil(() -> !map.getCircles().isEmpty());
    }

    private void assertArea(LatLng centre, double radius) {
        // Exactly one marker and one circle, both at the centre; the radius is compared exactly,
        // with delta 0.
        assertEquals(1, map.getMarkers().size());
        assertEquals(centre, map.getMarkers().get(0).getPosition());
        assertEquals(1, map.getCircles().size());
        assertEquals(centre, map.getCircles().get(0).getCenter());
        assertEquals(radius, map.getCircles().get(0).getRadius(), 0);
    }

    private SwitchButton toggle() {
        return screen.findViewById(R.id.switchGeofence);
    }

    private void save() {
        screen.findViewById(R.id.textViewHeaderRightOption).performClick();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationMessage)).getText().toString();
    }

    /** A touch on the slider where the given progress lies. */
    private void drag(int progress) {
        SeekBar seekBar = screen.findViewById(R.id.seekBarGeofenceRadius);
        // The left padding plus half a pixel plus the track width scaled by progress over max;
        // with padding 10 on each side, width 220 and max 20, progress 8 gives 10.5 + 200 * 8 / 20
        // = 90.5.
        float x = seekBar.getPaddingLeft() + 0.5f
                + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * progress / (float) seekBar.getMax();
        long t = SystemClock.uptimeMillis();
        // A down then an up at the same x, 10 ms apart and at half height; the seek bar takes its
        // progress from that position.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f, 0));
    }
}
