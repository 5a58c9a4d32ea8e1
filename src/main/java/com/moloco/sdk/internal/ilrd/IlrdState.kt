package com.moloco.sdk.internal.ilrd

/** Where an [IlrdProvider] stands: not started, listening, or failed to start. */
internal sealed interface IlrdState {
    data object Idle : IlrdState
    data object Ready : IlrdState
    data class Error(val message: String) : IlrdState
}
