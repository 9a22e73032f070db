// Stand-in for the school portal that the app talks to: its REST API (main/ApiService.kt) and its OAuth
// sign-in server (connect/authorize, connect/token), which can't be had here. One HTTPS server on
// localhost, with a self-signed certificate that keytool makes on the first start, and its data read
// from stubs/portal.json. Every answer is computed from that data and what the requests stored.
package stubs

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.KeyStore
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class PortalStub(private val data: JsonObject, port: Int) {

    /** A stored file: an upload, or a proctoring image with its type and question. */
    class StoredFile(val id: Int, val name: String, val contentType: String, val bytes: ByteArray,
                     val type: Int? = null, val questionId: Int? = null)

    class Attempt(val id: Int, val email: String, val exam: JsonObject, val startTime: Long, val endTime: Long) {
        var ended = false
        /** The answers submitted so far, by question id, as QuestionAnswer JSON. */
        val answers = ConcurrentHashMap<Int, JsonObject>()
        val images = java.util.Collections.synchronizedList(ArrayList<StoredFile>())
    }

    private class Grant(val email: String, val clientId: String, val redirectUri: String, val challenge: String?)

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val startedAt = System.currentTimeMillis() / 1000 * 1000
    private val codes = ConcurrentHashMap<String, Grant>()
    private val accessTokens = ConcurrentHashMap<String, String>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    val attempts = ConcurrentHashMap<Int, Attempt>()
    /** The path of every request received, in order. */
    val requests = java.util.concurrent.ConcurrentLinkedQueue<String>()
    private val files = ConcurrentHashMap<Int, StoredFile>()
    private var lastId = 0
    private val server: HttpsServer = HttpsServer.create(InetSocketAddress("localhost", port), 0)
    val baseUrl: String

    init {
        server.httpsConfigurator = HttpsConfigurator(sslContext())
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.path)
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, envelope(null, false, e.toString()))
            }
        }
        server.start()
        baseUrl = "https://localhost:${server.address.port}/"
    }

    fun stop() = server.stop(0)

    @Synchronized
    private fun nextId() = ++lastId

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = parseForm(exchange.requestURI.rawQuery)
        when {
            path == "/connect/authorize" -> return authorize(exchange, query)
            path == "/connect/token" -> return token(exchange)
            path == "/api/services/app/User/GetUserTenants" -> {
                val student = student(query["Email"])
                val ids = student?.getAsJsonArray("tenants")?.map { it.asInt } ?: emptyList()
                return send(exchange, 200, envelope(data.getAsJsonArray("tenants").filter { it.asJsonObject["id"].asInt in ids }))
            }
            path.startsWith("/files/") -> {
                val file = files[path.split("/")[2].toInt()] ?: return send(exchange, 404, "")
                exchange.responseHeaders.add("Content-Type", file.contentType)
                exchange.sendResponseHeaders(200, file.bytes.size.toLong())
                exchange.responseBody.use { it.write(file.bytes) }
                return
            }
        }
        val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val email = accessTokens[bearer] ?: return send(exchange, 401, envelope(null, false, "Unauthorized"))
        val tenants = student(email)!!.getAsJsonArray("tenants").map { it.asInt }
        val exams = data.getAsJsonArray("exams").map { it.asJsonObject }.filter { it["tenant"].asInt in tenants }
        val exam = query["examId"]?.toInt()?.let { id -> exams.firstOrNull { it["id"].asInt == id } }
        val attempt = (query["examAttemptId"]?.toInt())?.let { attempts[it] }?.takeIf { it.email == email }
        when (path) {
            "/api/services/app/Exams/GetUserExams" -> send(exchange, 200, envelope(exams.map { examJson(it) }))
            "/api/services/app/Exams/GetUserExamById" ->
                if (exam == null) send(exchange, 404, envelope(null, false, "Exam not found"))
                else send(exchange, 200, envelope(examJson(exam)))
            "/api/services/app/Exams/GetCurrentServerTime" -> send(exchange, 200, envelope(format(System.currentTimeMillis())))
            "/api/services/app/Exams/CanUserAttempt" -> {
                exam ?: return send(exchange, 404, envelope(null, false, "Exam not found"))
                val error = attemptError(email, exam)
                send(exchange, 200, envelope(mapOf("canAttempt" to (error == null), "error" to error)))
            }
            "/api/services/app/Exams/StartExamAttempt" -> {
                exam ?: return send(exchange, 404, envelope(null, false, "Exam not found"))
                val open = attempts.values.firstOrNull { it.email == email && it.exam === exam && !it.ended }
                if (open == null && attemptError(email, exam) != null) {
                    return send(exchange, 400, envelope(null, false, "The exam can't be attempted"))
                }
                send(exchange, 200, envelope(attemptJson(open ?: newAttempt(email, exam))))
            }
            "/api/services/app/Exams/SubmitAttemptQuestionAnswer" -> {
                val answer = JsonParser.parseString(String(exchange.requestBody.readBytes())).asJsonObject
                val target = attempts[answer["examUserAttemptId"].asInt]?.takeIf { it.email == email }
                    ?: return send(exchange, 404, envelope(null, false, "Attempt not found"))
                val error = when {
                    target.ended -> error(3, "This attempt has ended.", "انتهت هذه المحاولة.", "Cette tentative est terminée.")
                    System.currentTimeMillis() > target.endTime ->
                        error(4, "The exam time is over.", "انتهى وقت الامتحان.", "Le temps de l'examen est écoulé.")
                    else -> null
                }
                if (error == null) target.answers[answer["questionId"].asInt] = answer
                send(exchange, 200, envelope(mapOf("hasError" to (error != null), "error" to error)))
            }
            "/api/services/app/Exams/EndExamAttempt" -> {
                attempt ?: return send(exchange, 404, envelope(null, false, "Attempt not found"))
                attempt.ended = true
                send(exchange, 200, envelope(null))
            }
            "/api/upload/uploadFiles" -> send(exchange, 200, envelope(multipart(exchange).map { part ->
                val file = StoredFile(nextId(), part.first, part.second, part.third)
                files[file.id] = file
                val extension = "." + file.name.substringAfterLast('.', "").lowercase()
                mapOf("id" to file.id, "fileName" to file.name, "fileUploadName" to "${file.id}$extension",
                    "fileSizeInBytes" to file.bytes.size, "fileURL" to "${baseUrl}files/${file.id}/${file.name}",
                    "fileThumbnailURL" to "${baseUrl}files/${file.id}/${file.name}", "fileExtension" to extension,
                    "fileType" to if (file.contentType.startsWith("image/")) 2 else 1, "fileContentType" to file.contentType)
            }))
            "/api/ExamsProctoring/AddExamProctoringImage" -> {
                attempt ?: return send(exchange, 404, envelope(null, false, "Attempt not found"))
                multipart(exchange).forEach { part ->
                    attempt.images.add(StoredFile(nextId(), part.first, part.second, part.third,
                        query["type"]?.toInt(), query["questionId"]?.toInt()))
                }
                send(exchange, 200, envelope(null))
            }
            "/api/services/app/TeamsReporting/GetStudentAttendanceReport" -> {
                val from = LocalDate.parse(query["StartDate"])
                val to = LocalDate.parse(query["EndDate"])
                val today = LocalDate.now()
                val meetings = data.getAsJsonArray("meetings").map { it.asJsonObject }.filter { meeting ->
                    val day = today.plusDays(meeting["dayOffset"].asLong)
                    meeting["tenant"].asInt in tenants && !day.isBefore(from) && !day.isAfter(to)
                }
                val groups = meetings.groupBy { it["dayOffset"].asLong }.toSortedMap().values.map { day ->
                    mapOf("meetings" to day.map { meetingJson(it, today.plusDays(it["dayOffset"].asLong)) })
                }
                send(exchange, 200, envelope(groups))
            }
            else -> send(exchange, 404, envelope(null, false, "Not found"))
        }
    }

    // ---- sign-in ----

    private fun authorize(exchange: HttpExchange, query: Map<String, String>) {
        val client = client(query["client_id"])
        val redirectUri = query["redirect_uri"] ?: ""
        if (client == null || client["redirectUri"].asString != redirectUri) {
            return send(exchange, 400, "Unknown client or redirect URI")
        }
        // The student is taken straight from login_hint and a code is issued without any sign-in
        // page, unlike an OpenID Connect server, where login_hint is only a hint and the user
        // still signs in.
        val student = student(query["login_hint"])
        val inTenant = student?.getAsJsonArray("tenants")?.any { it.asString == query["tenant_id"] } == true
        // A response_type other than code is answered with access_denied here, whereas OAuth 2.0
        // names that case unsupported_response_type.
        val answer = if (student != null && inTenant && query["response_type"] == "code") {
            val code = UUID.randomUUID().toString()
            codes[code] = Grant(student["email"].asString, client["id"].asString, redirectUri, query["code_challenge"])
            "code=${encode(code)}"
        } else {
            "error=access_denied"
        }
        val state = query["state"]?.let { "&state=${encode(it)}" } ?: ""
        exchange.responseHeaders.add("Location", "$redirectUri?$answer$state")
        exchange.sendResponseHeaders(302, -1)
        exchange.close()
    }

    private fun token(exchange: HttpExchange) {
        val basic = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Basic ")
        val credentials = basic?.let { String(Base64.getDecoder().decode(it)).split(":", limit = 2).map { part -> decode(part) } }
        val client = client(credentials?.getOrNull(0))
        if (client == null || client["secret"].asString != credentials?.getOrNull(1)) {
            return send(exchange, 401, gson.toJson(mapOf("error" to "invalid_client")))
        }
        val form = parseForm(String(exchange.requestBody.readBytes()))
        // Any stored code_challenge is checked as S256, and code_challenge_method is never read,
        // so a client that sends the plain method fails here, whereas PKCE also accepts plain and
        // then compares the verifier itself.
        val email = when (form["grant_type"]) {
            "authorization_code" -> codes.remove(form["code"] ?: "")?.takeIf { grant ->
                grant.clientId == client["id"].asString && grant.redirectUri == form["redirect_uri"] &&
                    (grant.challenge == null || grant.challenge == challenge(form["code_verifier"] ?: ""))
            }?.email
            "refresh_token" -> refreshTokens.remove(form["refresh_token"] ?: "")
            else -> return send(exchange, 400, gson.toJson(mapOf("error" to "unsupported_grant_type")))
        } ?: return send(exchange, 400, gson.toJson(mapOf("error" to "invalid_grant")))
        val accessToken = UUID.randomUUID().toString()
        val refreshToken = UUID.randomUUID().toString()
        // Tokens are announced as lasting 3600 seconds, but accessTokens never drops them, so an
        // access token keeps working for the life of this stub, unlike a server that enforces
        // expires_in.
        accessTokens[accessToken] = email
        refreshTokens[refreshToken] = email
        send(exchange, 200, gson.toJson(mapOf("access_token" to accessToken, "token_type" to "Bearer",
            "expires_in" to 3600, "refresh_token" to refreshToken)))
    }

    private fun challenge(verifier: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray())
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest)
    }

    // ---- exams ----

    private fun time(exam: JsonObject, key: String) = startedAt + exam[key].asLong * 60_000

    private fun attemptError(email: String, exam: JsonObject): Map<String, Any>? {
        val now = System.currentTimeMillis()
        return when {
            now < time(exam, "startMinutes") || now >= time(exam, "endMinutes") ->
                error(1, "The exam is not open now.", "الامتحان غير متاح الآن.", "L'examen n'est pas ouvert maintenant.")
            attempts.values.any { it.email == email && it.exam === exam && it.ended } ->
                error(2, "You have already taken this exam.", "لقد قدمت هذا الامتحان من قبل.", "Vous avez déjà passé cet examen.")
            else -> null
        }
    }

    private fun error(code: Int, description: String, arabic: String, french: String) = mapOf(
        "errorCode" to code, "errorDescription" to description, "errorDescriptionAr" to arabic, "errorDescriptionFr" to french)

    private fun newAttempt(email: String, exam: JsonObject): Attempt {
        val now = System.currentTimeMillis() / 1000 * 1000
        val end = minOf(now + exam["durationMinutes"].asLong * 60_000, time(exam, "endMinutes"))
        return Attempt(nextId(), email, exam, now, end).also { attempts[it.id] = it }
    }

    private fun examJson(exam: JsonObject): JsonObject {
        val json = exam.deepCopy()
        listOf("tenant", "questions", "startMinutes", "endMinutes", "layoutDirection", "proctoring").forEach { json.remove(it) }
        json.addProperty("start", format(time(exam, "startMinutes")))
        json.addProperty("end", format(time(exam, "endMinutes")))
        return json
    }

    private fun attemptJson(attempt: Attempt): Map<String, Any?> {
        val exam = attempt.exam
        val proctoring = exam.getAsJsonObject("proctoring") ?: JsonObject()
        val flag = { key: String -> proctoring[key]?.asInt ?: 0 }
        val questions = exam.getAsJsonArray("questions").map { it.asJsonObject.deepCopy() }.onEach { question ->
            val answer = attempt.answers[question["id"].asInt]
            val selected = answer?.get("choices")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt } ?: emptyList()
            question.getAsJsonArray("choices").forEach { choice ->
                val c = choice.asJsonObject
                c.addProperty("questionId", question["id"].asInt)
                c.addProperty("isSelected", c["choiceId"].asInt in selected)
            }
            question.add("textAnswer", answer?.get("textAnswer"))
            question.add("singleSelectionAnswerId", answer?.get("singleSelectionAnswerId"))
            question.addProperty("takenTimeInSeconds", answer?.get("takenTimeInSeconds")?.takeIf { !it.isJsonNull }?.asInt ?: 0)
            question.add("attachments", answer?.get("attachments")?.takeIf { it.isJsonArray } ?: JsonArray())
            question.addProperty("isSkipped", false)
        }
        return mapOf("examAttemptId" to attempt.id, "examId" to exam["id"].asInt,
            "layoutDirection" to (exam["layoutDirection"]?.asInt ?: 0), "isSectionQuestionsShuffled" to false,
            "start" to format(time(exam, "startMinutes")), "end" to format(time(exam, "endMinutes")),
            "startAttemptTime" to format(attempt.startTime), "endAttemptTime" to format(attempt.endTime),
            "remainingDuration" to maxOf(0L, (attempt.endTime - System.currentTimeMillis()) / 1000),
            "isCameraProctored" to (flag("cameraSnapshotIntervalSeconds") > 0),
            "isScreenProctored" to (flag("screenSnapshotIntervalSeconds") > 0),
            "isQuestionsSubmissionScreenshotProctored" to (proctoring["submissionScreenshot"]?.asBoolean ?: false),
            "cameraSnapshotIntervalSeconds" to flag("cameraSnapshotIntervalSeconds"),
            "screenSnapshotIntervalSeconds" to flag("screenSnapshotIntervalSeconds"),
            "examQuestions" to questions)
    }

    private fun meetingJson(meeting: JsonObject, day: LocalDate): JsonObject {
        val json = meeting.deepCopy()
        listOf("tenant", "dayOffset", "start", "end").forEach { json.remove(it) }
        val at = { key: String -> day.atTime(LocalTime.parse(meeting[key].asString)).atZone(ZoneId.systemDefault()) }
        json.addProperty("startDateTime", format(at("start").toInstant().toEpochMilli()))
        json.addProperty("endDateTime", format(at("end").toInstant().toEpochMilli()))
        return json
    }

    // ---- plumbing ----

    private fun student(email: String?) = data.getAsJsonArray("students").map { it.asJsonObject }
        .firstOrNull { it["email"].asString.equals(email, ignoreCase = true) }

    private fun client(id: String?) = data.getAsJsonArray("clients").map { it.asJsonObject }.firstOrNull { it["id"].asString == id }

    private fun envelope(result: Any?, success: Boolean = true, error: String? = null) =
        gson.toJson(mapOf("result" to result, "success" to success, "error" to error))

    private fun format(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH).format(Date(millis))

    private fun encode(text: String) = URLEncoder.encode(text, "UTF-8")

    private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")

    private fun parseForm(text: String?): Map<String, String> = text.orEmpty().split("&").filter { it.contains("=") }
        .associate { decode(it.substringBefore("=")) to decode(it.substringAfter("=")) }

    /** The files of a multipart/form-data body, as (file name, content type, bytes). */
    private fun multipart(exchange: HttpExchange): List<Triple<String, String, ByteArray>> {
        val boundary = exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')
        val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
        return body.split("--$boundary").filter { it.contains("\r\n\r\n") }.mapNotNull { part ->
            val headers = part.substringBefore("\r\n\r\n")
            val name = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@mapNotNull null
            val type = Regex("Content-Type: *(\\S+)", RegexOption.IGNORE_CASE).find(headers)?.groupValues?.get(1)
            Triple(name, type ?: "application/octet-stream",
                part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }
    }

    private fun send(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val KEYSTORE = "target/stub/keystore.p12"
        private const val PASSWORD = "changeit"

        /** The server's key, made by keytool on the first start; the JVM's trust store setting names the same file. */
        private fun sslContext(): SSLContext {
            val file = File(KEYSTORE)
            if (!file.exists()) {
                file.parentFile.mkdirs()
                val keytool = File(System.getProperty("java.home"), "bin/keytool").path
                ProcessBuilder(keytool, "-genkeypair", "-alias", "portal", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", file.path, "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start().waitFor()
            }
            val keyStore = KeyStore.getInstance("PKCS12", "SUN")
            file.inputStream().use { keyStore.load(it, PASSWORD.toCharArray()) }
            val keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE")
            keys.init(keyStore, PASSWORD.toCharArray())
            return SSLContext.getInstance("TLS", "SunJSSE").apply { init(keys.keyManagers, null, null) }
        }

        fun start(port: Int = 0): PortalStub =
            PortalStub(JsonParser.parseString(File("stubs/portal.json").readText()).asJsonObject, port)

        /** Starts the stand-in alone: the port is the first argument, 8443 if none. */
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = start(args.firstOrNull()?.toInt() ?: 8443)
            println("Portal stand-in at ${stub.baseUrl}")
        }
    }
}
