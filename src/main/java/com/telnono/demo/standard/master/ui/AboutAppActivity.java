/*
 * Shows device and build facts: the Bluetooth adapter name, the model, the app version name, the
 * Android release and the SDK level. initViews looks up the five text views and returns the
 * header. initData then writes into those same views, so it only works once initViews has run.
 */
package com.telnono.demo.standard.master.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

public class AboutAppActivity extends BaseActivity {

    private TextView deviceName;
    private TextView model;
    private TextView appVersion;
    private TextView androidVersion;
    private TextView sdkVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        initData();
    }

    @Override
    protected ActivityHeader initViews() {
        deviceName = (TextView) findViewById(R.id.textViewAboutAppDeviceName);
        model = (TextView) findViewById(R.id.textViewAboutAppModel);
        appVersion = (TextView) findViewById(R.id.textViewAboutAppVersion);
        androidVersion = (TextView) findViewById(R.id.textViewAboutAppAndroidVersion);
        sdkVersion = (TextView) findViewById(R.id.textViewAboutAppSDKVersion);

        ActivityHeader header = new ActivityHeader(true,
                getResources().getString(R.string.ABOUT_APP_TITLE), "", "");

        return header;
    }

    @Override
    protected void onRightOptionMenuClick() {

    }

    private void initData() {

        // A failure while reading the adapter name is only logged, and the device name view keeps
        // its layout text. On a device without Bluetooth, getDefaultAdapter returns null and the
        // call fails here.
        try {
            deviceName.setText(getPhoneName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        model.setText(Build.MODEL);

        PackageInfo pInfo;
        try {
            // Looks up this app's own package with no flags; versionName is the readable version
            // string, not the integer version code.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        androidVersion.setText(Build.VERSION.RELEASE);

        // SDK_INT is an int, so it is turned into a string first; setText(int) would treat the
        // number as a string resource id.
        sdkVersion.setText(String.valueOf(Build.VERSION.SDK_INT));

    }

    public String getPhoneName() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.getName();
    }
}
