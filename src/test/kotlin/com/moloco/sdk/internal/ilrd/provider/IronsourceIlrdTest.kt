/*
 * Tests IronsourceIlrd, which registers with IronSource for impression data, exposes its IlrdState
 * and emits impressions as ImpressionRecords on its impressions flow. The tests cover a successful
 * start followed by a shown interstitial, a start whose registration throws, and the
 * field-by-field conversion of ImpressionData.
 */
package com.moloco.sdk.internal.ilrd.provider

import android.os.Looper
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.moloco.sdk.ImpressionRecord
import com.moloco.sdk.internal.ilrd.IlrdState
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.valtavik.activities.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IronsourceIlrdTest {

    @Test
    fun startRegistersAndAShownAdsImpressionComesOutAsARecord() = runBlocking {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Built with the runBlocking scope; start moves the state from Idle to Ready.
        val ilrd = IronsourceIlrd(activity, this)
        assertEquals(IlrdState.Idle, ilrd.state.value)
        assertTrue(ilrd.start().isSuccess)
        assertEquals(IlrdState.Ready, ilrd.state.value)

        val reported = mutableListOf<ImpressionData>()
        // A second listener captures the same impression, so the expected auctionId comes from
        // what IronSource reported.
        IronSource.addImpressionDataListener { reported.add(it) }
        // UNDISPATCHED begins collecting before the ad is shown, so the first impression cannot be
        // emitted before anyone listens.
        val next = async(start = CoroutineStart.UNDISPATCHED) { ilrd.impressions.first() }
        val ad = LevelPlayInterstitialAd("ilrd-unit")
        ad.loadAd()
        shadowOf(Looper.getMainLooper()).idle()
        ad.showAd(activity, "Level_End")
        shadowOf(Looper.getMainLooper()).idle()

        // Only auctionId, adFormat and placement are given; the other fields take
        // ImpressionRecord's defaults.
        val expected = ImpressionRecord(auctionId = reported.single().auctionId, adFormat = "INTERSTITIAL", placement = "Level_End")
        assertEquals(expected, withTimeout(5_000) { next.await() }.impressionRecord)
    }

    @Test
    fun startFailsWithTheCauseWhenRegisteringThrows() {
        val ilrd = IronsourceIlrd(RuntimeEnvironment.getApplication(), CoroutineScope(Job()))
        // The next registration throws, so start fails and the state holds the exception's
        // toString(): class name, then message.
        IronSource.failNextRegistration(IllegalStateException("SDK not ready"))
        assertTrue(ilrd.start().isFailure)
        assertEquals(IlrdState.Error("java.lang.IllegalStateException: SDK not ready"), ilrd.state.value)
    }

    @Test
    fun everyFieldIsCarriedOverAndAMissingOneKeepsItsDefault() {
        val data = JSONObject(mapOf(
            "auctionId" to "a", "adFormat" to "f", "adNetwork" to "n", "instanceName" to "in", "instanceId" to "id",
            "country" to "c", "placement" to "p", "revenue" to 1.5, "precision" to "BID", "ab" to "A",
            "segmentName" to "s", "lifetimeRevenue" to 7.25, "encryptedCPM" to "e",
        ))
        val record = IronsourceIlrd(RuntimeEnvironment.getApplication(), CoroutineScope(Job()))
            .buildImpressionRecord(ImpressionData(data)).impressionRecord
        // All thirteen JSON fields are copied in order; the last field, which has no key in the
        // data, stays "".
        assertEquals(ImpressionRecord("a", "f", "n", "in", "id", "c", "p", 1.5, "BID", "A", "s", 7.25, "e", ""), record)
    }
}
