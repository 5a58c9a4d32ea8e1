package com.minolin.tapsdk.webview

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import com.minolin.tapsdk.MinoLin
import kotlin.math.roundToInt

/** Shows the web content in a dialog at the bottom of the screen, as high as the page asks. */
class TRDialogActivity : Activity() {
    /** The dialog's last height, in pixels. */
    internal var dialogPreviousHeight = 0

    /** The dialog's first resize animates it in; later ones apply the height directly. */
    internal var doAnimation = true

    private var screen: WebViewScreen? = null
    private var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orchestrator = MinoLin.orchestrator ?: return finish()
        val dialog = Dialog(this)
        val screen = WebViewScreen(this, orchestrator) { applyWebViewDimensions(it, dialog) }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(screen.root)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setOnCancelListener { finish() }
        dialog.show()
        this.dialog = dialog
        this.screen = screen
    }

    /** dp to pixels; null stays null. */
    internal fun withDensityForCoordinates(dp: Int?): Int? = dp?.let { (it * resources.displayMetrics.density).roundToInt() }

    override fun onDestroy() {
        dialog?.dismiss()
        screen?.release()
        super.onDestroy()
    }
}
