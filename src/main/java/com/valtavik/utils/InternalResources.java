package com.valtavik.utils;

import android.content.Context;

/**
 * Looks up the app's own resources by name.
 */
public class InternalResources {
    /** 0 when the app has no resource of that name and type. */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** "" when the app has no string of that name. */
    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }
}
