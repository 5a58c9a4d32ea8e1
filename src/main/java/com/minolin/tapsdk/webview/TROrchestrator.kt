package com.minolin.tapsdk.webview

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import com.minolin.tapresearchkotlinsdk.R
import com.minolin.tapsdk.callback.TRContentCallback
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.callback.TRJSInterface
import com.minolin.tapsdk.state.TRWebViewState
import com.minolin.tapsdk.utils.LogUtils

/**
 * Runs the SDK's web content (orca) in a WebView, loaded from the address in the
 * minolin_orchestrator_url setting, with TRJSInterface as the page's bridge. The screens host
 * this WebView while content shows.
 */
@SuppressLint("SetJavaScriptEnabled")
internal class TROrchestrator(context: Context, jsInterface: TRJSInterface) {
    val webView = WebView(context)

    /** Set by showContentForPlacement for the placement being shown. */
    var contentCallback: TRContentCallback? = null

    var showContentForPlacementErrorCallback: TRErrorCallback? = null

    var sendUserAttributesErrorCallback: TRErrorCallback? = null

    /** The screen hosting the WebView, told what the page asks of it. */
    var webViewStateListener: ((TRWebViewState) -> Unit)? = null

    /** Set while the web content restarts; TRJSInterface clears it on the first error after. */
    @Volatile
    var isRestarting = false

    init {
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME)
        webView.loadUrl(context.getString(R.string.minolin_orchestrator_url))
    }

    fun evaluateJavascript(script: String) {
        LogUtils.internal("TRLog", "evaluateJavascript: $script")
        webView.evaluateJavascript(script, null)
    }

    companion object {
        /** The name the page calls TRJSInterface by. */
        const val JS_INTERFACE_NAME = "TRJSInterface"
    }
}
