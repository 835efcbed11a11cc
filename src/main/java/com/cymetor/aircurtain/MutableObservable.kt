/*
 * Holds a value and calls each registered listener on every assignment. A listener that returns
 * true is removed after that call, and observeOnce relies on this to run just once.
 */
package com.cymetor.aircurtain

import java.util.concurrent.CopyOnWriteArraySet
import kotlin.properties.Delegates

/**
 * A Mutable non-stick [Observable]
 */
class MutableObservable<T>(initial: T) : Observable<T>() {
    /**
     * Fires on every set, even when the new value equals the old one.
     */
    override var value: T by Delegates.observable(initial) { _, _, _ ->
        // Notify all listeners and drop those that returned true
        listeners.filter { it(this) }.also { listeners.removeAll(it) }
    }

    private val listeners = CopyOnWriteArraySet<(MutableObservable<T>) -> Boolean>()

    override fun observe(observer: (Observable<T>) -> Boolean) {
        listeners.add(observer)
    }

    override fun observeOnce(observer: (Observable<T>) -> Unit) {
        observe { observer(it); true }
    }

    override fun unObserve(observer: (MutableObservable<T>) -> Boolean): Boolean {
        return listeners.remove(observer)
    }
}
