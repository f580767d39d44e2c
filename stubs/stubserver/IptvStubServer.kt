// Stand-in for the subscriber's IPTV server and for the panel, which can't be had here: a small
// HTTP server on localhost. Accounts, categories, streams and programme schedules come from a data
// file (stubs/iptv-data.json); it checks credentials and computes each answer from that data.
// The panel's licence check can't be passed here: its endpoint always refuses.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class IptvStubServer(dataFile: File = File("stubs/iptv-data.json")) {
    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val tokens = ConcurrentHashMap<String, JsonObject>()
    private var server: HttpServer? = null

    /** Starts on the given port of the loopback address (0: a free one) and returns the port. */
    fun start(port: Int = 0): Int {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, message(e.toString()))
            }
        }
        server.start()
        this.server = server
        return server.address.port
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val params = form(exchange.requestURI.rawQuery) + form(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        when (exchange.requestURI.path) {
            "/player_api.php" -> playerApi(exchange, params)
            "/xmltv.php" -> xmltv(exchange, params)
            "/api/auth/token" -> oneStreamToken(exchange, params)
            "/api/auth/user" -> oneStreamUser(exchange)
            "/panel/api/dns" -> send(exchange, 403, message("This app is not licensed on this panel"))
            else -> send(exchange, 404, message("Not found"))
        }
    }

    private fun form(text: String?): Map<String, String> = text.orEmpty().split("&").filter { "=" in it }.associate {
        val (key, value) = it.split("=", limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    private fun message(text: String) = JsonObject().apply { addProperty("message", text) }

    private fun send(exchange: HttpExchange, code: Int, body: Any, type: String = "application/json") {
        val bytes = (if (body is String) body else Gson().toJson(body)).toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun account(params: Map<String, String>): JsonObject? = data.getAsJsonArray("accounts").map { it.asJsonObject }
        .firstOrNull { it["username"].asString == params["username"] && it["password"].asString == params["password"] }

    /** The account's own status, or by its expiry date "Active" until then and "Expired" after. */
    private fun status(account: JsonObject): String {
        val status = account["status"]?.asString ?: "Active"
        if (status != "Active") return status
        return if (account["exp_date"].asLong > System.currentTimeMillis() / 1000) "Active" else "Expired"
    }

    private fun playerApi(exchange: HttpExchange, params: Map<String, String>) {
        val account = account(params)
        val action = params["action"]
        if (action == null) {
            val server = data.getAsJsonObject("server")
            send(exchange, 200, JsonObject().apply {
                add("user_info", if (account == null) JsonObject().apply { addProperty("auth", 0) } else JsonObject().apply {
                    addProperty("username", account["username"].asString)
                    addProperty("password", account["password"].asString)
                    addProperty("auth", 1)
                    addProperty("status", status(account))
                    addProperty("exp_date", account["exp_date"].asString)
                    // is_trial and active_cons are always "0" here, whatever the account says,
                    // while a live player API server reports the account's trial flag and its
                    // current number of open connections.
                    addProperty("is_trial", "0")
                    addProperty("active_cons", "0")
                    addProperty("created_at", account["created_at"].asString)
                    addProperty("max_connections", account["max_connections"].asString)
                    add("allowed_output_formats", JsonArray().apply { add("m3u8"); add("ts") })
                })
                add("server_info", JsonObject().apply {
                    addProperty("url", exchange.requestHeaders.getFirst("Host")?.substringBefore(":") ?: "127.0.0.1")
                    addProperty("port", exchange.localAddress.port.toString())
                    addProperty("https_port", server["port_https"].asString)
                    addProperty("server_protocol", "http")
                    addProperty("rtmp_port", server["port_rtmp"].asString)
                    addProperty("timezone", server["timezone"].asString)
                    addProperty("timestamp_now", System.currentTimeMillis() / 1000)
                })
            })
            return
        }
        if (account == null || status(account) != "Active") return send(exchange, 401, message("Access denied"))
        when (action) {
            "get_live_categories" -> send(exchange, 200, data["live_categories"])
            "get_vod_categories" -> send(exchange, 200, data["vod_categories"])
            "get_live_streams" -> send(exchange, 200, data["live_streams"])
            "get_vod_streams" -> send(exchange, 200, data["vod_streams"])
            else -> send(exchange, 400, message("Unknown action"))
        }
    }

    /** The guide: each channel's schedule repeated from two days before today to four days after. */
    private fun xmltv(exchange: HttpExchange, params: Map<String, String>) {
        val account = account(params)
        if (account == null || status(account) != "Active") return send(exchange, 401, message("Access denied"))
        val time = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val day = 86_400_000L
        val today = System.currentTimeMillis() / day * day
        val xml = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n")
        val schedules = data.getAsJsonObject("schedules")
        for (stream in data.getAsJsonArray("live_streams").map { it.asJsonObject }) {
            val channel = stream["epg_channel_id"].asString
            xml.append("<channel id=\"${escape(channel)}\"><display-name>${escape(stream["name"].asString)}</display-name></channel>\n")
            val schedule = schedules.getAsJsonArray(channel)?.map { it.asJsonObject } ?: continue
            var start = today - 2 * day
            var index = 0
            while (start < today + 4 * day) {
                val programme = schedule[index++ % schedule.size]
                val stop = start + programme["minutes"].asLong * 60_000
                xml.append("<programme start=\"${time.format(Date(start))}\" stop=\"${time.format(Date(stop))}\" " +
                    "channel=\"${escape(channel)}\"><title>${escape(programme["title"].asString)}</title></programme>\n")
                start = stop
            }
        }
        send(exchange, 200, xml.append("</tv>\n").toString(), "application/xml")
    }

    private fun escape(text: String) =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun oneStreamToken(exchange: HttpExchange, params: Map<String, String>) {
        val account = account(params) ?: return send(exchange, 401, message("Invalid credentials"))
        val token = UUID.randomUUID().toString()
        tokens[token] = account
        send(exchange, 200, JsonObject().apply { addProperty("token", token) })
    }

    private fun oneStreamUser(exchange: HttpExchange) {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val account = tokens[token ?: ""] ?: return send(exchange, 401, message("Invalid token"))
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        send(exchange, 200, JsonObject().apply {
            add("user_info", JsonObject().apply {
                addProperty("auth", 1)
                addProperty("status", status(account))
                addProperty("username", account["username"].asString)
                addProperty("expire_at", iso.format(Date(account["exp_date"].asLong * 1000)))
                // active_connections is always "0" here, while a live server reports the account's
                // open connections.
                addProperty("active_connections", "0")
                addProperty("created_at", iso.format(Date(account["created_at"].asLong * 1000)))
                addProperty("max_connections", account["max_connections"].asString)
            })
            add("server_info", JsonObject().apply { addProperty("time_zone", data.getAsJsonObject("server")["timezone"].asString) })
        })
    }
}

/** Starts the stub server: arguments [port (default 8080)] [data file]. */
fun main(args: Array<String>) {
    val server = IptvStubServer(File(args.getOrNull(1) ?: "stubs/iptv-data.json"))
    val port = server.start(args.getOrNull(0)?.toInt() ?: 8080)
    println("IPTV stub server on http://127.0.0.1:$port")
}
