/*
 * Keeps a binary min-heap of comparable nodes in the array b, with _size counting the filled slots
 * from index 0 and each parent no greater than its children. Removal swaps the root with the last
 * filled slot, shrinks _size and sifts the new root down. a(i) sifts a node up after it is placed.
 * b() and c() wrap d() and e() in a lock on this instance.
 */
package kotlinx.coroutines.internal

// ------------------------ Heap implementation using s ------------------------

internal open class r<T> where T : s, T : Comparable<T> {
    @JvmField
    var b: Array<T?>? = null // null | Array<T?>

    @Volatile
    @JvmField
    var _size = 0

    fun a(): Boolean = _size == 0

    fun b(): T? = synchronized(this) { d() }

    fun c(): T? = synchronized(this) { if (_size > 0) e() else null }

    fun d(): T? = this.b?.get(0)

    fun e(): T {
        if (kotlinx.coroutines.m.a()) {
            if (_size <= 0) throw AssertionError()
        }
        val result = this.b!!
        _size--
        if (_size > 0) {
            a(0, _size)
            b(0)
        }
        val last = result[_size]!!
        if (kotlinx.coroutines.m.a() && last.a() !== this) throw AssertionError()
        result[_size] = null
        return last
    }

    // swaps the nodes at i and j
    private fun a(i: Int, j: Int) {
        val heap = this.b!!
        val other = heap[j]!!
        val current = heap[i]!!
        heap[i] = other
        heap[j] = current
    }

    private fun b(i: Int) {
        var pos = i
        val heap = this.b!!
        while (true) { // sift down
            var k = pos * 2 + 1
            if (k >= _size) break
            // Moves toward the smaller child: with children 5 and 3, the sift follows 3.
            if (k + 1 < _size && heap[k + 1]!! < heap[k]!!) k++
            if (heap[pos]!! <= heap[k]!!) break
            a(pos, k)
            pos = k
        }
    }

    fun a(i: Int) {
        var pos = i
        while (pos > 0) { // sift up
            val heap = this.b!!
            val p = (pos - 1) / 2 // parent
            if (heap[p]!! <= heap[pos]!!) break
            a(pos, p)
            pos = p
        }
    }
}
