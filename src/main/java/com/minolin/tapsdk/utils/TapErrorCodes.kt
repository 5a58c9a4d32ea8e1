/*
 * SDK error codes; errorMessage() gives e.g. "The SDK's initialization timed out (code 1002)".
 */
package com.minolin.tapsdk.utils

enum class TapErrorCodes(val code: Int, val description: String) {
    NOT_INITIALIZED(1001, "The SDK is not initialized"),
    INITIALIZATION_TIMEOUT(1002, "The SDK's initialization timed out");

    fun errorMessage(): String = "$description (code $code)"
}
