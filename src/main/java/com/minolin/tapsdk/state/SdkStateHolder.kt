package com.minolin.tapsdk.state

/** The SDK's state, read both as a property and through getState(). */
class SdkStateHolder {
    @Volatile
    var state: SdkState = SdkState.not_initialized

    // Renamed on the JVM so it doesn't clash with the property's getter.
    @JvmName("currentState")
    fun getState(): SdkState = state
}
