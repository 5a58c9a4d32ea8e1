/*
 * Builds the text, colours, sizes and bitmaps for a custom notification from a JSON payload,
 * taking each missing or failed value from a fallback instance. build reads either the plain keys
 * or a second key set chosen by isAbTest, then downloads the large icon and a density-matched
 * background, waiting for each download to finish. The new instance is passed to
 * JsonUtils.getColor as its listener, so the onChanged callbacks it receives can only ever clear
 * enabled. createDefault gives a starting instance whose title comes from app resources and whose
 * other fields keep their declared defaults.
 */
package com.valtavik.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;

import com.valtavik.utils.InternalResources;
import com.valtavik.utils.JsonUtils;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

/**
 * Holds one notification's look; instances come only from build or createDefault because the
 * constructor is private.
 */
class NotificationContent implements JsonUtils.ContainsListener {

    /**
     * These initial values are what createDefault keeps for everything except the title: black
     * text, sizes 20 and 14, a transparent background and no bitmaps.
     */
    String title = "";
    int titleColor = Color.BLACK;
    float titleSize = 20.f;
    String subtitle = "";
    int subtitleColor = Color.BLACK;
    float subtitleSize = 14.f;
    Bitmap largeIcon;
    Bitmap background;
    int bgColor = Color.TRANSPARENT;

    /**
     * Starts true and can only be turned off, through onChanged.
     */
    boolean enabled = true;

    private NotificationContent() {
    }

    /**
     * Each field falls back to the matching fallback field when its key is absent, so chaining
     * build calls layers payloads over one another.
     */
    @NonNull
    static NotificationContent build(@NonNull Context context, JSONObject data, boolean isAbTest, @NonNull NotificationContent fallback) {
        NotificationContent content = new NotificationContent();

        // Copied first, so a disabled fallback yields a disabled result whatever the payload
        // holds.
        content.enabled = fallback.enabled;

        content.title = JsonUtils.getString(data, isAbTest ? "titleB" : "title", fallback.title);
        content.titleColor = JsonUtils.getColor(data, isAbTest ? "titleColorB" : "titleColor", fallback.titleColor, content);
        content.titleSize = JsonUtils.getFloat(data, isAbTest ? "titleSizeB" : "titleSize", fallback.titleSize);

        content.subtitle = JsonUtils.getString(data, isAbTest ? "bigText" : "subtitle", fallback.subtitle);
        content.subtitleColor = JsonUtils.getColor(data, isAbTest ? "textColorB" : "subtitleColor", fallback.subtitleColor, content);
        content.subtitleSize = JsonUtils.getFloat(data, isAbTest ? "textSizeB" : "textSize", fallback.subtitleSize);

        // A null default means a missing key skips the download, and a failed or undecodable
        // download keeps the fallback's icon rather than leaving none.
        String largeIconUrl = JsonUtils.getString(data, isAbTest ? "largeIconB" : "largeIcon", null);
        Bitmap loadedIcon = downloadBitmap(context, largeIconUrl);
        content.largeIcon = loadedIcon != null ? loadedIcon : fallback.largeIcon;

        // Missing keys become empty strings, which loadBackground treats as "no image at this
        // density".
        String lowDpiUrl = JsonUtils.getString(data, isAbTest ? "l_bgB" : "l_bg", "");
        String midDpiUrl = JsonUtils.getString(data, isAbTest ? "m_bgB" : "m_bg", "");
        String highDpiUrl = JsonUtils.getString(data, isAbTest ? "h_bgB" : "h_bg", "");

        Bitmap background = loadBackground(context, lowDpiUrl, midDpiUrl, highDpiUrl);
        content.background = background != null ? background : fallback.background;
        if (background == null) {
            content.onChanged(false);
        }

        content.bgColor = JsonUtils.getColor(data, isAbTest ? "bgColorB" : "bgColor", fallback.bgColor, content);

        return content;
    }

    /**
     * Accumulates with AND: one call with true sets enabled to false, and later calls with false
     * cannot set it back.
     */
    @Override
    public void onChanged(boolean notEnabled) {
        enabled &= !notEnabled;
    }

    @NonNull
    static NotificationContent createDefault(@NonNull Context context) {
        NotificationContent content = new NotificationContent();
        content.title = InternalResources.getString(context, "custom_app_name");
        return content;
    }

    /**
     * Chooses one of three URLs by screen density. For example, density 1.0 is at least 160/160,
     * so index 1 is tried (medium, else low), while 0.75 drops to index 0 (low only).
     */
    private static Bitmap loadBackground(@NonNull Context context,
                                         String lowDensityBgUrl,
                                         String mediumDensityBgUrl,
                                         String highDensityBgUrl) {
        String preferableBgUrl = null;
        float densityScale = context.getResources().getDisplayMetrics().density;
        String[] bgUrls = new String[] {lowDensityBgUrl, mediumDensityBgUrl, highDensityBgUrl};

        if (densityScale >= DisplayMetrics.DENSITY_XXXHIGH / (double) DisplayMetrics.DENSITY_DEFAULT) {
            preferableBgUrl = pickNonEmpty(bgUrls, 2);      // high density bg if available, otherwise lower
        } else if (densityScale >= DisplayMetrics.DENSITY_XXHIGH / (double) DisplayMetrics.DENSITY_DEFAULT) {
            preferableBgUrl = pickNonEmpty(bgUrls, 2);
        } else if (densityScale >= DisplayMetrics.DENSITY_XHIGH / (double) DisplayMetrics.DENSITY_DEFAULT) {
            preferableBgUrl = pickNonEmpty(bgUrls, 2);
        } else if (densityScale >= DisplayMetrics.DENSITY_HIGH / (double) DisplayMetrics.DENSITY_DEFAULT) {
            preferableBgUrl = pickNonEmpty(bgUrls, 2);
        } else if (densityScale >= DisplayMetrics.DENSITY_DEFAULT / (double) DisplayMetrics.DENSITY_DEFAULT) {
            preferableBgUrl = pickNonEmpty(bgUrls, 1);      // medium density bg if available, otherwise low
        } else {
            preferableBgUrl = pickNonEmpty(bgUrls, 0);      // low density bg
        }

        // Index 2 scans all three URLs from high to low, so this returns null only when every URL
        // is empty. For example, at density 0.75 with only the high URL set, index 0 finds nothing
        // and this picks the high URL.
        if (preferableBgUrl == null || preferableBgUrl.isEmpty()) {     // get highest available
            preferableBgUrl = pickNonEmpty(bgUrls, 2);
            if (preferableBgUrl == null || preferableBgUrl.isEmpty()) {
                return null;
            }
        }

        return downloadBitmap(context, preferableBgUrl);
    }

    /**
     * Runs the download on an AsyncTask and blocks the caller until it completes; a null or empty
     * URL returns null without starting a task.
     */
    private static Bitmap downloadBitmap(Context context, String bitmapUrl) {
        if (bitmapUrl != null && !bitmapUrl.isEmpty()) {
            AsyncTask<Void, Void, Bitmap> downloadTask = new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... voids) {
                    try {
                        URL url = new URL(bitmapUrl);
                        URLConnection connection =
                                (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                        // The connection is wrapped for performance tracing before the stream is
                        // opened.
                        connection.setUseCaches(true);
                        InputStream input = connection.getInputStream();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inDither = true;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        try {
                            // decodeStream yields null for data it cannot decode, which callers
                            // treat the same as a failed download; the finally block closes the
                            // stream either way.
                            return BitmapFactory.decodeStream(input, null, options);
                        } finally {
                            input.close();
                        }
                    } catch (IOException e) {
                        Log.d("Unity", "xxx exception occured while loading image by url " + e.getMessage());
                        return null;
                    }
                }
            };

            try {
                // get() waits for doInBackground, so build returns only after every image has
                // loaded or failed.
                return downloadTask.execute().get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Walks downward from index to 0 and returns the first non-empty entry. For example, {"a", "",
     * "c"} with index 1 skips the empty entry and returns "a"; an index past the end returns null.
     */
    private static String pickNonEmpty(String[] strings, int index) {
        if (index >= strings.length) {
            return null;
        }
        for (int i = index; i >= 0; --i) {
            if (strings[i] != null && !strings[i].isEmpty()) {
                return strings[i];
            }
        }
        return null;
    }
}
