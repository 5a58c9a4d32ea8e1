/*
 * Borrows the orchestrator's single WebView through a WebViewScreen from create to destroy.
 */
package com.minolin.tapsdk.webview

import android.app.Activity
import android.os.Bundle
import com.minolin.tapsdk.MinoLin

/** Shows the web content full screen; the page's dimensions don't apply here. */
class TRWebViewActivity : Activity() {
    private var screen: WebViewScreen? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Before initialization there is no orchestrator, so the screen closes at once.
        val orchestrator = MinoLin.orchestrator ?: return finish()
        // The empty lambda drops the page's dimension updates.
        val screen = WebViewScreen(this, orchestrator) {}
        setContentView(screen.root)
        this.screen = screen
    }

    override fun onDestroy() {
        screen?.release()
        super.onDestroy()
    }
}
