/*
 * Starts the SDK by replacing the given context with its application context and passing every
 * other argument unchanged to MinoLin.initializeOnMainThread.
 */
package com.minolin.tapsdk

import android.content.Context
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.callback.TRQQDataCallback
import com.minolin.tapsdk.callback.TRRewardCallback
import com.minolin.tapsdk.callback.TRSdkReadyCallback

suspend fun MinoLin.initializeMinoLin(apiToken: String, userIdentifier: String, context: Context, rewardCallback: TRRewardCallback?, errorCallback: TRErrorCallback?, sdkReadyCallback: TRSdkReadyCallback?, qqDataCallback: TRQQDataCallback?, initOptions: TapInitOptions?) {
    // Only the application context is forwarded, so the caller's Activity or other short-lived
    // context is not handed to the SDK.
    val applicationContext = context.applicationContext
    MinoLin.initializeOnMainThread(apiToken, userIdentifier, applicationContext, rewardCallback, errorCallback, sdkReadyCallback, qqDataCallback, initOptions)
}
