package n5;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

/**
 * Stand-in for Play's in-app review client, under the obfuscated name the app calls: a() requests
 * a review flow, b() launches it.
 */
public interface b_2 {
    Task<ReviewInfo> a();

    Task<Void> b(Activity activity, ReviewInfo reviewInfo);
}
