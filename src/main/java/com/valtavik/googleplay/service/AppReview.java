/*
 * Requests a ReviewInfo task from an object built for the current Unity activity, and when that
 * task succeeds passes its result and the activity to a second call. The listener gets onFail if
 * the first task fails, and onSuccess when the second task completes.
 */
package com.valtavik.googleplay.service;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.a_2;
import com.unity3d.player.UnityPlayer;

import n5.b_2;

public class AppReview
{
    public interface IAppReviewListener
    {
        abstract public void onSuccess();
        abstract public void onFail();
    }

    private static void launchReviewFlow(final b_2 m, final IAppReviewListener listener, Task<ReviewInfo> task)
    {
        if (task.isSuccessful())
        {
            // We can get the ReviewInfo object
            ReviewInfo reviewInfo = task.getResult();

            Task<Void> flow = m.b(UnityPlayer.currentActivity, reviewInfo);
            flow.addOnCompleteListener(flowTask -> notifySuccess(listener, flowTask));
        }else
        {
            listener.onFail();
        }
    }

    /**
     * Calls onSuccess whenever the second task completes, without looking at its outcome.
     */
    private static void notifySuccess(final IAppReviewListener listener, Task<Void> result)
    {
        listener.onSuccess();
    }

    public void startReview(final IAppReviewListener listener)
    {
        final b_2 m = a_2.a(UnityPlayer.currentActivity);

        Task<ReviewInfo> request = m.a();
        request.addOnCompleteListener(task -> launchReviewFlow(m, listener, task));
    }
}
