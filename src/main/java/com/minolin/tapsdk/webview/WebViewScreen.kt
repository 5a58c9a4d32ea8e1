package com.minolin.tapsdk.webview

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.minolin.tapresearchkotlinsdk.R
import com.minolin.tapsdk.state.TRWebViewState

/**
 * What both screens show: the orchestrator's WebView, with close and abandon buttons that stay
 * hidden until the page asks for them; either button, or the page's closeWebView, closes the screen.
 */
internal class WebViewScreen(
    private val activity: Activity,
    private val orchestrator: TROrchestrator,
    private val onDimensions: (TRWebViewState.UpdateWebViewDimensions) -> Unit,
) {
    val closeButton = button(R.string.minolin_close, Gravity.TOP or Gravity.END)
    val abandonButton = button(R.string.minolin_abandon, Gravity.TOP or Gravity.START)
    val root = FrameLayout(activity)

    private val listener: (TRWebViewState) -> Unit = { state ->
        when (state) {
            TRWebViewState.ShowCloseButton -> closeButton.visibility = View.VISIBLE
            TRWebViewState.ShowAbandonButton -> abandonButton.visibility = View.VISIBLE
            TRWebViewState.CloseWebView -> activity.finish()
            is TRWebViewState.UpdateWebViewDimensions -> onDimensions(state)
        }
    }

    init {
        // A WebView has one parent: it leaves the screen that showed it last.
        (orchestrator.webView.parent as? ViewGroup)?.removeView(orchestrator.webView)
        root.addView(orchestrator.webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        root.addView(closeButton)
        root.addView(abandonButton)
        orchestrator.webViewStateListener = listener
    }

    private fun button(text: Int, gravity: Int) = Button(activity).apply {
        setText(text)
        visibility = View.GONE
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity)
        setOnClickListener { activity.finish() }
    }

    /** Gives the WebView back and stops listening, unless a newer screen already took over. */
    fun release() {
        root.removeView(orchestrator.webView)
        if (orchestrator.webViewStateListener === listener) orchestrator.webViewStateListener = null
    }
}
