/*
 * Starts the web view activity if the current configuration has a webview or navigationBar.show is
 * 0; otherwise, including when the configuration is null, it starts the dialog activity.
 */
package com.minolin.tapsdk

suspend fun MinoLin.presentContentWithConfiguration() {
    if (currentOfferConfiguration?.webview != null) {
        startTRWebViewActivity()
    } else {
        if (currentOfferConfiguration?.navigationBar?.show == 0)
            startTRWebViewActivity()
        else
            startDialogActivity()
    }
}
