/*
 * A named feature switch whose enabled flag can change later.
 */
package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.Serializable

@Serializable
data class TRSdkFeatureToggle(val name: String, var isEnabled: Boolean)
