package com.cymetor.utilities

/**
 * The [getOrPut] method returns the value corresponding to the given [key] or creates it with [creator] and puts it into the array.
 *
 */

inline fun <E> android.util.LongSparseArray<E>.getOrPut(key: Long, creator: (key: Long) -> E): E {
    // A stored null counts as missing, so creator runs again and overwrites it; otherwise creator
    // is not called.
    return get(key) ?: creator(key).also { put(key, it) }
}

/**
 * The [getOrPut] method returns the value corresponding to the given [key] or creates it with [creator] and puts it into the array.
 *
 */

inline fun <E> androidx.collection.LongSparseArray<E>.getOrPut(key: Long, creator: (key: Long) -> E): E {
    return get(key) ?: creator(key).also { put(key, it) }
}
