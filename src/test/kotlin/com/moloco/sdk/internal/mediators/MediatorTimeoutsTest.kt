/*
 * Pins the init, load and fetch timeouts chosen per mediator name. Names match exactly, so
 * "levelplay", null and unknown names get the 60-second default. One mediator can have different
 * limits per stage, e.g. AdMob at 26 s for load and 58 s for fetch.
 */
package com.moloco.sdk.internal.mediators

import kotlin.time.Duration.Companion.seconds
import org.junit.Assert.assertEquals
import org.junit.Test

class MediatorTimeoutsTest {
    @Test
    fun timeoutsPerMediator() {
        assertEquals(8.seconds, getInitTimeout("LevelPlay"))
        assertEquals(26.seconds, getLoadTimeout("AdMob"))
        assertEquals(8.seconds, getFetchTimeout("MAX"))
        assertEquals(58.seconds, getFetchTimeout("AdMob"))
        assertEquals(60.seconds, getFetchTimeout("LevelPlay"))
    }

    @Test
    fun unknownOrMiscasedMediatorsGetTheDefault() {
        assertEquals(60.seconds, getInitTimeout("levelplay"))
        assertEquals(60.seconds, getLoadTimeout(null))
        assertEquals(60.seconds, getFetchTimeout("Other"))
    }
}
