/*
 * Tests Settings and the about-app screen without the `Backend` rule, since neither test signs in.
 * Settings must show the version. Each about row must start a screen whose `WebView` loads a page
 * under the assets' html folder, and that page must exist and hold at least one byte. The
 * about-app screen is built directly and must show the device model, app version and Android
 * release.
 */
package com.telnono.demo.standard.master.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings shows the app version and opens the two about pages from the assets; the about-app
 * screen (started by intent) shows the device and versions.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The about row opens its page, whose WebView loads a page that the app's assets hold. */
    private static void assertAboutPage(SettingsActivity settings, int row, String page) throws Exception {
        // The click only records an intent; the page's screen is built from it below.
        settings.findViewById(row).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // `Class.forName` returns `Class<?>`, so this cast is unchecked; a non-Activity class
        // would only fail inside `buildActivity`.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity about = Robolectric.buildActivity(screen, next).setup().get();
        WebView web = about.findViewById(R.id.webView);
        // The shadow keeps the last URL passed to the `WebView`, and it must match exactly.
        assertEquals("file:///android_asset/html/" + page, shadowOf(web).getLastLoadedUrl());
        // `open` throws if the asset is missing. `read()` returns -1 for an empty file, so `>= 0`
        // proves at least one byte. The try-with-resources block closes the stream.
        try (InputStream in = about.getAssets().open("html/" + page)) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void showsTheVersionAndOpensTheAboutPages() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Both screens are expected to show the same "v1.0.14" string.
        assertEquals("v1.0.14", text(settings, R.id.textViewSettingsAppVersionValue));
        assertAboutPage(settings, R.id.textViewSettingsAboutLVD, "about_creditras.html");
        assertAboutPage(settings, R.id.textViewSettingsAboutOcto, "about_octo.html");
    }

    @Test
    public void aboutAppShowsTheDeviceAndVersions() {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        // `Build.MODEL` and `Build.VERSION.RELEASE` come from the Robolectric runtime, so the test
        // compares against whatever it reports instead of fixed text.
        assertEquals(Build.MODEL, text(about, R.id.textViewAboutAppModel));
        assertEquals("v1.0.14", text(about, R.id.textViewAboutAppVersion));
        assertEquals(Build.VERSION.RELEASE, text(about, R.id.textViewAboutAppAndroidVersion));
    }
}
