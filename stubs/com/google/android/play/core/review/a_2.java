package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import n5.b_2;

/**
 * Stand-in for Play's in-app review client factory, under the obfuscated name the app calls. The
 * stand-in grants review requests, unless a test's own call makes them fail; a launched flow shows
 * nothing here and completes at once.
 */
public class a_2 {
    private static volatile boolean failRequests;

    /** While set, review requests fail, as they do where the store cannot be reached. */
    public static void failRequests(boolean fail) {
        failRequests = fail;
    }

    public static b_2 a(Context context) {
        return new b_2() {
            @Override
            public Task<ReviewInfo> a() {
                if (failRequests) {
                    return Tasks.forException(new IllegalStateException("Review request failed."));
                }
                return Tasks.forResult(new ReviewInfo());
            }

            @Override
            public Task<Void> b(Activity activity, ReviewInfo reviewInfo) {
                return Tasks.forResult(null);
            }
        };
    }
}
