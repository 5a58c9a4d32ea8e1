/*
 * Resizes the dialog window to the height in an UpdateWebViewDimensions state and pins the window
 * to the bottom-start corner. When doAnimation is set, the height animates from its current value
 * over 20 ms. Otherwise the height is applied at once. The converted height is also saved in
 * dialogPreviousHeight.
 */
package com.minolin.tapsdk.webview

import android.animation.ValueAnimator
import android.app.Dialog
import android.view.Gravity
import com.minolin.tapsdk.state.TRWebViewState

internal fun TRDialogActivity.applyWebViewDimensions(
    webViewState: TRWebViewState,
    dialog: Dialog
) {
    // Any other state type makes this cast throw ClassCastException.
    val dimensions = webViewState as TRWebViewState.UpdateWebViewDimensions
    // The !! throws if the conversion returns null.
    val newHeight = withDensityForCoordinates(dimensions.height)!!
    dialogPreviousHeight = newHeight

    val window = dialog.window
    val params = window?.attributes
    params?.gravity = Gravity.START or Gravity.BOTTOM

    window?.attributes = params

    if (doAnimation) {
        // The flag is cleared first, so only this call animates until doAnimation is set again.
        doAnimation = false
        // With no window, the animation starts from 0.
        val currentHeight = params?.height ?: 0
        val valueAnimator = ValueAnimator.ofInt(currentHeight, newHeight)
        valueAnimator.duration = 20
        valueAnimator.addUpdateListener {
            params?.height = it.animatedValue as Int
            window?.attributes = params
        }
        if (params?.height == newHeight)
            params.windowAnimations = com.minolin.tapresearchkotlinsdk.R.style.QuickQuestionsAnimation

        valueAnimator.start()

    } else {
        params?.height = newHeight
        window?.attributes = params
    }
}
