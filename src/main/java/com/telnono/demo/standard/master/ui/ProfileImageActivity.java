/*
 * Shows, replaces or removes the stored profile picture, in one of three modes chosen from intent
 * extras in onCreate. Capture mode starts CameraUtil and reads the result from a temporary path in
 * Preferences; browse mode opens the system content picker, then decodes, downsamples, rotates and
 * saves the picked image privately; otherwise the photo at the stored path is shown. Each result
 * is centre-cropped to a square, shown with rounded corners, and its path is kept in
 * profilePhotoPath. That path reaches Preferences only when the right option is pressed while it
 * reads the save label. The option texts act as state: onClick compares them with the loaded label
 * strings to decide what each press does.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.ui.util.ImageUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.joda.time.DateTime;

public class ProfileImageActivity extends BaseActivity {

	/**
	 * Extras read in onCreate; when both are true, capture wins because initData tests it first.
	 */
	public static final String KEY_IS_CAPTURE_REQUIRED = "key_is_capture_required";
	public static final String KEY_IS_BROWSE_REQUIRED = "key_is_browse_required";

	public static final String KEY_UPLOAD_PHOTO = "key_upload_photo";
	public static final String KEY_UPLOAD_CROPPED_PHOTO = "key_upload_cropped_photo";
	
	/**
	 * Request codes that onActivityResult uses to tell the CameraUtil result from the picker
	 * result.
	 */
	public static final int REQUEST_CODE_TAKE_PICTURE = 147;
	public static final int PICK_IMAGE = 2;

	private boolean isCaptureRequired = false;
	private boolean isBrowseRequired = false;

	private ImageView imageViewProfilePhoto;

	private TextView leftOption,rightOption;
	/**
	 * Upper bound, in pixels, that a picked image's upright width and height are compared with
	 * before choosing a sample size.
	 */
	private static final int MAX_IMAGE_DIMENSION = 480;
	
	/**
	 * The square bitmap currently shown; each successful result replaces it.
	 */
	private Bitmap profilePhoto;
	/**
	 * Path written to Preferences on save; set only by the capture and pick results.
	 */
	private String profilePhotoPath;
	/**
	 * Loaded in initViews and compared with the option texts in onClick, so they must match
	 * exactly what is shown on the buttons.
	 */
	private String deleteString, modifyString, confirmString, cancelString;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_profile_picture);

		// The flags are read before initData, which branches on them.
		isCaptureRequired = getIntent().getBooleanExtra(
				KEY_IS_CAPTURE_REQUIRED, false);
		
		isBrowseRequired = getIntent().getBooleanExtra(
				KEY_IS_BROWSE_REQUIRED, false);
		
		initViews();
		initData();
	}

	/**
	 * Also loads the label strings, so it must run before initData sets the option texts.
	 */
	protected ActivityHeader initViews() {
		imageViewProfilePhoto = (ImageView) findViewById(R.id.imageViewImmagineProfiloPhoto);

		leftOption = (TextView) findViewById(R.id.textViewProfilePhotoOptionLeft);
		InteractionUtil.getInstance().setupAnimator(leftOption);
		leftOption.setOnClickListener(this);
		
		rightOption = (TextView) findViewById(R.id.textViewProfilePhotoOptionRight);
		rightOption.setOnClickListener(this);
		InteractionUtil.getInstance().setupAnimators(rightOption, leftOption);

		
		deleteString = getResources().getString(R.string.REMOVE);
		modifyString = getResources().getString(R.string.ACCOUNT_CHANGE_PIC);
		cancelString = getResources().getString(R.string.CANCEL);
		confirmString = getResources().getString(R.string.BUTTON_SAVE);
		

		return new ActivityHeader(true, getResources().getString(R.string.ACCOUNT_CHANGE_PIC), "", "");
	}

	/**
	 * Capture and browse modes keep the cancel and save labels; only a stored photo that is shown
	 * switches them to delete and change.
	 */
	private void initData() {						
		leftOption.setText(cancelString);
		rightOption.setText(confirmString);

		// CameraUtil's result comes back under REQUEST_CODE_TAKE_PICTURE.
		if (isCaptureRequired) {								
			Intent cameraUtilIntent = new Intent(ProfileImageActivity.this,
					CameraUtil.class);			

			startActivityForResult(cameraUtilIntent, REQUEST_CODE_TAKE_PICTURE);															
		} else if (isBrowseRequired) {						
			dispatchBrowsePictureIntent();															
			} else {													
			// With no stored path, loadPhoto returns null, getWidth throws and the catch leaves
			// the cancel and save labels with no picture shown.
			try {								
				profilePhoto = loadPhoto(Preferences.getPhotoPath());				
				// Centre-crops to a square of the shorter side's size. Example: 480x640 gives y
				// offset 320 - 240 = 80 and a 480x480 result.
				int side = Math.min(profilePhoto.getWidth(), profilePhoto.getHeight());
				profilePhoto = Bitmap.createBitmap(profilePhoto,
						profilePhoto.getWidth() / 2 - side / 2,
						profilePhoto.getHeight() / 2 - side / 2, side, side);
								
				// The corner radius is 256 dp converted to pixels for this screen.
				imageViewProfilePhoto.setImageBitmap(ImageUtil.getRoundedCornerBitmap(
						profilePhoto,
						(int) ConversionUtil.convertDpToPixel(256, ProfileImageActivity.this)));
				
				// Reached only after the picture is shown, so delete and change appear only for an
				// existing photo.
				leftOption.setText(deleteString);
				rightOption.setText(modifyString);				

			} catch (Exception e) {
				e.printStackTrace();
			}												
		}		
	}						

	/**
	 * Filled by getImageFilePath for the system camera launch in dispatchTakePictureIntent.
	 */
	private File capturedImageFile;

	private String mCurrentPhotoPath;

	/**
	 * Request code given to the system camera intent.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 1;

	/**
	 * Launches the system camera only if an app can handle ACTION_IMAGE_CAPTURE, asking it to
	 * write into a new file named after the voucher id; if the file cannot be made, a toast is
	 * shown instead.
	 */
	private void dispatchTakePictureIntent() {

		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			try {
				capturedImageFile = getImageFilePath(this,
						Preferences.getVoucherId());
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Continue only if the File was successfully created
			if (capturedImageFile != null) {
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(capturedImageFile));
				startActivityForResult(takePictureIntent,
						REQUEST_IMAGE_CAPTURE);
			} else {
				Toast.makeText(this, "Unable to start Camera",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Image picker wrapped in a chooser; its result arrives under PICK_IMAGE with the image's URI
	 * in the result data.
	 */
	public void dispatchBrowsePictureIntent() {
		Intent intentBrowse = new Intent();
		intentBrowse.setType("image/*");
		intentBrowse.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intentBrowse, "Select Picture"),
				PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		// The picture is not read from the result intent; CameraUtil's output is found through the
		// temporary path in Preferences.
		if (requestCode == REQUEST_CODE_TAKE_PICTURE) {

			String takePictureTmpValue = Preferences.getPhotoPathTmp();

			if (takePictureTmpValue == null) { // no picture was taken, go back
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				return;
			}

			// The null check above means the temporary path is the one loaded here.
			profilePhoto = loadPhoto(takePictureTmpValue != null? takePictureTmpValue:Preferences.getPhotoPath());
			if (profilePhoto == null) { // the picture could not be read, go back
				finish();
				return;
			}
			// A picture taken in a landscape window is wider than tall, so the square is the
			// shorter side's size.
			int side = Math.min(profilePhoto.getWidth(), profilePhoto.getHeight());
			profilePhoto = Bitmap.createBitmap(profilePhoto,
					profilePhoto.getWidth() / 2 - side / 2,
					profilePhoto.getHeight() / 2 - side / 2, side, side);
			imageViewProfilePhoto.setImageBitmap(ImageUtil.getRoundedCornerBitmap(
					profilePhoto, (int) ConversionUtil.convertDpToPixel(256, ProfileImageActivity.this)));

			leftOption.setText(cancelString);
			rightOption.setText(confirmString);
			
			// The temporary path becomes the path stored if the user saves.
			profilePhotoPath = takePictureTmpValue != null? Preferences.getPhotoPathTmp():Preferences.getPhotoPath();
			
		} else if (requestCode == PICK_IMAGE && resultIntent != null
				&& resultIntent.getData() != null) {
			try {
				// Frees the previous bitmap's pixels before a new image is decoded.
				if (profilePhoto != null) {
					profilePhoto.recycle();
				}

				Uri dataUri = resultIntent.getData();

				InputStream inputStream;

				// Here I get 2 streams, one I use only for reading
				// and
				// decode the dimensions, the other I use for actually
				// decode the bitmap at a reduced size
				InputStream imageStreamDim = getContentResolver()
						.openInputStream(dataUri);
				// A bounds-only decode fills outWidth and outHeight without allocating pixels; the
				// stream is then spent, so a second one is opened for the real decode.
				BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
				boundsOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(imageStreamDim, null, boundsOptions);
				imageStreamDim.close();

				// Get the stored orientation and apply it to the
				// bitmap decoded from the stream
				int orientation = getOrientation(
						ProfileImageActivity.this, dataUri);
				int bitmapHeight = 0;
				int bitmapWidth = 0;
				// Sizes are swapped for quarter turns so the limit applies to the upright image,
				// e.g. stored 640x480 with orientation 90 is treated as 480x640.
				if (orientation == 90 || orientation == 270) {
					bitmapWidth = boundsOptions.outHeight;
					bitmapHeight = boundsOptions.outWidth;
				} else {
					bitmapWidth = boundsOptions.outWidth;
					bitmapHeight = boundsOptions.outHeight;
				}

				// Now I get the stream again
				inputStream = getContentResolver().openInputStream(
						dataUri);

				// The sample size is the larger ratio, truncated. Example: 1920x1080 gives ratios
				// 4.0 and 2.25, so inSampleSize 4 and about 480x270; 700x500 gives 1.46, truncated
				// to 1, so it decodes at full size.
				if (bitmapWidth > MAX_IMAGE_DIMENSION
						|| bitmapHeight > MAX_IMAGE_DIMENSION) {
					float sampleSizeTemp = Math.max(bitmapWidth
							/ (float) MAX_IMAGE_DIMENSION,
							bitmapHeight
									/ (float) MAX_IMAGE_DIMENSION);
					System.out.println("MaxRatio: " + sampleSizeTemp);
					// options for the scaled down bitmap
					BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
					scaledOptions.inSampleSize = (int) sampleSizeTemp;

					scaledOptions.inPurgeable = true;

					profilePhoto = BitmapFactory.decodeStream(
							inputStream, null, scaledOptions);

				} else {
					// I have the bitmap at its normal size
					profilePhoto = BitmapFactory
							.decodeStream(inputStream);

				}

				inputStream.close();

				System.out.println("Image dimens: "
						+ profilePhoto.getWidth() + " x "
						+ profilePhoto.getHeight());

				// Only positive angles rotate; 0 and -1 leave the decoded bitmap as is.
				if (orientation > 0) {
					Matrix matrix = new Matrix();
					matrix.postRotate(orientation);
					profilePhoto = Bitmap.createBitmap(profilePhoto,
							0, 0, profilePhoto.getWidth(),
							profilePhoto.getHeight(), matrix, true);
				}

				// Cleared before cropping; set back to true below if the pick fails.
				isBrowseRequired = false;

				// Centre square of the shorter side. Example: 480x270 gives x offset 240 - 135 =
				// 105 and a 270x270 result.
				if (profilePhoto.getWidth() >= profilePhoto
						.getHeight()) {
					profilePhoto = Bitmap.createBitmap(profilePhoto,
							profilePhoto.getWidth() / 2
									- profilePhoto.getHeight() / 2, 0,
							profilePhoto.getHeight(),
							profilePhoto.getHeight());

				} else {
					profilePhoto = Bitmap.createBitmap(profilePhoto,
							0, profilePhoto.getHeight() / 2
									- profilePhoto.getWidth() / 2,
							profilePhoto.getWidth(),
							profilePhoto.getWidth());

				}

				// A write failure throws out of saveToInternalStorage into the catch below.
				profilePhotoPath = saveToInternalStorage(profilePhoto);

				if (profilePhoto == null) {
					System.out
							.println("INNER BITMAP IS NULL!!!!!!!!!!");

					isBrowseRequired = true;
				}

			} catch (Exception e) {
				e.printStackTrace();													
				// A flag left true on failure marks that no usable picture was obtained. The screen
				// closes as on a cancelled pick, so save cannot store a missing picture.
				isBrowseRequired = true;
				finish();
			}
		} else {
			finish();
		}

		// Runs after every branch, including those that call finish(); a failure here is only
		// logged.
		try {
			imageViewProfilePhoto.setImageBitmap(ImageUtil.getRoundedCornerBitmap(
					profilePhoto,
					(int) ConversionUtil.convertDpToPixel(256, ProfileImageActivity.this)));
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Decodes the file at full size; a null path gives null, and a read failure shows a toast,
	 * closes the screen and returns null.
	 */
	private Bitmap loadPhoto(String path) {		
		if(path == null) return null;
				
		Bitmap bitmap = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(new File(path));

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			bitmap = BitmapFactory.decodeStream(in, null, options);
			
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ProfileImageActivity.this, "Unable to read from internal memory...", Toast.LENGTH_SHORT).show();

			finish();
		}finally{
			// When the file could not be opened, in is still null, so close throws and this path
			// finishes the screen and returns null.
			try{
				in.close();
			}catch (Exception e) {
				finish();
				return null;
			}
		}
		
		return bitmap;
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);

		// Left press clears the stored path only while it reads delete, and goes back in every
		// case. Right press saves profilePhotoPath while it reads save, and otherwise offers the
		// two ways to change the picture.
		switch (view.getId()) {
		case R.id.textViewProfilePhotoOptionLeft:
				
			
			if(deleteString.equalsIgnoreCase(leftOption.getText().toString())){
				Preferences.setPhotoPath(null);
				
				//remove profile image
			}

			onBackPressed();

			break;
		case R.id.textViewProfilePhotoOptionRight:

			if ((confirmString).equals(rightOption.getText().toString())) {
				
				Preferences.setPhotoPath(profilePhotoPath);
				
				onBackPressed();		
							
			}else{
				// The left button restarts this screen in browse mode and any other button in
				// capture mode; finish() runs first so the new instance replaces this one. A null
				// choice does nothing.
				new DialogConfirmation(this, getResources().getString(R.string.ACCOUNT_CHANGE_PIC), "", null, getResources().getString(R.string.PHOTO), getResources().getString(R.string.GALLERY), DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_YN){
					
					@Override
					public void handleClick(ALERT_DIALOG_BUTTON_TYPE param) {
						if(param == null) return;
						
						if(param == ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_LEFT){
							Intent updatePhotoIntent = new Intent(ProfileImageActivity.this,ProfileImageActivity.class);
							updatePhotoIntent.putExtra(KEY_IS_BROWSE_REQUIRED, true);								
							finish();
							startActivity(updatePhotoIntent);								
						}else{
							Intent updatePhotoIntent = new Intent(ProfileImageActivity.this,ProfileImageActivity.class);
							updatePhotoIntent.putExtra(KEY_IS_CAPTURE_REQUIRED, true);								
							finish();
							startActivity(updatePhotoIntent);	
						}
					}
				}.setCancelable(true);
			}
			
			break;
		}
	}

	/**
	 * Reads the orientation column for the URI; returns -1 when the query yields no cursor or not
	 * exactly one row.
	 */
	private int getOrientation(Context context, Uri photoUri) {
		Cursor cursor = context.getContentResolver().query(photoUri,
				new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
				null, null, null);

		if (cursor == null) {
			return -1;
		}
		if (cursor.getCount() != 1) {
			cursor.close();
			return -1;
		}

		cursor.moveToFirst();
		int orientation = cursor.getInt(0);
		cursor.close();
		return orientation;
	}

	/**
	 * Creates an empty file in the external storage root, with the name as prefix, a generated
	 * middle part and ".jpeg" as suffix. File.createTempFile throws IllegalArgumentException for a
	 * prefix shorter than three characters.
	 */
	public File getImageFilePath(Context context, String fileName)
			throws IOException {

		String timeStamp = DateTime.now().toString("mm_ss");

		File storageDir = Environment.getExternalStorageDirectory();

		System.out.println("Image filename:" + fileName);

		File image = File.createTempFile(fileName, ".jpeg", storageDir);

		// Remember the path of the created file
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;

	}

	/**
	 * Writes the bitmap as PNG into a private app directory and returns its absolute path; a
	 * failed write is rethrown unchecked.
	 */
	private String saveToInternalStorage(Bitmap bitmapImage) {
		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		File directory = cw.getDir("lvd_smart_avenue", Context.MODE_PRIVATE);

		// The name is the voucher id plus date and time to the second, e.g. id +
		// "20240105_100742.jpeg", so a later pick does not overwrite the saved photo's file.
		String timeStamp = DateTime.now().toString("yyyyMMdd_HHmmss");

		File mypath = new File(directory, Preferences.getVoucherId() + timeStamp + ".jpeg");

		FileOutputStream fos = null;
		try {

			fos = new FileOutputStream(mypath);

			// Use the compress method on the BitMap object to write image to
			// the OutputStream
			if (!bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				throw new IOException("Unable to write " + mypath);
			}
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
			// A failed write fails the pick, so no path of a missing or partial file is kept.
			throw new RuntimeException(e);
		}
		return mypath.getAbsolutePath();
	}

	/**
	 * Option callbacks
	 */
	
	@Override
	protected void onRightOptionMenuClick() {
	}

	/**
	 * Both option buttons leave through here, so every exit slides the same way.
	 */
	@Override
	public void onBackPressed() {			
		super.onBackPressed();
		
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}
}
