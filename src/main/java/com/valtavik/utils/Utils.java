package com.valtavik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Utils {
    /**
     * The app's drawable of that name as a bitmap; null when there is none or it isn't a bitmap.
     */
    public static Bitmap tryDecodeResource(Context context, String name) {
        int id = InternalResources.getIdentifier(context, name, "drawable");
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }
}
