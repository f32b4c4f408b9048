package sdk.pendo.io.http

/**
 * An OkHttp interceptor whose intercept is handed the SDK's Chain, which is OkHttp's own chain
 * under this name, so implementations go into any OkHttp client.
 */
interface Interceptor : okhttp3.Interceptor {
    interface Chain : okhttp3.Interceptor.Chain

    fun intercept(chain: Chain): Response

    override fun intercept(chain: okhttp3.Interceptor.Chain): Response =
        intercept(object : Chain, okhttp3.Interceptor.Chain by chain {})
}
