/*
 * An impression record assembled by a builder whose setters each swap in a copy with one field
 * changed, so a record returned by build() is never altered by later setters on the same builder.
 */
package com.moloco.sdk

/**
 * One ad impression's revenue data, built field by field with [newBuilder]. A field never set keeps
 * its default: "" or 0.0.
 */
data class ImpressionRecord(
    val auctionId: String = "",
    val adFormat: String = "",
    val adNetwork: String = "",
    val instanceName: String = "",
    val instanceId: String = "",
    val country: String = "",
    val placement: String = "",
    val revenue: Double = 0.0,
    val precision: String = "",
    val ab: String = "",
    val segmentName: String = "",
    val lifetimeRevenue: Double = 0.0,
    val encryptedCpm: String = "",
    val creativeId: String = "",
) {
    /**
     * The internal constructor leaves newBuilder() as the way in from outside the module.
     */
    class Builder internal constructor() {
        private var record = ImpressionRecord()

        /**
         * Each setter returns this builder for chaining; setting a field twice keeps the last
         * value.
         */
        fun setAuctionId(value: String) = apply { record = record.copy(auctionId = value) }
        fun setAdFormat(value: String) = apply { record = record.copy(adFormat = value) }
        fun setAdNetwork(value: String) = apply { record = record.copy(adNetwork = value) }
        fun setInstanceName(value: String) = apply { record = record.copy(instanceName = value) }
        fun setInstanceId(value: String) = apply { record = record.copy(instanceId = value) }
        fun setCountry(value: String) = apply { record = record.copy(country = value) }
        fun setPlacement(value: String) = apply { record = record.copy(placement = value) }
        /**
         * Stored as given, without any checks.
         */
        fun setRevenue(value: Double) = apply { record = record.copy(revenue = value) }
        fun setPrecision(value: String) = apply { record = record.copy(precision = value) }
        fun setAb(value: String) = apply { record = record.copy(ab = value) }
        fun setSegmentName(value: String) = apply { record = record.copy(segmentName = value) }
        fun setLifetimeRevenue(value: Double) = apply { record = record.copy(lifetimeRevenue = value) }
        fun setEncryptedCpm(value: String) = apply { record = record.copy(encryptedCpm = value) }
        fun setCreativeId(value: String) = apply { record = record.copy(creativeId = value) }

        /**
         * Returns the current snapshot, so two builds with no setter between give the same
         * instance.
         */
        fun build(): ImpressionRecord = record
    }

    companion object {
        /**
         * Lets Java callers write ImpressionRecord.newBuilder() rather than going through
         * Companion.
         */
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
