/*
 * Shows how many pictures are held in Statement.current for vehicle A and vehicle B, and in view
 * mode for the CAI module scans list C, and opens CaiPicturesListActivity on the chosen list. The
 * "viewMode" extra decides three things: which permission onCreate asks for, which subtitle
 * initViews returns, and which views loadData shows. onResume reruns loadData each time the screen
 * comes back into view, so counts change after pictures are added in the list screen. onClick
 * reads those counters so that, in view mode, an empty list cannot be opened. Save and proceed
 * hands the in-memory pictures to ImageUtil.saveImageIntoGallery and closes the screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.util.ImageUtil;

/**
 * CaiImpactsPicturesActivity
 * Menu finestra per lista impatti/scatti (vehicle_A vehicle_B)
 */

public class CaiImpactsPicturesActivity extends BaseActivity {

    /**
     * Prefix for every Log call of this screen.
     */
    public final static String TAG = "*** CaiImpactsPictures";
    Context context = this;
    /**
     * False means edit mode; set from the "viewMode" extra in onCreate.
     */
    boolean bViewMode = false;
    // View
    TextView textViewVehicleA;
    TextView textViewVehicleB;
    TextView textViewModuleCai;
    TextView textViewSaveAndProceed;
    TextView textViewQuit;
    RelativeLayout relativeLayoutModuloCai;
    View viewDivider;
    /**
     * Written by loadData and read by onClick to decide whether a list may be opened in view mode.
     */
    int picturesACount;
    int picturesBCount;
    /**
     * Only set in view mode; in edit mode onClick lets the click through without reading it.
     */
    int picturesCCount;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // get state
        Bundle bundle = getIntent().getExtras();
        // When no "viewMode" extra is passed (the main menu passes only "caller"), the screen
        // opens in edit mode.
        bViewMode = bundle.getBoolean("viewMode", false);
        // set right activity
        setContentView(R.layout.activity_cai_impacts_pictures);
        // ask storage (view mode) or camera (edit mode) authorization
        if (bViewMode) {
            // Request code 12 (storage) has a branch in onRequestPermissionsResult; code 11
            // (camera) has none in this class, so a camera refusal is only seen later by the list
            // screen.
            int permissionCheckStorage = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Asked before Android 10 only: later the app's own gallery pictures need no permission.
            if (permissionCheckStorage != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Loading the gallery waits for the grant and is then done in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
            } else {
                // Storage is granted or not needed, so no callback will come; load straight away.
                ImageUtil.loadAllImageFromGallery(getContentResolver());
            }
        } else {
            int permissionCheckCamera = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.CAMERA);
            if (permissionCheckCamera != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);
            }
        }
        Log.d(TAG, "***onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate makes counts reflect pictures added or removed
        // while CaiPicturesListActivity was on top.
        loadData();
    }

    @Override
    protected ActivityHeader initViews() {
        // header views
        textViewVehicleA = (TextView) findViewById(R.id.textViewVehicleA);
        textViewVehicleB = (TextView) findViewById(R.id.textViewVehicleB);
        textViewModuleCai = (TextView) findViewById(R.id.textViewModuloCai);
        textViewSaveAndProceed = (TextView) findViewById(R.id.textViewSaveAndProceed);
        textViewQuit = (TextView) findViewById(R.id.textViewQuit);
        relativeLayoutModuloCai = (RelativeLayout) findViewById(R.id.relativeLayoutModuloCai);
        viewDivider = findViewById(R.id.divider3);
        // listeners
        textViewVehicleA.setOnClickListener(this);
        textViewVehicleB.setOnClickListener(this);
        textViewModuleCai.setOnClickListener(this);
        textViewSaveAndProceed.setOnClickListener(this);
        textViewQuit.setOnClickListener(this);
        // set header parameters
        if (bViewMode) {
            // Only the subtitle differs between view mode and edit mode.
            return new ActivityHeader(true, getResources().getString(R.string.CAI_MAIN_TITLE), getResources().getString(R.string.SHOW_IMPACTS_PICTURES), "");
        } else {
            return new ActivityHeader(true, getResources().getString(R.string.CAI_MAIN_TITLE), getResources().getString(R.string.ADD_IMPACTS_PICTURES), "");
        }
    }

    @Override
    protected void onRightOptionMenuClick() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String activityName = getClass().getSimpleName();
        switch (v.getId()) {
            // In view mode a zero count ignores the click, e.g. picturesACount 0 leaves the screen
            // as it is; in edit mode the list always opens so pictures can be added.
            case R.id.textViewVehicleA:
                // activated in edit mode or you have image
                if ((!bViewMode) || (bViewMode && (picturesACount > 0)) ) {
                    // go to next activity
                    navigateToList("A");
                }
                break;
            case R.id.textViewVehicleB:
                // activated in edit mode or you have image
                if ((!bViewMode) || (bViewMode && (picturesBCount > 0)) ) {
                    // go to next activity
                    navigateToList("B");
                }
                break;
            case R.id.textViewModuloCai:
                // activated in edit mode or you have image
                if ((!bViewMode) || (bViewMode && (picturesCCount > 0)) ) {
                    // go to next activity
                    navigateToList("C");
                }
                break;
            // After saving, the screen finishes; the pictures stay in Statement.current, so the
            // counts of the calling screen still include them.
            case R.id.textViewSaveAndProceed:
                // save all in memory to gallery
                ImageUtil.saveImageIntoGallery(this);
                // go back
                finish();
                break;
            case R.id.textViewQuit:
                // go back
                finish();
                break;
            default:
        }
    }

    /**
     * Back closes the screen without saving, the same as Quit.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "***onBackPressed - finish");
        finish();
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

    /**
     * Counts are read straight from the shared Statement.current lists. The result is always true
     * and onResume ignores it.
     */
    private boolean loadData() {
        // model
        picturesACount = Statement.current.picturesA.size();
        picturesBCount = Statement.current.picturesB.size();
        // view
        textViewVehicleA.setText("" + picturesACount);
        textViewVehicleB.setText("" + picturesBCount);
        // view edit
        if (bViewMode) {
            relativeLayoutModuloCai.setVisibility(View.VISIBLE);
            textViewModuleCai.setVisibility(View.VISIBLE);
            viewDivider.setVisibility(View.VISIBLE);
            // The scans count is read only in this branch because list C is shown only in view
            // mode.
            picturesCCount = Statement.current.caiMScans.size();
            textViewModuleCai.setText("" + picturesCCount);
            // INVISIBLE, not GONE, so the layout keeps the button's space.
            textViewSaveAndProceed.setVisibility(View.INVISIBLE);
        } else {
            relativeLayoutModuloCai.setVisibility(View.INVISIBLE);
            textViewModuleCai.setVisibility(View.INVISIBLE);
            viewDivider.setVisibility(View.INVISIBLE);
            textViewSaveAndProceed.setVisibility(View.VISIBLE);
            // Both vehicle lists must be empty for the button to be disabled, e.g. A=0 and B=2
            // still enables it.
            if (picturesACount == 0 && picturesBCount == 0) {
                enableSaveAndProceed(false);
            } else {
                enableSaveAndProceed(true);
            }
        }
        return true;
    }

    /**
     * Sets the enabled state and a matching background; the text stays white either way, so only
     * the lighter blue marks the disabled state.
     */
    private void enableSaveAndProceed(boolean bEnable) {
        textViewSaveAndProceed.setEnabled(bEnable);
        if (bEnable) {
            textViewSaveAndProceed.setBackgroundColor(getResources().getColor(R.color.colorBaseBlue));
            textViewSaveAndProceed.setTextColor(Color.WHITE);
        } else {
            textViewSaveAndProceed.setBackgroundColor(getResources().getColor(R.color.colorBaseBlueLight));
            textViewSaveAndProceed.setTextColor(Color.WHITE);
        }
    }

    /**
     * CaiPicturesListActivity.initViews reads "list" and "viewMode" to choose the list and the
     * header. "caller" carries this class's simple name.
     */
    private void navigateToList(String whichList){
        Intent intent = new Intent(context, CaiPicturesListActivity.class);
        intent.putExtra("caller", context.getClass().getSimpleName());
        intent.putExtra("list", whichList);
        intent.putExtra("viewMode", bViewMode);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }



    /**
     * Code 12 is the storage request from onCreate; a grant loads the gallery that onCreate
     * skipped, and a refusal or a cancelled request closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 12: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageUtil.loadAllImageFromGallery(getContentResolver());
                } else {
                    this.finish();
                }
                return;
            }
        }
    }
}
