package com.google.android.play.core.install.model;

/** Stand-in for Play's AppUpdateType, with its values. */
public @interface AppUpdateType {
    int FLEXIBLE = 0;
    int IMMEDIATE = 1;
}
