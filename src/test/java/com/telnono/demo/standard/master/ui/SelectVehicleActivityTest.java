/*
 * Tests vehicle selection after sign-in with voucher V1001. Tapping the second row recolors it to
 * the base blue while the first stays gray, and the header subtitle takes its name. The header's
 * right option then stores voucher V1002 and starts `DashboardDrillDownActivity`. The row views
 * are re-read only after `populateItems`, so they reflect the tap.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Vehicle choice: the tapped vehicle is highlighted, and Next stores it and opens the home. */
@RunWith(RobolectricTestRunner.class)
public class SelectVehicleActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void nextStoresTheTappedVehicleAndOpensTheHome() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        SelectVehicleActivity activity = Robolectric.buildActivity(SelectVehicleActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewSelectVehicle);

        // Arguments are view, position and id. Position 1 is the second vehicle, whose voucher the
        // test expects to be stored later.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Forces the shadowed `ListView` to build its child views, so `getChildAt` below returns
        // rows that show the selection.
        shadowOf(list).populateItems();
        TextView giulia = list.getChildAt(1).findViewById(R.id.textViewListItemSelectVehicle);
        TextView panda = list.getChildAt(0).findViewById(R.id.textViewListItemSelectVehicle);
        assertEquals("Giulia", giulia.getText().toString());
        // `getColor(int)` returns the packed ARGB value, the same form `getCurrentTextColor`
        // returns, so the two compare directly.
        assertEquals(activity.getResources().getColor(R.color.colorBaseBlue), giulia.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.gray99), panda.getCurrentTextColor());
        assertEquals("Giulia", ((TextView) activity.findViewById(R.id.textViewHeaderSubtitle)).getText().toString());

        activity.findViewById(R.id.textViewHeaderRightOption).performClick();
        // The stored voucher is the tapped row's (position 1), not the V1001 used at sign-in.
        assertEquals("V1002", Preferences.getVoucherId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardDrillDownActivity.class.getName(), next.getComponent().getClassName());
    }
}
