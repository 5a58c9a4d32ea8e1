/*
 * One earned reward, delivered in lists to TRRewardCallback.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable

@Serializable
data class TRReward(val transactionIdentifier: String, val currencyName: String, val rewardAmount: Int)
