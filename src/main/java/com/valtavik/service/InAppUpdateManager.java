/*
 * Wraps Play Core's AppUpdateManager so the Unity side can check for, start and finish in-app
 * updates, with results reported through HWUtils.UnitySendMessage to the AndroidInAppUpdateManager
 * object. init() must run first: it installs an update already downloaded earlier and registers
 * the listener that turns install-status changes into OnDownloadingStarted and OnDownloadingEnded
 * messages. startFlexibleUpdate and startImmediateUpdate each fetch fresh update info
 * asynchronously and launch a flow only when an update is available and that type is allowed. The
 * shared updateRequested flag keeps a second request from starting while one is pending.
 */
package com.valtavik.service;

import android.content.IntentSender;

import com.valtavik.utils.HWUtils;
import com.valtavik.utils.Log;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.unity3d.player.UnityPlayer;

public class InAppUpdateManager {
    private final AppUpdateManager appUpdateManager;
    /**
     * Set while a getAppUpdateInfo request from either start method is outstanding and cleared in
     * its completion callback whatever the outcome; because both methods share it, a pending
     * flexible request also blocks an immediate one.
     */
    private boolean updateRequested;
    /**
     * Last install status seen, written by both the initial info query and the state listener; it
     * starts at 0 and lets the listener skip callbacks that repeat the previous status.
     */
    private int installStatus;

    public InAppUpdateManager() {
        // Requires UnityPlayer.currentActivity to be set at construction; the manager is created
        // from the application context rather than the activity itself.
        appUpdateManager = AppUpdateManagerFactory.create(UnityPlayer.currentActivity.getApplicationContext());
    }

    private void logUpdateInfo(AppUpdateInfo info, String tag) {
        Log.d("[InAppUpdateManager] " + tag + " UpdateInfo: availability  = " + info.updateAvailability() + " status = " + info.installStatus());
    }

    /**
     * Installs an already downloaded flexible update; it only has an effect once the download has
     * finished, which Unity learns from OnDownloadingEnded.
     */
    public void completeUpdate() {
        appUpdateManager.completeUpdate();
    }

    public void init() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                logUpdateInfo(appUpdateInfo, "Inited");
                installStatus = appUpdateInfo.installStatus();
                // If an earlier session left an update fully downloaded, it is installed right
                // away; any other status is only recorded.
                switch (installStatus) {
                    case InstallStatus.DOWNLOADED:
                        appUpdateManager.completeUpdate();
                        break;
                    default:
                        break;
                }
            }
        });

        appUpdateManager.registerListener(new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                Log.d("[InAppUpdateManager] onStateUpdate , status = " + state.installStatus() + ", bytes downloaded = " + state.bytesDownloaded() + ", total bytes to download  = " + state.totalBytesToDownload());

                int curStatus = state.installStatus();
                // Repeated statuses are ignored, e.g. several DOWNLOADING callbacks with growing
                // byte counts send OnDownloadingStarted once; byte progress is only logged, never
                // sent to Unity.
                if (curStatus == installStatus) return;
                installStatus = curStatus;

                switch (installStatus) {
                    case InstallStatus.DOWNLOADING:
                        HWUtils.UnitySendMessage("AndroidInAppUpdateManager", "OnDownloadingStarted", "");
                        break;
                    case InstallStatus.DOWNLOADED:
                        HWUtils.UnitySendMessage("AndroidInAppUpdateManager", "OnDownloadingEnded", "");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Always reports support; no device or store check is made here.
     */
    public boolean isSupported() {
        return true;
    }

    public void startFlexibleUpdate() {
        Log.e("[InAppUpdateManager] startFlexibleUpdate");
        // A call made while any request is pending returns at once and sends no
        // OnFlexibleUpdateCalled message.
        if (updateRequested) return;
        updateRequested = true;
        appUpdateManager.getAppUpdateInfo().addOnCompleteListener(new OnCompleteListener<AppUpdateInfo>() {
            @Override
            public void onComplete(Task<AppUpdateInfo> task) {
                AppUpdateInfo appUpdateInfo = null;
                if (task.isSuccessful()) {
                    appUpdateInfo = task.getResult();
                    logUpdateInfo(appUpdateInfo, "startFlexibleUpdate");
                } else {
                    Log.e("[InAppUpdateManager] getAppUpdateInfo error " + task.getException());
                }

                // A failed info task leaves appUpdateInfo null, so status is false and no flow
                // starts, but the flag reset and Unity message below still run.
                boolean status = appUpdateInfo != null &&
                        appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE);

                if (status) {
                    try {
                        // Request code 1 is used for the activity result, the same code the
                        // immediate flow passes.
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.FLEXIBLE,
                                UnityPlayer.currentActivity,
                                1);
                    } catch (IntentSender.SendIntentException e) {
                        Log.e("[InAppUpdateManager] Exception while immediate update " + e);
                    }
                }

                updateRequested = false;
                // Sent on every completion, whether or not a flow started, so this message alone
                // does not tell Unity that an update is underway.
                HWUtils.UnitySendMessage("AndroidInAppUpdateManager", "OnFlexibleUpdateCalled", "");
            }
        });
    }

    public void startImmediateUpdate() {
        Log.e("[InAppUpdateManager] startImmediateUpdate");
        if (updateRequested) return;
        updateRequested = true;
        appUpdateManager.getAppUpdateInfo().addOnCompleteListener(new OnCompleteListener<AppUpdateInfo>() {
            @Override
            public void onComplete(Task<AppUpdateInfo> task) {
                AppUpdateInfo appUpdateInfo = null;
                if (task.isSuccessful()) {
                    appUpdateInfo = task.getResult();
                    logUpdateInfo(appUpdateInfo, "startImmediateUpdate");
                } else {
                    Log.e("[InAppUpdateManager] getAppUpdateInfo error " + task.getException());
                }

                // Same gate as the flexible path, but it checks that an IMMEDIATE update is
                // allowed.
                boolean status = appUpdateInfo != null &&
                        appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);

                if (status) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                UnityPlayer.currentActivity,
                                1);
                    } catch (IntentSender.SendIntentException e) {
                        Log.e("[InAppUpdateManager] Exception while immediate update " + e);
                        // A launch exception is treated like an unavailable update so that the
                        // failure message below is sent.
                        status = false;
                    }
                }

                updateRequested = false;
                // Unity hears back only on failure; a successful start sends nothing, unlike the
                // flexible path.
                if (!status) {
                    HWUtils.UnitySendMessage("AndroidInAppUpdateManager", "OnImmediateUpdateFailed", "");
                }
            }
        });
    }
}
