package sdk.pendo.io.network.interceptors

import com.eclipsesource.json.Json
import java.io.File
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdk.pendo.io.SessionManager

@RunWith(RobolectricTestRunner::class)
class BackendResponseInterceptorTest {
    private val server = MockWebServer()
    private val client = OkHttpClient.Builder().addInterceptor(BackendResponseInterceptor()).build()
    private val file = File(RuntimeEnvironment.getApplication().filesDir, "PNDInitModel.txt")

    /**
     * Runs before each test, so the interceptor sees an initialised session.
     */
    @Before
    fun start() = SessionManager.init(RuntimeEnvironment.getApplication())

    @After
    fun stop() = server.shutdown()

    /** The file is written off the calling thread: waits for it. */
    private fun initModel(): com.eclipsesource.json.JsonObject {
        // Polls for up to 100 × 50 ms = 5 s. If the file never appears, readText throws.
        for (i in 0 until 100) {
            if (file.exists() && file.length() > 0) break
            Thread.sleep(50)
        }
        return Json.parse(file.readText()).asObject()
    }

    @Test
    fun initResponseIsRecordedAndStillReadable() {
        server.enqueue(MockResponse().setBody("{\"guides\":[]}"))
        val url = server.url("/v1/init?key=1")
        val response = client.newCall(Request.Builder().url(url).post("{}".toRequestBody()).build()).execute()

        assertEquals("{\"guides\":[]}", response.body!!.string())
        val model = initModel()
        assertEquals("{\"guides\":[]}", model.getString("content", null))
        // A success records the method and the full URL, query included.
        assertEquals("POST $url", model.getString("request", null))
        assertTrue(model.getLong("timestamp", 0) > 0)
    }

    @Test
    fun otherPathsWriteNothing() {
        server.enqueue(MockResponse().setBody("ok"))
        val response = client.newCall(Request.Builder().url(server.url("/initialize")).build()).execute()

        assertEquals("ok", response.body!!.string())
        // Gives a background write time to appear before checking that none was made.
        Thread.sleep(300)
        assertFalse(file.exists())
    }

    @Test
    fun failedInitCallIsRecordedAndRethrown() {
        val url = server.url("/v1/init")
        // With the server down the call throws. The record then holds the exception's text and the
        // bare URL, with no method.
        server.shutdown()
        try {
            client.newCall(Request.Builder().url(url).build()).execute()
            fail()
        } catch (expected: IOException) {
            val model = initModel()
            assertEquals(expected.toString(), model.getString("content", null))
            assertEquals(url.toString(), model.getString("request", null))
        }
    }
}
