/*
 * Asks the orchestrator's JavaScript to show a placement once canShowContentForPlacement allows
 * it. The callbacks, parent activity and looked-up placement are stored on the orchestrator and
 * MinoLin before the script is evaluated.
 */
package com.minolin.tapsdk

import android.app.Activity
import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.storage.PlacementStorage
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.HashMap

internal suspend fun MinoLin.showContentForPlacementOnOrchestrator(
    placementTag: String,
    errorCallback: TRErrorCallback,
    contentCallback: TRContentCallback,
    optionalParentActivity: Activity?,
    customParameters: HashMap<String, Any>?
) {
    if (canShowContentForPlacement(placementTag, errorCallback)) {
        // If orchestrator is null, nothing is stored and no script is sent.
        orchestrator?.apply {
            this.contentCallback = contentCallback
            this.showContentForPlacementErrorCallback = errorCallback
            // The activity is held weakly; a null activity sets this reference to null.
            MinoLin.activityWeakReference =
                optionalParentActivity?.let { WeakReference(optionalParentActivity) }
            MinoLin.currentPlacement = PlacementStorage.getPlacementByTag(placementTag)

            // Both arguments become quoted JSON string literals, so quotes cannot break the
            // script. For example, a'b becomes "a'b" and {level=3} becomes "{\"level\":3}", while
            // null parameters become "".
            val placementTagLiteral = JSONObject.quote(placementTag)
            val customParametersLiteral = JSONObject.quote(customParameters?.let { JSONObject(it).toString() } ?: "")
            evaluateJavascript("showContentForPlacement($placementTagLiteral, $customParametersLiteral)")
        }
    }
}
