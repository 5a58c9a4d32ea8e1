package com.minolin.tapsdk

import kotlinx.serialization.Serializable

/** A hash the web content hands over for one placement, kept by its tag. */
@Serializable
data class SecurityHash(val placementTag: String? = null, val hash: String? = null)
