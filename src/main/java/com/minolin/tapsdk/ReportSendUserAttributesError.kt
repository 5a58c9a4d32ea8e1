/*
 * Reports a NOT_INITIALIZED error, with its code and description, to the caller's error callback.
 */
package com.minolin.tapsdk

import android.util.Log
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.utils.RemoteEventLogger
import com.minolin.tapsdk.utils.TapErrorCodes

internal suspend fun MinoLin.reportSendUserAttributesError(errorCallback: TRErrorCallback) {
    // Any throwable from the callback is caught and posted to the remote event logger with the
    // current SDK state instead of being propagated.
    try {
        errorCallback.onMinoLinDidError(
            TRError(
                TapErrorCodes.NOT_INITIALIZED.code,
                TapErrorCodes.NOT_INITIALIZED.description
            )
        )
    } catch (t: Throwable) {
        RemoteEventLogger.postEvent(Log.INFO, "sdk", "MinoLin.sendUserAttributes", "exception occurred. internal state: ${sdkStateHolder.state}", t)
    }
}
