/*
 * Checks the side menu that the shell activity supplies, using SettingsActivity as the host
 * screen. The header button opens the sliding menu. Its RecyclerView puts a header row at position
 * 0, so the item for a SideMenuViewModelImp constant sits at its ordinal + 1. row() scrolls and
 * idles the main looper so the holder for a position exists before it is read. The test then
 * checks the header texts, how a recycled row toggles its red marker, and where a tapped item or
 * the header's vehicle name leads.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.SelectVehicleActivity;
import com.telnono.demo.standard.master.ui.SettingsActivity;
import com.telnono.demo.standard.master.ui.TripsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app shell: the side menu opened by the menu button shows the user and the vehicle, and its items open their screens. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Returns the laid-out row at a position.
     */
    private static View row(RecyclerView menu, int position) {
        menu.scrollToPosition(position);
        // findViewHolderForAdapterPosition gives null for a position that has not been laid out.
        // Without this idle the itemView read below would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void sideMenuShowsUserAndVehicleAndItsItemsOpenTheirScreens() throws Exception {
        // Signing in with a chosen vehicle before the activity is built lets the header show that
        // user and vehicle.
        Backend.signIn("mario.rossi", "Password1", "V1002");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.imageButtonHeaderMenu).performClick();
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        RecyclerView menu = activity.findViewById(R.id.side_menu_recycler_view);
        // The count includes the header row at position 0.
        assertEquals(11, menu.getAdapter().getItemCount());
        View header = row(menu, 0);
        assertEquals("Mario Rossi", ((TextView) header.findViewById(R.id.textViewSideMenuUsername)).getText().toString());
        assertEquals("Alfa Romeo Giulia", ((TextView) header.findViewById(R.id.textViewSideMenuVehicleName)).getText().toString());

        // A recycled row shows the red marker only while it is bound to the checked row (this screen's).
        SideMenuAdapter adapter = (SideMenuAdapter) menu.getAdapter();
        // This holder comes straight from the adapter, outside the list, so the test can rebind it
        // to different positions. View type 1 is an ordinary item row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(menu, adapter.getItemViewType(1));
        // SETTINGS is the row of the screen being shown, so its marker is visible.
        adapter.bindViewHolder(holder, SideMenuViewModelImp.SETTINGS.ordinal() + 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.v_selector_red).getVisibility());
        // Rebinding the same holder to another row must hide the marker. INVISIBLE keeps its
        // layout space.
        adapter.bindViewHolder(holder, SideMenuViewModelImp.TUTORIAL.ordinal() + 1);
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.v_selector_red).getVisibility());

        // Scrolling through row() puts the tutorial item on screen before its text is read and it
        // is tapped.
        View tutorial = row(menu, SideMenuViewModelImp.TUTORIAL.ordinal() + 1);
        assertEquals(activity.getString(R.string.MENU_ITEM_TUTORIAL), ((TextView) tutorial.findViewById(R.id.textViewSideMenu)).getText().toString());
        tutorial.performClick();
        // The tutorial item is expected to start TripsActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripsActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.imageButtonHeaderMenu).performClick();
        // Tapping the vehicle name in the header opens vehicle selection and finishes the current
        // screen.
        row(menu, 0).findViewById(R.id.textViewSideMenuVehicleName).performClick();
        assertEquals(SelectVehicleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
