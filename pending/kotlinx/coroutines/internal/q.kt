@file:JvmName("q")

package kotlinx.coroutines.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * Sentinel returned when the context holds no ThreadContextElement, so b() can return at once.
 */
private val a = m("ZERO")

// countOrElement is either the only element found so far or the number of elements (Int)
private val b: (Any?, CoroutineContext.Element) -> Any? = { countOrElement, element ->
    if (element is ThreadContextElement<*>) {
        // Starts from 0: the first element found is kept as is, the second gives 1 + 1 = 2, and
        // each later one adds 1.
        val result = (countOrElement as? Int) ?: 1
        if (result == 0) element else result + 1
    } else
        countOrElement
}

/**
 * Keeps the first ThreadContextElement met in fold order and ignores all later ones.
 */
private val c: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? = { element, context ->
    if (element != null) element else {
        if (context is ThreadContextElement<*>) context else null
    }
}

private val d: (t, CoroutineContext.Element) -> t = { state, element ->
    if (element is ThreadContextElement<*>) {
        val value = element.a(state.c)
        // Saves each element's returned value in fold order, so restoring in the same order lines
        // up by index.
        state.a[state.b++] = value
    }
    state
}

private val e: (t, CoroutineContext.Element) -> t = { state, element ->
    if (element is ThreadContextElement<*>) {
        (element as ThreadContextElement<Any?>).a(state.a[state.b++])
    }
    state
}

// oldState is null, the single element, the number of elements (Int) or a saved t
internal fun a(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState skips the counting fold.
    val incrementalState = oldState ?: context.fold(0, b)!!
    // With no elements there is nothing to update, so the sentinel is returned.
    if (incrementalState == 0) return a
    return if (incrementalState is Int) // number of elements
        context.fold(t(context, incrementalState), d)
    else // incrementalState is the single element
        (incrementalState as ThreadContextElement<Any?>).a(context)
}

internal fun b(context: CoroutineContext, oldState: Any?) {
    if (oldState === a) return
    if (oldState is t) {
        // Resets the index so restoring walks the saved values from the first slot, in the same
        // fold order.
        oldState.b = 0
        context.fold(oldState, e)
    } else {
        val element = context.fold(null, c)
        (element as ThreadContextElement<Any?>).a(oldState)
    }
}
