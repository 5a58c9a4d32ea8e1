/*
 * Receives string messages from script running in a WebView and turns them into SDK state changes
 * and publisher callbacks. Each bridge method logs the raw message and usually decodes it with the
 * shared Json instance or org.json. Some methods then update PlacementStorage,
 * SdkFeatureToggleStorage or MinoLin state on the calling thread. Others hand the result to a
 * stored callback inside a coroutine on Dispatchers.Main, where any exception the callback throws
 * is caught and reported through RemoteEventLogger. The callback fields can be swapped at any time
 * through the reset methods, and queued coroutines read whichever callback is stored when they
 * run.
 */
package com.minolin.tapsdk.callback

import android.util.Log
import android.webkit.JavascriptInterface

import com.minolin.tapsdk.SecurityHash
import com.minolin.tapsdk.MinoLin
import com.minolin.tapsdk.models.QuickQuestion
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.TRInitPayload
import com.minolin.tapsdk.models.TRPlacement
import com.minolin.tapsdk.models.TRReward
import com.minolin.tapsdk.models.configuration.DialogDimensions
import com.minolin.tapsdk.state.LogLevel
import com.minolin.tapsdk.state.TRWebViewState
import com.minolin.tapsdk.storage.PlacementStorage
import com.minolin.tapsdk.storage.SdkFeatureToggleStorage
import com.minolin.tapsdk.utils.LogUtils
import com.minolin.tapsdk.utils.RemoteEventLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject

import org.json.JSONObject

import kotlin.math.abs

/**
 * Each callback is held in a var so the same bridge instance can be rewired by resetCallbacks
 * without re-registering it with the WebView.
 */
internal class TRJSInterface(
    internal var rewardCallback: TRRewardCallback? = null,
    private var presentationCallback: (configuration: String) -> Unit,
    private var contentCallback: TRContentCallback?,
    private var webViewCallback: ((TRWebViewState) -> Unit)?,
    private var onInitializedCallback: ((initPayload: TRInitPayload) -> Unit),
    private var onErrorCallback: TRErrorCallback?,
    internal var qqDataCallback: TRQQDataCallback?,
) {

    // safe interface use. basic logging, followed by:
    // - MinoLin ensuring operation
    // - async switch to main thread
    // - execution of provided callback implementation

    private val json = Json {
        // Polymorphic decoding looks for this key instead of the library default "type". Unknown
        // keys are not ignored, so any field a model lacks makes decoding throw.
        classDiscriminator = "class_discriminator"
    }

    //region JS Interface Interactions

    @JavascriptInterface
    fun onAppInitialized(sdkInitPayload: String) {
        LogUtils.internal("JavaScriptInterface", "onAppInitialized: $sdkInitPayload")
        // This runs before decoding, so MinoLin is notified even when the payload below fails to
        // parse.
        MinoLin.onOrcaCanRespond()

        // With the nullable serializer, a literal null payload skips everything in the let block.
        // Malformed JSON throws straight out of the bridge method.
        json.decodeFromString(TRInitPayload.serializer().nullable, sdkInitPayload)?.let {
            // A new unscoped CoroutineScope is created per call, so nothing cancels these launches
            // when the view goes away.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    onInitializedCallback.invoke(it)
                } catch (ex: Throwable) {
                    RemoteEventLogger.postEvent(
                        Log.INFO,
                        "sdk",
                        "TRJSInterface.onAppInitialized",
                        "Publisher implementation failed: ", ex)
                }
            }

            // This runs on the bridge thread after the callback has only been queued. The sign is
            // dropped before indexing, so a level of -2 selects LogLevel.values()[2]; a magnitude
            // not below the enum's size throws.
            it.logLevel?.let { level -> LogUtils.currentLogLevel = LogLevel.values()[abs(level)] }
        }
    }

    @JavascriptInterface
    fun onPlacementReady(placementString: String) {
        LogUtils.internal("JavaScriptInterface", "onPlacementReady: $placementString")
        MinoLin.onOrcaCanRespond()
        val placement = PlacementStorage.decode(placementString)
        PlacementStorage.add(placement)
    }

    @JavascriptInterface
    fun onPlacementUnavailable(placementString: String) {
        LogUtils.internal("JavaScriptInterface", "onPlacementUnavailable: $placementString")
        MinoLin.onOrcaCanRespond()
        with(PlacementStorage.decode(placementString)) {
            // A placement without an error is dropped from storage. One that carries an error is
            // stored, so the error stays recorded.
            if (error == null) {
                PlacementStorage.remove(this)
            } else {
                PlacementStorage.add(this)
            }
        }
    }

    @JavascriptInterface
    fun onReadyToInitialize(message: String) {
        LogUtils.internal("JavaScriptInterface", "onReadyToInitialize: $message")
        MinoLin.onOrcaCanRespond()

        MinoLin.runManualInitialization()
    }

    @JavascriptInterface
    fun onSetSdkToggles(message: String) {
        MinoLin.onOrcaCanRespond()
        LogUtils.internal("JavaScriptInterface", "onSetSdkToggles $message")
        // The toggles are applied one at a time in the order they were decoded.
        SdkFeatureToggleStorage.decode(message)
            .forEach { featureToggle -> SdkFeatureToggleStorage.update(featureToggle) }
    }

    @JavascriptInterface
    fun onStoreSecurityHash(message: String) {
        LogUtils.internal("JavaScriptInterface", "onStoreSecurityHash: $message")
        // Unlike the other decoders, a null result here is tolerated and handled by the early
        // return below.
        val hash = json.decodeFromString(SecurityHash.serializer().nullable, message)

        // Returns when the payload is null or has no placement tag.
        val placementTag = hash?.placementTag ?: return
        // Nothing is stored while MinoLin.securityHashes is null.
        MinoLin.securityHashes?.put(placementTag, hash)
    }

    @JavascriptInterface
    fun onMinoLinContentDismissedForPlacement(placementJson: String) {
        LogUtils.internal(
            "JavaScriptInterface",
            "onMinoLinContentDismissedForPlacement: $placementJson")
        // Decoding happens before the launch, so a malformed payload throws to the caller and no
        // callback runs. A placement without a tag is reported as an empty string.
        val placement = json.decodeFromString<TRPlacement>(placementJson)

        CoroutineScope(Dispatchers.Main).launch {
            try {
                contentCallback?.onMinoLinContentDismissed(placement.tag ?: "")
            } catch (ex: Throwable) {
                RemoteEventLogger.postEvent(
                    Log.INFO,
                    "sdk",
                    "TRJSInterface.onMinoLinContentDismissedForPlacement",
                    "callback failed: ", ex)
            }
        }
    }

    @JavascriptInterface
    fun onMinoLinContentShownForPlacement(placementJson: String) {
        LogUtils.internal(
            "JavaScriptInterface",
            "onMinoLinContentShownForPlacement: $placementJson")
        val placement = json.decodeFromString<TRPlacement>(placementJson)

        CoroutineScope(Dispatchers.Main).launch {
            try {
                contentCallback?.onMinoLinContentShown(placement.tag ?: "")
            } catch (ex: Throwable) {
                RemoteEventLogger.postEvent(
                    Log.INFO,
                    "sdk",
                    "TRJSInterface.onMinoLinContentShownForPlacement",
                    "callback failed: ", ex)
            }
        }
    }

    @JavascriptInterface
    fun onMinoLinDataReceived(dataJson: String) {
        LogUtils.internal("JavaScriptInterface", "onMinoLinDataReceived: $dataJson")

        // This throws JSONException if the payload is not a JSON object. A missing type becomes an
        // empty string and falls through the check below.
        val jsonObj = JSONObject(dataJson)
        val typeString = jsonObj.optString("type", "")

        // Only quick-question messages that carry a payload reach the callback; every other type
        // is logged and dropped.
        if (typeString == "quick_questions" && jsonObj.has("payload")) {
            // The whole message is decoded, not just its payload field, so QuickQuestion must
            // accept the same top-level shape.
            val quickQuestion = json.decodeFromString<QuickQuestion>(dataJson)

            CoroutineScope(Dispatchers.Main).launch {
                try {
                    qqDataCallback?.onQuickQuestionDataReceived(quickQuestion.payload)
                } catch (ex: Throwable) {
                    RemoteEventLogger.postEvent(
                        Log.INFO,
                        "sdk",
                        "TRJSInterface.onMinoLinDataReceived",
                        "Publisher implementation failed: ", ex)
                }
            }
        }
    }

    @JavascriptInterface
    fun onMinoLinDidError(error: String) {
        LogUtils.internal("JavaScriptInterface", "onMinoLinDidError: $error")

        // When an error arrives while the orchestrator is restarting, the restart is treated as
        // failed. The flag is cleared, so only the first such error is reported as a revive
        // failure.
        var restarting = false

        MinoLin.orchestrator?.let {
            if (it.isRestarting) {
                MinoLin.orchestrator?.isRestarting = false
                restarting = true
            }
        }

        if (restarting) {
            RemoteEventLogger.postEvent(
                Log.INFO,
                "sdk",
                "TRJSInterface.onMinoLinDidError",
                "error: $error",
                null,
                "orca_revive",
                "revive_failure")
        }

        CoroutineScope(Dispatchers.Main).launch {
            try {
                // The error is always passed on with code 0.
                onErrorCallback?.onMinoLinDidError(TRError(0, error))
            } catch (ex: Throwable) {
                RemoteEventLogger.postEvent(
                    Log.INFO,
                    "sdk",
                    "TRJSInterface.onMinoLinDidError",
                    "callback failed: ", ex)
            }
        }
    }

    @JavascriptInterface
    fun onMinoLinDidReceiveRewards(rewardsJson: String) {
        LogUtils.internal("JavaScriptInterface", "onMinoLinDidReceiveRewards: $rewardsJson")
        MinoLin.onOrcaCanRespond()

        // This local name shadows the configured Json field, which is why the decoding below uses
        // this.json.
        val json = Json.parseToJsonElement(rewardsJson)
        // Throws if the root is not an object or if rewards is missing or not an array.
        val rewardsArray = json.jsonObject["rewards"] as JsonArray

        val rewards = mutableListOf<TRReward>()
        // Each element is turned back into a string and decoded on its own with the configured
        // Json. An empty array still delivers an empty list to the callback.
        for (i in 0 until rewardsArray.size) {
            rewards.add(
                this.json.decodeFromString(
                    TRReward.serializer(),
                    rewardsArray[i].toString()
                )
            )
        }

        CoroutineScope(Dispatchers.Main).launch {
            try {
                rewardCallback?.onMinoLinDidReceiveRewards(rewards)
            } catch (ex: Throwable) {
                RemoteEventLogger.postEvent(
                    Log.INFO,
                    "sdk",
                    "TRJSInterface.onMinoLinDidReceiveRewards",
                    "Publisher implementation failed: ", ex)
            }
        }
    }

    @JavascriptInterface
    fun presentContentWithConfiguration(configurationJson: String) {
        LogUtils.internal(
            "JavaScriptInterface",
            "presentContentWithConfiguration: $configurationJson")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // The configuration string is forwarded as received, without decoding.
                presentationCallback.invoke(configurationJson)
            } catch (ex: Throwable) {
                RemoteEventLogger.postEvent(
                    Log.INFO,
                    "sdk",
                    "TRJSInterface.presentContentWithConfiguration",
                    "callback failed: ", ex)
            }
        }
    }

    @JavascriptInterface
    fun closeWebView(message: String) {
        // The message argument is not used; only the fixed CloseWebView state is sent.
        LogUtils.internal("JavaScriptInterface", "closeWebView")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                webViewCallback?.invoke(TRWebViewState.CloseWebView)
            } catch (ex: Throwable) {
                RemoteEventLogger.postEvent(
                    Log.INFO,
                    "sdk",
                    "TRJSInterface.closeWebView",
                    "callback failed: ", ex)
            }
        }
    }

    @JavascriptInterface
    fun showAbandonButton(message: String) {
        // As with closeWebView, the message is ignored.
        LogUtils.internal("JavaScriptInterface", "showAbandonButton")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                webViewCallback?.invoke(TRWebViewState.ShowAbandonButton)
            } catch (ex: Throwable) {
                RemoteEventLogger.postEvent(
                    Log.INFO,
                    "sdk",
                    "TRJSInterface.showAbandonButton",
                    "callback failed: ", ex)
            }
        }
    }

    @JavascriptInterface
    fun showCloseButton(message: String) {
        // As with closeWebView, the message is ignored.
        LogUtils.internal("JavaScriptInterface", "showCloseButton")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                webViewCallback?.invoke(TRWebViewState.ShowCloseButton)
            } catch (ex: Throwable) {
                RemoteEventLogger.postEvent(
                    Log.INFO,
                    "sdk",
                    "TRJSInterface.showCloseButton",
                    "callback failed: ", ex)
            }
        }
    }

    @JavascriptInterface
    fun updateWebViewDimensions(dimensions: String) {
        LogUtils.internal("JavaScriptInterface", "updateWebViewDimensions: $dimensions")

        // Only SerializationException is caught. Other exceptions still reach the caller.
        val dialogDimensions = try {
            json.decodeFromString(DialogDimensions.serializer(), dimensions)
        } catch (err: SerializationException) {
            LogUtils.e("JavaScriptInterface", "Failed to parse dimensions: ${err}")
            null
        }

        // When decoding fails, no callback is sent. Otherwise only the height is forwarded to the
        // web view callback.
        dialogDimensions?.let {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    webViewCallback?.invoke(TRWebViewState.UpdateWebViewDimensions(it.height))
                } catch (ex: Throwable) {
                    RemoteEventLogger.postEvent(
                        Log.INFO,
                        "sdk",
                        "TRJSInterface.updateWebViewDimensions",
                        "callback failed: ", ex)
                }
            }
        }
    }

    //endregion

    internal fun resetCallbacks(
        rewardCallback: TRRewardCallback? = null,
        presentationCallback: (configuration: String) -> Unit,
        contentCallback: TRContentCallback?,
        webViewCallback: ((TRWebViewState) -> Unit)?,
        onInitializedCallback: ((initPayload: TRInitPayload) -> Unit),
        onErrorCallback: TRErrorCallback?,
        qqDataCallback: TRQQDataCallback?,
    ) {
        // All seven callbacks are replaced together. Leaving rewardCallback at its default of null
        // clears it. Because launched coroutines read these fields when they run, a callback
        // swapped here can also receive events that were queued earlier.
        this.rewardCallback = rewardCallback
        this.presentationCallback = presentationCallback
        this.contentCallback = contentCallback
        this.webViewCallback = webViewCallback
        this.onInitializedCallback = onInitializedCallback
        this.onErrorCallback = onErrorCallback
        this.qqDataCallback = qqDataCallback
    }

    /**
     * Calling this with no argument clears the reward callback, so later rewards are decoded but
     * delivered to no one.
     */
    internal fun resetRewardCallback(rewardCallback: TRRewardCallback? = null) {
        this.rewardCallback = rewardCallback
    }

    /**
     * Calling this with no argument clears the quick-question callback, so later quick-question
     * messages are decoded and then dropped.
     */
    internal fun resetQQDataCallback(qqDataCallback: TRQQDataCallback? = null) {
        this.qqDataCallback = qqDataCallback
    }
}
