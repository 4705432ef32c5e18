package app.cache.provider

import com.squareup.moshi.Moshi
import io.reactivex.Completable
import io.reactivex.Single
import jp.wellavio.fidata.data.api.response.FidataDeviceApiDeviceInfo
import jp.wellavio.fidata.data.api.response.LocaleInfo
import jp.wellavio.fidata.data.api.response.UsbInfo
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URL

/**
 * The device's own information API (dev_api), served on port 80 of the device.
 */
class FidataDeviceApi constructor(
    private val httpClient: OkHttpClient,
    private val moshi: Moshi
) {

    /**
     * Only the protocol and host of location are kept; the port is always 80. The calls other than
     * the device information are POSTs with the same header as the file and ripping APIs.
     */
    private fun buildRequest(location: URL, path: String, body: FormBody): Request {
        return Request.Builder()
            .url("${location.protocol}://${location.host}:80/dev_api/$path")
            .header("X-Requested-With", "fidata")
            .post(body)
            .build()
    }

    /**
     * Any 2xx reply is parsed as type. Other statuses are reported as
     * "FidataDeviceApi:<code>:<message>", and any exception as code 700.
     */
    private fun <T> executeSingle(request: Request, type: Class<T>): Single<T> {
        return Single.create { emitter ->
            try {
                val response = httpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    val json = response.body()?.string()
                    val parsed = moshi.adapter(type).fromJson(json!!)
                    emitter.onSuccess(parsed!!)
                } else {
                    response.close()
                    emitter.onError(failure(response.code(), response.message()))
                }
            } catch (e: Exception) {
                emitter.onError(failure(700, e.localizedMessage))
            }
        }
    }

    private fun failure(code: Int, message: String?) =
        Throwable(String.format("FidataDeviceApi:%d:%s", code, message))

    /**
     * The device fills only the part named by item and leaves the others null: "all", "network",
     * "disk", "port" (both LAN ports) or "iosupdate". The query has OHMediaServer's form.
     */
    private fun getDeviceInfo(location: URL, item: String): Single<FidataDeviceApiDeviceInfo> {
        val request = Request.Builder()
            .url("${location.protocol}://${location.host}/dev_api/devinfo.cgi?param=$item")
            .build()
        return executeSingle(request, FidataDeviceApiDeviceInfo::class.java)
    }

    fun getLocaleInfo(location: URL): Single<LocaleInfo> {
        val body = FormBody.Builder().build()
        return executeSingle(buildRequest(location, "locale_info", body), LocaleInfo::class.java)
    }

    fun getDeviceInfoAll(location: URL): Single<FidataDeviceApiDeviceInfo> {
        return getDeviceInfo(location, "all")
    }

    fun getNetworkInfo(location: URL): Single<FidataDeviceApiDeviceInfo> {
        return getDeviceInfo(location, "network")
    }

    fun getDiskInfo(location: URL): Single<FidataDeviceApiDeviceInfo> {
        return getDeviceInfo(location, "disk")
    }

    fun getLanInfo(location: URL): Single<FidataDeviceApiDeviceInfo> {
        return getDeviceInfo(location, "port")
    }

    fun getUpdateInfo(location: URL): Single<FidataDeviceApiDeviceInfo> {
        return getDeviceInfo(location, "iosupdate")
    }

    fun getUsbInfo(location: URL): Single<UsbInfo> {
        val body = FormBody.Builder().build()
        return executeSingle(buildRequest(location, "usb_info", body), UsbInfo::class.java)
    }

    /**
     * Completes once the device has accepted the request; the reply body is not read.
     */
    fun setFidataPowerOff(location: URL): Completable {
        val body = FormBody.Builder().build()
        val request = buildRequest(location, "power_off", body)
        return Completable.create { emitter ->
            try {
                val response = httpClient.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    emitter.onComplete()
                } else {
                    emitter.onError(failure(response.code(), response.message()))
                }
            } catch (e: Exception) {
                emitter.onError(failure(700, e.localizedMessage))
            }
        }
    }
}
