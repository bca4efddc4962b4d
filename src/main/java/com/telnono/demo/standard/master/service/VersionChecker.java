package com.telnono.demo.standard.master.service;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks the store which version of this app is published and tells the login screen whether it is
 * newer than the installed one. The store answers its details URL (setting store_details_url plus
 * the package name) with the published version name as plain text, e.g. "v1.0.14".
 * <p>
 * doInBackground only reads the network, so the caller starts it with execute() and does not wait
 * on it; the answer reaches the screen in onPostExecute, on the UI thread. Any failure, or no
 * answer, counts as "no update".
 */
public class VersionChecker extends AsyncTask<Void, Void, String> {

    private static final String TAG = VersionChecker.class.getSimpleName();
    private static final int TIMEOUT_MILLIS = 5000;

    private SplashActivity activity;
    private String storeDetailsUrl;
    private String installedVersion;

    public VersionChecker(SplashActivity activity) {
        this.activity = activity;
        storeDetailsUrl = activity.getString(R.string.store_details_url) + activity.getPackageName();
        try {
            installedVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * @return the published version name, or null when the store gave none
     */
    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(storeDetailsUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                String line = reader.readLine();
                return line == null ? null : line.trim();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "version check failed: " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String publishedVersion) {
        activity.manageUpdateVersion(isNewer(publishedVersion, installedVersion));
    }

    /**
     * Compares the numbers in the two names part by part, a missing part counting as 0: "v1.0.15"
     * is newer than "v1.0.14", "v1.1" is newer than "v1.0.14", "v1.0.14" is not newer than itself.
     */
    static boolean isNewer(String publishedVersion, String installedVersion) {
        if (publishedVersion == null || installedVersion == null) return false;
        try {
            List<Integer> published = versionNumbers(publishedVersion);
            List<Integer> installed = versionNumbers(installedVersion);
            for (int i = 0; i < Math.max(published.size(), installed.size()); i++) {
                int p = i < published.size() ? published.get(i) : 0;
                int n = i < installed.size() ? installed.get(i) : 0;
                if (p != n) return p > n;
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "unreadable version: " + publishedVersion);
        }
        return false;
    }

    private static List<Integer> versionNumbers(String version) {
        List<Integer> numbers = new ArrayList<>();
        Matcher matcher = Pattern.compile("\\d+").matcher(version);
        while (matcher.find()) {
            numbers.add(Integer.parseInt(matcher.group()));
        }
        return numbers;
    }
}
