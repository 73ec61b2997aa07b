/*
 * Tests CacheInterceptor by placing it in front of a second interceptor that acts as the server:
 * it records each request that gets past the cache in sent and answers with the current answer
 * function. sent.size therefore counts network trips, and each test checks it to prove which
 * requests the cache answered itself. The tests cover revalidation with an ETag, a server error
 * while an entry is in its refresh window, and only-if-cached requests together with no-store
 * responses.
 */
package app.cache

import app.cache.header.HttpDate
import com.elnorex.tourismus.BackendTest
import java.util.Date
import okhttp3.CacheControl
import okhttp3.Headers.Companion.headersOf
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import okio.Source
import okio.buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The cache's rules, with a server written into the client: each request that passes the cache is answered by [answer]. */
class CacheInterceptorTest : BackendTest() {
    private val sent = mutableListOf<Request>()
    /**
     * The default throws, so a request that reaches the network before a test sets answer fails
     * that test.
     */
    private var answer: (Request) -> Response = { error("No answer set") }
    private val client = OkHttpClient.Builder()
        .addInterceptor(CacheInterceptor(RuntimeEnvironment.getApplication()))
        .addInterceptor { chain -> sent += chain.request(); answer(chain.request()) }
        .build()

    /**
     * The headers are given as name, value pairs in a row, for example "ETag", "\"v1\"".
     */
    private fun reply(code: Int, body: String, vararg headers: String): (Request) -> Response = { request ->
        Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("")
            .headers(headersOf(*headers)).body(body.toResponseBody()).build()
    }

    /**
     * An empty CacheControl adds no directives, leaving the decision to the cache's own rules.
     */
    private fun get(url: String, cacheControl: CacheControl = CacheControl.Builder().build()) =
        client.newCall(Request.Builder().url(url).cacheControl(cacheControl).build()).execute()

    @Test
    fun expiredEntryIsRevalidatedWithItsETag() {
        val url = "http://cache.test/revalidated"
        // No expiry: kept, but expired at once.
        answer = reply(200, "first", "ETag", "\"v1\"")
        assertEquals("first", get(url).body!!.string())
        // The 304 carries no body; the cache must combine it with the stored entry.
        answer = reply(304, "", "ETag", "\"v1\"", "Cache-Control", "max-age=600")
        val revalidated = get(url)
        assertEquals("\"v1\"", sent.last().header("If-None-Match"))
        // The client gets the stored 200 and its body, not the 304.
        assertEquals(200 to "first", revalidated.code to revalidated.body!!.string())
        // The 304's max-age makes the entry fresh: the next request is answered from the disk.
        assertEquals("first", get(url).body!!.string())
        // Only the first fetch and the revalidation reached the server; the third request never
        // did.
        assertEquals(2, sent.size)
    }

    @Test
    fun errorStatusInTheRefreshWindowServesTheEntryAndClosesTheErrorAnswer() {
        val url = "http://cache.test/refreshed"
        // X-Next-Refresh set to now, together with max-age=600, leaves the entry fresh but due for
        // a refresh.
        answer = reply(200, "kept", "Cache-Control", "max-age=600", "X-Next-Refresh", HttpDate.format(Date()))
        get(url).close()
        // The body is kept as a BufferedSource so the test can check afterwards whether the cache
        // closed it.
        val errorBody = (Buffer().writeUtf8("down") as Source).buffer()
        answer = { request -> reply(500, "")(request).newBuilder().body(errorBody.asResponseBody()).build() }
        assertEquals("kept", get(url).body!!.string())
        // The 500 did reach the server, yet the client was served the stored "kept".
        assertEquals(2, sent.size)
        assertFalse(errorBody.isOpen)
    }

    @Test
    fun onlyIfCachedAnswersFromKeptEntriesElse504_noStoreIsNotKept() {
        // FORCE_CACHE adds only-if-cached. With nothing stored, the answer is 504 and no request
        // is sent.
        assertEquals(504, get("http://cache.test/never-fetched", CacheControl.FORCE_CACHE).code)
        answer = reply(200, "kept", "Cache-Control", "max-age=600")
        get("http://cache.test/kept").close()
        answer = reply(200, "secret", "Cache-Control", "no-store, max-age=600")
        get("http://cache.test/no-store").close()
        assertEquals("kept", get("http://cache.test/kept", CacheControl.FORCE_CACHE).body!!.string())
        assertEquals(504, get("http://cache.test/no-store", CacheControl.FORCE_CACHE).code)
        // Only the two plain fetches went out; none of the three forced requests reached the
        // server.
        assertEquals(2, sent.size)
    }
}
