/*
 * Drives a DispatchQueue from a Lifecycle's state. The observer a reads the source's current state
 * on each event. DESTROYED removes a from b, marks the queue finished and drains it. A state below
 * c pauses the queue. Any other state resumes a paused queue and drains it.
 */
package androidx.lifecycle

class g(
    internal val d_3: DispatchQueue,
    internal val c: Lifecycle.State,
    internal val b: Lifecycle
) {

    internal val a: LifecycleEventObserver = object : LifecycleEventObserver {

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // Checked first so that DESTROYED, the lowest state, ends the queue instead of only
            // pausing it.
            if (source.getLifecycle().currentState == Lifecycle.State.DESTROYED) {
                b.removeObserver(a)
                with(d_3) {
                    finished = true
                    drainQueue()
                }
                return
            }
            if (source.getLifecycle().currentState < c) {
                with(d_3) {
                    paused = true
                }
                return
            }
            with(d_3) {
                if (paused) {
                    // A queue ended by an earlier DESTROYED event must not restart; check throws
                    // IllegalStateException.
                    check(!finished) { "Cannot resume a finished dispatcher" }
                    paused = false
                    drainQueue()
                }
            }
        }
    }
}
