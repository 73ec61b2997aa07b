// Stand-in for the app's three backend servers (POIs, HTML pages, tickets), written for this
// project's tests and start command. One loopback HTTP server answers every path of the three from
// the data files in stub/backend/ (pois.json, prices.json, html/); orders are paid only by markPaid.
@file:Suppress("UNCHECKED_CAST")

package stub.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.Period
import java.time.ZoneId
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

class BackendServer {
    private class BadRequest(message: String) : Exception(message)

    private class Reply(val status: Int, val body: ByteArray, val type: String, val headers: Map<String, String> = emptyMap())

    private class Order(val id: String, val token: String, val offer: Map<String, Any?>) {
        @Volatile var linkToken: String? = null
        @Volatile var tickets: List<Map<String, Any?>>? = null
    }

    private val json: JsonAdapter<Any> = Moshi.Builder().build().adapter(Any::class.java)
    private val data = load("pois.json")
    private val tariff = load("prices.json")
    private val pois = data["pois"] as List<Map<String, Any?>>
    /** Relative image path (as the data names it) to its BlurHash, whose mean colour the PNG takes. */
    private val images = pois.flatMap { it["images"] as List<Map<String, String>> }.associate { it["url"]!! to it["blurHash"]!! }
    /**
     * Sessions and orders are kept only in these in-memory maps and nothing removes them. They
     * therefore survive stop() followed by start(), but are lost together with this object.
     */
    private val sessions = ConcurrentHashMap<String, Map<String, Any?>>()
    private val orders = ConcurrentHashMap<String, Order>()
    private val errorIds = AtomicInteger()
    private val random = SecureRandom()
    /**
     * A fresh random key for each server object, not one issued by Stripe. A payment client only
     * works with it if it ignores its key, as the Stripe stub here does.
     */
    private val paymentApiKey = "pk_test_" + randomText(24)
    private var server: HttpServer? = null
    /** 0 until the first start; a start after stop() binds the same port again, so baseUrl stays valid. */
    private var port = 0

    lateinit var baseUrl: String
        private set

    @Volatile
    var lastOrderId: String? = null
        private set

    fun start(): BackendServer {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName(HOST), port), 0)
        s.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        s.start()
        server = s
        port = s.address.port
        baseUrl = "http://$HOST:${s.address.port}/"
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** What the payment service would report: the order is paid, its tickets are issued. Tests only. */
    @Synchronized
    fun markPaid(orderId: String): String {
        val order = orders[orderId] ?: throw IllegalArgumentException("No order $orderId")
        if (order.tickets == null) {
            order.tickets = issueTickets(order)
            order.linkToken = randomText(32)
        }
        return order.linkToken!!
    }

    private fun answer(exchange: HttpExchange) {
        val reply = try {
            route(exchange)
        } catch (e: BadRequest) {
            error(400, "BAD_REQUEST", e.message ?: "Bad request", false)
        } catch (e: Exception) {
            error(500, "SERVER_ERROR", e.toString(), true)
        }
        val headers = exchange.responseHeaders
        headers.add("Content-Type", reply.type)
        reply.headers.forEach { (name, value) -> headers.add(name, value) }
        if (exchange.requestMethod == "GET" && reply.status == 200) {
            val eTag = "\"" + MessageDigest.getInstance("SHA-1").digest(reply.body).joinToString("") { "%02x".format(it) } + "\""
            headers.add("Cache-Control", "max-age=$MAX_AGE_SECONDS")
            headers.add("ETag", eTag)
            if (exchange.requestHeaders.getFirst("If-None-Match") == eTag) {
                exchange.sendResponseHeaders(304, -1)
                return
            }
        }
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.write(reply.body)
    }

    private fun route(exchange: HttpExchange): Reply {
        val path = exchange.requestURI.path.removePrefix("/")
        val token = exchange.requestHeaders.getFirst("token")
        val lang = if (exchange.requestHeaders.getFirst("Accept-Language").orEmpty().startsWith("de")) "de" else "en"
        val get = exchange.requestMethod == "GET"
        return when {
            get && path == "v1/allpoi" -> ok(mapOf("all" to overview(pois), "stadtZh" to cityPois()))
            get && path == "v1/zhcardoffers" -> ok(mapOf("zhCardOffers" to overview(pois.filter { it["isZhCardOffer"] == true })))
            get && path.startsWith("v1/poi/") -> pois.find { "${id(it)}" == path.removePrefix("v1/poi/") }?.let { ok(detail(it)) }
                ?: error(404, "POI_NOT_FOUND", "There is no POI at $path", false)
            get && path == "v1/ticket/price/overview" -> ok((tariff["overview"] as Map<String, Any?>).mapValues { (_, v) -> if (v is Double) v.toInt() else v })
            get && path.startsWith("html/") && ".." !in path -> javaClass.getResourceAsStream("$DIR$path")?.use { Reply(200, it.readBytes(), "text/html; charset=utf-8") }
                ?: notFound(path)
            // Each image is served as a flat 160 by 120 PNG in its BlurHash's mean colour,
            // whatever the size or content of the picture the data names.
            get && path in images -> Reply(200, png(meanColor(images.getValue(path)), 160, 120), "image/png")
            get -> notFound(path)
            path == "v1/ticket/price/info" -> body(exchange).let { r -> ok(mapOf("totalPrice" to travelers(r).sumOf { priceOf(it, r) })) }
            path == "v1/ticket/offers" -> offers(body(exchange), lang)
            path == "v1/ticket/order" -> order(token)
            path == "v1/ticket/collect" -> collect(token, body(exchange))
            path == "v1/ticket/deeplink/collect" -> body(exchange)["token"].let { link ->
                orders.values.find { it.linkToken != null && it.linkToken == link }?.let { ok(mapOf("tickets" to it.tickets)) }
                    ?: error(404, "INVALID_LINK", "This link gives no tickets", false)
            }
            else -> notFound(path)
        }
    }

    // POIs

    private fun overview(list: List<Map<String, Any?>>) = list.groupBy { it["category"] }.map { (type, members) ->
        mapOf("category" to category(type, members.flatMap(::subcategories).distinct()), "pois" to members.map(::poi))
    }

    private fun cityPois() = (data["stadtZh"] as Map<String, List<List<Double>>>).map { (type, points) ->
        mapOf("category" to category(type, emptyList()), "pois" to points.map { mapOf("lat" to it[0], "lon" to it[1]) })
    }

    private fun poi(p: Map<String, Any?>) = mapOf(
        "id" to id(p), "title" to p["title"], "lat" to p["lat"], "lon" to p["lon"], "city" to p["city"],
        "image" to absoluteImages(p).first(), "discountLabel" to p["discountLabel"], "isZhCardOffer" to p["isZhCardOffer"],
        "categories" to listOf(category(p["category"], subcategories(p))),
        "subcategories" to subcategories(p).map { mapOf("type" to it) }, "textTeaser" to p["textTeaser"]
    )

    private fun detail(p: Map<String, Any?>) =
        p.filterKeys { it !in OVERVIEW_ONLY } + mapOf("id" to id(p), "images" to absoluteImages(p))

    private fun category(type: Any?, subcategories: List<Any?>) =
        mapOf("type" to type, "subcategories" to subcategories.map { mapOf("type" to it) })

    private fun subcategories(p: Map<String, Any?>) = p["subcategories"] as List<Any?>

    private fun id(p: Map<String, Any?>) = (p["id"] as Number).toInt()

    private fun absoluteImages(p: Map<String, Any?>) =
        (p["images"] as List<Map<String, String>>).map { it + ("url" to baseUrl + it["url"]) }

    // Tickets

    private fun offers(request: Map<String, Any?>, lang: String): Reply {
        val travelers = travelers(request)
        val buyer = request["buyer"] as? Map<String, Any?>
        val email = buyer?.get("email") as? String
        if (travelers.isEmpty()) return error(400, "NO_TRAVELERS", "At least one traveller is needed", false)
        if (email.isNullOrBlank()) return error(400, "NO_EMAIL", "The buyer's e-mail address is missing", false)
        val prices = travelers.map {
            mapOf("price" to priceOf(it, request), "firstName" to text(it, "firstName"), "lastName" to text(it, "lastName"),
                "birthday" to text(it, "birthday"), "gender" to text(it, "gender"))
        }
        val terms = (tariff["terms"] as Map<String, Any?>).mapValues { (_, v) -> if (v is String) baseUrl + v.format(lang) else (v as Map<*, *>)[lang] }
        val offer = mapOf("totalPrice" to prices.sumOf { it["price"] as Int }, "prices" to prices, "email" to email, "buyer" to buyer,
            "validFrom" to validFrom(request), "ticketType" to text(request, "ticketType")) + terms
        val session = randomText(32)
        sessions[session] = offer
        return ok(offer, mapOf("token" to session))
    }

    private fun order(token: String?): Reply {
        val offer = token?.let { sessions[it] } ?: return error(401, "INVALID_TOKEN", "No session for this token", false)
        val id = "ORD-" + randomText(10)
        orders[id] = Order(id, token, offer)
        lastOrderId = id
        // The client secret only copies the shape of a Stripe PaymentIntent secret: no
        // PaymentIntent stands behind it. The order's tickets appear only after markPaid.
        return ok(mapOf("clientSecret" to "pi_${randomText(24)}_secret_${randomText(24)}", "paymentApiKey" to paymentApiKey, "orderId" to id))
    }

    private fun collect(token: String?, request: Map<String, Any?>): Reply {
        val order = (request["orderId"] as? String)?.let { orders[it] } ?: return error(404, "UNKNOWN_ORDER", "There is no such order", false)
        if (token != order.token) return error(401, "INVALID_TOKEN", "The token does not belong to this order", false)
        val tickets = order.tickets ?: return error(409, "NOT_PAID", "The order is not paid yet", true)
        return ok(mapOf("tickets" to tickets))
    }

    private fun issueTickets(order: Order): List<Map<String, Any?>> {
        val texts = tariff["ticket"] as Map<String, Any?>
        val validFrom = order.offer["validFrom"] as Long
        val hours = hours(order.offer)
        val now = System.currentTimeMillis()
        return (order.offer["prices"] as List<Map<String, Any?>>).mapIndexed { i, p ->
            val birthday = birthday(p)
            mapOf(
                "ticketId" to "${order.id}-${i + 1}", "ticketBase64" to Base64.getEncoder().encodeToString(png(0x333333, 200, 200)),
                "lastName" to p["lastName"], "firstName" to p["firstName"],
                "birthday" to "${birthday.year}-${birthday.monthValue}-${birthday.dayOfMonth}", "price" to p["price"],
                "validity" to (texts["validity"] as String).format(hours), "validFrom" to validFrom, "validTo" to validFrom + hours * 3_600_000L,
                "productName" to (texts["productName"] as String).format(hours), "klasse" to texts["klasse"],
                "customerSegment" to (texts["segments"] as Map<*, *>)[segment(birthday, validFrom)], "conditions" to texts["conditions"],
                "dateIssued" to now, "referenceNumber" to order.id
            )
        }
    }

    /** Adult, Child or Free, by the traveller's age on the first day of validity (in Zurich). */
    private fun segment(birthday: LocalDate, validFrom: Long): String {
        val ages = tariff["ages"] as Map<String, Number>
        val age = Period.between(birthday, Instant.ofEpochMilli(validFrom).atZone(ZURICH).toLocalDate()).years
        return when {
            age < ages.getValue("childFrom").toInt() -> "Free"
            age < ages.getValue("adultFrom").toInt() -> "Child"
            else -> "Adult"
        }
    }

    private fun priceOf(traveler: Map<String, Any?>, request: Map<String, Any?>): Int {
        val segment = segment(birthday(traveler), validFrom(request))
        val overview = tariff["overview"] as Map<String, Number>
        return if (segment == "Free") 0 else overview.getValue("price$segment${hours(request)}h").toInt()
    }

    private fun hours(request: Map<String, Any?>) =
        ((tariff["hours"] as Map<String, Number>)[request["ticketType"]] ?: throw BadRequest("Unknown ticketType")).toInt()

    private fun travelers(request: Map<String, Any?>) = (request["travelers"] as? List<Map<String, Any?>>).orEmpty()

    private fun validFrom(request: Map<String, Any?>) = (request["validFrom"] as? Number ?: throw BadRequest("validFrom is missing")).toLong()

    private fun text(map: Map<String, Any?>, name: String) = map[name] as? String ?: throw BadRequest("$name is missing")

    /** Reads "yyyy-M-d" and "yyyy-MM-dd" alike. */
    private fun birthday(traveler: Map<String, Any?>): LocalDate = try {
        text(traveler, "birthday").split('-').map(String::toInt).let { (y, m, d) -> LocalDate.of(y, m, d) }
    } catch (e: RuntimeException) {
        throw BadRequest("birthday is not a date")
    }

    // Plumbing

    private fun load(name: String) =
        json.fromJson(javaClass.getResourceAsStream("$DIR$name")!!.use { it.readBytes().decodeToString() }) as Map<String, Any?>

    private fun body(exchange: HttpExchange): Map<String, Any?> = try {
        json.fromJson(exchange.requestBody.readBytes().decodeToString()) as Map<String, Any?>
    } catch (e: Exception) {
        throw BadRequest("The body is not a JSON object")
    }

    private fun ok(value: Any, headers: Map<String, String> = emptyMap()) =
        Reply(200, json.toJson(value).toByteArray(), "application/json; charset=utf-8", headers)

    private fun error(status: Int, code: String, message: String, retryAllowed: Boolean) = Reply(status,
        json.toJson(mapOf("errorCode" to code, "retryAllowed" to retryAllowed, "message" to message, "errorId" to errorIds.incrementAndGet())).toByteArray(),
        "application/json; charset=utf-8")

    private fun notFound(path: String) = error(404, "NOT_FOUND", "Nothing at $path", false)

    private fun randomText(length: Int) = (1..length).map { ALPHANUMERIC[random.nextInt(ALPHANUMERIC.length)] }.joinToString("")

    /** The DC term of a BlurHash (characters 2 to 5, base 83) is the image's mean colour as 0xRRGGBB. */
    private fun meanColor(blurHash: String) = blurHash.substring(2, 6).fold(0) { acc, c -> acc * 83 + BASE83.indexOf(c) }

    /** A solid-colour RGB PNG. */
    private fun png(rgb: Int, width: Int, height: Int): ByteArray {
        val row = ByteArray(1 + 3 * width) { i -> if (i == 0) 0 else (rgb shr (16 - 8 * ((i - 1) % 3))).toByte() }
        val pixels = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { z -> repeat(height) { z.write(row) } } }
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            val crc = CRC32().apply { update(type.toByteArray()); update(data) }
            out.write(ByteBuffer.allocate(4).putInt(data.size).array())
            out.write(type.toByteArray())
            out.write(data)
            out.write(ByteBuffer.allocate(4).putInt(crc.value.toInt()).array())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(byteArrayOf(8, 2, 0, 0, 0)).array())
        chunk("IDAT", pixels.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    private companion object {
        const val HOST = "127.0.0.1"
        const val DIR = "/stub/backend/"
        const val MAX_AGE_SECONDS = 600
        const val ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        const val BASE83 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz#\$%*+,-.:;=?@[]^_{|}~"
        val OVERVIEW_ONLY = setOf("category", "subcategories", "isZhCardOffer", "city")
        val ZURICH: ZoneId = ZoneId.of("Europe/Zurich")
    }
}
