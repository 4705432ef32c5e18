package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep
import f.e.a.s
import jp.wellavio.fidata.data.api.response.DeviceInfo
import k.a0
import k.c0
import k.e_2
import k.f_2
import k.x
import p.a.a
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@Keep
class OHMediaServer : OHDevice {

    /**
     * Kotlin runs this after the OHDevice constructor, so modelName and location are already
     * readable. A RAHF server's construction blocks until the request ends.
     */
    init {
        if (modelName == "RAHF") {
            getFWVersion()
        }
    }


    constructor(deviceSdPtr: Long) : super(deviceSdPtr)

    // blocks until the device answers or the request fails
    private fun getFWVersion() {
        // Every callback path counts down once, in onFailure or in finally.
        val latch = CountDownLatch(1)
        val request = a0.a()
                .j(location.protocol + "://" + location.host + "/dev_api/devinfo.cgi?param=iosupdate")
                .b()


        val builder = x.b()
        builder.d(30, TimeUnit.SECONDS)
        builder.f(30, TimeUnit.SECONDS)
        val client = builder.c()
        client.b(request).r(object : f_2 {
            override fun onFailure(call: e_2, e: IOException) {
                a.a("cannot get version.")
                latch.countDown()
            }

            override fun onResponse(call: e_2, response: c0) {
                try {
                    val moshiBuilder = s.a()
                    moshiBuilder.a(j.a.a.c.b.a.a_4.a())
                    val moshi = moshiBuilder.c()
                    if (response.H()) {
                        val deviceInfo = moshi.a(DeviceInfo::class.java).c(response.a()?.H()!!)!!
                        // A response without iosupdate sets version to ""; any failure leaves
                        // version unchanged.
                        version = deviceInfo.iosupdate?.version ?: ""
                    } else {
                        a.a("cannot get version.")
                    }
                } catch (e: Exception) {
                    a.a("cannot get version.")
                } finally {
                    latch.countDown()
                }
            }
        })
        // Waits without a time limit.
        latch.await()
    }
}
