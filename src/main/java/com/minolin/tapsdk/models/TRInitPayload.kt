package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable

/** What the web content answers once it has initialized the SDK. */
@Serializable
data class TRInitPayload(val logLevel: Int? = null)
