package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable

/** A placement the web content offers; one it can't show carries the error. */
@Serializable
data class TRPlacement(val tag: String? = null, val error: TRError? = null)
