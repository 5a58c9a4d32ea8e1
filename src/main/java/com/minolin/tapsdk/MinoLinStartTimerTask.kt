/*
 * Waits 20 seconds and, if no initialization response has arrived by then, reports an
 * initialization timeout to the internal error listener and posts an info event, both carrying the
 * current SDK state. Any exception, including cancellation during the wait, is only logged, and
 * the job field is cleared afterward.
 */
package com.minolin.tapsdk

import android.util.Log
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.utils.LogUtils
import com.minolin.tapsdk.utils.RemoteEventLogger
import com.minolin.tapsdk.utils.TapErrorCodes
import kotlinx.coroutines.delay

internal suspend fun MinoLin.startTimerTask() {
    try {
        LogUtils.internal("TRLog", "starting initializationTimerJob..")
        // Cancelling the coroutine here throws CancellationException, which the outer catch logs,
        // so no timeout is reported.
        delay(20000L)

        try {
            // No initialization response arrived in time: report the timeout.
            if (!initializationResponseReceived) {
                internalErrorListener.onMinoLinDidError(
                    TRError(
                        TapErrorCodes.INITIALIZATION_TIMEOUT.code,
                        "${TapErrorCodes.INITIALIZATION_TIMEOUT.errorMessage()} -> [${sdkStateHolder.state}]",
                    ),
                )
                RemoteEventLogger.postEvent(
                    Log.INFO,
                    "sdk",
                    "MinoLin.startTimerTask",
                    "initialization timed out. internal state: ${sdkStateHolder.state}"
                )
            }
        } catch (ex: Throwable) {
            LogUtils.internal("TRLog", "initializationTimerJob: $ex")
        }
    } catch (ex: Throwable) {
        LogUtils.internal("TRLog", "initializationTimerJob: $ex")
    }

    // This runs whether the wait timed out or was cancelled, so the field is cleared however the
    // wait ends.
    initializationTimerJob = null
}
