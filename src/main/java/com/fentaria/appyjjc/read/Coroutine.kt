/*
 * Fire-and-forget background work: every block runs in one process-wide scope on the IO
 * dispatcher, and the returned Job lets a caller cancel or join it.
 */
package com.fentaria.appyjjc.read

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs blocks on a background dispatcher; a failure is logged and does not stop other blocks.
 */
object Coroutine {
    /**
     * SupervisorJob keeps one child's failure from cancelling the scope and its siblings.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun async(block: suspend CoroutineScope.() -> Unit): Job = scope.launch {
        try {
            block()
        } catch (e: Throwable) {
            Log.e("Coroutine", "async block failed", e)
        }
    }
}
