package authorization

import com.q2.app.ws.ServiceBuilder
import com.q2.app.ws.ServiceCalls
import com.q2.app.ws.models.ValidatePushSacBodyEntity
import com.q2.sdk_interfaces.PushReceiverModule.Q2RemoteMessage
import logging.AppLog
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Tells the bank's service whether the user authorized or denied the request a two-factor push
 * message carried.
 */
object AuthorizationNotifier {

    /**
     * Sent in the background, so it can be called from the main thread. With no message there is
     * no request to answer, and nothing is sent.
     */
    fun sendResult(authorized: Boolean, remoteMessage: Q2RemoteMessage?) {
        if (remoteMessage == null) {
            AppLog.log("SAC result not sent: no message")
            return
        }
        val body = ValidatePushSacBodyEntity()
        body.authenticationCode = remoteMessage.authCode
        body.sessionGuid = remoteMessage.sessionGuid
        body.deviceId = remoteMessage.additionalInfo["device_id"]
        body.authorized = authorized
        ServiceBuilder.getMainService().create(ServiceCalls::class.java).validatePushSac(body)
            .enqueue(object : Callback<ResponseBody> {
                // Retrofit calls this for every HTTP status, error codes included, so only the
                // code is logged and nothing is checked.
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    AppLog.log("SAC result sent: " + response.code())
                }

                // Reached on a network or conversion failure; the result is dropped, not retried,
                // and the caller never learns of it.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    AppLog.d(t, "SAC result not sent")
                }
            })
    }
}
