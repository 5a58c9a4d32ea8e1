package com.moloco.sdk.internal.mediators

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Initialization timeout for the given mediator.
 */
internal fun getInitTimeout(mediator: String?): Duration {
    // Names match exactly and case-sensitively; null or any other mediator gets 60 seconds.
    return when (mediator) {
        "MAX", "AdMob", "LevelPlay" -> 8.seconds
        else -> 60.seconds
    }
}

/**
 * Load timeout for the given mediator.
 */
internal fun getLoadTimeout(mediator: String?): Duration {
    return when (mediator) {
        "MAX", "AdMob", "LevelPlay" -> 26.seconds
        else -> 60.seconds
    }
}

/**
 * Fetch timeout for the given mediator.
 */
internal fun getFetchTimeout(mediator: String?): Duration {
    // LevelPlay is not listed here, so its fetch timeout is 60 seconds.
    return when (mediator) {
        "MAX" -> 8.seconds
        "AdMob" -> 58.seconds
        else -> 60.seconds
    }
}
