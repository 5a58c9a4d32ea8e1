package com.google.firebase.perf.network;

/**
 * Plain stand-in for Firebase Performance's URL instrumentation; with no performance backend here
 * it hands the connection back as it is.
 */
public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
