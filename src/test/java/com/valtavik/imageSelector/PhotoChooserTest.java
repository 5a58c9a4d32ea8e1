/*
 * Drives PhotoChooser end to end under Robolectric. A static choosePhoto or takePhoto call makes
 * MainActivity start the chooser, and the test builds that chooser from the started intent. It
 * then replays the picker's or camera's result and settles the save thread and the main looper
 * before reading what UnityMessages recorded. Every test uses an 800x400 JPEG in the files dir as
 * the picked image. Editing tests tap the button bar and drag the TouchImageView to check crop
 * geometry. Other tests cover the camera permission, cancel and failure messages, the scheme link
 * sent once MainActivity is destroyed, and the static shrink and EXIF rotate helpers.
 */
package com.valtavik.imageSelector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.valtavik.UnityMessages;
import com.valtavik.activities.MainActivity;
import com.valtavik.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/** PhotoChooser called as the game calls it, the picker's and camera's answers played back. */
@RunWith(RobolectricTestRunner.class)
public class PhotoChooserTest {
    /**
     * Kept so start() can read the intent MainActivity launched and so a test can pause, stop and
     * destroy MainActivity.
     */
    private ActivityController<MainActivity> main;
    /**
     * Every picker answer points at this 800x400 file, and the sizes asserted below are derived
     * from those numbers.
     */
    private File image;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots for the process; here each test has new dirs.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so reflection opens it and get(null) reads the class-level
        // map.
        roots.setAccessible(true);
        ((Map<?, ?>)roots.get(null)).clear();
        // Runs before anything can send, and tests later read the messages through
        // UnityMessages.sent(object, method).
        UnityMessages.record();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        // A 2:1 landscape photo: a square frame over its full height is 400x400, and a 64x64 bound
        // shrinks it to 64x32.
        writeJpeg(new FileOutputStream(image), 800, 400);
    }

    private static void writeJpeg(OutputStream out, int w, int h) throws IOException {
        // try-with-resources closes whatever stream is passed in, whether a file stream or a
        // content-resolver stream, so the JPEG is complete before anything reads it.
        try (OutputStream o = out) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    private static Point size(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and allocates no
        // pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new Point(o.outWidth, o.outHeight);
    }

    /** Starts the PhotoChooser the game's call asked MainActivity for. */
    private PhotoChooser start() {
        // getNextStartedActivityForResult removes the intent from the queue it reads, so each
        // choosePhoto or takePhoto call pairs with exactly one start().
        Intent intent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // setup() runs the full create, start and resume sequence, so the chooser launches its
        // picker or asks for permission as it would on a real start.
        return Robolectric.buildActivity(PhotoChooser.class, intent).setup().get();
    }

    /** The intent the chooser offers: the picker's or the camera's. */
    private static Intent asked(PhotoChooser chooser) {
        // peek leaves the request queued, so answer() can still take it afterwards with
        // getNextStartedActivityForResult.
        Intent started = shadowOf(chooser).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The real request sits inside the ACTION_CHOOSER wrapper, in EXTRA_INTENT.
        return started.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Plays the answer, then runs the background saves and what they post back. */
    private static void answer(PhotoChooser chooser, int resultCode, Intent data) throws Exception {
        // Passing the original request intent lets onActivityResult receive the request code the
        // chooser used.
        shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent, resultCode, data);
        settle();
    }

    /** Waits for PhotoChooser's one save thread (a no-op queued behind its work) and the posts. */
    private static void settle() throws Exception {
        Field field = PhotoChooser.class.getDeclaredField("executor");
        field.setAccessible(true);
        // The executor has one thread, so the empty task's get() returns only after all earlier
        // work has finished. Three rounds of wait-then-idle cover work that posts to the main
        // looper and then queues more background work.
        for (int i = 0; i < 3; ++i) {
            ((ExecutorService)field.get(null)).submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private PhotoChooser choose(int size, boolean editing) throws Exception {
        // The size argument is used for both the width and the height bound; 0 is passed where no
        // target size is wanted.
        PhotoChooser.choosePhoto("avatar", size, size, editing, "pkr");
        PhotoChooser chooser = start();
        answer(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return chooser;
    }

    @Test
    public void pickedImageIsSavedShrunkAndSent() throws Exception {
        PhotoChooser.choosePhoto("avatar", 64, 64, false, "pkr");
        PhotoChooser chooser = start();
        Intent picker = asked(chooser);
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        assertEquals("image/*", picker.getType());

        answer(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        List<String> sent = UnityMessages.sent("PhotoPicker", "OnSuccess");
        assertEquals(1, sent.size());
        // The saved file is named from the first argument plus .jpg.
        assertEquals("avatar.jpg", new File(sent.get(0)).getName());
        // The width limits here: 800 to 64 is a scale of 0.08, so the height of 400 becomes 32.
        assertEquals(new Point(64, 32), size(sent.get(0)));
    }

    @Test
    public void editingCropsUnderTheFrameOnOkAndCancels() throws Exception {
        PhotoChooser chooser = choose(1000, true);
        // A hidden splash and a set drawable show that the image finished loading before any
        // button is tapped.
        assertEquals(View.GONE, chooser.findViewById(R.id.barber_splash).getVisibility());
        assertNotNull(((TouchImageView)chooser.findViewById(R.id.barber_image_main)).getDrawable());
        ViewGroup buttons = chooser.findViewById(R.id.barber_buttons_layout);
        // Child 0 of the button bar is the accept button; child 1 is the one that cancels.
        buttons.getChildAt(0).performClick();
        settle();
        // The frame's square over the full height of the 800x400 photo.
        assertEquals(new Point(400, 400), size(UnityMessages.sent("PhotoPicker", "OnSuccess").get(0)));

        // A second tap while the shrink still runs sends nothing more.
        chooser = choose(1000, true);
        buttons = chooser.findViewById(R.id.barber_buttons_layout);
        buttons.getChildAt(0).performClick();
        buttons.getChildAt(0).performClick();
        settle();
        // Two OnSuccess messages in total: one from the first choose and one from the double tap.
        assertEquals(2, UnityMessages.sent("PhotoPicker", "OnSuccess").size());
        assertEquals(Collections.emptyList(), UnityMessages.sent("PhotoPicker", "OnFail"));

        chooser = choose(1000, true);
        ((ViewGroup)chooser.findViewById(R.id.barber_buttons_layout)).getChildAt(1).performClick();
        // OnCancel carries an empty string as its message.
        assertEquals(Collections.singletonList(""), UnityMessages.sent("PhotoPicker", "OnCancel"));
    }

    @Test
    public void panningMovesTheCropAreaUpToThePhotosEdge() throws Exception {
        // With size 0 there is no target size. The 400x400 frame starts centred on the 800-wide
        // photo, so its left edge is (800-400)/2 = 200.
        PhotoChooser chooser = choose(0, true);
        TouchImageView view = chooser.findViewById(R.id.barber_image_main);
        assertEquals(new Rect(200, 0, 600, 400), view.GetCropArea());
        // A 70-pixel rightward drag moves the crop 100 image pixels left. So the view maps image
        // to screen at 0.7 here, and the pan runs opposite to the finger.
        drag(view, 70);
        assertEquals(new Rect(100, 0, 500, 400), view.GetCropArea());
        // 500 screen pixels would move left past 0, so the crop stops at the photo's left edge.
        drag(view, 500);
        assertEquals(new Rect(0, 0, 400, 400), view.GetCropArea());
        // With no target size the crop itself is delivered.
        ((ViewGroup)chooser.findViewById(R.id.barber_buttons_layout)).getChildAt(0).performClick();
        settle();
        assertEquals(new Point(400, 400), size(UnityMessages.sent("PhotoPicker", "OnSuccess").get(0)));
    }

    private static void drag(View view, float dx) {
        // All three events share one downTime, so the view sees a single gesture; x starts at 160
        // and y stays at 200.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 160 + dx, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 160 + dx, 200, 0));
    }

    @Test
    public void cameraAsksPermissionThenShootsIntoTheProvidedFile() throws Exception {
        PhotoChooser.takePhoto("avatar", 0, 0, false, "pkr");
        PhotoChooser chooser = start();
        // CAMERA is requested before any camera intent is started.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(chooser).getLastRequestedPermission().requestedPermissions);
        // The permission result is delivered by hand, since Robolectric does not answer permission
        // requests itself.
        chooser.onRequestPermissionsResult(PhotoChooser.REQUEST_PERMISSIONS,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});

        Intent camera = asked(chooser);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI comes from a FileProvider whose authority includes the last argument. The
        // test writes the photo through that URI, as a camera would.
        assertEquals("com.weldetra.ios.store.pkr.ImageCacheProvider", output.getAuthority());
        writeJpeg(chooser.getContentResolver().openOutputStream(output), 300, 200);
        // A camera result carries no data, so the chooser reads the file it passed as
        // EXTRA_OUTPUT. Bounds of 0,0 keep the 300x200 size as written.
        answer(chooser, Activity.RESULT_OK, null);
        assertEquals(new Point(300, 200), size(UnityMessages.sent("PhotoPicker", "OnSuccess").get(0)));

        PhotoChooser.takePhoto("avatar", 0, 0, false, "pkr");
        // A denied permission ends in OnFail with the permissions message instead of a camera
        // intent.
        start().onRequestPermissionsResult(PhotoChooser.REQUEST_PERMISSIONS,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList("[PhotoChooser] not enough permissions"),
                UnityMessages.sent("PhotoPicker", "OnFail"));
    }

    @Test
    public void cameraUndeclaredInTheManifestStartsWithoutAsking() {
        Application app = RuntimeEnvironment.getApplication();
        // The package's requested permissions are replaced with a list that lacks CAMERA, so the
        // chooser starts the camera without asking.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .requestedPermissions = new String[] {Manifest.permission.RECORD_AUDIO};
        PhotoChooser.takePhoto("avatar", 0, 0, false, "pkr");
        PhotoChooser chooser = start();
        assertNull(shadowOf(chooser).getLastRequestedPermission());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked(chooser).getAction());
    }

    @Test
    public void cancelledPickerCancelsAndUnreadableAnswerFails() throws Exception {
        PhotoChooser.choosePhoto("avatar", 0, 0, false, "pkr");
        // A cancelled picker gives OnCancel with an empty message.
        answer(start(), Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList(""), UnityMessages.sent("PhotoPicker", "OnCancel"));

        PhotoChooser.choosePhoto("avatar", 0, 0, false, "pkr");
        // A file URI to a file that was never written makes decoding fail, which gives OnFail.
        answer(start(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(image.getParent(), "gone.jpg"))));
        assertEquals(Collections.singletonList("[PhotoChooser.java] bmp is null"),
                UnityMessages.sent("PhotoPicker", "OnFail"));
    }

    @Test
    public void withoutUnityTheSchemesAvatarLinkGetsThePath() throws Exception {
        PhotoChooser.choosePhoto("avatar", 0, 0, false, "pkr");
        // MainActivity is destroyed before the answer arrives, so the result goes out as a started
        // link instead of a message.
        main.pause().stop().destroy();
        PhotoChooser chooser = start();
        answer(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        Uri link = shadowOf(chooser).getNextStartedActivity().getData();
        // clearQuery drops the path parameter so scheme, host and path compare alone; the scheme
        // is the last argument to choosePhoto.
        assertEquals("pkr://cmd/avatar", link.buildUpon().clearQuery().toString());
        // With bounds of 0, the image at path keeps its 800x400 size.
        assertEquals(new Point(800, 400), size(link.getQueryParameter("path")));
    }

    @Test
    public void shrinkImageGivesJpegWithinBoundsOrNull() {
        // A 100x100 bound at quality 0.85: 800x400 scales by 100/800, which gives 100x50.
        byte[] jpeg = PhotoChooser.shrinkImage(image.getPath(), 100, 100, 0.85f);
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(new Point(100, 50), new Point(b.getWidth(), b.getHeight()));
        // A missing file gives null, not an exception.
        assertNull(PhotoChooser.shrinkImage(image.getPath() + ".gone", 100, 100, 0.85f));
    }

    @Test
    public void exifQuarterTurnIsUndoneWithinTheBounds() throws Exception {
        ExifInterface exif = new ExifInterface(image.getPath());
        // A 90-degree EXIF orientation makes the upright image 400x800, and fitting that into
        // 100x200 gives exactly 100x200.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap b = ImageUtils.resizeAndRotateImage(image.getPath(), 100, 200);
        assertEquals(new Point(100, 200), new Point(b.getWidth(), b.getHeight()));
    }
}
