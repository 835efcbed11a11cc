/*
 * Fixed-size ring buffer: push overwrites the oldest slot once the array is full, and iteration
 * yields the elements from oldest to newest. Only push is synchronized. The size must be positive,
 * or the first push indexes outside the array.
 */
package com.cymetor.utilities

import java.util.NoSuchElementException

class EvictingQueue<T>(size: Int) : Iterable<T> {
    private val data = arrayOfNulls<Any?>(size)
    private var tail = 0

    @Synchronized
    fun push(element: T) {
        data[tail] = element
        tail = (tail + 1).rem(data.size)
        data.iterator()
    }

    override fun iterator(): Iterator<T> {
        return Iterator(this)
    }

    open class Iterator<T>(protected var queue: EvictingQueue<T>) : kotlin.collections.Iterator<T> {

        protected var itr = 0

        /**
         * If the slot at tail is still empty, the buffer has not wrapped. For example, with size
         * 3, pushing a, b, c, d leaves [d, b, c] with tail 1, so iteration starts at 1 and yields
         * b, c, d.
         */
        protected var start = if (queue.data[queue.tail] == null) 0 else queue.tail

        protected val total = if (queue.data[queue.tail] == null) queue.tail else queue.data.size

        override fun hasNext(): Boolean {
            return total > itr
        }

        override fun next(): T {
            val element = queue.data[(start + itr) % queue.data.size]
            if (element != null) {
                itr++
                @Suppress("UNCHECKED_CAST")
                return element as T
            } else {
                throw NoSuchElementException()
            }
        }
    }
}
