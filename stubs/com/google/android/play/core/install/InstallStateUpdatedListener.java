package com.google.android.play.core.install;

/** Stand-in for Play's InstallStateUpdatedListener: told each install state on the main thread. */
public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
