/*
 * Records the outcome of HTTP calls whose URL path contains an "init" segment to the file
 * PNDInitModel.txt, as an OkHttp interceptor. On success the response body, encoded by
 * BodyEncoding, is saved with "METHOD url" and a timestamp as a JSON object. On failure the
 * exception text and bare URL are saved, and the exception is rethrown. The JSON is built on the
 * calling thread, but the write runs in a coroutine on Dispatchers.IO and may finish after
 * intercept returns. Each write targets the same file name.
 */
package sdk.pendo.io.network.interceptors

import com.eclipsesource.json.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Response
import sdk.pendo.io.SessionManager
import sdk.pendo.io.logging.PendoLogger
import sdk.pendo.io.utils.BodyEncoding
import sdk.pendo.io.utils.FileUtils

internal class BackendResponseInterceptor : Interceptor {
    private fun buildErrorJson(responseBody: String, request: String): String {
        val content = JsonObject()

        // If any add throws, the object built so far is still returned, so a partial JSON string
        // can be written.
        try {
            content.add("content", responseBody)
            content.add("request", request)
            content.add("timestamp", System.currentTimeMillis())
        } catch (e: Exception) {
            PendoLogger.d(e, "could not create file content json $content")
        }

        return content.toString()
    }

    private fun buildResponseJson(response: Response, request: String): String {
        val content = JsonObject()

        try {
            // Prefixes the URL with the method.
            val requestAndType = "${response.request.method} $request"
            content.add("content", BodyEncoding.encode(response.body))
            content.add("request", requestAndType)
            content.add("timestamp", System.currentTimeMillis())
        } catch (e: Exception) {
            PendoLogger.d(e, "could not create file content json $content")
        }

        return content.toString()
    }

    private fun saveInitModel(json: String) {
        // With no context available the save is skipped and nothing is reported.
        SessionManager.context()?.let { context ->
            FileUtils.writeToFile(
                context,
                json,
                "PNDInitModel.txt"
            )
        }
    }

    private fun hasInitTrigger(pathSegments: List<String>?): Boolean {
        // A null segment list counts as no trigger, and the match is exact, so "/v1/init" triggers
        // but "/initialize" does not.
        return pathSegments?.contains("init") ?: false
    }

    private fun writeErrorToFile(responseBody: String, request: String) {
        // The JSON is built before the coroutine starts, so its timestamp marks when the failure
        // was caught, not when the file is written.
        val json = buildErrorJson(responseBody, request)
        GlobalScope.launch(Dispatchers.IO) {
            saveInitModel(json)
        }
    }

    private fun writeResponseToFile(response: Response, request: String) {
        val json = buildResponseJson(response, request)
        GlobalScope.launch(Dispatchers.IO) {
            saveInitModel(json)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val pathSegments = request.url.pathSegments
        val response: Response
        try {
            // The outcome is not examined, so error status codes on an init path are saved just
            // like successful ones.
            response = chain.proceed(request)
        } catch (e: Exception) {
            if (hasInitTrigger(pathSegments)) {
                writeErrorToFile(e.toString(), request.url.toString())
            }

            // Rethrowing keeps the failure visible to the caller; the file write is only a side
            // effect.
            throw e
        }

        if (hasInitTrigger(pathSegments)) {
            // Writes the response body to the init file.
            writeResponseToFile(response, request.url.toString())
        }

        return response
    }
}
