package com.minolin.tapsdk.callback

/** Called on Main once the web content has initialized the SDK. */
fun interface TRSdkReadyCallback {
    fun onMinoLinSdkReady()
}
