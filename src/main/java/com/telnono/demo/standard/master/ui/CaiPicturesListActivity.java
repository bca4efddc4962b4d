/*
 * Shows one of the three picture lists in Statement.current, chosen by the "list" extra (A, B or
 * C), and lets the user add to it. initViews reads the extras and builds the header. loadData
 * binds that same List object to an AdapterPictures, so pictures added here are at once in
 * Statement.current for the other screens. New pictures come from the add dialog: it launches the
 * camera screen (request 24) or the system content picker (request 23). onActivityResult then
 * decodes the image, makes a thumbnail, Base64-encodes both, appends the picture and redraws the
 * list. A network receiver is registered in onCreate and unregistered on back or in onDestroy, and
 * a refused camera permission closes the screen.
 */
package com.telnono.demo.standard.master.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Picture;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.adapters.AdapterPictures;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.util.ImageUtil;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * CaiPicturesListActivity
 * Lista scatti
 */

public class CaiPicturesListActivity extends BaseActivity implements NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Prefix for every Log call of this screen.
     */
    public final static String TAG = "*** CaiPicturesListAct";
    // receiver
    NetworkStateReceiver networkStateReceiver;
    // context
    Context context = this;
    // data
    String whichList;
    String subTitle;
    /**
     * Holds the list object of Statement.current itself, not a copy, so add() here changes the
     * shared statement.
     */
    List<Picture> pictures;
    /**
     * Filled from getBooleanExtra with a default of false, so it holds a value once initViews has
     * run.
     */
    Boolean bViewMode;
    // view
    ListView listView;
    AdapterPictures adapter;
    // first load
    boolean dataLoaded;
    // divisor applied to width and height of thumbnails
    int scaleRatio = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cai_pictures_list);
        // ask for camera permission
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                11);
        // register to receive network connectivity events
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // The registration must be undone exactly once. onBackPressed unregisters and clears the
        // field, and onDestroy unregisters only if the field is still set, because a second
        // unregister throws IllegalArgumentException.
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        Log.d(TAG, "***onCreate - registerReceiver");
        // data
        dataLoaded = loadData();
        // check if empty at startup
        checkEmptyList();
    }

    @Override
    protected ActivityHeader initViews() {
        // get data from call
        bViewMode = this.getIntent().getBooleanExtra("viewMode", false);
        whichList = this.getIntent().getStringExtra("list");
        // List C's subtitle depends on the mode: it browses module scans in view mode and adds
        // scans in edit mode.
        if (whichList.equalsIgnoreCase("A")) {
            subTitle = getResources().getString(R.string.VEHICLES_MY_VEHICLE);
        } else if (whichList.equalsIgnoreCase("B")) {
            subTitle = getResources().getString(R.string.VEHICLES_VEHICLE_B);
        } else if (whichList.equalsIgnoreCase("C")) {
            if (bViewMode)
                subTitle = getResources().getString(R.string.VEHICLES_CAI_MODULES);
            else
                subTitle = getResources().getString(R.string.ADD_CAI_MODULE_SCANS);
        }
        // Only edit mode gets the right-hand ADD option, whose click reaches
        // onRightOptionMenuClick and opens the add dialog.
        if (bViewMode)
            return new ActivityHeader(true, getResources().getString(R.string.STATEMENT_TITLE), subTitle, null);
        else
            return new ActivityHeader(true, getResources().getString(R.string.STATEMENT_TITLE), subTitle, getResources().getString(R.string.ADD));
    }

    private boolean loadData() {
        if (whichList.equalsIgnoreCase("A"))
            pictures = Statement.current.picturesA;
        else if (whichList.equalsIgnoreCase("B"))
            pictures = Statement.current.picturesB;
        else if (whichList.equalsIgnoreCase("C"))
            pictures = Statement.current.caiMScans;
        // view
        listView = (ListView) findViewById(R.id.listViewPictures);
        // The adapter shares the same list, so the notifyDataSetChanged calls in onActivityResult
        // are enough to show new pictures.
        adapter = new AdapterPictures(this, pictures, whichList, bViewMode);
        listView.setAdapter(adapter);
        // Item clicks are accepted but do nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            }
        });
        return true;
    }

    // option dialog
    public Dialog onCreateDialog() {
        // list
        final String[] pictureLabels = getResources().getStringArray(R.array.ADD_PICTURE_LABELS);
        // Index 0 of ADD_PICTURE_LABELS starts the camera and index 1 the gallery, so the click
        // handler depends on the order of that string array.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.ADD_PICTURES))
                .setItems(pictureLabels, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if (which == 1) {
                            // select from gallery
                            selectImageFromGallery();
                        } else if (which == 0) {
                            // take a photo with CameraUtil
                            takePhotoWithCameraUtil();
                        }
                    }
                })
                .setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                    // The handler is empty; the dialog just closes.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        return builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // create new pictures
        Picture pict = null;
        Bitmap newImg = null;
        Bitmap newImgThumb = null;
        // The camera screen leaves the photo path in Preferences rather than in the result intent,
        // so the camera branch tests the path and not resultCode or data.
        String currentPhotoPath = Preferences.getPhotoPathTmp();
        if (requestCode == 24 && currentPhotoPath != null) {
            // photo taken with CameraUtil
            pict = new Picture();
            try {
                Bitmap img = ImageUtil.loadPhoto(currentPhotoPath);
                // A photo that fails to load makes getWidth throw NullPointerException, which the
                // catch turns into an early return.
                int w = img.getWidth();
                int h = img.getHeight();
                newImg = img;
                newImgThumb = ImageUtil.getResizedBitmap(img, w / scaleRatio, h / scaleRatio);
            } catch (NullPointerException e) {
                e.printStackTrace();
                // A picture that could not be loaded is not added.
                return;
            }
            // Both the full image and the thumbnail are stored as Base64 JPEG text at quality 100.
            pict.image64 = ImageUtil.encodeToBase64(newImg, Bitmap.CompressFormat.JPEG, 100);
            pict.thumb64 = ImageUtil.encodeToBase64(newImgThumb, Bitmap.CompressFormat.JPEG, 100);
            pict.datetime = new Date();
            pict.bImageFromGallery = false;
            // Camera pictures start unsaved and flagged as not from the gallery.
            pict.bSaved = false;
            // add to list
            pictures.add(pict);
            // update view
            adapter.notifyDataSetChanged();
        } else if (requestCode == 23 && resultCode == Activity.RESULT_OK && data != null) {
            // image selected from gallery
            pict = new Picture();
            try {
                // The picker returns a content Uri in data; getBitmap decodes it through the
                // ContentResolver.
                Uri selectedImage = data.getData();
                Bitmap img = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                int w = img.getWidth();
                int h = img.getHeight();
                newImg = img;
                newImgThumb = ImageUtil.getResizedBitmap(img, w / scaleRatio, h / scaleRatio);
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                // Same as the camera branch: a picture that could not be read (before Android 10
                // getBitmap gives null for what it cannot decode) is not added.
                return;
            }
            pict.image64 = ImageUtil.encodeToBase64(newImg, Bitmap.CompressFormat.JPEG, 100);
            pict.thumb64 = ImageUtil.encodeToBase64(newImgThumb, Bitmap.CompressFormat.JPEG, 100);
            pict.datetime = new Date();
            // Gallery pictures are flagged so they can be told apart from camera shots.
            pict.bImageFromGallery = true;
            // add to list
            pictures.add(pict);
            // update view
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "***onBackPressed - unregisterReceiver - finish");
        // Clearing the field after unregistering stops onDestroy from unregistering a second time.
        unregisterReceiver(networkStateReceiver);
        networkStateReceiver = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed any other way (refused permission, recreation): the receiver is still registered.
        if (networkStateReceiver != null)
            unregisterReceiver(networkStateReceiver);
    }

    @Override
    protected void onRightOptionMenuClick() {
        // A new dialog is built on each click.
        Dialog dialog = onCreateDialog();
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "***onStop");
    }

    /**
     * Called once from onCreate after loadData has set pictures.
     */
    private void checkEmptyList() {
        if (pictures.isEmpty()) {
            onCreateDialog().show();
        }
    }

    /**
     * Both network callbacks are required by NetworkStateReceiverListener and do nothing here.
     */
    @Override
    public void networkAvailable() {
    }

    @Override
    public void networkUnavailable() {
    }

    private void takePhotoWithCameraUtil() {
        // The "list" extra goes to the camera screen; request code 24 selects the camera branch of
        // onActivityResult.
        Intent cameraIntent = new Intent(this, CameraUtil.class);
        cameraIntent.putExtra("list", whichList);
        startActivityForResult(cameraIntent, 24);
    }

    private void selectImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 23);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 11 is the camera request from onCreate; without the permission the screen
            // cannot take photos, so a refusal closes it.
            case 11: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission is granted, nothing to do
                } else {
                    // force quitting activities
                    this.finish();
                }
                return;
            }
        }
    }
}
