package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

/** Stand-in for Play's AppUpdateInfo: whether an update is available and its install status. */
public class AppUpdateInfo {
    private final int updateAvailability;
    private final int installStatus;

    AppUpdateInfo(int updateAvailability, int installStatus) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int installStatus() {
        return installStatus;
    }

    /** An offered update may be taken either way, flexible or immediate. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE;
    }
}
