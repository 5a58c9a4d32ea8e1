package com.minolin.tapsdk.callback

import com.minolin.tapsdk.models.TRError

/** The publisher's listener for the SDK's and the web content's errors. */
fun interface TRErrorCallback {
    fun onMinoLinDidError(error: TRError)
}
