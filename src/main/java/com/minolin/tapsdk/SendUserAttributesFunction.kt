/*
 * Sends user attributes to the orchestrator as a callable task. If orca cannot respond, it reports
 * a not-initialized error instead.
 */
package com.minolin.tapsdk

import com.minolin.tapsdk.callback.TRErrorCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SendUserAttributesFunction(
    private val errorCallback: TRErrorCallback,
    private val escapedUserAttributesJson: String,
    private val clearPreviousAttributes: Boolean?
) : () -> Unit {
    override operator fun invoke() {
        if (MinoLin.orcaCanRespond) {
            // If orchestrator is null, nothing is stored or evaluated.
            MinoLin.orchestrator?.apply {
                sendUserAttributesErrorCallback = errorCallback
                // The JSON is placed inside single quotes, so it must already be escaped for that.
                // clearPreviousAttributes appears in the script as true, false or null.
                evaluateJavascript("sendUserAttributes('$escapedUserAttributesJson', $clearPreviousAttributes)")
            }
        } else {
            // The report is a suspend function, so it is launched in a new coroutine on the main
            // dispatcher.
            CoroutineScope(Dispatchers.Main).launch {
                MinoLin.reportSendUserAttributesError(errorCallback)
            }
        }
    }
}
