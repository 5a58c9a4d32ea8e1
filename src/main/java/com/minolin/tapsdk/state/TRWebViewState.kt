package com.minolin.tapsdk.state

/** What the web content asks of the screen showing it. */
sealed class TRWebViewState {
    object CloseWebView : TRWebViewState()

    object ShowAbandonButton : TRWebViewState()

    object ShowCloseButton : TRWebViewState()

    /** The height the content needs, in dp. */
    data class UpdateWebViewDimensions(val height: Int?) : TRWebViewState()
}
