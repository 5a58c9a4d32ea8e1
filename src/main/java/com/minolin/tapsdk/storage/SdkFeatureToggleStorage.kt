/*
 * Holds feature toggles in memory by name and decodes toggle lists from JSON. The store starts
 * with retry_last_callback_on_restart enabled. update changes an existing toggle's flag or adds a
 * new toggle, so each name stays unique.
 */
package com.minolin.tapsdk.storage

import com.minolin.tapsdk.models.configuration.TRSdkFeatureToggle
import com.minolin.tapsdk.utils.LogUtils
import kotlinx.serialization.json.Json

object SdkFeatureToggleStorage {
    private const val LOG_TAG = "SdkFeatureToggles"
    private val toggles = mutableSetOf<TRSdkFeatureToggle>(
        TRSdkFeatureToggle(
            "retry_last_callback_on_restart",
            true,
        )
    )
    private val json = Json {
        this.encodeDefaults = false
    }

    fun decode(toggleJson: String): List<TRSdkFeatureToggle> {
        return json.decodeFromString<List<TRSdkFeatureToggle>>(toggleJson)
    }

    fun isEnabled(name: String): Boolean {
        // Names that were never added report false.
        return toggles.find { it.name == name }?.isEnabled ?: false
    }

    fun update(toggle: TRSdkFeatureToggle) {
        LogUtils.internal(LOG_TAG, "Updating toggle: $toggle")
        val existingToggle = toggles.find { it.name == toggle.name }
        if (existingToggle != null) {
            // The stored object is changed in place, so the set keeps a single entry for that
            // name.
            existingToggle.isEnabled = toggle.isEnabled
        } else {
            toggles.add(toggle)
        }
    }
}
