/*
 * Unlike Play's AppUpdateManager, an interface over the Play Store, this is a class over static
 * state that shows no screen and ignores the activity and request code; a flexible download ends
 * at once through three posted reports, and any install only reports INSTALLED, restarting
 * nothing.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play's in-app update client. The store behind it offers no update unless a test's
 * own call offerUpdate(true) does. A started flexible flow downloads the update, reporting
 * DOWNLOADING, then DOWNLOADED, to the registered listeners; completeUpdate installs it. An
 * immediate flow installs it at once.
 */
public class AppUpdateManager {
    private static final long UPDATE_BYTES = 1 << 20;
    private static int updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    private static int installStatus = InstallStatus.UNKNOWN;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    /** Offers a new update (true) or none (false), with nothing downloaded. */
    public static void offerUpdate(boolean offered) {
        updateAvailability = offered ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
        installStatus = InstallStatus.UNKNOWN;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(updateAvailability, installStatus));
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
            return false;
        }
        if (appUpdateType == AppUpdateType.IMMEDIATE) {
            install();
        } else {
            report(InstallStatus.DOWNLOADING, 0);
            report(InstallStatus.DOWNLOADING, UPDATE_BYTES / 2);
            report(InstallStatus.DOWNLOADED, UPDATE_BYTES);
        }
        return true;
    }

    public Task<Void> completeUpdate() {
        if (installStatus != InstallStatus.DOWNLOADED) {
            return Tasks.forException(new IllegalStateException("No downloaded update to install."));
        }
        install();
        return Tasks.forResult(null);
    }

    private void install() {
        updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
        report(InstallStatus.INSTALLED, UPDATE_BYTES);
    }

    private void report(int status, long bytesDownloaded) {
        installStatus = status;
        InstallState state = new InstallState(status, bytesDownloaded, UPDATE_BYTES);
        mainHandler.post(() -> {
            for (InstallStateUpdatedListener listener : listeners) {
                listener.onStateUpdate(state);
            }
        });
    }
}
