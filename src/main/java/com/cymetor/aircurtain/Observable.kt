package com.cymetor.aircurtain

/**
 * A value that can be watched. An observer returning true is removed after it has been called.
 */
abstract class Observable<T> {
    abstract val value: T
    abstract fun observe(observer: (Observable<T>) -> Boolean)
    abstract fun observeOnce(observer: (Observable<T>) -> Unit)
    abstract fun unObserve(observer: (MutableObservable<T>) -> Boolean): Boolean
}
