/*
 * Drives the statement picture screens and the profile photo screen end to end, following each
 * started intent with next, which checks the target and builds it. Pictures come in two ways.
 * takePictureFor lets the camera screen snap, feeds its picture callback a 64x48 JPEG and hands
 * the opener a cancelled result. pickFromGallery answers the opener's content pick with a Uri into
 * the Gallery provider. Before each test, setUp registers a back camera, the camera permission and
 * that provider under the media authority; count reads the provider's table to show what saving
 * and deleting left there. Statement.current and Preferences are state shared with the app, read
 * to check what the screens stored.
 */
package com.telnono.demo.standard.master.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.util.ImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture jobs: accident-report (CAI) pictures from the camera and the gallery, saving them
 * into the gallery, the history, the full-screen pager, and the profile photo. The device's camera
 * is Robolectric's camera shadow, handed a JPEG; the device's gallery is the media provider below.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    /**
     * The provider instance registered in setUp; tests count its rows directly rather than through
     * a resolver.
     */
    private Gallery gallery;

    @Before
    public void setUp() {
        // The device: a back camera the user lets the app use, and the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera feature, the granted permission and camera 0 facing back make up the device
        // the camera screen needs; one test later swaps camera 0 for a front camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Registered under the media authority, so the app's MediaStore calls reach this in-memory
        // provider.
        gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @Test
    public void cameraPictureIsAddedToListA() throws Exception {
        ActivityController<CaiImpactsPicturesActivity> impacts = newStatement();
        CaiPicturesListActivity list = openList(impacts.get(), R.id.textViewVehicleA);
        takePhoto(list);

        // One picture taken gives one row in list A.
        assertEquals(1, rows(list));
        // The phone is held upright, so the picture is turned as the preview was.
        Bitmap picture = ImageUtil.decodeBase64(Statement.current.picturesA.get(0).image64);
        // The JPEG is 64 wide by 48 high, so 48 by 64 here means the stored picture was turned a
        // quarter turn.
        assertEquals(48, picture.getWidth());
        assertEquals(64, picture.getHeight());
        // The counts are read after a pause and resume, the point at which the impacts screen
        // shows the statement's current pictures.
        impacts.pause().resume();
        assertEquals("1", text(impacts.get(), R.id.textViewVehicleA));
        assertTrue(impacts.get().findViewById(R.id.textViewSaveAndProceed).isEnabled());
    }

    @Test
    public void galleryPictureIsAddedToListB() throws Exception {
        ActivityController<CaiImpactsPicturesActivity> impacts = newStatement();
        CaiPicturesListActivity list = openList(impacts.get(), R.id.textViewVehicleB);
        pickFromGallery(list);

        assertEquals(1, rows(list));
        // The flag records that the picture came from the gallery; list A stays empty because the
        // pick was made from B's row.
        assertTrue(Statement.current.picturesB.get(0).bImageFromGallery);
        assertEquals(0, Statement.current.picturesA.size());
        impacts.pause().resume();
        assertEquals("1", text(impacts.get(), R.id.textViewVehicleB));
    }

    @Test
    public void savingPutsThePicturesIntoTheGalleryAndTheHistoryShowsTheirCounts() throws Exception {
        ActivityController<CaiImpactsPicturesActivity> impacts = newStatement();
        CaiPicturesListActivity listA = openList(impacts.get(), R.id.textViewVehicleA);
        takePhoto(listA);
        // With a picture already in the list, the header's right option brings back the add dialog
        // for the next one.
        listA.findViewById(R.id.textViewHeaderRightOption).performClick();
        pickFromGallery(listA);
        pickFromGallery(openList(impacts.get(), R.id.textViewVehicleB));
        impacts.pause().resume();
        // Saving writes every statement picture to the gallery: two in A and one in B give the
        // three rows counted below.
        impacts.get().findViewById(R.id.textViewSaveAndProceed).performClick();

        assertTrue(impacts.get().isFinishing());
        assertEquals(3, gallery.count());

        CaiImpactsPicturesActivity history = history();
        assertEquals("2", text(history, R.id.textViewVehicleA));
        assertEquals("1", text(history, R.id.textViewVehicleB));
        // No module scan was added, so that count reads 0; the history screen shows the counts
        // without offering to save.
        assertEquals("0", text(history, R.id.textViewModuloCai));
        assertEquals(View.INVISIBLE, history.findViewById(R.id.textViewSaveAndProceed).getVisibility());
    }

    @Test
    public void deletingAPictureInTheHistoryRemovesItFromTheGallery() throws Exception {
        ActivityController<CaiImpactsPicturesActivity> impacts = newStatement();
        takePhoto(openList(impacts.get(), R.id.textViewVehicleA));
        impacts.pause().resume();
        impacts.get().findViewById(R.id.textViewSaveAndProceed).performClick();

        CaiPicturesListActivity list = openList(history(), R.id.textViewVehicleA);
        // Deleting in the history also removes the gallery row written by the earlier save, so
        // both counts drop to zero.
        row(list, 0).findViewById(R.id.deletePicture).performClick();

        assertEquals(0, rows(list));
        assertEquals(0, gallery.count());
    }

    @Test
    public void fullScreenPagerOpensAtTheTappedPicture() throws Exception {
        CaiPicturesListActivity list = openList(newStatement().get(), R.id.textViewVehicleB);
        pickFromGallery(list);
        list.findViewById(R.id.textViewHeaderRightOption).performClick();
        pickFromGallery(list);
        list.findViewById(R.id.textViewHeaderRightOption).performClick();
        pickFromGallery(list);

        // Row 1 is the second of the three pictures, and the pager must open at that same index.
        row(list, 1).findViewById(R.id.pictureThumbnail).performClick();
        FullscreenGalleryActivity full = next(list, FullscreenGalleryActivity.class).get();
        ViewPager pager = full.findViewById(R.id.galleryViewer);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void quittingANewStatementWithPicturesAsksFirst() throws Exception {
        ActivityController<CaiPicturesMainActivity> main = newStatementWithAScan();
        assertEquals("1", text(main.get(), R.id.textViewCaiModuleScans));

        // Storage is not asked for: from Android 13 the platform refuses it, which closes the screen.
        assertNull(shadowOf(main.get()).getLastRequestedPermission());

        // Quit only opens a confirmation dialog; the screen must stay open until its top button is
        // tapped.
        main.get().findViewById(R.id.textViewQuit).performClick();
        assertFalse(main.get().isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationTop).performClick();
        // Running the main looper one second ahead lets any delayed work posted by the confirm
        // button run before the finishing check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void sendingANewStatementSaysItIsSavedAndCloses() throws Exception {
        ActivityController<CaiPicturesMainActivity> main = newStatementWithAScan();
        assertTrue(main.get().findViewById(R.id.textViewInvia).isEnabled());

        main.get().findViewById(R.id.textViewInvia).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationMessage);
        assertEquals(main.get().getString(R.string.CONFIRM_ALERT), message.getText().toString());
        // The general button closes the confirmation; the screen finishes after the same
        // one-second idle.
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationGeneral).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void leavingTheCameraWithoutAPictureAddsNothing() throws Exception {
        CaiPicturesListActivity list = openList(newStatement().get(), R.id.textViewVehicleA);
        // The first picture is added as usual; the second camera visit is the one left without a
        // picture.
        takePhoto(list);
        list.findViewById(R.id.textViewHeaderRightOption).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The intent is peeked, not taken, so next can still take it to build the camera screen.
        Intent cameraIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        CameraUtil camera = next(list, CameraUtil.class).get();
        camera.onBackPressed();
        // The opener gets RESULT_CANCELED with no data, and the row count staying at 1 shows
        // nothing was added.
        shadowOf(list).receiveResult(cameraIntent, Activity.RESULT_CANCELED, null);

        assertEquals(1, rows(list));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: a missing file decodes to nothing
    public void cameraPictureWhoseFileIsLostIsNotAdded() throws Exception {
        CaiPicturesListActivity list = openList(newStatement().get(), R.id.textViewVehicleA);
        // The list is empty, so its add dialog is already showing; item 0 chooses the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // With fileLost set, the snapped picture's file is deleted before the result comes back,
        // and nothing may be added.
        takePictureFor(list, true);

        assertEquals(0, rows(list));
        assertEquals(0, Statement.current.picturesA.size());
    }

    @Test
    public void withoutABackCameraTheSnapButtonTakesNoPicture() {
        // Camera 0 is replaced by a front camera, so the device has no back camera.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        CameraUtil camera = Robolectric.buildActivity(CameraUtil.class).setup().get();
        camera.findViewById(R.id.imageButtonCameraSnap).performClick();

        // The screen stays open, unlike after a snap, which means no picture was taken.
        assertFalse(camera.isFinishing());
    }

    @Test
    public void capturedProfilePhotoIsSavedAndItsPathStored() throws Exception {
        ProfileImageActivity profile = captureProfilePhoto(false);
        // The right option saves the captured photo and closes the screen.
        profile.findViewById(R.id.textViewProfilePhotoOptionRight).performClick();

        assertTrue(profile.isFinishing());
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.imageViewImmagineProfiloPhoto)).getDrawable()).getBitmap();
        // The shown photo is square, while the saved file keeps the turned 48x64 picture.
        assertEquals(shown.getWidth(), shown.getHeight());
        Bitmap saved = BitmapFactory.decodeFile(Preferences.getPhotoPath());
        assertEquals(48, saved.getWidth());
        assertEquals(64, saved.getHeight());
    }

    @Test
    public void profilePhotoTakenInALandscapeWindowIsCroppedAndALostOneClosesTheScreen() throws Exception {
        // In split screen the window can be landscape although the camera asks for portrait; the
        // picture then stays as the camera gives it, 64x48.
        RuntimeEnvironment.setQualifiers("+land");
        ProfileImageActivity profile = captureProfilePhoto(false);
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.imageViewImmagineProfiloPhoto)).getDrawable()).getBitmap();
        // The 64x48 picture cropped to its shorter side gives 48x48.
        assertEquals(48, shown.getWidth());
        assertEquals(48, shown.getHeight());

        // The picture's file is gone before the profile reads it.
        assertTrue(captureProfilePhoto(true).isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: what is no image decodes to nothing
    public void unreadableBrowsedPhotoClosesTheScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileImageActivity.class)
                .putExtra(ProfileImageActivity.KEY_IS_BROWSE_REQUIRED, true);
        ProfileImageActivity profile = Robolectric.buildActivity(ProfileImageActivity.class, intent).setup().get();
        // The first started activity is the pick that browse mode opens at setup; its answer is a
        // gallery entry whose bytes are not an image.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(galleryImage("no image".getBytes())));

        // Closed as on a cancelled pick, so its save cannot replace the stored photo with nothing.
        assertTrue(profile.isFinishing());
    }

    @Test
    public void browsedProfilePhotoIsSavedAsASquare() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileImageActivity.class)
                .putExtra(ProfileImageActivity.KEY_IS_BROWSE_REQUIRED, true);
        ProfileImageActivity profile = Robolectric.buildActivity(ProfileImageActivity.class, intent).setup().get();
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        // Browse mode starts a chooser; the intent wrapped inside it is the content pick.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(galleryImage()));
        profile.findViewById(R.id.textViewProfilePhotoOptionRight).performClick();

        // The 64x48 gallery JPEG is saved as 48x48, the square of its shorter side.
        Bitmap saved = BitmapFactory.decodeFile(Preferences.getPhotoPath());
        assertEquals(48, saved.getWidth());
        assertEquals(48, saved.getHeight());
    }

    @Test
    public void storedProfilePhotoCanBeChangedOrRemoved() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "profile.png");
        // A 48x48 PNG in the cache folder, stored as the photo path, makes the screen open with a
        // photo to change or remove.
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        Preferences.setPhotoPath(photo.getPath());

        ProfileImageActivity change = Robolectric.buildActivity(ProfileImageActivity.class).setup().get();
        assertEquals(change.getString(R.string.ACCOUNT_CHANGE_PIC), text(change, R.id.textViewProfilePhotoOptionRight));
        change.findViewById(R.id.textViewProfilePhotoOptionRight).performClick();
        // The dialog's lower button is the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationBottom).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent capture = shadowOf(change).getNextStartedActivity();
        // Choosing the camera starts the profile screen again, this time in capture mode.
        assertTrue(capture.getBooleanExtra(ProfileImageActivity.KEY_IS_CAPTURE_REQUIRED, false));

        // A second screen over the same stored path offers remove on its left option, and removing
        // clears the stored path.
        ProfileImageActivity remove = Robolectric.buildActivity(ProfileImageActivity.class).setup().get();
        assertEquals(remove.getString(R.string.REMOVE), text(remove, R.id.textViewProfilePhotoOptionLeft));
        remove.findViewById(R.id.textViewProfilePhotoOptionLeft).performClick();
        assertNull(Preferences.getPhotoPath());
    }

    /** A new statement's impact pictures. */
    private ActivityController<CaiImpactsPicturesActivity> newStatement() {
        CaiPicturesMainActivity main = newStatementMain().get();
        main.findViewById(R.id.textViewImpactsPictures).performClick();
        // Returns the controller, not the activity, so tests can pause and resume the impacts
        // screen to refresh its counts.
        return next(main, CaiImpactsPicturesActivity.class);
    }

    /** The side menu's CAI screen, then a new statement. */
    private static ActivityController<CaiPicturesMainActivity> newStatementMain() {
        // A fresh CAI screen is built on each call, so no earlier screen is reused.
        CaiActivity cai = Robolectric.buildActivity(CaiActivity.class).setup().get();
        cai.findViewById(R.id.textViewAddNewStatementBtn).performClick();
        return next(cai, CaiPicturesMainActivity.class);
    }

    /** A new statement holding one module scan from the camera. */
    private ActivityController<CaiPicturesMainActivity> newStatementWithAScan() throws Exception {
        ActivityController<CaiPicturesMainActivity> main = newStatementMain();
        // The scan goes in through the scans list; pause and resume then let the main screen show
        // the new count.
        takePhoto(openList(main.get(), R.id.textViewCaiModuleScans));
        return main.pause().resume();
    }

    private CaiImpactsPicturesActivity history() {
        CaiActivity cai = Robolectric.buildActivity(CaiActivity.class).setup().get();
        // The history button leads to the same impacts screen used for a new statement, here
        // showing the saved statement.
        cai.findViewById(R.id.textViewHistoryStatementBtn).performClick();
        return next(cai, CaiImpactsPicturesActivity.class).get();
    }

    /** Opens a list from its row; an empty list offers camera and gallery at once. */
    private CaiPicturesListActivity openList(Activity from, int row) {
        from.findViewById(row).performClick();
        // next fails if the row started a different screen.
        return next(from, CaiPicturesListActivity.class).get();
    }

    /** Chooses the camera in the list's add dialog and takes a picture. */
    private void takePhoto(CaiPicturesListActivity list) throws Exception {
        // In the add dialog, item 0 is the camera and item 1 is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        takePictureFor(list, false);
    }

    /** The profile photo screen in capture mode, back from the camera with a picture. */
    private static ProfileImageActivity captureProfilePhoto(boolean fileLost) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileImageActivity.class)
                .putExtra(ProfileImageActivity.KEY_IS_CAPTURE_REQUIRED, true);
        ProfileImageActivity profile = Robolectric.buildActivity(ProfileImageActivity.class, intent).setup().get();
        takePictureFor(profile, fileLost);
        return profile;
    }

    /** Takes a picture with the camera the screen opened and returns to the screen; a lost picture's file is deleted first. */
    private static void takePictureFor(Activity from, boolean fileLost) throws Exception {
        // Peeked rather than taken, so next can still take it; the peeked intent is the one
        // receiveResult must match.
        Intent cameraIntent = shadowOf(from).peekNextStartedActivityForResult().intent;
        snap(next(from, CameraUtil.class).get());
        if (fileLost)
            assertTrue(new File(Preferences.getPhotoPathTmp()).delete());
        // A snap is followed by the same cancelled result, so what the opener adds depends on the
        // file at the temporary photo path, not on the result code.
        shadowOf(from).receiveResult(cameraIntent, Activity.RESULT_CANCELED, null);
    }

    /** Taps the snap button; the device then hands its JPEG to the callback the app gave the camera. */
    private static void snap(CameraUtil screen) throws Exception {
        screen.findViewById(R.id.imageButtonCameraSnap).performClick();
        // The callback the app passed to the camera is read by reflection and called with the test
        // JPEG, standing for the device handing over a picture.
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        Camera.PictureCallback jpegCallback = ReflectionHelpers.getField(camera, "mJpegCallback");
        jpegCallback.onPictureTaken(jpeg(), camera);
        // A finishing camera screen is the sign that it handled the picture.
        assertTrue(screen.isFinishing());
    }

    /** Chooses the gallery in the list's add dialog and picks an image there. */
    private void pickFromGallery(CaiPicturesListActivity list) throws Exception {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The pick is answered with RESULT_OK and a Uri into the Gallery provider.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryImage()));
    }

    /** An image already in the device's gallery. */
    private static Uri galleryImage() throws Exception {
        return galleryImage(jpeg());
    }

    /** A gallery entry holding these bytes. */
    private static Uri galleryImage(byte[] image) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Orientation 0 marks the image as needing no turn.
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        // insert creates the row and returns its Uri; the bytes are then written through openFile
        // to the file named after that row's id.
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            out.write(image);
        }
        return uri;
    }

    /** A landscape 64x48 JPEG. */
    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A plain 64-by-48 image; only its size matters to the tests.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(new ComponentName(from, type), intent.getComponent());
        // setup runs the activity through create, start and resume up to visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static int rows(CaiPicturesListActivity list) {
        return ((ListView) list.findViewById(R.id.listViewPictures)).getAdapter().getCount();
    }

    private static View row(CaiPicturesListActivity list, int position) {
        ListView listView = list.findViewById(R.id.listViewPictures);
        // Idling first lets the list lay out its rows; getChildAt counts from the first visible
        // row, so the position is shifted by it.
        shadowOf(Looper.getMainLooper()).idle();
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Stand-in for the device's media provider (the gallery): image rows in an SQLite table, each
     * image's bytes in a file named after its id.
     */
    public static class Gallery extends ContentProvider {
        /**
         * The in-memory database from onCreate; it lasts as long as this provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each test starts with an empty gallery.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT,"
                    + " description TEXT, mime_type TEXT, datetaken INTEGER, orientation INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A Uri naming one image narrows the query to that row's id; other Uris keep the
            // caller's selection.
            return db.query("images", projection, where(uri, selection), args(uri, args), null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's id is appended to the Uri, so a later openFile on it reaches the file
            // media plus that id.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", where(uri, selection), args(uri, args));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("images", values, where(uri, selection), args(uri, args));
        }

        @Override
        public String getType(Uri uri) {
            // Every entry is reported as JPEG, whatever the Uri.
            return "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file sits in the cache folder as media followed by the Uri's id; parseId throws
            // if the last segment is not a number.
            File file = new File(getContext().getCacheDir(), "media" + ContentUris.parseId(uri));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        private static boolean isItem(Uri uri) {
            // A Uri whose last segment is a number, such as 7, addresses a single row.
            return TextUtils.isDigitsOnly(uri.getLastPathSegment());
        }

        private static String where(Uri uri, String selection) {
            // For a single-row Uri the caller's selection is ignored and replaced by the id match.
            return isItem(uri) ? "_id = ?" : selection;
        }

        private static String[] args(Uri uri, String[] args) {
            // The id comes from the Uri itself, matching the single placeholder in where.
            return isItem(uri) ? new String[]{uri.getLastPathSegment()} : args;
        }

        /** Statement pictures in the gallery. */
        int count() {
            // Only rows whose description matches the statement prefix pattern are counted, so
            // other images in the table are left out.
            return (int) DatabaseUtils.queryNumEntries(db, "images", "description LIKE 'CAI_%'");
        }
    }
}
