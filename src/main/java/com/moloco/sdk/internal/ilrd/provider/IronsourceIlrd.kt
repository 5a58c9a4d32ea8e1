package com.moloco.sdk.internal.ilrd.provider

import android.content.Context
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.moloco.sdk.ImpressionRecord
import com.moloco.sdk.internal.ilrd.IlrdProvider
import com.moloco.sdk.internal.ilrd.IlrdProvider.Event.Impression
import com.moloco.sdk.internal.ilrd.IlrdState
import com.moloco.sdk.internal.ilrd.model.Platform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * IronSource-based ILRD provider integrating with IronSource mediation SDK to capture impression data.
 *
 * This implementation is device-scoped and relies on IronSource's global callback.
 *
 * Example usage:
 * ```
 * val ironsourceIlrd = IronsourceIlrd(context, coroutineScope)
 * ironsourceIlrd.start()
 * ```
 *
 * @param context The Android context
 * @param scope Coroutine scope used to emit impressions
 */
internal class IronsourceIlrd(
    private val context: Context,
    private val scope: CoroutineScope,
) : IlrdProvider {
    override val platform: Platform = Platform.LEVELPLAY

    /**
     * Stays Idle until start() sets Ready or Error.
     */
    private val mutableState = MutableStateFlow<IlrdState>(IlrdState.Idle)
    override val state: StateFlow<IlrdState> by lazy { mutableState.asStateFlow() }

    private val impressionEvents = MutableSharedFlow<Impression>()
    override val impressions: SharedFlow<Impression> by lazy { impressionEvents.asSharedFlow() }

    private fun registerListener(): Result<Unit> {
        // runCatching turns any Throwable from the IronSource call into a failed Result instead of
        // throwing out of start().
        return runCatching {
            IronSource.addImpressionDataListener(createImpressionListener())
        }
    }

    /**
     * Creates an impression data listener for receiving revenue events.
     *
     * The listener only emits impressions while [scope] is active. When an impression is received,
     * it converts [ImpressionData] to ImpressionRecord and emits it as an [Impression].
     *
     * @return An [ImpressionDataListener] that handles impression success callbacks.
     */
    fun createImpressionListener(): ImpressionDataListener =
        object : ImpressionDataListener {
            /**
             * Handles successful impression callbacks from IronSource.
             *
             * Maps IronSource's impression data format to Moloco's [ImpressionRecord] schema
             * and emits it to downstream collectors.
             *
             * @param impressionData The impression data provided by IronSource, or null if unavailable.
             */
            override fun onImpressionSuccess(impressionData: ImpressionData?) {
                // Once the scope is cancelled, callbacks return before building a record, since a
                // launch there would not run anyway.
                if (!scope.isActive) {
                    return
                }
                // A null payload yields no event.
                if (impressionData == null) return
                val impression = buildImpressionRecord(impressionData)
                // emit suspends, so it runs in a new coroutine instead of blocking the IronSource
                // callback. With no replay or buffer, an impression emitted while nothing collects
                // is dropped.
                scope.launch { impressionEvents.emit(impression) }
            }
        }

    /**
     * Builds an [Impression] from IronSource impression data.
     *
     * Maps IronSource's ImpressionData fields to the corresponding ImpressionRecord fields
     * using safe navigation to handle potential null values. Each field extraction is wrapped
     * in runCatching so that a failing field does not stop the others from being set.
     *
     * @param impressionData The raw impression data from IronSource
     * @return An [Impression] wrapping the [ImpressionRecord] built from the input
     */
    fun buildImpressionRecord(impressionData: ImpressionData): Impression {
        val builder = ImpressionRecord.newBuilder()

        // Each field is isolated so an exception from one getter or setter leaves the others set;
        // null or failing fields keep the builder default.
        runCatching { impressionData.auctionId?.let { builder.setAuctionId(it) } }
        runCatching { impressionData.adFormat?.let { builder.setAdFormat(it) } }
        runCatching { impressionData.adNetwork?.let { builder.setAdNetwork(it) } }
        runCatching { impressionData.instanceName?.let { builder.setInstanceName(it) } }
        runCatching { impressionData.instanceId?.let { builder.setInstanceId(it) } }
        runCatching { impressionData.country?.let { builder.setCountry(it) } }
        runCatching { impressionData.placement?.let { builder.setPlacement(it) } }
        runCatching { impressionData.revenue?.let { builder.setRevenue(it) } }
        runCatching { impressionData.precision?.let { builder.setPrecision(it) } }
        runCatching { impressionData.ab?.let { builder.setAb(it) } }
        runCatching { impressionData.segmentName?.let { builder.setSegmentName(it) } }
        runCatching { impressionData.lifetimeRevenue?.let { builder.setLifetimeRevenue(it) } }
        runCatching { impressionData.encryptedCPM?.let { builder.setEncryptedCpm(it) } }
        runCatching { impressionData.creativeId?.let { builder.setCreativeId(it) } }

        return Impression(impressionRecord = builder.build())
    }

    /**
     * Serializes concurrent calls so the state written last matches the last registration attempt.
     * On failure the state holds error.toString(), the exception class name and message.
     */
    @Synchronized
    override fun start(): Result<Unit> =
        registerListener()
            .onFailure { error -> mutableState.value = IlrdState.Error(error.toString()) }
            .onSuccess { mutableState.value = IlrdState.Ready }

    companion object
}
