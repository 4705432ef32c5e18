/*
 * Wraps a discovered media server and, for the model "RAHF", fetches a firmware version over HTTP
 * while the object is being constructed. The request goes to the device's own host under /dev_api,
 * and its body is parsed with Moshi into FidataDeviceApiDeviceInfo. The constructing thread waits
 * on a latch until the callback finishes.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep
import app.cache.adapter.StateHolder
import com.squareup.moshi.Moshi
import jp.wellavio.fidata.data.api.response.FidataDeviceApiDeviceInfo
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@Keep
class OHMediaServer : OHDevice {

    /**
     * Runs after the OHDevice constructor has returned, so modelName and location hold whatever
     * that constructor set.
     */
    init {
        if (modelName == "RAHF") {
            getFWVersion()
        }
    }


    constructor(deviceSdPtr: Long) : super(deviceSdPtr)

    // blocks until the device answers or the request fails
    private fun getFWVersion() {
        val latch = CountDownLatch(1)
        val request = Request.Builder()
                .url(location.protocol + "://" + location.host + "/dev_api/devinfo.cgi?param=iosupdate")
                .build()


        val builder = OkHttpClient.Builder()
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)
        val client = builder.build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.d("cannot get version.")
                latch.countDown()
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val moshiBuilder = Moshi.Builder()
                    moshiBuilder.add(StateHolder.get())
                    val moshi = moshiBuilder.build()
                    if (response.isSuccessful) {
                        val deviceInfo = moshi.adapter(FidataDeviceApiDeviceInfo::class.java).fromJson(response.body()?.string()!!)!!
                        // An absent iosupdate or version gives an empty string. On a network
                        // failure, a non-2xx status or a parse error, version is left untouched.
                        version = deviceInfo.iosupdate?.version ?: ""
                    } else {
                        Timber.d("cannot get version.")
                    }
                } catch (e: Exception) {
                    Timber.d("cannot get version.")
                } finally {
                    // Closing and counting down in finally releases the waiting constructor on
                    // every outcome of onResponse.
                    response.close()
                    latch.countDown()
                }
            }
        })
        latch.await()
    }
}
