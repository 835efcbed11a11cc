/*
 * Declares the Retrofit service for the cloud backend. Each suspend method maps to one relative
 * route taken from the path constants, so the base URL of the Retrofit instance decides the host.
 * Because every method returns Retrofit's Response, non-2xx statuses come back as values to
 * inspect rather than as thrown exceptions. Placeholders in braces are filled by the matching
 * @Path arguments, and bodies go through whichever converters the Retrofit instance was built
 * with.
 */
package com.cymetor.cymetor.cloud

import com.cymetor.core.entities.Region
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface CymetorApi {

  // /////////////////////////////////////////////////////////////////////////
  // Unprotected API ROUTES
  // /////////////////////////////////////////////////////////////////////////
  object AnonymousRoute {
    const val REGISTER = "v1/register"
    const val CONFIRM = "v1/confirm"
    const val RESET_PASSWORD = "v1/confirm-forgot-password"
    const val RESEND_REGISTRATION = "v1/resend-registration-confirmation"
    const val LOGIN = "v1/login"
    const val FORGOT_PASSWORD = "v1/forgot-password"
    const val REFRESH_TOKEN = "v1/refresh"
    const val OLDEST_SUPPORTED_APP_VERSION = "v1/oldest-supported-app-version"

    /**
     * Holds all eight anonymous paths as one collection; a new constant above is absent from it
     * unless added here as well.
     */
    val LIST: Collection<String> = listOf(
      REGISTER,
      CONFIRM,
      RESET_PASSWORD,
      RESEND_REGISTRATION,
      LOGIN,
      FORGOT_PASSWORD,
      REFRESH_TOKEN,
      OLDEST_SUPPORTED_APP_VERSION
    )
  }

  // /////////////////////////////////////////////////////////////////////////
  // PROTECTED API ROUTES
  // /////////////////////////////////////////////////////////////////////////
  object ProtectedRoute {

    // ME endpoints
    const val ME_ENDPOINT = "v1/me"
    const val LOGOUT = "v1/logout"

    // UPLOAD token endpoint
    const val UPLOAD_TOKEN = "v1/me/upload-token/{type}"

    // LOGS endpoint
    const val LOG = "v1/log"

    // DEVICE endpoints
    const val DEVICES_LIST = "v1/me/devices/serialnumbers"
    const val DEVICES_ENDPOINT = "v1/me/devices"
    const val DEVICE_AVAILABLE = "v1/me/devices/{serialNumber}/available"
    const val DEVICE_ENDPOINT = "v1/me/devices/{serialNumber}"
    const val DEVICE_FIRMWARE = "v1/me/devices/{serialNumber}/firmware"
    const val DEVICE_UNPAIR = "v1/me/devices/{serialNumber}/unpair"

    const val DEVICE_SEGMENTS_ENDPOINT = "v1/me/devices/{serialNumber}/segments"
    const val DEVICE_SEGMENTS_SAMPLES = "v1/me/devices/{serialNumber}/segments/latest/samples"
    const val DEVICE_MOLD_RISK = "v1/me/devices/{serialNumber}/segments/latest/mold-risk"

    // PUSH NOTIFICATION endpoints
    const val PUSH_NOTIFICATION_TOKEN = "v1/me/push-notification-token"
    const val PUSH_NOTIFICATION_ENDPOINT = "v1/me/devices/{serialNumber}/notifications"

    // PUSH USER PREFERENCES endpoints
    const val USER_PREFS_ENDPOINT = "v1/me/user-preferences"

    // RF REGION endpoints
    const val USER_PREFS_RF_REGION = "v1/me/user-preferences/rf-region"
  }

  // V1

  @POST(AnonymousRoute.REGISTER)
  suspend fun register(@Body body: RegisterReq): Response<Void>

  @POST(AnonymousRoute.CONFIRM)
  suspend fun confirm(@Body body: ConfirmCodeReq): Response<Void>

  @POST(AnonymousRoute.RESEND_REGISTRATION)
  suspend fun resendRegistrationConfirmation(@Body body: ResendRegEmailReq): Response<Void>

  @POST(AnonymousRoute.LOGIN)
  suspend fun login(@Body body: LoginReq): Response<LoginResponse>

  @POST(AnonymousRoute.FORGOT_PASSWORD)
  suspend fun forgotPassword(@Body body: ForgotPwReq): Response<Void>

  @POST(AnonymousRoute.RESET_PASSWORD)
  suspend fun resetPassword(@Body body: ResetPwReq): Response<Void>

  @POST(AnonymousRoute.REFRESH_TOKEN)
  suspend fun refreshAccessToken(@Body body: RefreshTokenReq) : Response<ResRefreshToken>

  @GET(AnonymousRoute.OLDEST_SUPPORTED_APP_VERSION)
  suspend fun oldestSupportedAppVersion(): Response<OldestSupportedAppVersion>

  @POST(ProtectedRoute.LOGOUT)
  suspend fun logout(@Body body: LogoutReq) : Response<Void>

  /**
   * Two methods PUT to v1/me: this one with ReqUserMetadata, and changeMeasurementUnit with
   * ReqChangeMeasurementUnit; the server sees only the serialized body, so both update the same
   * resource.
   */
  @PUT(ProtectedRoute.ME_ENDPOINT)
  suspend fun me(@Body body: ReqUserMetadata): Response<Void>

  // Get user account information
  @Suppress("DefaultLocale")
  @GET(ProtectedRoute.ME_ENDPOINT)
  suspend fun me(@Query("includeHubs") includeHubs: Boolean = true): Response<ResUserMetadata>

  // Get list of all devices paired for this user
  @GET(ProtectedRoute.DEVICES_LIST)
  suspend fun devices(): Response<ResMeDeviceSerials>

  // Pair an instrument with this user
  @POST(ProtectedRoute.DEVICE_ENDPOINT)
  suspend fun pair(
    @Path("serialNumber") serialNumber: String,
    @Body body: ReqAddInstrument
  ): Response<ResponseBody>

  // Unpair an instrument with this user
  @POST(ProtectedRoute.DEVICE_UNPAIR)
  suspend fun unpair(@Path("serialNumber") serialNumber: String): Response<ResponseBody>

  /**
   * Writes the path literally instead of using ProtectedRoute.DEVICE_AVAILABLE, which holds the
   * same string; editing one leaves the other unchanged.
   */
  @POST("v1/me/devices/{serialNumber}/available")
  suspend fun checkAvailableForPairing(
    @Path("serialNumber") serialNumber: String,
    @Body request: ReqCheckAvailability
  ): Response<ResAvailableForPairing>

  @POST(ProtectedRoute.PUSH_NOTIFICATION_TOKEN)
  suspend fun addNotificationToken(@Body body: TokenReq): Response<Void>

  @HTTP(method = "DELETE", path = ProtectedRoute.PUSH_NOTIFICATION_TOKEN, hasBody = true)
  suspend fun deleteNotificationToken(@Body body: DeleteTokenReq): Response<Void>

  /**
   * Overrides Accept to request raw bytes, and ResponseBody stays unconverted, so the caller reads
   * and closes the stream. The Region query is turned into text by Retrofit's string conversion,
   * which defaults to toString.
   */
  @Suppress("DefaultLocale")
  @GET(ProtectedRoute.DEVICE_FIRMWARE)
  @Headers("Accept: application/octet-stream")
  suspend fun firmware(
      @Path("serialNumber") serialNumber: String,
      @Query("chip") chip: String,
      @Query("current-version") currentVersion: String,
      @Query("region") region: Region
  ): Response<ResponseBody>

  /**
   * Shares its path with getNotificationsSettings below: POST sends new settings and gets the
   * stored ones back, while GET only reads them.
   */
  @POST(ProtectedRoute.PUSH_NOTIFICATION_ENDPOINT)
  suspend fun updateNotificationsSettings(
    @Path("serialNumber") serialNumber: String,
    @Body body: NotificationsSettingsMetadata
  ): Response<NotificationsSettingsMetadata>

  @GET(ProtectedRoute.PUSH_NOTIFICATION_ENDPOINT)
  suspend fun getNotificationsSettings(
    @Path("serialNumber") serialNumber: String
  ): Response<NotificationsSettingsMetadata>

  @PUT(ProtectedRoute.ME_ENDPOINT)
  suspend fun changeMeasurementUnit(@Body body: ReqChangeMeasurementUnit): Response<Void>

  /**
   * Despite its name, sends a POST; the same holds for putSamples.
   */
  @POST(ProtectedRoute.DEVICE_SEGMENTS_ENDPOINT)
  suspend fun putSegment(
    @Path("serialNumber") serialNumber: String,
    @Body body: ReqPutSegment
  ): Response<ResPutSegmentResponse>

  @POST(ProtectedRoute.DEVICE_SEGMENTS_SAMPLES)
  suspend fun putSamples(
    @Path("serialNumber") serialNumber: String,
    @Body body: ReqPutSamples
  ): Response<ResponseBody>

  @GET(ProtectedRoute.DEVICE_SEGMENTS_SAMPLES)
  suspend fun getLatestSamples(
    @Path("serialNumber") serialNumber: String,
    @Query("from") from: String? = null,
    @Query("to") to: String? = null,
    @Query("includeIds") includeIds: Boolean = true,
  ): Response<LatestSamplesResponse>

  /**
   * The same null rule applies to from and to; the body is parsed as a map from string keys to
   * Float values.
   */
  @GET(ProtectedRoute.DEVICE_MOLD_RISK)
  suspend fun getLatestMoldRisk(
      @Path("serialNumber") serialNumber: String,
      @Query("from") from: String? = null,
      @Query("to") to: String?   = null
  ): Response<Map<String, Float>>

  @GET(ProtectedRoute.USER_PREFS_RF_REGION)
  suspend fun getRegion(): Response<RegionMetadata>

  /**
   * Same path as getRegion, which reads with GET what this writes with POST.
   */
  @POST(ProtectedRoute.USER_PREFS_RF_REGION)
  suspend fun setRegion(@Body body: RegionMetadata): Response<Void>

  @POST(ProtectedRoute.LOG)
  suspend fun log(@Body body: ReqLog): Response<ResponseBody>

  /**
   * type fills the {type} segment and is URL-encoded, because encoded is left false. For example,
   * a/b becomes v1/me/upload-token/a%2Fb.
   */
  @POST(ProtectedRoute.UPLOAD_TOKEN)
  suspend fun uploadToken(@Path("type") type: String, @Body body: ReqUploadToken): Response<ResUploadToken>

  companion object {
    private const val API_VERSION = "1"
    // Expands to "v1", the prefix written by hand into every route constant above, so changing
    // API_VERSION does not move those routes.
    const val API_VERSION_PREFIX = "v$API_VERSION"
  }
}
