package com.minolin.tapsdk.utils

import android.util.Log
import com.minolin.tapsdk.state.LogLevel

object LogUtils {
    /** Set by the web content when it initializes the SDK. */
    @Volatile
    var currentLogLevel = LogLevel.error

    fun e(tag: String, message: String) {
        if (currentLogLevel >= LogLevel.error) Log.e(tag, message)
    }

    /** The SDK's own tracing, written only at the most verbose level. */
    fun internal(tag: String, message: String) {
        if (currentLogLevel >= LogLevel.internal) Log.d(tag, message)
    }
}
