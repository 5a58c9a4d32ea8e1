package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.Serializable

/** The size the web content asks for, in dp. */
@Serializable
data class DialogDimensions(val width: Int? = null, val height: Int? = null)
