/*
 * Stand-in for the Cymetor cloud REST API, which can't be had here: one small HTTP server on
 * 127.0.0.1 (a free port unless one is given) with in-memory state. It serves every route of
 * com.cymetor.cymetor.cloud.CymetorApi plus v1/refresh and the PUT of a database upload, answers
 * errors as {"error":…,"errorCode":…} with the codes the app's screens map, and prints
 * confirmation and reset codes to its log, the stand-in for e-mail.
 */
package com.cymetor.standin.cloud

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.CRC32
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class CloudApiServer(
    /** The key every API request must carry in X-Api-Key. */
    val apiKey: String = DEFAULT_API_KEY,
    private val log: (String) -> Unit = { println("[cloud] $it") }
) {
    /** Lifetime of an access token, in seconds (the login and refresh answers' expiresIn). */
    @Volatile var accessTokenLifetimeS: Long = 3600
    @Volatile var oldestSupportedAndroidAppVersion: String = "1.0.0"
    @Volatile var oldestSupportedIOSAppVersion: String = "1.0.0"

    private class Account(val email: String, var name: String, var password: String) {
        val userId: String = UUID.randomUUID().toString()
        var confirmed = false
        var confirmationCode: Pair<String, Long>? = null
        var resetCode: Pair<String, Long>? = null
        var measurementUnits = "METRIC"
        var language: String? = null
        var timeZone: String? = null
        var rfRegion = "UNDEFINED"
        val pushTokens = mutableSetOf<String>()
    }

    private class Session(val email: String, val refreshToken: String)
    private class Access(val session: Session, val expiresMs: Long)
    private class Location(val id: String, var name: String, var lat: Double?, var lng: Double?)
    private class Segment(val id: String, val started: Long, var name: String, var location: Location?) {
        val samples = sortedMapOf<Long, Map<String, Any?>>()   // by recorded time
    }
    private class Device(val serial: String, val type: String, val owner: String, val mac: String) {
        val segments = mutableListOf<Segment>()
        var notifications: List<Map<String, Any?>>? = null
        val latest get() = segments.last()
    }
    private class Firmware(val version: String, val image: ByteArray)
    private class Upload(val type: String, val appId: String, val expiresMs: Long) { var content: ByteArray? = null }

    private val users = HashMap<String, Account>()
    private val sessions = HashMap<String, Session>()
    private val accessTokens = HashMap<String, Access>()
    private val devices = HashMap<String, Device>()
    private val firmware = HashMap<String, Firmware>()
    private val uploads = HashMap<String, Upload>()
    private val transfers = HashMap<String, String>()   // serial to the e-mail that gave its check code
    private val logs = mutableListOf<Pair<String, String>>()

    private val moshi = Moshi.Builder().build()
    private val json: JsonAdapter<Any> = moshi.adapter(Any::class.java)
    private val random = SecureRandom()
    private val secret = ByteArray(32).also { random.nextBytes(it) }
    private var http: HttpServer? = null
    private var executor: ExecutorService? = null

    val port: Int get() = http?.address?.port ?: error("The server is not started")
    /** The base URL the app's setting points at; it ends in '/'. */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(port: Int = 0): CloudApiServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "cloud-api").apply { isDaemon = true } }
        server.executor = executor
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        log("Listening on $baseUrl")
        return this
    }

    fun stop() {
        http?.stop(0)
        executor?.shutdownNow()
        http = null
    }

    /** Makes [image] the newest firmware of [chip] (MSP, BLE, SUB_1_GHZ…), at [version]. */
    fun putFirmware(chip: String, version: String, image: ByteArray) = synchronized(this) {
        firmware[chip.uppercase()] = Firmware(version, image)
    }

    /** Ends every access token of [email] (as time does), so its next call is answered 401. */
    fun expireAccessTokens(email: String) = synchronized(this) {
        accessTokens.values.removeIf { it.session.email == email.lowercase() }
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP
    // ---------------------------------------------------------------------------------------------

    private class ApiError(val status: Int, val error: String, val code: Int) : Exception(error)

    private class Call(
        val method: String,
        val path: List<String>,
        val query: Map<String, String>,
        val header: (String) -> String?,
        val body: ByteArray
    )

    private class Reply(val status: Int, val body: ByteArray = ByteArray(0), val type: String = JSON, val headers: Map<String, String> = emptyMap())

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val uri = exchange.requestURI
            val call = Call(
                exchange.requestMethod.uppercase(),
                uri.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") },
                uri.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.associate {
                    val (k, v) = (it.split('=', limit = 2) + "")
                    URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
                } ?: emptyMap(),
                { name -> exchange.requestHeaders.getFirst(name) },
                exchange.requestBody.readBytes()
            )
            synchronized(this) { route(call) }
        } catch (e: ApiError) {
            errorReply(e)
        } catch (e: Exception) {
            log("Internal error: $e")
            errorReply(ApiError(500, "Internal error: ${e.message}", ERROR_INTERNAL))
        }
        log("${exchange.requestMethod} ${exchange.requestURI} -> ${reply.status}")
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        if (reply.body.isNotEmpty()) exchange.responseHeaders.add("Content-Type", reply.type)
        val noBody = reply.body.isEmpty()
        exchange.sendResponseHeaders(reply.status, if (noBody) -1 else reply.body.size.toLong())
        if (!noBody) exchange.responseBody.use { it.write(reply.body) }
        exchange.close()
    }

    private fun errorReply(e: ApiError) = Reply(e.status, toJson(mapOf("error" to e.error, "errorCode" to e.code)))

    private fun toJson(value: Any?): ByteArray = json.toJson(value).toByteArray()

    private fun ok(value: Any? = null) = if (value == null) Reply(200) else Reply(200, toJson(value))

    @Suppress("UNCHECKED_CAST")
    private fun Call.json(): Map<String, Any?> = try {
        json.fromJson(String(body)) as? Map<String, Any?>
    } catch (e: Exception) {
        null
    } ?: throw ApiError(400, "The body must be a JSON object", ERROR_BAD_REQUEST)

    private fun Map<String, Any?>.string(key: String): String =
        this[key] as? String ?: throw ApiError(400, "'$key' is required", ERROR_BAD_REQUEST)

    private fun route(c: Call): Reply {
        val p = c.path
        fun at(method: String, vararg pattern: String) =
            c.method == method && p.size == pattern.size && pattern.indices.all { pattern[it] == "*" || pattern[it] == p[it] }

        // A database upload goes to the URL handed out with its upload token, like a pre-signed
        // URL; it carries no API key.
        if (at("PUT", "upload", "*")) return receiveUpload(p[1], c)
        if (c.header("X-Api-Key") != apiKey) throw ApiError(403, "Missing or wrong API key", ERROR_API_KEY)

        return when {
            at("POST", "v1", "register") -> register(c.json())
            at("POST", "v1", "confirm") -> confirm(c.json())
            at("POST", "v1", "resend-registration-confirmation") -> resend(c.json())
            at("POST", "v1", "login") -> login(c.json())
            at("POST", "v1", "forgot-password") -> forgotPassword(c.json())
            at("POST", "v1", "confirm-forgot-password") -> resetPassword(c.json())
            at("POST", "v1", "refresh") -> refresh(c.json())
            at("GET", "v1", "oldest-supported-app-version") -> ok(mapOf(
                "oldestSupportedAndroidAppVersion" to oldestSupportedAndroidAppVersion,
                "oldestSupportedIOSAppVersion" to oldestSupportedIOSAppVersion))
            else -> protected(c, authenticate(c))
        }
    }

    private fun protected(c: Call, session: Session): Reply {
        val p = c.path
        fun at(method: String, vararg pattern: String) =
            c.method == method && p.size == pattern.size && pattern.indices.all { pattern[it] == "*" || pattern[it] == p[it] }
        val user = users[session.email] ?: throw ApiError(401, "Unauthorized", ERROR_UNAUTHORIZED)
        val serial = p.getOrNull(3)
        return when {
            at("POST", "v1", "logout") -> logout(user)
            at("GET", "v1", "me") -> ok(me(user))
            at("PUT", "v1", "me") -> updateMe(user, c.json())
            at("GET", "v1", "me", "devices", "serialnumbers") -> ok(mapOf("serialNumbers" to devicesOf(user).map { it.serial }))
            at("POST", "v1", "me", "push-notification-token") -> { user.pushTokens += c.json().string("token"); ok() }
            at("DELETE", "v1", "me", "push-notification-token") -> { user.pushTokens -= c.json().string("token"); ok() }
            at("GET", "v1", "me", "user-preferences", "rf-region") -> ok(mapOf("rfRegion" to user.rfRegion))
            at("POST", "v1", "me", "user-preferences", "rf-region") -> { user.rfRegion = region(c.json().string("rfRegion")); ok() }
            at("POST", "v1", "log") -> { c.json().let { logs += it.string("name") to it.string("contents") }; log("Log received from ${user.email}"); ok() }
            at("POST", "v1", "me", "upload-token", "*") -> uploadToken(p[3], c.json())
            at("POST", "v1", "me", "devices", "*") -> pair(user, serial!!, c.json())
            at("POST", "v1", "me", "devices", "*", "available") -> ok(mapOf("availableForRegistration" to available(user, serial!!, c.json())))
            at("POST", "v1", "me", "devices", "*", "unpair") -> { devices.remove(owned(user, serial!!).serial); ok(emptyMap<String, Any>()) }
            at("GET", "v1", "me", "devices", "*", "firmware") -> firmware(owned(user, serial!!), c.query)
            at("POST", "v1", "me", "devices", "*", "notifications") -> saveNotifications(owned(user, serial!!), c.json())
            at("GET", "v1", "me", "devices", "*", "notifications") -> ok(mapOf("default" to notificationsOf(owned(user, serial!!))))
            at("POST", "v1", "me", "devices", "*", "segments") -> putSegment(owned(user, serial!!), c.json())
            at("POST", "v1", "me", "devices", "*", "segments", "latest", "samples") -> putSamples(owned(user, serial!!), c.json())
            at("GET", "v1", "me", "devices", "*", "segments", "latest", "samples") -> ok(samples(owned(user, serial!!), c.query))
            at("GET", "v1", "me", "devices", "*", "segments", "latest", "mold-risk") -> ok(moldRisk(owned(user, serial!!), c.query))
            else -> throw ApiError(404, "No route ${c.method} /${p.joinToString("/")}", ERROR_NOT_FOUND)
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Accounts
    // ---------------------------------------------------------------------------------------------

    private fun newCode(): Pair<String, Long> = "%06d".format(random.nextInt(1_000_000)) to System.currentTimeMillis() + CODE_LIFETIME_MS

    private fun register(body: Map<String, Any?>): Reply {
        val email = body.string("email").lowercase()
        val password = body.string("password")
        if (users.containsKey(email)) throw ApiError(400, "User already exists", REGISTER_USERNAME_EXISTS)
        if (password.length < 8) throw ApiError(400, "The password must have at least 8 characters", ERROR_BAD_REQUEST)
        val account = Account(email, body.string("name"), password)
        users[email] = account
        sendConfirmationCode(account)
        return ok()
    }

    private fun sendConfirmationCode(account: Account) {
        account.confirmationCode = newCode()
        log("Confirmation code for ${account.email}: ${account.confirmationCode!!.first}")
    }

    private fun confirm(body: Map<String, Any?>): Reply {
        val account = users[body.string("email").lowercase()] ?: throw ApiError(400, "User not found", CONFIRM_USER_NOT_FOUND)
        if (account.confirmed) throw ApiError(400, "User is already confirmed", CONFIRM_ALREADY_CONFIRMED)
        val (code, expires) = account.confirmationCode ?: throw ApiError(400, "Code expired", CONFIRM_CODE_EXPIRED)
        if (code != body.string("confirmationCode")) throw ApiError(400, "Incorrect code", CONFIRM_INCORRECT_CODE)
        if (System.currentTimeMillis() > expires) throw ApiError(400, "Code expired", CONFIRM_CODE_EXPIRED)
        account.confirmed = true
        account.confirmationCode = null
        return ok()
    }

    private fun resend(body: Map<String, Any?>): Reply {
        val account = users[body.string("email").lowercase()] ?: throw ApiError(400, "User not found", RESEND_USER_NOT_FOUND)
        if (account.confirmed) throw ApiError(400, "User is already confirmed", RESEND_ALREADY_CONFIRMED)
        sendConfirmationCode(account)
        return ok()
    }

    private fun login(body: Map<String, Any?>): Reply {
        val account = users[body.string("email").lowercase()]
        if (account == null || account.password != body.string("password")) {
            throw ApiError(400, "Incorrect username or password", LOGIN_INVALID_EMAIL_OR_PASSWORD)
        }
        if (!account.confirmed) throw ApiError(400, "User is not confirmed", LOGIN_USER_NOT_CONFIRMED)
        val session = Session(account.email, randomToken())
        sessions[session.refreshToken] = session
        return ok(tokens(session))
    }

    private fun tokens(session: Session): Map<String, Any?> {
        val expiresMs = System.currentTimeMillis() + accessTokenLifetimeS * 1000
        val account = users.getValue(session.email)
        val accessToken = jwt(mapOf("sub" to account.userId, "email" to account.email, "token_use" to "access",
            "exp" to expiresMs / 1000, "jti" to randomToken()))
        accessTokens[accessToken] = Access(session, expiresMs)
        return mapOf(
            "idToken" to jwt(mapOf("sub" to account.userId, "email" to account.email, "name" to account.name,
                "token_use" to "id", "exp" to expiresMs / 1000)),
            "accessToken" to accessToken,
            "refreshToken" to session.refreshToken,
            "expiresIn" to accessTokenLifetimeS
        )
    }

    private fun refresh(body: Map<String, Any?>): Reply {
        val session = sessions[body.string("refreshToken")] ?: throw ApiError(401, "Refresh token revoked or invalid", ERROR_UNAUTHORIZED)
        return ok(tokens(session))
    }

    private fun authenticate(c: Call): Session {
        val token = c.header("Authorization")?.removePrefix("Bearer ")
        val access = token?.let { accessTokens[it] }
        if (access == null || access.expiresMs < System.currentTimeMillis()) {
            throw ApiError(401, "Unauthorized", ERROR_UNAUTHORIZED)
        }
        return access.session
    }

    /** Signs this user out everywhere: every refresh and access token of it stops working. */
    private fun logout(user: Account): Reply {
        sessions.values.removeIf { it.email == user.email }
        accessTokens.values.removeIf { it.session.email == user.email }
        return ok()
    }

    private fun forgotPassword(body: Map<String, Any?>): Reply {
        val account = users[body.string("email").lowercase()] ?: throw ApiError(400, "User not found", FORGOT_USER_NOT_FOUND)
        if (!account.confirmed) throw ApiError(400, "User is not confirmed", FORGOT_USER_NOT_CONFIRMED)
        account.resetCode = newCode()
        log("Password reset code for ${account.email}: ${account.resetCode!!.first}")
        return ok()
    }

    private fun resetPassword(body: Map<String, Any?>): Reply {
        val account = users[body.string("email").lowercase()] ?: throw ApiError(400, "User not found", RESET_USER_NOT_FOUND)
        if (!account.confirmed) throw ApiError(400, "User is not confirmed", RESET_USER_NOT_CONFIRMED)
        val (code, expires) = account.resetCode ?: throw ApiError(400, "Incorrect code", RESET_INCORRECT_CODE)
        if (code != body.string("confirmationCode")) throw ApiError(400, "Incorrect code", RESET_INCORRECT_CODE)
        if (System.currentTimeMillis() > expires) throw ApiError(400, "Code expired", RESET_CODE_EXPIRED)
        account.password = body.string("password")
        account.resetCode = null
        return ok()
    }

    private fun me(user: Account): Map<String, Any?> = mapOf(
        "name" to user.name,
        "email" to user.email,
        "devices" to devicesOf(user).map { deviceMetaData(it) },
        "preferences" to mapOf(
            "measurementUnits" to user.measurementUnits,
            "proUser" to false,
            "userId" to user.userId,
            "androidIntercomUserHash" to hmacHex(user.userId),
            "language" to user.language,
            "dateFormat" to if (user.measurementUnits == "US") "US" else "EUR",
            "tempUnit" to if (user.measurementUnits == "US") "f" else "c",
            "radonUnit" to if (user.measurementUnits == "US") "pci" else "bq",
            "rfRegion" to user.rfRegion
        ),
        "enabledToggles" to listOf("mold_enabled", "notifications_enabled", "pollen_link_enabled")
    )

    private fun updateMe(user: Account, body: Map<String, Any?>): Reply {
        (body["measurementUnits"] as? String)?.let {
            if (it != "METRIC" && it != "US") throw ApiError(400, "Unknown measurement units '$it'", ERROR_BAD_REQUEST)
            user.measurementUnits = it
        }
        (body["language"] as? String)?.let { user.language = it }
        (body["timeZone"] as? String)?.let { user.timeZone = it }
        (body["rfRegion"] as? String)?.let { user.rfRegion = region(it) }
        return ok()
    }

    private fun region(value: String) =
        value.takeIf { it in setOf("EUROPE", "NORTH_AMERICA", "UNDEFINED") } ?: throw ApiError(400, "Unknown region '$value'", ERROR_BAD_REQUEST)

    // ---------------------------------------------------------------------------------------------
    // Devices
    // ---------------------------------------------------------------------------------------------

    private fun devicesOf(user: Account) = devices.values.filter { it.owner == user.email }.sortedBy { it.serial }

    private fun owned(user: Account, serial: String): Device =
        devices[serial]?.takeIf { it.owner == user.email } ?: throw ApiError(404, "Device $serial is not paired to this user", ERROR_NOT_FOUND)

    private fun typeOf(serial: String): String? = TYPES.entries.firstOrNull { serial.startsWith(it.key) }?.value

    /** A device's check code, as printed on its label: derived from its serial number. */
    private fun checkCode(serial: String) = "%08X".format(CRC32().apply { update(serial.toByteArray()) }.value).take(6)

    /**
     * A known model's serial is available when no one else has it paired; a device paired to
     * another user becomes available to this one with the check code printed on it.
     */
    private fun available(user: Account, serial: String, body: Map<String, Any?>): Boolean {
        if (typeOf(serial) == null || serial.length != 10) return false
        val owner = devices[serial]?.owner
        if (owner == null || owner == user.email) return true
        if ((body["checkCode"] as? String)?.uppercase() == checkCode(serial)) {
            transfers[serial] = user.email
            return true
        }
        log("Check code of $serial (printed on the device): ${checkCode(serial)}")
        return false
    }

    @Suppress("UNCHECKED_CAST")
    private fun pair(user: Account, serial: String, body: Map<String, Any?>): Reply {
        val type = typeOf(serial) ?: throw ApiError(400, "Unknown device $serial", ERROR_BAD_REQUEST)
        devices[serial]?.let { if (it.owner != user.email && transfers.remove(serial) != user.email) throw ApiError(409, "Device $serial is paired to another user", ERROR_DEVICE_TAKEN) }
        val segment = body["segment"] as? Map<String, Any?> ?: throw ApiError(400, "'segment' is required", ERROR_BAD_REQUEST)
        val location = (body["location"] as? Map<String, Any?>)?.let {
            Location(it.string("id"), it.string("name"), it["lat"] as? Double, it["lng"] as? Double)
        } ?: (segment["locationId"] as? String)?.let { id -> findLocation(user, id) }
        val device = Device(serial, type, user.email, body.string("mac"))
        device.segments += Segment(segment.string("id"), parseTime(segment.string("started")), segment.string("name"), location)
        devices[serial] = device
        return ok(emptyMap<String, Any>())
    }

    /** A device's notification settings: each sensor of its model, high and low, off until set. */
    private fun notificationsOf(device: Device): List<Map<String, Any?>> = device.notifications
        ?: NOTIFYING[device.type].orEmpty().flatMap { sensor -> listOf("high", "low").map { mapOf("sensorType" to sensor, "thresholdLevel" to it, "enabled" to false) } }

    /** The settings sent replace those of the same sensor and level; the others stay. */
    private fun saveNotifications(device: Device, body: Map<String, Any?>): Reply {
        val sent = (body["default"] as? List<*>)?.filterIsInstance<Map<String, Any?>>() ?: throw ApiError(400, "'default' is required", ERROR_BAD_REQUEST)
        fun key(setting: Map<String, Any?>) = setting["sensorType"] to setting["thresholdLevel"]
        val stored = notificationsOf(device)
        device.notifications = stored.map { old -> sent.lastOrNull { key(it) == key(old) } ?: old } + sent.filter { new -> stored.none { key(it) == key(new) } }
        return ok(mapOf("default" to device.notifications))
    }

    private fun findLocation(user: Account, id: String): Location? =
        devicesOf(user).flatMap { it.segments }.mapNotNull { it.location }.firstOrNull { it.id == id }

    @Suppress("UNCHECKED_CAST")
    private fun putSegment(device: Device, body: Map<String, Any?>): Reply {
        val loc = body["location"] as? Map<String, Any?> ?: throw ApiError(400, "'location' is required", ERROR_BAD_REQUEST)
        val user = users.getValue(device.owner)
        val location = findLocation(user, loc.string("id"))?.also {
            it.name = loc.string("locationName"); it.lat = loc["lat"] as? Double; it.lng = loc["lng"] as? Double
        } ?: Location(loc.string("id"), loc.string("locationName"), loc["lat"] as? Double, loc["lng"] as? Double)
        val segment = Segment(body.string("id"), parseTime(body.string("started")), loc.string("roomName"), location)
        device.segments += segment
        return ok(mapOf("id" to segment.id))
    }

    @Suppress("UNCHECKED_CAST")
    private fun putSamples(device: Device, body: Map<String, Any?>): Reply {
        val samples = body["samples"] as? List<Map<String, Any?>> ?: throw ApiError(400, "'samples' is required", ERROR_BAD_REQUEST)
        val segment = device.latest
        samples.forEach { sample ->
            sample.string("id").toBigInteger()
            segment.samples[parseTime(sample.string("sampleRecorded"))] = sample
        }
        return ok(emptyMap<String, Any>())
    }

    private fun latestSample(device: Device): Pair<Long, Map<String, Any?>>? =
        device.latest.samples.takeIf { it.isNotEmpty() }?.let { it.lastKey() to it.getValue(it.lastKey()) }

    private fun deviceMetaData(device: Device): Map<String, Any?> {
        val segment = device.latest
        val latest = latestSample(device)
        return mapOf(
            "serialNumber" to device.serial,
            "locationId" to (segment.location?.id ?: ""),
            "locationName" to (segment.location?.name ?: ""),
            "roomName" to segment.name,
            "type" to device.type,
            "lat" to (segment.location?.lat ?: 0.0),
            "lng" to (segment.location?.lng ?: 0.0),
            "displayName" to segment.name,
            "isLowBattery" to latest?.second?.get("battVoltage")?.let { (it as Double) < LOW_BATTERY_MV },
            "latestSample" to latest?.first?.let { formatTime(it) },
            "relayDevice" to "APP",
            "signalQuality" to "NO_SIGNAL",
            "segmentStart" to formatTime(segment.started),
            "status" to "OK",
            // Each sensor's value from the newest sample that has one
            "currentSensorValues" to SENSORS.mapNotNull { type ->
                segment.samples.values.lastOrNull { it[type] != null }?.let { mapOf("type" to type, "value" to it[type]) }
            }
        )
    }

    /**
     * The latest segment's samples between from and to (both optional), at most PAGE_SIZE per
     * page. Without from it is the last day before the newest sample, so the app finds where its
     * sync left off.
     */
    private fun samples(device: Device, query: Map<String, String>): Map<String, Any?> {
        val segment = device.latest
        val to = query["to"]?.let { parseTime(it) }
        val from = query["from"]?.let { parseTime(it) }
            ?: (segment.samples.keys.lastOrNull()?.let { it - DAY_MS } ?: segment.started)
        val inRange = segment.samples.entries.filter { it.key >= from && (to == null || it.key <= to) }
        val page = inRange.take(PAGE_SIZE)
        val more = inRange.size > PAGE_SIZE

        // Sensors with values at the same samples share one offset type (an index into offsets
        // and idsForOffsets).
        val groups = mutableMapOf<List<Int>, Int>()
        val offsets = mutableListOf<List<Long>>()
        val ids = mutableListOf<List<String>>()
        val sensors = SENSORS.mapNotNull { type ->
            val indices = page.indices.filter { page[it].value[type] != null }
            if (indices.isEmpty()) return@mapNotNull null
            val offsetType = groups.getOrPut(indices) {
                offsets += indices.map { (page[it].key - segment.started) / 1000 }
                ids += indices.map { page[it].value.string("id") }
                offsets.size - 1
            }
            mapOf("type" to type, "offsetType" to offsetType, "values" to indices.map { (page[it].value[type] as Double) })
        }
        return mapOf(
            "segmentId" to segment.id,
            "room" to segment.name,
            "location" to (segment.location?.name ?: ""),
            "lat" to (segment.location?.lat ?: 0.0),
            "lng" to (segment.location?.lng ?: 0.0),
            "lastRecord" to segment.samples.keys.lastOrNull()?.let { formatTime(it) },
            "segmentStart" to formatTime(segment.started),
            "nextPageStart" to if (more) formatTime(inRange[PAGE_SIZE].key) else null,
            "moreDataAvailable" to more,
            "idsForOffsets" to ids,
            "offsets" to offsets,
            "sensors" to sensors
        )
    }

    /**
     * Mold risk (0–10) per hour between from and to, from the hour's mean humidity and
     * temperature: none below 70 % RH or outside 0–50 °C, rising with the humidity above that.
     */
    private fun moldRisk(device: Device, query: Map<String, String>): Map<String, Double> {
        val from = query["from"]?.let { parseTime(it) } ?: Long.MIN_VALUE
        val to = query["to"]?.let { parseTime(it) } ?: Long.MAX_VALUE
        return device.latest.samples.entries
            .filter { it.key in from..to && it.value["humidity"] != null && it.value["temp"] != null }
            .groupBy { it.key / HOUR_MS * HOUR_MS }
            .mapKeys { formatTime(it.key) }
            .mapValues { (_, hour) ->
                val rh = hour.map { it.value["humidity"] as Double }.average()
                val temp = hour.map { it.value["temp"] as Double }.average()
                if (rh < 70 || temp < 0 || temp > 50) 0.0 else minOf(10.0, (rh - 70) / 3)
            }
    }

    private fun firmware(device: Device, query: Map<String, String>): Reply {
        val chip = query["chip"] ?: throw ApiError(400, "'chip' is required", ERROR_BAD_REQUEST)
        val image = firmware[chip.uppercase()]
        if (image == null || image.version == query["current-version"]) return Reply(204)
        val crc = CRC32().apply { update(image.image) }.value
        log("Firmware ${image.version} for ${device.serial} ($chip)")
        return Reply(200, image.image, "application/octet-stream",
            mapOf("X-Binary-Version" to image.version, "X-Binary-CRC" to "%x".format(crc)))
    }

    // ---------------------------------------------------------------------------------------------
    // Uploads
    // ---------------------------------------------------------------------------------------------

    private fun uploadToken(type: String, body: Map<String, Any?>): Reply {
        val id = randomToken()
        val upload = Upload(type, body.string("appId"), System.currentTimeMillis() + HOUR_MS)
        uploads[id] = upload
        return ok(mapOf("url" to "${baseUrl}upload/$id", "expires" to formatTime(upload.expiresMs)))
    }

    private fun receiveUpload(id: String, c: Call): Reply {
        val upload = uploads[id] ?: throw ApiError(404, "Unknown upload", ERROR_NOT_FOUND)
        if (upload.expiresMs < System.currentTimeMillis()) throw ApiError(403, "Upload URL expired", ERROR_UNAUTHORIZED)
        upload.content = c.body
        log("Received ${c.body.size} bytes (${upload.type}) from app ${upload.appId}")
        return ok()
    }

    /** The push notification tokens the user's devices have registered. */
    fun pushTokensOf(email: String): Set<String> = synchronized(this) { users[email.lowercase()]?.pushTokens?.toSet() ?: emptySet() }

    /** The bytes PUT to the upload URLs handed out for [appId]. */
    fun uploadsOf(appId: String): List<ByteArray> = synchronized(this) { uploads.values.filter { it.appId == appId }.mapNotNull { it.content } }

    // ---------------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------------

    private fun randomToken(): String = ByteArray(24).also { random.nextBytes(it) }.let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }

    private fun hmac(text: String): ByteArray = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(secret, "HmacSHA256"))
        doFinal(text.toByteArray())
    }

    private fun hmacHex(text: String) = hmac(text).joinToString("") { "%02x".format(it) }

    /** A signed JWT (HS256) with the given claims; the app reads its subject and e-mail. */
    private fun jwt(claims: Map<String, Any?>): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val head = enc.encodeToString(toJson(mapOf("alg" to "HS256", "typ" to "JWT")))
        val body = enc.encodeToString(toJson(claims + ("iat" to System.currentTimeMillis() / 1000)))
        return "$head.$body.${enc.encodeToString(hmac("$head.$body"))}"
    }

    private fun parseTime(text: String): Long = try {
        OffsetDateTime.parse(text).toInstant().toEpochMilli()
    } catch (e: DateTimeParseException) {
        try {
            LocalDateTime.parse(text).toInstant(ZoneOffset.UTC).toEpochMilli()
        } catch (e: DateTimeParseException) {
            throw ApiError(400, "Bad date '$text'", ERROR_BAD_REQUEST)
        }
    }

    private fun formatTime(ms: Long): String = TIME_FORMAT.format(Instant.ofEpochMilli(ms).atOffset(ZoneOffset.UTC))

    companion object {
        const val DEFAULT_API_KEY = "local-stand-in-key"
        const val JSON = "application/json; charset=utf-8"

        // The codes the app's screens map (models.ApiAppError)
        const val LOGIN_INVALID_EMAIL_OR_PASSWORD = 2010
        const val LOGIN_USER_NOT_CONFIRMED = 2020
        const val REGISTER_USERNAME_EXISTS = 3010
        const val CONFIRM_INCORRECT_CODE = 4010
        const val CONFIRM_CODE_EXPIRED = 4020
        const val CONFIRM_USER_NOT_FOUND = 4030
        const val CONFIRM_ALREADY_CONFIRMED = 4040
        const val RESET_INCORRECT_CODE = 5010
        const val RESET_CODE_EXPIRED = 5020
        const val RESET_USER_NOT_FOUND = 5030
        const val RESET_USER_NOT_CONFIRMED = 5040
        const val RESEND_USER_NOT_FOUND = 6010
        const val RESEND_ALREADY_CONFIRMED = 6020
        const val FORGOT_USER_NOT_FOUND = 7010
        const val FORGOT_USER_NOT_CONFIRMED = 7020
        // Other failures, which the app shows with their code
        const val ERROR_BAD_REQUEST = 1000
        const val ERROR_UNAUTHORIZED = 1010
        const val ERROR_API_KEY = 1020
        const val ERROR_NOT_FOUND = 1030
        const val ERROR_DEVICE_TAKEN = 1040
        const val ERROR_INTERNAL = 1050

        private const val CODE_LIFETIME_MS = 24 * 3600 * 1000L
        private const val HOUR_MS = 3600 * 1000L
        private const val DAY_MS = 24 * HOUR_MS
        private const val PAGE_SIZE = 1000
        private const val LOW_BATTERY_MV = 2200.0
        private val SENSORS = listOf("radonShortTermAvg", "temp", "humidity", "pressure", "co2", "voc")
        private val TYPES = linkedMapOf("290" to "wave", "295" to "wave2", "291" to "wavePlus", "293" to "wavePlus",
            "292" to "waveMini", "294" to "waveMist", "281" to "hub", "282" to "hub")
        /** The sensors whose notifications each model has. */
        private val NOTIFYING = mapOf("wave" to listOf("radonShortTermAvg", "temp", "humidity"),
            "wave2" to listOf("radonShortTermAvg", "temp", "humidity"), "wavePlus" to listOf("radonShortTermAvg", "temp", "humidity", "co2", "voc"),
            "waveMini" to listOf("temp", "humidity", "voc", "mold"))
        private val TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

        /**
         * Runs the server until the process ends. Arguments: [port] [apiKey] [firmware folder];
         * the folder holds <CHIP>-<version>.bin images (e.g. MSP-2.4.1.bin).
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = CloudApiServer(args.getOrNull(1) ?: DEFAULT_API_KEY)
            args.getOrNull(2)?.let { dir ->
                File(dir).listFiles { f -> f.name.endsWith(".bin") }?.forEach { f ->
                    val (chip, version) = f.name.removeSuffix(".bin").split('-', limit = 2)
                    server.putFirmware(chip, version, f.readBytes())
                }
            }
            server.start(args.getOrNull(0)?.toInt() ?: 0)
            Thread.currentThread().join()
        }
    }
}
