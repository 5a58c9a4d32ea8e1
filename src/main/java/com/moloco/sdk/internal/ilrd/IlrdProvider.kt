package com.moloco.sdk.internal.ilrd

import com.moloco.sdk.ImpressionRecord
import com.moloco.sdk.internal.ilrd.model.Platform
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A source of impression-level revenue data from one mediation platform: once started, each
 * impression it sees comes out of [impressions].
 */
internal interface IlrdProvider {
    val platform: Platform
    val state: StateFlow<IlrdState>
    val impressions: SharedFlow<Event.Impression>

    fun start(): Result<Unit>

    sealed interface Event {
        data class Impression(val impressionRecord: ImpressionRecord) : Event
    }
}
