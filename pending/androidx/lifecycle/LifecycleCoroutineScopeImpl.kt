/*
 * Ties a coroutine scope to a Lifecycle: on each event it checks the state, and once the state is
 * DESTROYED it stops observing and cancels the Job in its context.
 */
package androidx.lifecycle

import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

internal class LifecycleCoroutineScopeImpl(
    override val lifecycle: Lifecycle,
    override val coroutineContext: CoroutineContext
) : LifecycleCoroutineScope(), LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // DESTROYED is the lowest state, so this comparison matches only DESTROYED.
        if (lifecycle.currentState <= Lifecycle.State.DESTROYED) {
            lifecycle.removeObserver(this)
            // Cancels the Job of this scope's context
            coroutineContext[Job]?.cancel()
        }
    }
}
