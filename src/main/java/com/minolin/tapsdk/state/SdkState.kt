/*
 * SdkStateHolder starts not_initialized; initializeOnMainThread sets initializing, onInitialized
 * sets initialized.
 */
package com.minolin.tapsdk.state

enum class SdkState {
    not_initialized,
    initializing,
    initialized,
}
