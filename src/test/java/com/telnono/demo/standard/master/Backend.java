package com.telnono.demo.standard.master;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.custom.TrendChartLinesReverse.ChartValueReverse;
import com.telnono.demo.standard.master.ui.fragments.TrendFragmentReverse;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashScreenInteractorImp;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.LoginListener;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.VouchersLoadListener;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import backend.BackendServer;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the backend stand-in on the port of the app's rest_base_url setting for one
 * test, signs in through the app's own login interactor, and lets the main looper run until a
 * condition holds (Retrofit calls back on the main looper, which Robolectric keeps paused).
 */
public class Backend extends ExternalResource {

    public static final int PORT = 8089;
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(PORT);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out waiting on the main looper", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /** Signs in as the app does (login, token, vouchers) and selects the given voucher. */
    public static void signIn(String user, String password, String voucherId) throws Exception {
        final SplashScreenInteractorImp interactor = new SplashScreenInteractorImp();
        final boolean[] done = {false};
        interactor.login(user, password, new LoginListener() {
            @Override
            public void success(LoginResponse loginResponse, Response response) {
                Preferences.setToken(loginResponse.token);
                interactor.loadVouchers(new VouchersLoadListener() {
                    @Override
                    public void success(Vouchers vouchers, Response response) {
                        done[0] = true;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        throw error;
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        idleUntil(() -> done[0]);
        Preferences.setVoucherId(voucherId);
    }

    /** The map of the screen's map fragment, once the fragment hands it over. */
    public static GoogleMap map(Activity activity, int fragmentId) throws Exception {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        idleUntil(() -> map[0] != null);
        return map[0];
    }

    /** The visible texts under a view, each in brackets, in layout order. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Waits until the trend chart has drawn its slots, weekly (51) or monthly (12): a worker fills
     * them, then the drawing sets the week or month label. Gives the number of slots with data.
     */
    public static int filled(TrendFragmentReverse chart, int slots) throws Exception {
        String unit = chart.getString(slots == 51 ? R.string.TIME_WEEK : R.string.TIME_MONTH);
        idleUntil(() -> chart.chart.tvDateUnit.getText().toString().startsWith(unit) && chart.chart.chartValues.length == slots);
        int n = 0;
        for (ChartValueReverse value : chart.chart.chartValues)
            if (value.value != -1) n++;
        return n;
    }
}
