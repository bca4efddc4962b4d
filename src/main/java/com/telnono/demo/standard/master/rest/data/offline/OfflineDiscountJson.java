/*
 * Loads the bundled asset historicalDiscounts.json, decodes it as UTF-8 text and turns each
 * element of its historicalFinalScoreDiscount array into a HistoricalFinalScoreDiscount, copying
 * seven string values from keys of the same names. A read failure returns null, and a parse
 * failure returns whatever was built up to that point.
 */
package com.telnono.demo.standard.master.rest.data.offline;

import android.content.Context;

import com.telnono.demo.standard.master.rest.data.response.statistics.HistoricalFinalScoreDiscount;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDiscountJson {

    public static HistoricalFinalScoreDiscount[] getHistoricalDiscounts(Context context) {
        String json;
        try {
            InputStream is = context.getAssets().open("historicalDiscounts.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            // Failing to open or read the asset ends here with null, before any parsing.
            return null;
        }
        // stays null if parsing fails before the array is allocated; otherwise partially filled entries are returned
        HistoricalFinalScoreDiscount[] historicalFinalScoreDiscounts = null;
        try{
            JSONObject discountsJsonObject = new JSONObject(json);
            // getJSONArray throws when the top-level key is missing or is not an array, so the
            // result is still null.
            JSONArray discountsJson =  discountsJsonObject.getJSONArray("historicalFinalScoreDiscount");

            // The result is sized to the JSON array, so an empty array gives a zero-length result,
            // not null.
            historicalFinalScoreDiscounts = new HistoricalFinalScoreDiscount[discountsJson.length()];

            for(int i = 0; i < discountsJson.length(); ++i){
                JSONObject discount = discountsJson.getJSONObject(i);

                historicalFinalScoreDiscounts[i] = new HistoricalFinalScoreDiscount();
                // Each getString throws JSONException when its key is absent, which stops the
                // loop. For example, a missing finalScore in the third of five entries leaves
                // index 2 with three fields set and indexes 3 and 4 null.
                historicalFinalScoreDiscounts[i].discFinalPerc = discount.getString("discFinalPerc");
                historicalFinalScoreDiscounts[i].discFinalValue = discount.getString("discFinalValue");
                historicalFinalScoreDiscounts[i].lastDateFinalScore = discount.getString("lastDateFinalScore");
                historicalFinalScoreDiscounts[i].finalScore = discount.getString("finalScore");
                historicalFinalScoreDiscounts[i].observationPeriodIndex = discount.getString("observationPeriodIndex");
                historicalFinalScoreDiscounts[i].observationStartDate = discount.getString("observationStartDate");
                historicalFinalScoreDiscounts[i].observationEndDate = discount.getString("observationEndDate");
            }

            return historicalFinalScoreDiscounts;

        } catch (JSONException je){
            je.printStackTrace();
            return historicalFinalScoreDiscounts;
        }
    }
}
