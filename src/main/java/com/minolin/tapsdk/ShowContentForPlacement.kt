/*
 * Public entry point for showing a placement. It suspends while the SDK is still initializing,
 * then hands the request to the orchestrator step on the main thread.
 */
package com.minolin.tapsdk

import android.app.Activity
import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.state.SdkState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 *  Shows the MinoLin content for specified placement.
 */
suspend fun MinoLin.showContentForPlacement(
    placementTag: String,
    errorCallback: TRErrorCallback,
    contentCallback: TRContentCallback,
    optionalParentActivity: Activity?,
    customParameters: HashMap<String, Any>?
) {
    // Only the initializing state waits here. Any other state goes straight on and is left to the
    // checks in the orchestrator step.
    if (sdkStateHolder.state == SdkState.initializing) {
        waitWhileInitializing()
    }

    // The switch to the main dispatcher happens whatever thread the caller used.
    withContext(Dispatchers.Main) {
        MinoLin.showContentForPlacementOnOrchestrator(placementTag, errorCallback, contentCallback, optionalParentActivity, customParameters)
    }
}
