/*
 * Runs one queued task after waiting for orca to be able to respond, then removes that task's
 * entry from jobMap. Each step is logged with the job held in the ref.
 */
package com.minolin.tapsdk

import android.util.Log
import com.minolin.tapsdk.utils.LogUtils
import com.minolin.tapsdk.utils.RemoteEventLogger
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

suspend fun MinoLin.runOrcaReadyTask(job: Ref.ObjectRef<Job?>, jobName: String, orcaReadyTask: () -> Unit) {
    try {
        waitUntilOrcaCanRespond()
        LogUtils.internal(
            "TRLog",
            "job: [${job.element}] -> $jobName waited for orca. orcaCanRespond: $orcaCanRespond"
        )
        // Orca can still be unable to respond after the wait; in that case the task is skipped and
        // only the log records it.
        if(orcaCanRespond) {
            orcaReadyTask()
        }
        LogUtils.internal(
            "TRLog",
            "job: [${job.element}] -> $jobName completed. orcaCanRespond: $orcaCanRespond"
        )
    } catch (t: Throwable) {
        // The exception is logged rather than rethrown, so execution continues to the removal
        // below.
        RemoteEventLogger.postEvent(
            Log.INFO,
            "sdk",
            "MinoLin.executeOrcaReadyTask",
            "job: [$jobName] exception. sdkState: [${sdkStateHolder.state}]", t
        )
    }
    // Removal runs whether the task ran, was skipped or threw, and it holds the lock on the
    // MinoLin object.
    synchronized(this) {
        jobMap.remove(jobName)
        LogUtils.internal("TRLog", "job:[${job.element}] -> $jobName removed from cache. orcaCanRespond: $orcaCanRespond")
    }
}
