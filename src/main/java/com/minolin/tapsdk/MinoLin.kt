package com.minolin.tapsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.callback.TRJSInterface
import com.minolin.tapsdk.callback.TRQQDataCallback
import com.minolin.tapsdk.callback.TRRewardCallback
import com.minolin.tapsdk.callback.TRSdkReadyCallback
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.TRPlacement
import com.minolin.tapsdk.models.configuration.TROfferConfiguration
import com.minolin.tapsdk.state.SdkState
import com.minolin.tapsdk.state.SdkStateHolder
import com.minolin.tapsdk.storage.PlacementStorage
import com.minolin.tapsdk.utils.TapErrorCodes
import com.minolin.tapsdk.webview.TRDialogActivity
import com.minolin.tapsdk.webview.TROrchestrator
import com.minolin.tapsdk.webview.TRWebViewActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * The SDK's core: the orchestrator running the web content (orca), the publisher's callbacks and
 * the SDK's state, which the extension functions in this package act on.
 */
object MinoLin {
    internal val sdkStateHolder = SdkStateHolder()

    /** Runs startTimerTask; cancelled when the initialization is answered, null once it has ended. */
    @Volatile
    internal var initializationTimerJob: Job? = null

    @Volatile
    internal var initializationResponseReceived = false

    // Completed by the first call the web content makes; a new one for each initialization.
    @Volatile
    private var orcaResponded = CompletableDeferred<Unit>()

    internal val orcaCanRespond: Boolean
        get() = orcaResponded.isCompleted

    /** Tasks waiting for orca, by job name; each removes itself when done. */
    internal val jobMap = HashMap<String, Job?>()

    @Volatile
    internal var orchestrator: TROrchestrator? = null

    /** The publisher's activity the screens are started from. */
    internal var activityWeakReference: WeakReference<Activity>? = null

    internal var currentPlacement: TRPlacement? = null

    internal var currentOfferConfiguration: TROfferConfiguration? = null

    internal var securityHashes: HashMap<String, SecurityHash>? = null

    private var applicationContext: Context? = null
    private var apiToken = ""
    private var userIdentifier = ""
    private var errorCallback: TRErrorCallback? = null
    private var sdkReadyCallback: TRSdkReadyCallback? = null

    // The configuration carries more than the SDK reads.
    private val configurationJson = Json { ignoreUnknownKeys = true }

    /**
     * Each error reaches the publisher's error callback and the callers still waiting on the page,
     * once each even where they passed the same callback.
     */
    internal val internalErrorListener = TRErrorCallback { error ->
        listOfNotNull(
            errorCallback,
            orchestrator?.showContentForPlacementErrorCallback,
            orchestrator?.sendUserAttributesErrorCallback,
        ).distinct().forEach { it.onMinoLinDidError(error) }
    }

    // The bridge's content callback, handed on to whoever showed the current placement.
    private val contentCallbackRelay = object : TRContentCallback {
        override fun onMinoLinContentShown(placementTag: String) {
            orchestrator?.contentCallback?.onMinoLinContentShown(placementTag)
        }

        override fun onMinoLinContentDismissed(placementTag: String) {
            orchestrator?.contentCallback?.onMinoLinContentDismissed(placementTag)
        }
    }

    /** Creates the orchestrator with its bridge and starts the initialization's timer, on Main. */
    internal suspend fun initializeOnMainThread(
        apiToken: String,
        userIdentifier: String,
        applicationContext: Context,
        rewardCallback: TRRewardCallback?,
        errorCallback: TRErrorCallback?,
        sdkReadyCallback: TRSdkReadyCallback?,
        qqDataCallback: TRQQDataCallback?,
        initOptions: TapInitOptions?,
    ) = withContext(Dispatchers.Main) {
        this@MinoLin.apiToken = apiToken
        this@MinoLin.userIdentifier = userIdentifier
        this@MinoLin.applicationContext = applicationContext
        this@MinoLin.errorCallback = errorCallback
        this@MinoLin.sdkReadyCallback = sdkReadyCallback
        initializationResponseReceived = false
        orcaResponded = CompletableDeferred()
        securityHashes = HashMap()

        orchestrator = TROrchestrator(
            applicationContext,
            TRJSInterface(
                rewardCallback = rewardCallback,
                presentationCallback = { configuration ->
                    currentOfferConfiguration = configurationJson.decodeFromString<TROfferConfiguration>(configuration)
                    CoroutineScope(Dispatchers.Main).launch { presentContentWithConfiguration() }
                },
                contentCallback = contentCallbackRelay,
                webViewCallback = { state -> orchestrator?.webViewStateListener?.invoke(state) },
                onInitializedCallback = { onInitialized() },
                onErrorCallback = internalErrorListener,
                qqDataCallback = qqDataCallback,
            ),
        )
        sdkStateHolder.state = SdkState.initializing
        initializationTimerJob = CoroutineScope(Dispatchers.Main).launch { startTimerTask() }
    }

    // Runs on Main when the web content has initialized the SDK.
    private fun onInitialized() {
        initializationResponseReceived = true
        initializationTimerJob?.cancel()
        sdkStateHolder.state = SdkState.initialized
        sdkReadyCallback?.onMinoLinSdkReady()
    }

    internal fun onOrcaCanRespond() {
        orcaResponded.complete(Unit)
    }

    /** Returns once orca can respond, or at once if no initialization is still under way. */
    internal suspend fun waitUntilOrcaCanRespond() {
        val timer = initializationTimerJob ?: return
        val responded = orcaResponded
        select<Unit> {
            responded.onAwait {}
            timer.onJoin {}
        }
    }

    /** Returns once the initialization is answered or has timed out: its timer job ends either way. */
    internal suspend fun waitWhileInitializing() {
        initializationTimerJob?.join()
    }

    /** The web content is ready: starts its initialization with the publisher's token and user. */
    internal fun runManualInitialization() {
        CoroutineScope(Dispatchers.Main).launch {
            orchestrator?.evaluateJavascript(
                "initialize(${JSONObject.quote(apiToken)}, ${JSONObject.quote(userIdentifier)})"
            )
        }
    }

    /**
     * Reports NOT_INITIALIZED when the SDK hasn't initialized, else the placement's own error (an
     * unknown tag gives code 2000); true when the placement can be shown.
     */
    internal fun canShowContentForPlacement(placementTag: String, errorCallback: TRErrorCallback): Boolean {
        val error = if (orchestrator == null || sdkStateHolder.state != SdkState.initialized) {
            TRError(TapErrorCodes.NOT_INITIALIZED.code, TapErrorCodes.NOT_INITIALIZED.description)
        } else {
            PlacementStorage.getPlacementByTag(placementTag).error
        }
        error?.let { errorCallback.onMinoLinDidError(it) }
        return error == null
    }

    internal fun startTRWebViewActivity() = startScreen(TRWebViewActivity::class.java)

    internal fun startDialogActivity() = startScreen(TRDialogActivity::class.java)

    // From the publisher's activity when one was given, else from the application in a new task.
    private fun startScreen(screen: Class<out Activity>) {
        val context = activityWeakReference?.get() ?: applicationContext ?: return
        val intent = Intent(context, screen)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Sends the user's attributes to the web content once orca can respond; the error callback
     * gets NOT_INITIALIZED when it can't, and the page's error reply.
     */
    fun sendUserAttributes(userAttributes: Map<String, Any>, clearPreviousAttributes: Boolean?, errorCallback: TRErrorCallback) {
        // Escaped for the single-quoted string the page's call takes.
        val escapedJson = JSONObject(userAttributes).toString().replace("\\", "\\\\").replace("'", "\\'")
        val task = SendUserAttributesFunction(errorCallback, escapedJson, clearPreviousAttributes)
        val jobName = "sendUserAttributes-${UUID.randomUUID()}"
        val job = Ref.ObjectRef<Job?>()
        // Held while the job is stored, so its removal can't come first.
        synchronized(this) {
            job.element = CoroutineScope(Dispatchers.Main).launch {
                runOrcaReadyTask(job, jobName, task)
                // Skipped there when orca still can't respond; run here, the task reports NOT_INITIALIZED.
                if (!orcaCanRespond) task()
            }
            jobMap[jobName] = job.element
        }
    }
}
