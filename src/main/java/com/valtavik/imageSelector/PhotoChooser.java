/*
 * Lets a Unity caller get a photo from the camera or a gallery picker, optionally crop it, and
 * sends a file path, failure or cancel to the Unity object "PhotoPicker". The static takePhoto and
 * choosePhoto start this activity with extras, and onCreate reads them, prepares photoFile in a
 * "photos" cache folder and launches the picker, asking for CAMERA first when needed.
 * onActivityResult decodes the image and a single worker thread writes it to photoFile. showPhoto
 * then either shows it for cropping or goes straight to processBitmap, which shrinks it when a
 * target size is set. Each exit sets resultSent, sends one message and finishes.
 */
package com.valtavik.imageSelector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.valtavik.main.R;
import com.valtavik.utils.HWUtils;
import com.valtavik.utils.Log;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import q5.a_2;

public class PhotoChooser extends Activity
{
    /**
     * Request codes for the chooser started here; onActivityResult ignores every other code,
     * including REQUEST_FROM_UNITY, which callers use on the Unity activity.
     */
    public static final int REQUEST_CHOOSE_PHOTO = 1;
    public static final int REQUEST_TAKE_PHOTO = 2;
    public static final int REQUEST_FROM_UNITY = 4;
    public static final int REQUEST_PERMISSIONS = 5;

    private RelativeLayout mainLayout;
    private View splashView;
    private View actualView;
    private LinearLayout buttonsLayout;
    /**
     * Set by sendCancel, sendFailure and deliverResult so that later button taps and onDestroy
     * send nothing more.
     */
    private boolean resultSent = false;
    /**
     * True once a crop succeeded or a shrink was queued; it blocks repeated OK taps and keeps
     * onDestroy from sending a cancel while the shrink is still running.
     */
    private boolean imageSaved = false;
    private boolean useCamera = false;
    private File photoFile = null;
    private String schemeName = null;
    private boolean editing = false;
    /**
     * Target size from the extras; unless their product is positive, processBitmap skips
     * shrinking.
     */
    private int targetWidth = 0;
    private int targetHeight = 0;
    /**
     * One shared worker thread, so file writes and shrinks run off the UI thread, one after
     * another in the order submitted.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * The name becomes the file name photoName + ".jpg" in the cache folder, and w and h become
     * the shrink target.
     */
    public static void choosePhoto(String photoName, int w, int h, boolean editing, String schemeName)
    {
        Intent intent = new Intent(UnityPlayer.currentActivity, PhotoChooser.class);
        intent.putExtra("use_camera", false);
        intent.putExtra("name", photoName);
        intent.putExtra("scheme", schemeName);
        intent.putExtra("editing", editing);
        intent.putExtra("width", w);
        intent.putExtra("height", h);
        UnityPlayer.currentActivity.startActivityForResult(intent, REQUEST_FROM_UNITY);
    }

    /**
     * On Android an app that declares CAMERA in its manifest must hold that grant before launching
     * the capture intent, so this reports whether a request is needed. A missing permission list
     * or a failed package lookup returns true, which leads to asking.
     */
    private boolean declaresCameraPermission()
    {
        PackageManager packageManager = this.getPackageManager();
        try
        {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo != null ? packageInfo.requestedPermissions : null;
            if (permissions == null)
            {
                return true;
            }

            for (String permission : permissions)
            {
                if (Manifest.permission.CAMERA.equals(permission))
                {
                    return true;
                }
            }
        }
        catch(final PackageManager.NameNotFoundException ex)
        {
            Log.e(ex.toString());
            return true;
        }
        return false;
    }

    private void cropAndSendImage()
    {
        try
        {
            TouchImageView imageView = getImageView();
            // Crops the saved file with the image view's crop area; a failure here becomes an
            // OnFail message.
            final Bitmap bitmap = ImageUtils.cropKosher(photoFile.getAbsolutePath(), imageView.GetCropArea());
            imageSaved = true;
            processBitmap(bitmap);
        }
        catch(final IOException ex)
        {
            imageSaved = false;
            Log.e(ex.toString());
            sendFailure("[PhotoChooser.java] error: " + ex.getMessage());
        }
    }

    private WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets)
    {
        // Pads the root layout by the system bar and cutout insets, then consumes them so child
        // views are not padded again.
        Insets i = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(i.left, i.top, i.right, i.bottom);
        return WindowInsetsCompat.CONSUMED;

    }

    private TouchImageView getImageView()
    {
        return findViewById(R.id.barber_image_main);
    }

    private void sendCancel()
    {
        // Marking the result sent first keeps onDestroy, which runs after finish, from sending a
        // second cancel.
        resultSent = true;
        HWUtils.UnitySendMessage("PhotoPicker", "OnCancel", "");
        finish();
    }

    private void processBitmap(final Bitmap bitmap)
    {
        // Shrinking runs only for a positive product, e.g. 512 by 512 gives 262144 and is shrunk,
        // while 0 by 512 gives 0 and the file path is delivered as is. A null bitmap makes
        // shrinkAndSave read the saved file instead.
        if (targetWidth * targetHeight > 0)
        {
            // Set before the task is queued so an OK tap or onDestroy during the background work
            // does not start a second send.
            imageSaved = true;
            executor.execute(() -> shrinkAndSave(bitmap));
        }
        else
        {
            deliverResult(photoFile.getAbsolutePath());
        }
    }

    private void sendFailure(final String message)
    {
        resultSent = true;
        HWUtils.UnitySendMessage("PhotoPicker", "OnFail", message);
        finish();
    }

    /**
     * Returns JPEG bytes of the image at path scaled down within maxWidth by maxHeight, or null if
     * reading fails; q runs from 0 to 1 and becomes the quality percent, so 0.5 gives 50.
     */
    @Nullable
    public static byte[] shrinkImage(String path, int maxWidth, int maxHeight, float q)
    {
        byte[] data;
        try
        {
            Bitmap b = ImageUtils.shrinkBitmap(path, maxWidth, maxHeight);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, (int)(q * 100), stream);

            data = stream.toByteArray();
        }
        catch (IOException ex)
        {
            Log.e(ex.toString());
            data = null;
        }
        return data;
    }

    private void showPhoto()
    {
        // Without editing there is no crop step, so the saved file goes straight to processBitmap.
        if (!editing)
        {
            processBitmap(null);
            return;
        }

        // Editing requested: hide the splash and show the image for cropping
        splashView.setVisibility(View.GONE);
        actualView.invalidate();

        try
        {
            // The preview is decoded near half the display width, e.g. 540 pixels on a
            // 1080-pixel-wide display.
            final int desiredSize = getWindowManager().getDefaultDisplay().getWidth() / 2;
            Bitmap bitmap = ImageUtils.resizeImageToNearestSize(photoFile.getAbsolutePath(),
                    desiredSize, desiredSize);
            getImageView().setImageBitmap(bitmap);
        }
        catch(final IOException ex)
        {
            // A failed preview load is only logged; positioning and layout still run and the user
            // can still cancel.
            Log.e(ex.toString());
        }
        // Places the image using the measured sizes of the root layout and the content view.
        getImageView().DefaultPos(mainLayout.getWidth(), mainLayout.getHeight(),
                                    actualView.getWidth());

        updateLayoutForOrientation(getResources().getConfiguration());
    }

    public static void takePhoto(String photoName, int w, int h, boolean editing, String schemeName)
    {
        Intent intent = new Intent(UnityPlayer.currentActivity, PhotoChooser.class);
        intent.putExtra("use_camera", true);
        intent.putExtra("name", photoName);
        intent.putExtra("scheme", schemeName);
        intent.putExtra("editing", editing);
        intent.putExtra("width", w);
        intent.putExtra("height", h);
        UnityPlayer.currentActivity.startActivityForResult(intent, REQUEST_FROM_UNITY);
    }

    private void deliverResult(String photoPath)
    {
        resultSent = true;
        // When UnitySendMessage returns false, the path is offered through the caller's URL scheme
        // instead.
        if (!HWUtils.UnitySendMessage("PhotoPicker", "OnSuccess", photoPath))
            openSchemeAvatar(photoPath);

        finish();
    }

    private void launchPickerIntent()
    {
        int type;

        Intent intent;
        if (useCamera)
        {
            type = REQUEST_TAKE_PHOTO;

            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its full-size image straight into photoFile through a content URI
            // from the app's FileProvider, whose authority is the package name plus
            // ".ImageCacheProvider".
            Uri fileUri = FileProvider.getUriForFile(this, this.getPackageName() + ".ImageCacheProvider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Every activity that can handle the capture intent gets read and write access to that
            // URI, since the chooser may hand the request to any of them.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList)
                grantUriPermission(resolveInfo.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        else
        {
            type = REQUEST_CHOOSE_PHOTO;

            // Android 13 (API 33) and later use the system photo picker; older versions fall back
            // to a content picker for any image type.
            final String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? MediaStore.ACTION_PICK_IMAGES
                    : Intent.ACTION_GET_CONTENT;
            intent = new Intent(action);
            intent.setType("image/*");
        }

        intent.putExtra("return-data", false);
        startActivityForResult(Intent.createChooser(intent, null), type);
    }

    private void openSchemeAvatar(String savedPath)
    {
        // With no scheme there is nowhere to send the path, so nothing happens.
        if (schemeName == null || schemeName.isEmpty()) return;

        Uri.Builder builder = new Uri.Builder();

        Intent browse = new Intent(Intent.ACTION_VIEW, builder
                .scheme(schemeName)
                .authority("cmd")
                .appendPath("avatar")
                .appendQueryParameter("path", savedPath)
                .build());

        startActivity(browse);
    }

    private void updateLayoutForOrientation(Configuration newConfig)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)buttonsLayout.getLayoutParams();

        // Passing 0 clears both alignment rules first so a rotation does not leave the previous
        // one in place beside the new one.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

        // Landscape puts the buttons in a full-height column on the right; portrait puts them in a
        // full-width row along the bottom.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            buttonsLayout.setOrientation(LinearLayout.VERTICAL);
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        else
        {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        buttonsLayout.setLayoutParams(params);
    }

    @Override
    protected void attachBaseContext(final Context base) 
    {
        super.attachBaseContext(base);
        a_2.b(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_CHOOSE_PHOTO && requestCode != REQUEST_TAKE_PHOTO) return;
        if (resultCode == RESULT_OK)
        {
            // Decoded images are limited to 4096 pixels on each side.
            final int maxSide = 4096;
            Bitmap bmp = null;
            // For the camera the image is in photoFile rather than the returned intent; a failed
            // decode is only logged and the intent is tried next.
            if (requestCode == REQUEST_TAKE_PHOTO)
            {
                try {
                    bmp = ImageUtils.resizeAndRotateImage(photoFile.getAbsolutePath(), maxSide, maxSide);
                }
                catch (IOException ex)
                {
                    Log.e(ex.toString());
                }
            }

            // The fallbacks below read from data, so with no bitmap and no intent there is nothing
            // left to try.
            if (bmp == null && data == null)
            {
                sendFailure("[PhotoChooser] bmp or data is null");
                return;
            }

            // data is non-null here whenever bmp is null, because the check above returned
            // otherwise; a picked image arrives as a content URI.
            if (bmp == null && data.getData() != null)
            {
                try
                {
                    bmp = ImageUtils.resizeAndRotateImage(this, data.getData(), maxSide, maxSide);
                }
                catch (final IOException ex)
                {
                    Log.e(ex.toString());
                }
            }

            // Last fallback: a bitmap stored under the "data" extra.
            if (bmp == null && data.getExtras() != null)
                bmp = (Bitmap) data.getExtras().get("data");

            if (bmp == null)
            {
                sendFailure("[PhotoChooser.java] bmp is null");
                return;
            }

            Bitmap finalBmp = bmp;
            // Encoding and writing run on the worker thread; saveBitmapToFile posts showPhoto back
            // to the UI thread.
            executor.execute(() -> saveBitmapToFile(finalBmp));
        }
        else if (resultCode == RESULT_CANCELED)
        {
            sendCancel();
        }
    }

    public void onCancelButtonPressed(View v)
    {
        if (!resultSent) sendCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_barber);
        this.mainLayout = findViewById(R.id.barber_main_layout);
        actualView = findViewById(R.id.barber_actual_view);
        buttonsLayout = findViewById(R.id.barber_buttons_layout);
        splashView = findViewById(R.id.barber_splash);
        // Inset padding is applied only on API 35 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            ViewCompat.setOnApplyWindowInsetsListener(mainLayout, this::onApplyWindowInsets);

        Bundle extras = getIntent().getExtras();
        // Without extras there is no file name or mode, so the activity fails at once.
        if (extras == null)
        {
            sendFailure("[PhotoChooser.java] extras is null");
            return;
        }
        useCamera = extras.getBoolean("use_camera");
        String photoName = extras.getString("name");
        schemeName = extras.getString("scheme");
        editing = extras.getBoolean("editing");
        targetWidth = extras.getInt("width");
        targetHeight = extras.getInt("height");

        File cacheDir = null;
        // The external cache is used only while external storage is mounted; otherwise the
        // internal cache is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            cacheDir = getExternalCacheDir();
        if (cacheDir == null)
            cacheDir = getCacheDir();
        if (cacheDir == null)
        {
            sendFailure("[PhotoChooser] Can't find cache dir");
            return;
        }
        cacheDir = new File(cacheDir, "photos");
        if (!cacheDir.exists() && !cacheDir.mkdirs())
        {
            sendFailure("[PhotoChooser] Can't create directory!");
            return;
        }
        // A name used before overwrites the earlier file with that name.
        photoFile = new File(cacheDir, photoName + ".jpg");

        // A recreated activity already launched its picker, so launching again would open a second
        // one; the fields above are still rebuilt for the result that follows.
        if (savedInstanceState != null) return;

        // The answer to a permission request arrives in onRequestPermissionsResult.
        if (useCamera && declaresCameraPermission())
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                launchPickerIntent();
            else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
        }
        else
            launchPickerIntent();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Covers exits such as the back button: if the activity finishes with nothing sent and no
        // crop or shrink underway, Unity still gets a cancel.
        if (isFinishing() && !resultSent)
        {
            if (!imageSaved)
                sendCancel();
        }
    }

    public void onOKButtonPressed(View v)
    {
        // The resultSent and imageSaved checks stop a repeated tap from sending twice, also while
        // the background shrink is still running.
        if (!resultSent && !imageSaved) cropAndSendImage();
    }

    private void reportException(Exception ex)
    {
        sendFailure("[PhotoChooser.java] error: " + ex.getMessage());
    }

    private void reportIoError(IOException e)
    {
        sendFailure("[PhotoChooser] error: " + e.getMessage());
    }

    private void deliverPhotoPath()
    {
        deliverResult(photoFile.getAbsolutePath());
    }

    private void shrinkAndSave(Bitmap bmp)
    {
        try
        {
            final Bitmap resized;
            if (bmp == null)
                resized = ImageUtils.shrinkBitmap(photoFile.getAbsolutePath(), targetWidth, targetHeight);
            else
                resized = ImageUtils.shrinkBitmap(bmp, targetWidth, targetHeight);
            // The shrunk image overwrites photoFile, so the delivered path points to the final
            // image.
            ImageUtils.saveJPEG(photoFile.getAbsolutePath(), resized, 0);
            // Both bitmaps are recycled on the worker thread before the UI thread delivers the
            // path.
            resized.recycle();
            if (bmp != null)
                bmp.recycle();
            System.gc();
            runOnUiThread(this::deliverPhotoPath);
        }
        catch(final IOException ex)
        {
            Log.e(ex.toString());
            runOnUiThread(() -> reportIoError(ex));
        }
    }

    private void saveBitmapToFile(Bitmap bmp)
    {
        try (FileOutputStream fos = new FileOutputStream(photoFile))
        {
            // A false return from compress is turned into an exception so it takes the same
            // failure path as a write error.
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos))
                throw new Exception("Can't save bitmap to file");

            bmp.recycle();
            System.gc();
            // showPhoto touches views, so it is posted to the UI thread.
            runOnUiThread(this::showPhoto);
        }
        catch (final Exception ex)
        {
            Log.e(ex.toString());
            // The failure is reported from the UI thread because sendFailure calls finish.
            runOnUiThread(() -> reportException(ex));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode)
        {
            case REQUEST_PERMISSIONS:
                // Looks for the CAMERA entry: a grant opens the picker, a denial sends OnFail.
                for (int i = 0; i < permissions.length; ++i)
                {
                    if (Manifest.permission.CAMERA.equals(permissions[i]))
                    {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                            launchPickerIntent();
                        else
                            sendFailure("[PhotoChooser] not enough permissions");
                        return;
                    }
                }
                // An interrupted request gives empty arrays and counts as a cancellation.
                sendCancel();
                break;
        }
    }
}
