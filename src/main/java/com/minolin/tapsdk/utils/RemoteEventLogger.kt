package com.minolin.tapsdk.utils

import android.util.Log

/**
 * Posts the SDK's events for its maker's collector, which isn't rebuilt here: each event is
 * written to the log instead.
 */
object RemoteEventLogger {
    fun postEvent(
        logLevel: Int,
        source: String,
        location: String,
        message: String,
        throwable: Throwable? = null,
        eventType: String? = null,
        eventName: String? = null,
    ) {
        val event = listOfNotNull(source, location, eventType, eventName).joinToString(" ") + ": " + message
        Log.println(logLevel, "RemoteEventLogger", throwable?.let { event + "\n" + Log.getStackTraceString(it) } ?: event)
    }
}
