package sdk.pendo.io.utils

import okhttp3.ResponseBody

object BodyEncoding {

    /**
     * The whole body as text in its charset (UTF-8 when it names none), read from a copy of the
     * buffered source, so the caller can still read the body.
     */
    fun encode(body: ResponseBody?): String? {
        body ?: return null
        val source = body.source()
        // Pulls the whole body into the buffer, so all of it sits in memory at once.
        source.request(Long.MAX_VALUE)
        val charset = body.contentType()?.charset() ?: Charsets.UTF_8
        return source.buffer.clone().readString(charset)
    }
}
