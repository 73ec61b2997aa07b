/*
 * Exposes a suspend request as LiveData that moves from ready to loading and then to a result or
 * an error outcome. With autoRequest, a request starts whenever the data gains an active observer.
 * Losing all observers cancels the request and resets the value to ready.
 */
package com.elnorex.tourismus.network

import com.elnorex.tourismus.common.ValueLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException

@Suppress("MemberVisibilityCanPrivate")
open class RequestLiveData<O : Any>(
    private val coroutineScope: CoroutineScope,
    private val autoRequest: Boolean = true,
    private val onRequest: suspend () -> O
) : ValueLiveData<Outcome<O>>(ReadyState) {

    /**
     * Current request, checked so that at most one runs at once.
     */
    private var job: Deferred<Unit>? = null

    override fun onActive() {
        super.onActive()
        if (autoRequest) triggerRequest()
    }

    override fun onInactive() {
        job?.cancel(CancellationException("${RequestLiveData::class.java.canonicalName} becomes inactive"))
        setValue(ReadyState)
        super.onInactive()
    }

    fun triggerRequest() {
        // A call made while a request is running is ignored; a finished or cancelled job is
        // replaced.
        if (job?.isActive == true) return
        job = coroutineScope.async {
            setValue(LoadingState)
            try {
                val data = onRequest()
                setValue(ResultOutcome(data))
            } catch (e: Exception) {
                // A request cancelled by onInactive keeps the ReadyState set there.
                ensureActive()
                setValue(ErrorOutcome(e))
            }
        }
    }

}
