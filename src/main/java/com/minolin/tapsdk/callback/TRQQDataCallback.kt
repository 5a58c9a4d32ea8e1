package com.minolin.tapsdk.callback

import kotlinx.serialization.json.JsonObject

/** The publisher's listener for quick-question data, given the message's payload. */
fun interface TRQQDataCallback {
    fun onQuickQuestionDataReceived(payload: JsonObject)
}
