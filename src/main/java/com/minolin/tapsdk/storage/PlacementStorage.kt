/*
 * Keeps placements in memory with at most one per tag, and decodes placement JSON using a
 * "package" class discriminator. A lookup for an unknown tag returns an error placement with code
 * 2000 instead of null.
 */
package com.minolin.tapsdk.storage

import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.TRPlacement
import kotlinx.serialization.json.Json

object PlacementStorage {
    private val placements = mutableSetOf<TRPlacement>()
    private val json = Json {
        this.encodeDefaults = false
        this.classDiscriminator = "package"
    }

    private fun errorPlacement(tag: String): TRPlacement {
        return TRPlacement("error-placement", TRError(2000, "Invalid placement tag: $tag"))
    }

    fun add(placement: TRPlacement) {
        placements.removeAll { it.tag == placement.tag } // Replace old Placement with tag
        placements.add(placement)
    }

    /**
     * Decoding does not store the result; it is only kept once passed to add.
     */
    fun decode(placementJson: String): TRPlacement {
        return json.decodeFromString<TRPlacement>(placementJson)
    }

    fun getPlacementByTag(tag: String): TRPlacement {
        // A new error placement is built on each miss, so tag "x" gives the message "Invalid
        // placement tag: x".
        return placements.find { it.tag == tag } ?: errorPlacement(tag)
    }

    fun remove(placement: TRPlacement) {
        placements.removeAll { it.tag == placement.tag }
    }
}
