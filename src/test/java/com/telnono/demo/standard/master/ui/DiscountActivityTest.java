/*
 * Reaches the discount activity as a user does: it opens the home's side menu, taps the DISCOUNT
 * item, then builds the intent the home started into a DiscountActivity and reads its rating text
 * and history list. Both screens fill in after setup, so openFromSideMenu waits until the history
 * adapter holds the expected number of rows before any assertion. Two accounts cover the two reply
 * shapes, an array of closed periods and a single object with one period; a third test calls
 * initData directly with a single-object reply that has no history entry.
 */
package com.telnono.demo.standard.master.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponseSingleHistoricalDiscount;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The discount page, opened from the home's side menu: the current discount, the last update and
 * the history of closed periods, in the array reply and in the single-object one (one period).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountActivityTest {

    /**
     * JUnit rule; one test sets its server's noStatistics flag.
     */
    @Rule
    public Backend backend = new Backend();

    @Before
    public void freshCache() {
        // The cache is a singleton; clearing it keeps one test's statistics from reaching the
        // next.
        CachedConstants.getInstance().clearGlobalStatistics();
    }

    /** Opens the home, picks DISCOUNT in its side menu and waits for the history rows. */
    private DiscountActivity openFromSideMenu(int rows) throws Exception {
        DashboardDrillDownActivity home = Robolectric.buildActivity(DashboardDrillDownActivity.class).setup().get();
        home.findViewById(R.id.imageButtonHeaderMenu).performClick();
        // Lets the menu's rows be created before they are read.
        Backend.idleUntil(() -> true);
        List<View> items = new ArrayList<>();
        ViewGroup menu = home.findViewById(R.id.side_menu_recycler_view);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.textViewSideMenu);
            if (title != null && title.getText().toString().equals(home.getString(R.string.MENU_ITEM_DISCOUNT)))
                items.add(title);
        }
        // Items are matched by text and exactly one must read DISCOUNT, so a missing or duplicated
        // entry fails here.
        assertEquals(1, items.size());
        items.get(0).performClick();
        // peek leaves the intent recorded so getNextStartedActivity below can take it.
        Backend.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Robolectric only records the started intent; it is built into a new DiscountActivity
        // here.
        DiscountActivity discount = Robolectric.buildActivity(DiscountActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = discount.findViewById(R.id.discountList);
        // Needs both an adapter and the exact count, e.g. 2 for V1001's two closed periods.
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return discount;
    }

    private static String row(DiscountActivity discount, int position) {
        ListView list = discount.findViewById(R.id.discountList);
        // A null convertView makes the adapter build a fresh row for the position, so rows off
        // screen can be read too; the result is the date, a space, then the value.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.dateDiscountItem)).getText() + " "
                + ((TextView) row.findViewById(R.id.valueDiscountItem)).getText();
    }

    private static String text(DiscountActivity discount, int id) {
        return ((TextView) discount.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDiscountAndHistory() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        DiscountActivity discount = openFromSideMenu(2);
        // The 48.50 discount shown in whole euros.
        assertEquals("49€", text(discount, R.id.textViewFragmentDiscountRatingValue));
        // closed periods ending 2 and 14 months ago, on the 1st
        assertEquals(monthsAgo(2) + " €41.20", row(discount, 0));
        // Newest period first: 2 months ago comes before 14 months ago.
        assertEquals(monthsAgo(14) + " €30.00", row(discount, 1));
    }

    @Test
    public void showsTheSingleHistoryObjectWithoutError() throws Exception {
        Backend.signIn("anna.bianchi", "Password2", "V2001");
        DiscountActivity discount = openFromSideMenu(1);
        // This account's discount, shown in whole euros.
        assertEquals("61€", text(discount, R.id.textViewFragmentDiscountRatingValue));
        assertEquals(monthsAgo(1) + " €55.80", row(discount, 0));
        // the array-shaped first try fails to read it: that is no error to show
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
    }

    @Test
    public void repliesWithoutStatisticsOrHistoryEntry() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        // The server now replies with no statistics, so the rating must fall back to NO_DATA.
        backend.server.noStatistics = true;
        // Built directly, with no starting intent, not through the side menu.
        DiscountActivity discount = Robolectric.buildActivity(DiscountActivity.class).setup().get();
        // The rating is empty until the reply is handled, so wait for any text before comparing.
        Backend.idleUntil(() -> text(discount, R.id.textViewFragmentDiscountRatingValue).length() > 0);
        assertEquals(discount.getString(R.string.NO_DATA), text(discount, R.id.textViewFragmentDiscountRatingValue));

        // the single-object reply without its history entry: the discount shows, the list stays empty
        discount.initData(null, new Gson().fromJson("{\"statistics\":[{}],\"scoreDiscount\":{\"discValue\":\"12.5\"}}",
                StatisticsApiResponseSingleHistoricalDiscount.class));
        // discValue 12.5 is shown in whole euros, as 13€.
        assertEquals("13€", text(discount, R.id.textViewFragmentDiscountRatingValue));
        // The adapter exists but holds 0 rows.
        assertEquals(0, ((ListView) discount.findViewById(R.id.discountList)).getAdapter().getCount());
    }

    private static String monthsAgo(int months) {
        // Day 1 of the month that many months back from now in UTC, written dd/MM/yy; for months =
        // 2, any day in May gives 01/03/ and the two-digit year.
        return DateTime.now(DateTimeZone.UTC).minusMonths(months).withDayOfMonth(1).toString("dd/MM/yy");
    }
}
