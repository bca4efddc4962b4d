package com.telnono.demo.standard.master.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.joda.time.DateTime;

/**
 * This class makes camera work on screen
 *
 */
public class CameraUtil extends BaseActivity implements OnClickListener {
	public static final String TAG = "CameraUtil";
	public static final String KEY_CAPTURED_IMAGE = "key_captured";

	private Camera camera;
	private CameraHandler cameraHandler;
	private FrameLayout preview;
	private ImageButton cameraSnap;
	private int cameraId = 0;
	private boolean isTablet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
	}

	@Override
	protected void onResume() {
		// The camera is opened on every resume and released on every pause. The snap listener is
		// re-attached here because onClick detaches it after each shot, and only when the camera
		// opened, so a tap cannot capture without one.
		super.onResume();

		openCamera();
		if (camera != null) {
			cameraSnap.setOnClickListener(this);
		}
		cameraSnap.setFocusableInTouchMode(true);
	}

	@Override
	protected void onRightOptionMenuClick() {

	}

	@Override
	protected ActivityHeader initViews() {
		String vehicle = "";
		String title = "";
		Intent i = getIntent();
		String list = i.hasExtra("list") ? i.getStringExtra("list") : "";

		// A and B label the header with the own vehicle or vehicle B, C asks for CAI module scans
		// with no vehicle label, and any other value or none (the profile photo) leaves both
		// labels empty.
		if (list.equalsIgnoreCase("A")) {
			vehicle = getResources().getString(R.string.VEHICLES_MY_VEHICLE);
			title = getResources().getString(R.string.ADD_IMPACTS_PICTURES);
		} else if (list.equalsIgnoreCase("B")) {
			vehicle = getResources().getString(R.string.VEHICLES_VEHICLE_B);
			title = getResources().getString(R.string.ADD_IMPACTS_PICTURES);
		} else if (list.equalsIgnoreCase("C")) {
			title = getResources().getString(R.string.ADD_CAI_MODULE_SCANS);
		}
		preview = (FrameLayout) findViewById(R.id.layoutCameraPreview);
		cameraSnap = (ImageButton) findViewById(R.id.imageButtonCameraSnap);

		return new ActivityHeader(true, title, vehicle, "");

	}

	@Override
	protected void onPause() {
		super.onPause();

		// If the camera never opened, the field is null and the resulting exception is only
		// logged.
		try {
			camera.release();
			camera = null;
			preview.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Open the camera, set its parameters and init the handler for take picture
	 * event
	 */
	private void openCamera() {

		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {

			Toast.makeText(this, "No camera", Toast.LENGTH_LONG).show();
			cameraSnap.setClickable(false);
		} else {

			cameraId = findCamera();

			if (cameraId < 0) {
				Toast.makeText(this, "No camera", Toast.LENGTH_LONG).show();
				cameraSnap.setClickable(false);
			} else {

				try {
					camera = Camera.open(cameraId);

					Parameters params = camera.getParameters();
					params.setPictureFormat(ImageFormat.JPEG);
					params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

					List<Size> sizes = params.getSupportedPictureSizes();
					// Walks the supported sizes from the end and takes the first one with a side
					// of at least 1400. The list order is device-defined, so this need not be the
					// smallest such size. If no size qualifies, the default picture size stays.
					for (int i = sizes.size() - 1; i >= 0; i--) {

						if (sizes.get(i).height >= 1400
								|| sizes.get(i).width >= 1400) {
							params.setPictureSize(sizes.get(i).width,
									sizes.get(i).height);
							break;
						}
					}
					// The preview is turned to portrait here. The saved picture is rotated
					// separately in the capture callback.
					camera.setDisplayOrientation(90);

					camera.setParameters(params);

					cameraHandler = new CameraHandler(CameraUtil.this, camera);

					Camera.Parameters p = camera.getParameters();
					p.setJpegQuality(100);
					camera.setParameters(p);

					preview.addView(cameraHandler);

				} catch (Exception e) {
					Toast.makeText(this, "No Camera", Toast.LENGTH_LONG).show();
					e.printStackTrace();

				}
			}
		}
	}

	/**
	 * Decode the input at half resolution and copy it into a new bitmap
	 * 
	 * @param input
	 *            the input byte array
	 */
	private void bitmapRotateRescaleStore(byte[] input) {
		int screenOrientation = Configuration.ORIENTATION_PORTRAIT;

		Matrix orthogonalRotation = new Matrix();
		orthogonalRotation.postRotate(90.0f);

		ContentValues values = new ContentValues();
		values.put(Images.Media.MIME_TYPE, "image/jpg");

		switch (screenOrientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			values.put(MediaStore.Images.Media.ORIENTATION, 90);
			break;

		case Configuration.ORIENTATION_LANDSCAPE:
			values.put(MediaStore.Images.Media.ORIENTATION, 0);
			break;
		default:
			break;
		}

		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;

		WeakReference<Bitmap> source = new WeakReference<Bitmap>(
				BitmapFactory.decodeByteArray(input, 0, input.length, opts));
		WeakReference<Bitmap> bitmap = new WeakReference<Bitmap>(
				Bitmap.createBitmap(source.get(), 0, 0, source.get().getWidth(),
						source.get().getHeight()));

	}

	/**
	 * Store an Image
	 * 
	 * @param context
	 *            the context
	 * @param storePath
	 *            must not be null; the image goes to the external cache dir
	 * @param img
	 *            the image do be stored
	 * @param values
	 *            the content resolver values used to store the image
	 * @throws NullPointerException
	 * @throws IOException
	 */

	public static void storeImage(Context context, String storePath,
			Bitmap img, ContentValues values) throws NullPointerException,
			IOException {
		String imageName = "";
		FileOutputStream fout = null;
		DateTime hour = DateTime.now();

		String time = hour.toString("mm_ss");
		// Name is the voucher id plus minutes and seconds; for example, id "123" at 07:42 gives
		// "12307_42". createTempFile adds random digits and ".jpg", so two shots in the same
		// second still get different files.
		imageName = Preferences.getVoucherId() + time;

		File storageDir = context.getExternalCacheDir();
		Log.d(TAG, "storageDir: " + storageDir);
		Log.d(TAG, "Image filename:" + imageName);

		File image = File.createTempFile(imageName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);

		File filename = null;
		// Only the null check uses storePath; the file always goes to the external cache dir.
		if (storePath != null) {
			filename = image;
		} else {
			throw new NullPointerException("directory name is undefined");
		}

		try {

			// When values are given, a MediaStore row is inserted, but the image bytes are written
			// only to the cache file.
			if (values != null) {
				Uri uri = context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent mediaScanIntent = new Intent();
				mediaScanIntent.setData(uri);

			}

			fout = new FileOutputStream(filename);
			img.compress(Bitmap.CompressFormat.JPEG, 100, fout);

			// Hands the photo path to the screen that opened the camera. onBackPressed clears it
			// so a cancel leaves no path.
			Preferences.setPhotoPathTmp(image.getPath());

		} finally {
			// Errors while closing, including a stream that never opened, are only logged.
			try {
				fout.flush();
				fout.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.imageButtonCameraSnap) {

			// Detached before capturing so a second tap cannot start another capture while one is
			// running.
			cameraSnap.setOnClickListener(null);
			camera.takePicture(null, null, null, capturedIt);
		} else {
			onBackPressed();
		}
	}

	/**
	 * callback handler for take picture event
	 */
	private Camera.PictureCallback capturedIt = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			if (data != null) {
				Bitmap bitmap = BitmapFactory
						.decodeByteArray(data, 0, data != null ? data.length
								: 0);

				// Matches the 90 degree preview rotation so the stored image looks like what was
				// previewed.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);

					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}

				// Cleared first, so a failed store leaves no earlier photo's path behind.
				Preferences.setPhotoPathTmp(null);
				try {
					CameraUtil.storeImage(CameraUtil.this, "C", bitmap, null);

				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The screen closes whether or not storing succeeded. On failure the photo
					// path preference stays cleared.
					finish();
				}
			}
		}
	};

	/**
	 * 
	 * @return position of the back facing camera in the device, -1 if there
	 *         is none
	 */
	private int findCamera() {
		int cameraId = -1;
		// Search for the back facing camera
		// get the number of cameras
		int numberOfCameras = Camera.getNumberOfCameras();
		// for every camera check
		for (int i = 0; i < numberOfCameras; i++) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				break;
			}
		}
		return cameraId;
	}

	@Override
	public void onBackPressed() {
		Preferences.setPhotoPathTmp(null);
		super.onBackPressed();
	}
}
