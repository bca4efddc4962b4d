/*
 * Reads the bundled historical discounts through OfflineDiscountJson, using the Robolectric
 * application's assets, and checks the entry count and the fields of one entry.
 */
package com.telnono.demo.standard.master.rest.data.offline;

import com.telnono.demo.standard.master.rest.data.response.statistics.HistoricalFinalScoreDiscount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The historical discounts bundled as the historicalDiscounts.json asset. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDiscountJsonTest {

    @Test
    public void readsTheAsset() {
        HistoricalFinalScoreDiscount[] discounts = OfflineDiscountJson.getHistoricalDiscounts(RuntimeEnvironment.getApplication());
        assertEquals(3, discounts.length);
        // The fields come back as strings exactly as written in the asset, so every comparison is
        // textual and no number is parsed.
        assertEquals("2", discounts[1].observationPeriodIndex);
        assertEquals("55.00", discounts[1].discFinalValue);
        assertEquals("1719792000000", discounts[1].lastDateFinalScore);
    }
}
