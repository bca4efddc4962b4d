/*
 * Top menu of the picture flow. It shows the number of CAI module scans and the combined number of
 * impact pictures (lists A and B) held in Statement.current, refreshed on every onResume, and
 * routes to CaiPicturesListActivity for list C or to CaiImpactsPicturesActivity. The send button
 * is enabled when any of the three lists holds a picture, and pressing it shows an OK confirmation
 * that closes the screen. Quit and back read the counts back from the text views and ask for
 * confirmation before closing when pictures are in memory. Storage permission is asked before
 * Android 10, and a refusal closes the screen.
 */
package com.telnono.demo.standard.master.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

/**
 * CaiPicturesMainActivity
 * Menu finestra per lista impatti/scatti (vehicle_A vehicle_B)
 * - scatto (camera o galleria)
 * - scansioni
 */


public class CaiPicturesMainActivity extends BaseActivity
{
    /**
     * Prefix for every Log call of this screen.
     */
    public final static String TAG = "*** CaiPicturesMainAct";
    Context context = this;
    // view
    TextView textViewCaiScan;
    TextView textViewImpacts;
    TextView textViewInvia;
    TextView textViewQuit;
    /**
     * Written by loadData from Statement.current on each resume.
     */
    int picturesACount;
    int picturesBCount;
    int caiMScansCount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set right activity
        setContentView(R.layout.activity_cai_pictures_main);
        Log.d(TAG, "***onCreate");
        // ask storage authorization
        int permissionCheck = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Asked before Android 10 only: later the app's own gallery pictures need no permission.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Code 12 is answered in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // data
        loadData();
    }

    @Override
    protected ActivityHeader initViews() {
        // header views
        textViewCaiScan = (TextView) findViewById(R.id.textViewCaiModuleScans);
        textViewImpacts = (TextView) findViewById(R.id.textViewImpactsPictures);
        textViewInvia = (TextView) findViewById(R.id.textViewInvia);
        textViewQuit = (TextView) findViewById(R.id.textViewQuit);
        // listeners
        textViewCaiScan.setOnClickListener(this);
        textViewImpacts.setOnClickListener(this);
        textViewInvia.setOnClickListener(this);
        textViewQuit.setOnClickListener(this);
        // set header parameters
        return new ActivityHeader(true, getResources().getString(R.string.CAI_MAIN_TITLE), getResources().getString(R.string.ADD_PICTURES), "");
    }

    @Override
    protected void onRightOptionMenuClick() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String activityName = getClass().getSimpleName();
        Intent intent;
        switch (v.getId()) {
            // No "viewMode" extra is passed, so CaiPicturesListActivity reads false and opens list
            // C in edit mode with the ADD option.
            case R.id.textViewCaiModuleScans:
                // go to next activity
                intent = new Intent(context, CaiPicturesListActivity.class);
                intent.putExtra("caller", context.getClass().getSimpleName());
                intent.putExtra("list", "C");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            // Without "viewMode" the impacts screen opens in edit mode.
            case R.id.textViewImpactsPictures:
                // go to next activity
                intent = new Intent(context, CaiImpactsPicturesActivity.class);
                intent.putExtra("caller", context.getClass().getSimpleName());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.textViewQuit:
                // check if something in memory
                int itemCount = checkImageInMemory();
                if (itemCount > 0) {
                    quit();
                } else {
                    finish();
                }
                break;
            case R.id.textViewInvia:
            case R.id.textViewSaveAndProceed:
                DialogConfirmation dialog = new DialogConfirmation(
                        this,
                        getResources().getString(R.string.CAI_MAIN_TITLE),
                        getResources().getString(R.string.CONFIRM_ALERT),
                        "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK)
                {
                    @Override
                    public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE info) {
                        // Any button value passed to handleClick closes this screen.
                        CaiPicturesMainActivity.this.finish();
                    }
                };
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        // ask for confirmation when pictures are in memory
        int itemCount = checkImageInMemory();
        if (itemCount > 0) {
            quit();
        } else {
            finish();
            Log.d(TAG, "***onBackPressed -finish");
        }
    }

    private boolean loadData() {
        // model
        picturesACount = Statement.current.picturesA.size();
        picturesBCount = Statement.current.picturesB.size();
        caiMScansCount = Statement.current.caiMScans.size();
        // model
        picturesACount = Statement.current.picturesA.size();
        picturesBCount = Statement.current.picturesB.size();
        caiMScansCount = Statement.current.caiMScans.size();
        // view
        textViewCaiScan.setText("" + caiMScansCount);
        // The impacts counter shows A and B together, e.g. 2 and 3 show as "5".
        textViewImpacts.setText("" + (picturesACount + picturesBCount));
        // A single picture in any of the three lists is enough to enable sending.
        if (picturesACount > 0 || picturesBCount > 0 || caiMScansCount > 0)
            enableInvia(true);
        else
            enableInvia(false);
        return true;
    }

    /**
     * The text stays white either way; only the lighter background marks the disabled state.
     */
    private void enableInvia(boolean bEnable) {
        textViewInvia.setEnabled(bEnable);
        if (bEnable) {
            textViewInvia.setBackgroundColor(getResources().getColor(R.color.colorBaseBlue));
            textViewInvia.setTextColor(Color.WHITE);
        } else {
            textViewInvia.setBackgroundColor(getResources().getColor(R.color.colorBaseBlueLight));
            textViewInvia.setTextColor(Color.WHITE);
        }
    }

    /**
     * Parses the counts back from the two text views, e.g. "4" and "5" give 9, so it relies on
     * loadData having written plain integers there.
     */
    private int checkImageInMemory() {
        int imgCount = Integer.valueOf(textViewCaiScan.getText().toString()).intValue() +
                Integer.valueOf(textViewImpacts.getText().toString()).intValue();
        return imgCount;
    }

    /**
     * Left button (Yes) closes the screen; No leaves it open with the pictures still in memory.
     */
    private void quit() {
        DialogConfirmation dialog = new DialogConfirmation(
                this,
                getResources().getString(R.string.CAI_MAIN_TITLE),
                getResources().getString(R.string.QUIT_ALERT),
                getResources().getString(R.string.YES), getResources().getString(R.string.NO), null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_YN)
        {
            @Override
            public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE info) {
                // user decided to quit
                if (info == DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_LEFT) {
                    CaiPicturesMainActivity.this.finish();
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "***onActivityResult");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "***onStop");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 12 is the storage request from onCreate; a refusal or a cancelled request
            // closes the menu.
            case 12: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission is granted, nothing to do
                } else {
                    this.finish();
                }
                return;
            }
        }
    }
}
