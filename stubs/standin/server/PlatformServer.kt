// Stand-in for the terminal platform's server (which commands terminals) and its Aliyun OSS bucket:
// answers the app's paths from its own state and the data file beside it, keeps all it is sent, and
// has /admin paths to queue tasks and speeches, list what came, make a path fail, or swap the data.
package standin.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.zip.Adler32
import java.util.zip.CRC32

class PlatformServer private constructor(private val http: HttpServer) {
    val baseUrl = "http://127.0.0.1:${http.address.port}"
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var data = parse(File(System.getProperty("standin.data") ?: "stubs/standin/server/all-data.json").readBytes()).asJsonObject
    private val tasks = ArrayList<JsonElement>()
    private val speeches = ArrayList<JsonElement>()
    private val received = JsonObject()
    private val failing = HashSet<String>()
    private val objects = HashMap<String, ByteArray>()

    fun stop() = http.stop(0)

    /** A TaskDataBean JSON, handed out once by /tmn-data/heart. */
    @Synchronized
    fun queueTask(json: String) = tasks.add(JsonPrimitive(gson.toJson(parse(json.toByteArray()))))

    /** A SpeechDataBean JSON, handed out once by /tmn-data/speech-list. */
    @Synchronized
    fun queueSpeech(json: String) = speeches.add(parse(json.toByteArray()))

    /** Per path, every request that came (method, params, body); "oss" lists the objects put. */
    @Synchronized
    fun received(): JsonObject = received.deepCopy()

    /** The bytes put under key in the bucket, or null. */
    @Synchronized
    fun objectBytes(key: String): ByteArray? = objects[key]

    /** While on, path answers flag=false (a bucket path "/bucket" refuses puts). */
    @Synchronized
    fun fail(path: String, on: Boolean) {
        if (on) failing.add(path) else failing.remove(path)
    }

    /** Replaces the all-data JSON. */
    @Synchronized
    fun setData(json: String) {
        data = parse(json.toByteArray()).asJsonObject
    }

    @Synchronized
    private fun handle(ex: HttpExchange) {
        try {
            route(ex)
        } catch (e: Exception) {
            send(ex, 500, e.toString().toByteArray(), "text/plain")
        }
    }

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path
        val body = ex.requestBody.readBytes()
        val params = query(ex.requestURI.rawQuery)
        if (path.startsWith("/admin/")) return admin(ex, path, params, String(body))
        if (ex.requestMethod == "PUT" && path.startsWith("/$BUCKET/")) return putObject(ex, path.removePrefix("/$BUCKET/"), body)
        val form = ex.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true
        if (form) params.putAll(query(String(body)))
        keep(path, JsonObject().apply {
            addProperty("method", ex.requestMethod)
            add("params", gson.toJsonTree(params))
            add("body", if (form || body.isEmpty()) JsonNull.INSTANCE else parse(body))
        })
        if (path.startsWith("/files/")) {
            val name = path.removePrefix("/files/")
            return if (Regex("/files/([\\w.-]+)").findAll(data.toString()).any { it.groupValues[1] == name }) {
                send(ex, 200, png(name), "image/png")
            } else send(ex, 404, ByteArray(0), "text/plain")
        }
        if (path in failing) return result(ex, JsonNull.INSTANCE, null, false)
        when (path) {
            "/tmn-data/get-all-data" -> result(ex, data.deepCopy().apply { remove("faceCode") })
            "/tmn-data/heart" -> result(ex, JsonPrimitive(""), drain(tasks))
            "/tmn-data/speech-list" -> result(ex, JsonNull.INSTANCE, drain(speeches))
            "/tmn-data/face-code" -> result(ex, data.get("faceCode") ?: JsonNull.INSTANCE)
            "/config/get-android-oss-sts" -> result(ex, sts())
            "/tmn-data/change-version" -> result(ex, JsonNull.INSTANCE)
            "/tmn-data/up-student-att", "/tmn-data/up-teacher-att", "/tmn-data/up-exception-att",
            "/tmn-data/up-log", "/tmn-data/face-active", "/tmn-data/up-all-data",
            "/speech/send-pc-stu-speech-msg" -> result(ex, JsonPrimitive(""))
            else -> send(ex, 404, ByteArray(0), "text/plain")
        }
    }

    private fun admin(ex: HttpExchange, path: String, params: Map<String, String>, body: String) {
        when (path) {
            "/admin/task" -> queueTask(body)
            "/admin/speech" -> queueSpeech(body)
            "/admin/fail" -> fail(params["path"] ?: "", params["on"] != "false")
            "/admin/data" -> setData(body)
            "/admin/received" -> return send(ex, 200, gson.toJson(received).toByteArray(), "application/json; charset=utf-8")
            else -> return send(ex, 404, ByteArray(0), "text/plain")
        }
        result(ex, JsonPrimitive(""))
    }

    /**
     * Stores any PUT to the bucket without reading its Authorization header or checking the STS
     * token, unlike Aliyun OSS, which refuses a request whose signature does not match (a 403 with
     * SignatureDoesNotMatch).
     */
    private fun putObject(ex: HttpExchange, key: String, bytes: ByteArray) {
        ex.responseHeaders.add("x-oss-request-id", UUID.randomUUID().toString())
        if ("/$BUCKET" in failing) {
            return send(ex, 403, "<Error><Code>AccessDenied</Code><Message>refused</Message></Error>".toByteArray(), "application/xml")
        }
        objects[key] = bytes
        keep("oss", JsonObject().apply {
            addProperty("bucket", BUCKET)
            addProperty("key", key)
            addProperty("size", bytes.size)
        })
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02X".format(it) }
        ex.responseHeaders.add("ETag", "\"$md5\"")
        send(ex, 200, ByteArray(0), "application/xml")
    }

    private fun sts() = JsonObject().apply {
        addProperty("accessKeyId", "STS." + UUID.randomUUID())
        addProperty("accessKeySecret", UUID.randomUUID().toString())
        addProperty("bucketName", BUCKET)
        addProperty("endpoint", baseUrl)
        addProperty("expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString())
        addProperty("requestId", UUID.randomUUID().toString())
        addProperty("securityToken", UUID.randomUUID().toString())
    }

    private fun keep(path: String, entry: JsonObject) {
        (received.getAsJsonArray(path) ?: JsonArray().also { received.add(path, it) }).add(entry)
    }

    private fun drain(queue: MutableList<JsonElement>) = JsonArray().apply { queue.forEach { add(it) } }.also { queue.clear() }

    private fun result(ex: HttpExchange, data: JsonElement, list: JsonArray? = null, flag: Boolean = true) {
        val bean = JsonObject().apply {
            add("data", data)
            add("list", list ?: JsonNull.INSTANCE)
            addProperty("flag", flag)
            addProperty("msg", if (flag) "ok" else "error")
            addProperty("code", if (flag) 200 else 500)
        }
        send(ex, 200, gson.toJson(bean).toByteArray(), "application/json; charset=utf-8")
    }

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parse(bytes: ByteArray): JsonElement = try {
        gson.fromJson(String(bytes), JsonElement::class.java) ?: JsonNull.INSTANCE
    } catch (e: Exception) {
        JsonPrimitive(String(bytes))
    }

    private fun query(raw: String?): MutableMap<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }
        .associateTo(LinkedHashMap()) { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }

    /** A 32x32 RGB PNG drawn from name (stored, uncompressed), so each name has its own bytes. */
    private fun png(name: String): ByteArray {
        val seed = name.hashCode()
        val raw = ByteArrayOutputStream()
        for (y in 0 until 32) {
            raw.write(0)
            for (x in 0 until 32) {
                raw.write(x * 8 + seed); raw.write(y * 8 + (seed shr 8)); raw.write((x xor y) * 8 + (seed shr 16))
            }
        }
        val pixels = raw.toByteArray()
        val n = pixels.size
        val zlib = byteArrayOf(0x78, 0x01, 0x01, n.toByte(), (n shr 8).toByte(), n.inv().toByte(), (n.inv() shr 8).toByte()) +
            pixels + int(Adler32().apply { update(pixels) }.value)
        var out = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)
        for ((type, chunk) in listOf(
            "IHDR" to int(32) + int(32) + byteArrayOf(8, 2, 0, 0, 0), "IDAT" to zlib, "IEND" to ByteArray(0)
        )) {
            val typed = type.toByteArray() + chunk
            out += int(chunk.size.toLong()) + typed + int(CRC32().apply { update(typed) }.value)
        }
        return out
    }

    private fun int(v: Long) = byteArrayOf((v shr 24).toByte(), (v shr 16).toByte(), (v shr 8).toByte(), v.toByte())

    companion object {
        const val BUCKET = "terminal-bucket"

        /** Binds 127.0.0.1 (port 0 picks a free one) and starts serving. */
        fun start(port: Int = 0): PlatformServer {
            val server = PlatformServer(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0))
            server.http.createContext("/") { server.handle(it) }
            server.http.start()
            return server
        }
    }
}
