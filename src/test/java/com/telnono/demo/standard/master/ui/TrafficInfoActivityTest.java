/*
 * Tests the traffic-info screen and its arrow view. The first test signs in, waits for the list
 * adapter, checks the three streets, taps the second, and waits for the list to hold a
 * `TrafficAdapter` with that street's three segments and a header combining road and description.
 * The second draws a `TrafficInfoDescArrowView` into a bitmap twice, changing only the direction
 * flag, and probes one pixel. `text` builds each row through the adapter, independent of what the
 * `ListView` has laid out.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.adapters.TrafficAdapter;
import com.telnono.demo.standard.master.ui.custom.TrafficInfoDescArrowView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrafficInfoActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void listsTheStreetsThenAStreetsSegments() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        TrafficInfoActivity screen = Robolectric.buildActivity(TrafficInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrafficInfoActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.listViewTrafficInfo);
        // The adapter is only set once data arrives, so reading it earlier could hit null.
        Backend.idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("A4", text(list, 1, R.id.textViewTitle));
        assertEquals("Torino - Trieste", text(list, 1, R.id.textViewDesc));

        // The shadow's click goes through the list's item-click handling for position 1.
        shadowOf(list).performItemClick(1);
        // The wait ends once the list's adapter is a `TrafficAdapter`, and the segment checks
        // below follow.
        Backend.idleUntil(() -> list.getAdapter() instanceof TrafficAdapter);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Milano Est", text(list, 0, R.id.textViewTitle));
        assertEquals("Agrate", text(list, 1, R.id.textViewTitle));
        assertEquals("Brescia Ovest", text(list, 2, R.id.textViewTitle));
        assertEquals("A4 Torino - Trieste", ((TextView) screen.findViewById(R.id.textViewHeaderTitle)).getText().toString());
    }

    /** An arrow turned the other way no longer shows its old head. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void arrowTurnedDropsItsOldHead() {
        // Native graphics mode makes `Canvas` drawing write real pixels into the bitmap, which
        // `getPixel` then reads.
        TrafficInfoDescArrowView arrow = new TrafficInfoDescArrowView(RuntimeEnvironment.getApplication());
        // Only the boolean differs between the two `setColor` calls, so a change at the probed
        // pixel comes from that flag.
        arrow.setColor(5, true);
        // Without a parent the view has no size; this gives it the 40×100 bounds that drawing
        // uses.
        arrow.layout(0, 0, 40, 100);
        // `ARGB_8888` keeps full ARGB per pixel, so `getPixel` can be compared with a color
        // resource value. A new bitmap starts fully transparent (0).
        Bitmap bitmap = Bitmap.createBitmap(40, 100, Bitmap.Config.ARGB_8888);
        arrow.draw(new Canvas(bitmap));
        // pointing down, the head spans y 80..100; (10, 82) lies in it, left of the body
        assertEquals(arrow.getResources().getColor(R.color.traffic_info_legend_green), bitmap.getPixel(10, 82));

        arrow.setColor(5, false);
        // Clearing to 0 removes the first drawing, so any color left at (10, 82) must come from
        // the second draw.
        bitmap.eraseColor(0);
        arrow.draw(new Canvas(bitmap));
        assertEquals(0, bitmap.getPixel(10, 82));
    }

    private static String text(ListView list, int row, int id) {
        ListAdapter adapter = list.getAdapter();
        // A null `convertView` makes the adapter inflate a fresh row for the position. This works
        // even for rows the list has not laid out.
        View view = adapter.getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
