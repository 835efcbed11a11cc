/*
 * Requests Android runtime permissions and delivers the outcome to a callback. requestPermissions
 * calls back at once when every permission is already granted. Otherwise it stores a handler under
 * a fresh request code and asks the system. The activity must forward its permission result to
 * handlePermission, which removes that handler and reports which permissions were granted.
 */
package com.cymetor.utilities

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

object PermissionHelper {
    private const val TAG = "PermissionHelper"

    /**
     * Request codes count up from 0. A handler stays in the map until a result with its code
     * arrives through handlePermission.
     */
    private val requestCodeSource = AtomicInteger()
    private val permissionHandlers = LinkedHashMap<Int, PermissionHandler>()

    fun requestPermissions(activity: Activity, permissions: Array<String>, onComplete: (granted: Boolean, filteredPermissions: Array<String>) -> Unit) {
        if (permissionsGranted(activity, permissions)) {
            onComplete(true, permissions)
        } else {
            val requestId = requestCodeSource.getAndIncrement()
            permissionHandlers[requestId] = PermissionHandler(permissions, onComplete)

            ActivityCompat.requestPermissions(activity, permissions, requestId)
        }
    }

    /**
     * Example: asking for CAMERA and LOCATION with results [GRANTED, DENIED] calls back with
     * (false, [CAMERA]). A code with no stored handler, such as a repeated result, only logs a
     * warning.
     */
    fun handlePermission(requestCode: Int, permissions: Array<String>, results: IntArray) {
        val handler = permissionHandlers.remove(requestCode)

        if (handler != null) {
            val filteredPermissions = arrayListOf<String>()
            results.forEachIndexed { index, result ->
                if (result == PackageManager.PERMISSION_GRANTED) {
                    filteredPermissions.add(permissions[index])
                }
            }
            // granted is true only when the count of granted results equals the count of
            // permissions originally requested.
            handler.callback(filteredPermissions.size == handler.permissions.size, filteredPermissions.toTypedArray())
        } else {
            Log.w(TAG, "Invalid permission handle req for code $requestCode")
        }
    }

    /**
     * Checks with checkCallingOrSelfPermission rather than checkSelfPermission. An empty
     * permission list yields true.
     */
    fun arePermissionsGranted(context: Context, vararg permissions: String) =
        permissions.map { context.checkCallingOrSelfPermission(it) == PackageManager.PERMISSION_GRANTED }.all { it }

    private fun permissionsGranted(activity: Activity, permissions: Array<String>) =
        permissions.all { ContextCompat.checkSelfPermission(activity, it) ==  PackageManager.PERMISSION_GRANTED }

    private class PermissionHandler(val permissions: Array<String>, val callback: (granted: Boolean, filteredPermissions: Array<String>) -> Unit)
}
