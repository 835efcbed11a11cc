package com.cymetor.cymetor.utils

import android.content.Context
import android.os.Looper
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.arch.core.util.Function
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map as transformationsMap
import androidx.lifecycle.switchMap as transformationsSwitchMap

import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.ApiAppError
import com.cymetor.cymetor.persistence.withRealmContext
import com.cymetor.utilities.ui
import com.auth0.android.jwt.JWT
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmConfiguration
import io.realm.RealmModel
import io.realm.RealmResults
import io.realm.kotlin.addChangeListener
import io.realm.kotlin.isValid
import io.realm.kotlin.removeChangeListener

import java.io.IOException

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Response

/**
 * Compares loopers rather than threads, so a background thread with no looper counts as not main.
 */
fun isMain(): Boolean = Looper.myLooper() == Looper.getMainLooper()

/**
 * Launched in GlobalScope, so it is not tied to any lifecycle; the returned Job is the only way to
 * cancel it.
 */
fun <T> uiDispatch(fn: suspend CoroutineScope.() -> T): Job = GlobalScope.launch(Dispatchers.Main) { fn() }

suspend fun <T> RealmConfiguration.transact(fn: Realm.(Realm) -> T): T {
    return withRealmContext {
        Realm.getInstance(this@transact).use { realm ->
            realm.beginTransaction()
            // fn runs inside the open transaction; commit happens only after fn returns normally.
            val result = try {
                realm.fn(realm)
            } catch (e: Throwable) {
                realm.cancelTransaction()
                throw e
            }
            realm.commitTransaction()
            result
        }
    }
}

/**
 * Throws IllegalStateException naming the file path when no instance is returned.
 */
fun RealmConfiguration.getRealm() = Realm.getInstance(this) ?: error("Failed to get instance for ${this.path}")

@JvmName("getRealmOf")
fun getRealm(configuration: RealmConfiguration) = configuration.getRealm()

/**
 * A [kotlinx.coroutines] friendly version of [Realm.executeTransactionAsync] that uses [suspendCoroutine] under the hood.
 */
suspend fun Realm.coroutineTransact(fn: (Realm) -> Unit) = suspendCoroutine<Unit> { cont ->
    executeTransactionAsync(Realm.Transaction { fn(it) },
            Realm.Transaction.OnSuccess { cont.resume(Unit) },
            Realm.Transaction.OnError { cont.resumeWithException(it) })
}

/**
 * Returns an observable [RealmModelLiveData] unwrapped from [RealmModel].
 *
 * This is a 1-to-1 mapping from [RealmModel] to [LiveData].
 *
 * A verbose callback function can be passed afterwards that gives access to [RealmChangeListener.onChange].
 * @see RealmModelLiveData
 */
fun <T : RealmModel> T.liveData(): RealmModelLiveData<T> {
    return RealmModelLiveData(this)
}

/**
 * Returns an observable [RealmResultsLiveData] unwrapped from [RealmResults].
 *
 * This is a 1-to-1 mapping from [OrderedRealmCollection] to [LiveData].
 *
 * A verbose callback function can be passed afterwards that gives access to [RealmChangeListener.onChange].
 * @see RealmResultsLiveData
 */
fun <K, T : RealmResults<K>> T.liveData(): RealmResultsLiveData<K, T> {
    return RealmResultsLiveData(this)
}

/**
 * Allows to observe when the [RealmModel] has changed.
 *
 * @see RealmChangeListener.onChange
 */
fun <T : RealmModel> T.onComplete(fn: (T) -> Unit) = addChangeListener(object : RealmChangeListener<T> {
    override fun onChange(t: T) {
        fn(t)
        // Removes itself after the first change, so fn runs exactly once.
        removeChangeListener(this)
    }
})

/**
 * Allows to observe when the collection has changed.
 *
 * @see RealmChangeListener.onChange
 */
fun <K, T : RealmResults<K>> T.onComplete(fn: (RealmResults<K>) -> Unit) = addChangeListener(object : RealmChangeListener<RealmResults<K>> {
    override fun onChange(t: RealmResults<K>) {
        fn(t)
        removeChangeListener(this)
    }
})

/**
 * Allows suspending execution until the [RealmModel] next changes, resuming with null if it is no longer valid.
 *
 * @see RealmChangeListener.onChange
 */
suspend fun <T : RealmModel> T.onLoaded(): T? = suspendCoroutine { cont ->
    onComplete {
        // Resumes with null if the object is no longer valid, for example after it was deleted.
        cont.resume(if (!it.isValid()) null else it)
    }
}

/**
 * Allows suspending execution until the collection is considered valid, [RealmResults.isLoaded].
 * Realm collections are always in a consistent state due to MVCC design, even if [RealmResults.isLoaded] is *false*.
 * If the collection is already loaded, this resumes at once.
 *
 * @see RealmChangeListener.onChange
 */
suspend fun <K, T : RealmResults<K>> T.onLoaded(): RealmResults<K> = suspendCoroutine { cont ->
    if (isLoaded) cont.resume(this) else onComplete {
        cont.resume(it)
    }
}

fun <T, K : LiveData<T>> K.observeOnce(fn: (T) -> Unit) = observeForever(object : Observer<T> {
    override fun onChanged(t: T) {
        fn(t)
        removeObserver(this)
    }
})

/**
 * Resolves in one of three ways: an existing non-null value, the first emitted value, or null
 * after 50 ms. taskComplete lets only the first of these resume the continuation.
 */
/**
 * [suspendGetValue] with the source as the argument.
 */
@JvmName("suspendGetValueOf")
suspend fun <T, K : LiveData<T>> suspendGetValue(ld: K): T? = ld.suspendGetValue()

suspend fun <T, K : LiveData<T>> K.suspendGetValue(): T? = suspendCoroutine { cont ->
    var taskComplete = false

    value?.let {
        taskComplete = true
        cont.resume(it)
    }

    // observeForever delivers an already-set value at once, so this can fire right after the
    // branch above; the flag stops a second resume.
    val observer = object : Observer<T> {
        override fun onChanged(t: T) {
            removeObserver(this)
            if (!taskComplete) {
                taskComplete = true
                cont.resume(t)
            }
        }
    }
    observeForever(observer)

    ui(50) {
        removeObserver(observer)
        // If nothing has updated within this time, make sure we are completed eventually in null
        if (!taskComplete) {
            taskComplete = true
            cont.resume(null)
        }
    }
}

/**
 * Allows to apply a conversion on a value, returning the mapped [LiveData] value.
 * This uses [Transformations.map] under the hood.
 *
 * The list of supported conversions is available in the [Transformations] reference.
 */
fun <O, T, K : LiveData<T>> K.map(fn: (T) -> O): LiveData<O> = transformationsMap(fn)

/**
 * [map] with the source as the first argument.
 */
@JvmName("mapOf")
fun <O, T, K : LiveData<T>> map(ld: K, fn: (T) -> O): LiveData<O> = ld.map(fn)

/**
 * Allows to interact on the value and return a new [LiveData], unwrapping it and then *return* a new value.
 * This uses [Transformations.switchMap] under the hood.
 *
 * The list of supported [LiveData] switches is available in the [Transformations] reference.
 */
fun <O, T, K : LiveData<T>> K.switchMap(fn: (T) -> LiveData<O>?): LiveData<O> = transformationsSwitchMap(fn)

/**
 * Allows to interact on the value and return a new [LiveData], unwrapping it and then *return* a new value.
 * The value is returned as [def] if [fn] returns *null* or the value was *null*.
 *
 * This uses [Transformations.switchMap] under the hood.
 *
 * The list of supported [LiveData] switches is available in the [Transformations] reference.
 */
fun <O, T, K : LiveData<T>> K.switchMapWithDefault(def: O, fn: (T) -> LiveData<O>?): LiveData<O> = this.switchMap {
    (if (it != null) fn(it) else null) ?: MutableLiveData<O>().apply { value = def }
}

/**
 * Allows to apply a condition on a value, returning the boolean condition.
 * This uses [Transformations.map] under the hood.
 *
 * The list of supported conversions is available in the [Transformations] reference.
 */
fun <T, K : LiveData<T>> K.`is`(fn: (T) -> Boolean): LiveData<Boolean> = map(fn)

/**
 * [is] with the source as the first argument.
 */
@JvmName("isOf")
fun <T, K : LiveData<T>> `is`(ld: K, fn: (T) -> Boolean): LiveData<Boolean> = ld.`is`(fn)

/**
 * Returns a logical NOT, inverted boolean state of [ld].
 */
fun <K : LiveData<Boolean>> not(ld: K) = ld.map { !it }

/**
 * [not] as the operator !.
 */
@JvmName("notOf")
operator fun <K : LiveData<Boolean>> K.not() = not(this)

/**
 * Returns a logical AND operation between two [LiveData] values.
 *
 * @see [and]
 */
inline infix fun <K : LiveData<Boolean>, T : LiveData<Boolean>> T.and(right: K): LiveData<Boolean> {
    // Starts from both current values; a null value counts as false.
    return MediatorLiveData<Boolean>().apply {
        value = this@and.value == true && right.value == true
        // Each source callback reads the other side's current value, so either side changing
        // recomputes the result.
        addSource(this@and) { value = right.value == true && it == true }
        addSource(right) { value = this@and.value == true && it == true }
    }
}

/**
 * Returns a logical OR operation between two [LiveData] values.
 *
 * @see [or]
 */
inline infix fun <K : LiveData<Boolean>, T : LiveData<Boolean>> T.or(right: K): LiveData<Boolean> {
    // Starts from both current values; a null value counts as false.
    return MediatorLiveData<Boolean>().apply {
        value = this@or.value == true || right.value == true
        addSource(this@or) { value = right.value == true || it == true }
        addSource(right) { value = this@or.value == true || it == true }
    }
}

/**
 * [and] and [or] with both sources as arguments.
 */
@JvmName("andOf")
fun and(left: LiveData<Boolean>, right: LiveData<Boolean>): LiveData<Boolean> = left and right

@JvmName("orOf")
fun or(left: LiveData<Boolean>, right: LiveData<Boolean>): LiveData<Boolean> = left or right

/**
 * For lifecycle-aware observability, this observes the provided [LiveData]
 * within the current fragment or activity lifecycle.
 *
 * If you are observing this livedata from within a [Fragment] that has a longer
 * lifecycle than its view (commonly, from a fragment in the backstack), to avoid
 * observing the livedata multiple times (e.g. every time the view comes out of the
 * backstack), observe against [Fragment.viewLifecycleOwner] instead of [Fragment] by default.
 */
private fun LifecycleOwner.getLifecycleOwner() = if (this is Fragment) viewLifecycleOwner else this

/**
 * For lifecycle-aware observability, this observes the provided [LiveData] within the current [LifecycleOwner]
 * cannot return a value, useful only or side effects, like [Toast], [Intent] and scope terminations.
 */
fun <T, K : LiveData<T>> LifecycleOwner.observe(ld: K, fn: (T) -> Unit) = ld.observe(getLifecycleOwner(), Observer { fn(it) })

/**
 * [observe] with the owner as the first argument.
 */
@JvmName("observeOn")
fun <T, K : LiveData<T>> observe(owner: LifecycleOwner, ld: K, fn: (T) -> Unit) = owner.observe(ld, fn)

/**
 * For lifecycle-aware observability, this observes the provided [LiveData] within the current [LifecycleOwner]
 * until a certain value is observed.
 */
fun <T, K : LiveData<T>> LifecycleOwner.observeUntil(ld: K, condition: (T) -> Boolean, fn: (T) -> Unit) {
    ld.observe(getLifecycleOwner(), object : Observer<T> {
        override fun onChanged(t: T) {
            // Values that fail the condition are ignored; the observer is dropped after the first
            // match, so fn runs once.
            if (condition(t)) {
                fn(t)
                ld.removeObserver(this)
            }
        }
    })
}

/**
 * Follows suit with [suspendCoroutine] but dispatches on UI.
 */
suspend inline fun <T> uiSuspendCoroutine(crossinline block: (Continuation<T>) -> Unit) = withContext(Dispatchers.Main) {
    suspendCoroutine(block)
}

/**
 * KotlinJsonAdapterFactory is added first, and Moshi consults factories in the order added, so
 * anything added in build has lower precedence.
 */
fun defaultMoshi(build: (Moshi.Builder.() -> Unit)? = null): Moshi = Moshi.Builder().apply {
    add(KotlinJsonAdapterFactory())
    build?.invoke(this)
}.build()

val errorAdapter: JsonAdapter<ApiAppError> = defaultMoshi().adapter(ApiAppError::class.java)

/**
 * Attempts to read the [error body][Response.errorBody] as an [ApiAppError] JSON object, example:
 * __{"code":0,"description":"User using an invalid email, not listed in Auth0.","path":"/api/users"}__
 * If the body can't be read as such, an [ApiAppError] holding the HTTP code and the raw body is returned instead.
 *
 * This method performs a synchronous I/O operation on the body coming from Retrofit's Okhttp3.
 * The error body can only be read once.
 * @return the read or fallback [ApiAppError], or null if there is no error body.
 * @see isCloudError
 */
fun <T> Response<T>.cloudError(): ApiAppError? {
    // Returns null when there is no error body or no source to read.
    val body = errorBody() ?: return null

    val source = body.source() ?: return null

    try {
        return errorAdapter.fromJson(source)
    } catch (e: JsonDataException) {
        return ApiAppError("HTTP ${code()}. Failed to pass error body: '${source.readUtf8()}'", 70000)
    } catch (e: IOException) {
        // The fallback reads whatever is left of the source, so the raw text may be partial after
        // a failed parse.
        return ApiAppError("HTTP ${code()}. Failed to pass error body: '${source.readUtf8()}'", 70000)
    }
}

/**
 * Returns *true* if the error body is already exhausted, or if [cloudError] returns an [ApiAppError].
 * @see cloudError
 */
fun <T> Response<T>.isCloudError(): Boolean = errorBody()?.source()?.buffer()?.exhausted() == true || cloudError() != null

fun <K, T> Response<T>?.ifSuccess(fn: (T?) -> K?): com.cymetor.cymetor.models.Response<out K?> {
    // A null or unsuccessful response becomes a failure, using the parsed error body or NETWORK
    // when none can be read. fn may receive a null body.
    return if (this?.isSuccessful == true) com.cymetor.cymetor.models.Response.success(fn(body())) else com.cymetor.cymetor.models.Response.fail(this?.cloudError() ?: ApiAppError.NETWORK)
}

/**
 * attempts counts the first call too: retry(3) runs fn at most 3 times and rethrows the last
 * error. With 1 or fewer, fn runs once.
 */
fun <T> retry(attempts: Int, fn: () -> T): T = try {
    fn()
} catch (e: Throwable) {
    if (attempts > 1) retry(attempts - 1, fn) else throw e
}

/**
 * Only IOException turns into null; other exceptions still propagate, and a null result from fn
 * looks the same as a failure.
 */
suspend fun <T> tryNetworkIO(fn: suspend () -> T): T? = try {
    fn()
} catch (e: IOException) {
    null
}

fun <T : Any> KClass<T>.requireName() = this.simpleName ?: error("class does not have simpleName")

fun FragmentManager.replace(container: Int, fragment: Fragment, tag: String, addToBackStack: Boolean = true) {
    beginTransaction().apply {
        replace(container, fragment, tag)
        // The fragment tag is also used as the back stack entry name.
        if (addToBackStack) addToBackStack(tag)
    }.commit()
}

fun Resources.getDeviceType(): String {
    return getString(if (getBoolean(R.bool.isTablet))
        R.string.device_type_tablet else
        R.string.device_type_phone)
}

fun EditText.requestSoftKeyboard(delay: Long = 250, cursorAtEnd: Boolean = true) {
    // The input service is looked up before the delay; with no service, nothing is scheduled.
    val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    ui(delay) {
        if (cursorAtEnd)
            setSelection(text?.length ?: 0) else setSelection(0)
        // Focus is requested before showSoftInput, which shows the keyboard only for a focused
        // view.
        requestFocus()
        manager.showSoftInput(this@requestSoftKeyboard, InputMethodManager.SHOW_IMPLICIT)
    }
}

fun EditText.dismissSoftKeyboard(delay: Long = 250) {
    ui(delay) {
        // The token is read after the delay; a view no longer attached has none and is skipped.
        val windowToken = windowToken ?: return@ui
        ((context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0))
    }
}

inline fun EditText.setAfterTextChangedListener(crossinline afterTextChanged: (Editable) -> Unit) = addTextChangedListener(object : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun afterTextChanged(s: Editable) = afterTextChanged.invoke(s)
})

/**
 * Loads the [drawable] into this view through a [RecursiveImageLoader].
 */
fun ImageView.loadImageAsset(@DrawableRes drawable: Int) {
    RecursiveImageLoader(drawable, this).tryLoadImage()
}

/**
 * Integer division truncates: 1536 gives "1 KB", 5,000,000 gives "4 MB". Negative sizes fall into
 * the Bytes branch.
 */
fun Long.describeAsFileSize() = when {
    this < 1024 -> "$this Bytes"
    this < 1024 * 1024 -> "${this / 1024} KB"
    else -> "${this / 1024 / 1024} MB"
}

fun String?.userFromAccessToken(): Pair<String, String>? {
    // A null token, or one missing the subject or email claim, gives null; a malformed token makes
    // the JWT constructor throw.
    val jwt = JWT(this ?: return null)
    val subject = jwt.subject ?: return null
    val email = jwt.getClaim("email").asString() ?: return null
    return subject to email
}

/**
 * Adding 0.5 before truncating rounds positive results to the nearest pixel: 10 at density 2.625
 * gives 26.25 + 0.5 = 26.75, so 26. Uses the system display density.
 */
val Int.dp get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * [dp] as a function.
 */
@JvmName("dpOf")
fun getDp(value: Int) = value.dp

val Float.dp get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * defaultTo is evaluated even when the receiver is non-null.
 */
inline fun <T> T?.onNull(defaultTo: T) = this ?: defaultTo
