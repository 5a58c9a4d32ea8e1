/*
 * Drives the MinoLin SDK end to end under Robolectric. Its entry points are launched on
 * Dispatchers.Main and the main looper is idled, while the web page's side is played by calling
 * the TRJSInterface that the SDK registered on its orchestrator WebView. Replies from the page
 * flow into SdkState, the placement, toggle and hash storages, started activities and the
 * publisher callbacks collected in the lists below. Tests read the JavaScript last evaluated on
 * the WebView to see what the SDK asked the page, and advance looper time to reach the 20-second
 * limits.
 */
package com.minolin.tapsdk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.minolin.tapresearchkotlinsdk.R
import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.callback.TRJSInterface
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.TRPlacement
import com.minolin.tapsdk.models.TRReward
import com.minolin.tapsdk.state.LogLevel
import com.minolin.tapsdk.state.SdkState
import com.minolin.tapsdk.storage.PlacementStorage
import com.minolin.tapsdk.storage.SdkFeatureToggleStorage
import com.minolin.tapsdk.utils.LogUtils
import com.minolin.tapsdk.webview.TRDialogActivity
import com.minolin.tapsdk.webview.TROrchestrator
import com.minolin.tapsdk.webview.TRWebViewActivity
import com.valtavik.activities.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** The SDK's jobs, started by MinoLin's own calls; the test plays the web content through TRJSInterface. */
@RunWith(RobolectricTestRunner::class)
class MinoLinTest {
    private lateinit var game: Activity
    private lateinit var js: TRJSInterface
    /**
     * Each list collects what one publisher callback received, in order; readyOn records the
     * looper the ready callback ran on.
     */
    private val errors = mutableListOf<TRError>()
    private val rewards = mutableListOf<TRReward>()
    private val quickQuestions = mutableListOf<Any>()
    private val content = mutableListOf<String>()
    private val readyOn = mutableListOf<Looper?>()
    private val onError = TRErrorCallback { errors += it }
    private val contentCallback = object : TRContentCallback {
        override fun onMinoLinContentShown(placementTag: String) { content += "shown $placementTag" }
        override fun onMinoLinContentDismissed(placementTag: String) { content += "dismissed $placementTag" }
    }

    @Before
    fun setUp() {
        game = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Runs only what is already due on the main looper; the 20-second waits need idleMainLooper
     * with a duration.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun initialize() {
        CoroutineScope(Dispatchers.Main).launch {
            MinoLin.initializeMinoLin("tok", "user-1", game, { rewards += it }, onError, { readyOn += Looper.myLooper() },
                { quickQuestions += it }, null)
        }
        idle()
        // The bridge exists only once initializeMinoLin has created the orchestrator, so this
        // lookup comes after idle().
        js = shadowOf(MinoLin.orchestrator!!.webView).getJavascriptInterface(TROrchestrator.JS_INTERFACE_NAME) as TRJSInterface
    }

    private fun initialized() {
        initialize()
        // Answering with an empty configuration completes initialization, as the page would.
        page { onAppInitialized("{}") }
    }

    /** Calls the bridge as the page does, off the main thread, then runs what it posted to Main. */
    private fun page(call: TRJSInterface.() -> Unit) {
        var failure: Throwable? = null
        // Joining makes the call finish before idling, and a throwable caught on that thread, such
        // as a failed assertion, is rethrown on the test thread.
        thread { try { js.call() } catch (t: Throwable) { failure = t } }.join()
        failure?.let { throw it }
        idle()
    }

    /**
     * Null until the SDK evaluates any script, which tests use to show the page was asked nothing.
     */
    private fun evaluated() = shadowOf(MinoLin.orchestrator!!.webView).lastEvaluatedJavascript

    private fun show(tag: String, parent: Activity? = null, parameters: HashMap<String, Any>? = null, errorCallback: TRErrorCallback = onError) {
        CoroutineScope(Dispatchers.Main).launch { MinoLin.showContentForPlacement(tag, errorCallback, contentCallback, parent, parameters) }
        idle()
    }

    @Test
    fun initializeLoadsThePageWhichInitializesTheSdk() {
        initialize()
        assertEquals(game.getString(R.string.minolin_orchestrator_url), shadowOf(MinoLin.orchestrator!!.webView).lastLoadedUrl)
        assertEquals(SdkState.initializing, MinoLin.sdkStateHolder.state)

        page { onReadyToInitialize("ready") }
        // The page's ready signal makes the SDK call initialize with the token and user id passed
        // above.
        assertEquals("initialize(\"tok\", \"user-1\")", evaluated())

        page { onAppInitialized("{\"logLevel\":-2}") }
        // A logLevel of -2 selects LogLevel.internal, and the ready callback ran on the main
        // looper.
        assertEquals(listOf(Looper.getMainLooper()), readyOn)
        assertEquals(LogLevel.internal, LogUtils.currentLogLevel)
        assertEquals(SdkState.initialized, MinoLin.sdkStateHolder.state)

        // The answer stopped the timer: no timeout follows.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS)
        assertEquals(listOf<TRError>(), errors)
    }

    @Test
    fun noAnswerIn20SecondsReportsTimeoutAndShowingThenFailsAtOnce() {
        initialize()
        // The timeout fires at exactly 20 000 ms: nothing at 19 999 ms, error 1002 one millisecond
        // later, and the timer job is cleared.
        ShadowLooper.idleMainLooper(19_999, TimeUnit.MILLISECONDS)
        assertEquals(listOf<TRError>(), errors)
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        assertEquals(listOf(1002), errors.map { it.code })
        assertNull(MinoLin.initializationTimerJob)

        // Nothing is left to wait for: showing reports NOT_INITIALIZED and asks the page nothing.
        show("timed-out")
        assertEquals(listOf(1002, 1001), errors.map { it.code })
        assertNull(evaluated())
    }

    @Test
    fun placementsTogglesAndHashesFromThePage() {
        initialize()
        page { onPlacementReady("{\"tag\":\"store\"}") }
        // A ready placement is stored under its tag, and marking it unavailable replaces it with
        // one tagged "error-placement".
        assertEquals(TRPlacement("store"), PlacementStorage.getPlacementByTag("store"))
        page { onPlacementUnavailable("{\"tag\":\"store\"}") }
        assertEquals("error-placement", PlacementStorage.getPlacementByTag("store").tag)

        // Toggles arrive as a JSON array of name and isEnabled pairs and are looked up by name.
        page { onSetSdkToggles("[{\"name\":\"retry_last_callback_on_restart\",\"isEnabled\":false},{\"name\":\"qq\",\"isEnabled\":true}]") }
        assertEquals(false, SdkFeatureToggleStorage.isEnabled("retry_last_callback_on_restart"))
        assertEquals(true, SdkFeatureToggleStorage.isEnabled("qq"))

        page { onStoreSecurityHash("{\"placementTag\":\"store\",\"hash\":\"h1\"}") }
        // Hashes are kept per placementTag.
        assertEquals(SecurityHash("store", "h1"), MinoLin.securityHashes!!["store"])
    }

    @Test
    fun showContentWaitsOutInitializingThenAsksThePageWithQuotedArguments() {
        initialize()
        page { onPlacementReady("{\"tag\":\"lobby \\\"top\\\"\"}") }
        // While initializing, show waits and evaluates nothing; once initialization finishes, the
        // held call runs.
        show("lobby \"top\"", game, hashMapOf("level" to "it's 5"))
        assertNull(evaluated())

        page { onAppInitialized("{}") }
        // The tag is quoted with its inner quotes escaped, and the parameters are first serialized
        // to JSON and then quoted as a string, so "it's 5" keeps its apostrophe unescaped inside
        // double quotes.
        assertEquals("showContentForPlacement(\"lobby \\\"top\\\"\", \"{\\\"level\\\":\\\"it's 5\\\"}\")", evaluated())
        assertEquals("lobby \"top\"", MinoLin.currentPlacement?.tag)
        assertSame(game, MinoLin.activityWeakReference?.get())

        page { onMinoLinContentShownForPlacement("{\"tag\":\"lobby\"}") }
        page { onMinoLinContentDismissedForPlacement("{}") }
        // Shown and dismissed report the tag from the page's JSON, not the current placement:
        // "lobby" from {"tag":"lobby"} and an empty tag from {}.
        assertEquals(listOf("shown lobby", "dismissed "), content)
    }

    @Test
    fun placementsThatCannotShowReportTheirError() {
        initialized()
        page { onPlacementUnavailable("{\"tag\":\"full\",\"error\":{\"code\":7,\"description\":\"no fill\"}}") }
        show("full")
        show("never-offered")
        // An unavailable placement reports the error the page gave, code 7; a tag never offered
        // reports 2000; neither reaches the page.
        assertEquals(TRError(7, "no fill"), errors[0])
        assertEquals(2000, errors[1].code)
        assertNull(evaluated())
    }

    @Test
    fun presentContentOpensTheScreenTheConfigurationAsksFor() {
        initialized()
        page { onPlacementReady("{\"tag\":\"shop\"}") }
        show("shop", game)
        val intents = listOf("{\"navigationBar\":{\"show\":1},\"theme\":\"dark\"}", "{}", "{\"navigationBar\":{\"show\":0}}", "{\"webview\":{}}")
            .map { configuration ->
                page { presentContentWithConfiguration(configuration) }
                shadowOf(game).nextStartedActivity
            }
        val dialog = TRDialogActivity::class.java.name
        val full = TRWebViewActivity::class.java.name
        // Traced case by case: navigationBar.show 1 and an empty configuration open
        // TRDialogActivity, while show 0 and a webview key open TRWebViewActivity.
        assertEquals(listOf(dialog, dialog, full, full), intents.map { it.component!!.className })

        val screen = Robolectric.buildActivity(TRWebViewActivity::class.java, intents.last()).setup().get()
        // Setting up the full screen attaches the orchestrator's WebView to its window, and
        // closeWebView from the page finishes that screen.
        assertSame(screen.window.decorView, MinoLin.orchestrator!!.webView.rootView)
        page { closeWebView("") }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun dialogResizesShowsButtonsAndClosesAsThePageAsks() {
        initialized()
        page { presentContentWithConfiguration("{}") }
        // No show() ran in this test, and the started intent is taken from the application rather
        // than from game.
        val intent = shadowOf(game.application).nextStartedActivity
        val screen = Robolectric.buildActivity(TRDialogActivity::class.java, intent).setup().get()
        val window = ShadowDialog.getLatestDialog().window!!
        val density = screen.resources.displayMetrics.density
        val root = MinoLin.orchestrator!!.webView.parent as ViewGroup
        val buttons = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<Button>()

        // Sizes from the page are in dp: 120 dp at density d becomes (120 * d).toInt() pixels. The
        // first resize is checked after one more second of looper time, the second right after its
        // call.
        page { updateWebViewDimensions("{\"width\":320,\"height\":120}") }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals((120 * density).toInt(), window.attributes.height)
        page { updateWebViewDimensions("{\"height\":80}") }
        assertEquals((80 * density).toInt(), window.attributes.height)

        // The view around the WebView holds two buttons, both hidden until the page calls
        // showCloseButton and showAbandonButton.
        assertEquals(listOf(View.GONE, View.GONE), buttons.map { it.visibility })
        page { showCloseButton("") }
        page { showAbandonButton("") }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), buttons.map { it.visibility })

        page { closeWebView("") }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun rewardsQuickQuestionsAndErrorsReachThePublisher() {
        initialized()
        page { onMinoLinDidReceiveRewards("{\"rewards\":[{\"transactionIdentifier\":\"t1\",\"currencyName\":\"chips\",\"rewardAmount\":50}," +
            "{\"transactionIdentifier\":\"t2\",\"currencyName\":\"gems\",\"rewardAmount\":2}]}") }
        // Each entry of rewards becomes one TRReward in the same order and reaches the reward
        // callback.
        assertEquals(listOf(TRReward("t1", "chips", 50), TRReward("t2", "gems", 2)), rewards)

        page { onMinoLinDataReceived("{\"type\":\"survey\",\"payload\":{\"id\":1}}") }
        page { onMinoLinDataReceived("{\"type\":\"quick_questions\",\"payload\":{\"id\":2}}") }
        // Only data of type quick_questions is forwarded, with its payload as a JsonObject; the
        // survey payload is dropped.
        assertEquals(listOf(buildJsonObject { put("id", JsonPrimitive(2)) }), quickQuestions)

        // The same callback, given again to showContentForPlacement, hears each error once.
        page { onPlacementReady("{\"tag\":\"err\"}") }
        show("err")
        page { onMinoLinDidError("page failed") }
        // A page error without a code arrives as TRError with code 0.
        assertEquals(listOf(TRError(0, "page failed")), errors)
    }

    @Test
    fun userAttributesWaitForOrcaThenReachThePageAndItsErrorReply() {
        initialize()
        val attributeErrors = mutableListOf<TRError>()
        MinoLin.sendUserAttributes(mapOf("name" to "O'Neil"), true) { attributeErrors += it }
        idle()
        // Before any placement is ready the attributes are held back and no script runs.
        assertNull(evaluated())

        page { onPlacementReady("{\"tag\":\"attrs\"}") }
        // The ready placement releases them: the map is sent as single-quoted JSON with the
        // apostrophe escaped as \', the flag as a bare true, and jobMap is empty again.
        assertEquals("sendUserAttributes('{\"name\":\"O\\'Neil\"}', true)", evaluated())
        assertTrue(MinoLin.jobMap.isEmpty())

        page { onMinoLinDidError("bad attribute") }
        // A page error after sending goes to the callback given with the attributes.
        assertEquals(listOf(TRError(0, "bad attribute")), attributeErrors)
    }

    @Test
    fun userAttributesWithoutOrcaReportNotInitialized() {
        initialize()
        val attributeErrors = mutableListOf<TRError>()
        MinoLin.sendUserAttributes(mapOf("vip" to true), null) { attributeErrors += it }
        // With null as the second argument and no placement ready, 20 seconds end in one 1001
        // error, no script and an empty jobMap.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS)
        assertEquals(listOf(1001), attributeErrors.map { it.code })
        assertNull(evaluated())
        assertTrue(MinoLin.jobMap.isEmpty())
    }
}
