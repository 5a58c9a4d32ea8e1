package com.minolin.tapsdk.callback

import com.minolin.tapsdk.models.TRReward

/** The publisher's listener for the rewards the user earned. */
fun interface TRRewardCallback {
    fun onMinoLinDidReceiveRewards(rewards: MutableList<TRReward>)
}
