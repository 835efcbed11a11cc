/*
 * Uploads the app's default Realm database file once, as a WorkManager job, then deletes it
 * locally. doWork injects the API and HTTP client, checks a shared-preferences flag, reads the
 * Realm file path and hands the file to uploadAndDeleteDatabase. That method fetches an upload
 * token holding a URL from the API, then PUTs the file there as multipart form data. Only a
 * successful PUT deletes the file and sets the flag, so later runs return success without
 * uploading.
 */
package com.cymetor.cymetor.realm

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.cloud.CymetorApi
import com.cymetor.cymetor.cloud.ReqUploadToken
import com.cymetor.cymetor.cloud.UploadType
import com.cymetor.cymetor.utils.AppInstallation
import com.cymetor.utilities.Log
import io.realm.Realm
import io.realm.exceptions.RealmFileException
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

class ReadDatabaseBackupWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    @Inject
    lateinit var cymetorApi: CymetorApi

    @Inject
    lateinit var client: OkHttpClient

    override suspend fun doWork(): Result {
        // Injection is switched onto the main dispatcher and must finish before cymetorApi or
        // client are read below.
        withContext(Dispatchers.Main) { CymetorApp.appComponent.inject(this@ReadDatabaseBackupWorker) }

        return if (isDatabaseUploaded(applicationContext)) {
            Log.d(TAG, "Database already uploaded, skipping")
            Result.success()
        } else {
            try {
                // use closes the Realm instance as soon as its path is read, so the instance is
                // not left open while the file is uploaded; a null path yields failure.
                Realm.getDefaultInstance().use { realm -> realm.path }?.let {
                    uploadAndDeleteDatabase(File(it))
                } ?: Result.failure()
            } catch(exception : NullPointerException) {
                Log.e(TAG, "Failed to get default realm", exception)
                return Result.success()
            }
            catch (exception: RealmFileException) {
                Log.e(TAG, "Failed to get default realm", exception)
                Result.failure()
            }

        }

    }

    private suspend fun uploadAndDeleteDatabase(legacyRealmFile: File): Result {
        // The token request carries the installation id; an unsuccessful response or a null body
        // ends the work with failure before any upload is attempted.
        val token = with(cymetorApi.uploadToken(UploadType.DB.label, ReqUploadToken(AppInstallation.getId(applicationContext)))) {
            if (!isSuccessful || body() == null) {
                Log.e(TAG, "Failed to retrieve upload token from cymetor api")
                return Result.failure()
            }
            body()!!
        }

        val requestBody = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart(
                "file",
                "backup.realm",
                legacyRealmFile.asRequestBody("application/realm".toMediaTypeOrNull())
            )
        }.build()

        Log.d(TAG, "Uploading legacy realm data base")
        // The PUT goes to the URL from the token, and use closes the response whichever branch
        // returns.
        with((client.newCall(Request.Builder().apply {
            url(token.url)
            put(requestBody)
        }.build())).execute()) {
            use {
                return if (isSuccessful) {
                    legacyRealmFile.delete()
                    // Setting the flag makes isDatabaseUploaded true, so every later run of doWork
                    // returns success at once.
                    markDatabaseBackedUp(applicationContext)
                    Log.d(TAG, "Legacy realm uploaded and deleted successfully.")
                    Result.success()
                } else {
                    Log.e(TAG, "Failed to upload legacy data base. [response code: $code")
                    Result.failure()
                }
            }
        }
    }

    companion object {
        private const val TAG = "ReadDatabaseBackupWorker"
        private const val PREF_DATABASE_UPLOADED = "PREF_DATABASE_UPLOADED"

        private fun markDatabaseBackedUp(context: Context) {
            // commit writes the flag synchronously before the method returns.
            context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(PREF_DATABASE_UPLOADED, true)
                .commit()
        }

        fun isDatabaseUploaded(context: Context): Boolean =
            context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
                .getBoolean(PREF_DATABASE_UPLOADED, false)
    }
}
