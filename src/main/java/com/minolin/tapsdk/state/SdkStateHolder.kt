package com.minolin.tapsdk.state

/** The SDK's state. */
class SdkStateHolder {
    @Volatile
    var state: SdkState = SdkState.not_initialized
}
