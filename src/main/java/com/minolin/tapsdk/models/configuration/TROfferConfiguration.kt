package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * How the web content wants its content presented: web view settings or a navigation bar with
 * show == 0 pick the full-screen web view, anything else the dialog.
 */
@Serializable
data class TROfferConfiguration(val webview: JsonObject? = null, val navigationBar: NavigationBar? = null) {
    @Serializable
    data class NavigationBar(val show: Int? = null)
}
