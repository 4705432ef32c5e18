/*
 * Wraps the ripping API served on port 61055 of a device. Each public method posts a form, JSON or
 * multipart body to one rip_api/1 endpoint and returns an RxJava Single or Completable. Nothing is
 * sent until subscription, and the HTTP call then blocks the subscribing thread. Replies are
 * discarded, decoded by Moshi into a response type, or decoded into a Bitmap. Every failure is a
 * Throwable whose message reads FidataRippingApi:<code>:<message>, where the code is the HTTP
 * status or 700 for an exception raised locally. parseErrorCode reads that code back.
 */
package app.cache.provider

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.squareup.moshi.Moshi
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetSetting
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetStatus
import jp.wellavio.fidata.data.api.response.FidataRippingProcessStatus
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetMetadata
import jp.wellavio.fidata.data.api.response.RippingTaskId
import jp.wellavio.fidata.data.api.response.FidataRippingApiSetMetadata
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetTrayResult
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream
import java.net.URL

class RippingApiClient constructor(
    private val httpClient: OkHttpClient,
    private val moshi: Moshi
) {

    companion object ErrorCodes {
        /**
         * Takes the second colon-separated piece, so FidataRippingApi:404:Not Found gives 404, and
         * colons in the message part do not matter. A null message gives null.
         */
        fun parseErrorCode(error: Throwable): Int? {
            return error.message?.split(":")?.getOrNull(1)?.toInt()
        }
    }

    private val jsonMediaType = MediaType.get("application/json; charset=utf-8")

    private fun buildRequest(
        location: URL,
        path: String,
        body: RequestBody
    ): Request {
        // Only the protocol and host of location are used. Every call is a POST with the
        // X-Requested-With header, to a fixed port and versioned path.
        return Request.Builder()
            .url("${location.protocol}://${location.host}:61055/rip_api/1/$path")
            .header("X-Requested-With", "fidata")
            .post(body)
            .build()
    }

    /**
     * Exceptions thrown while executing, such as I/O failures, become code 700 with the
     * exception's localized message.
     */
    private fun executeCompletable(request: Request): Completable {
        return Completable.create { emitter ->
            try {
                executeRequest(this, request, emitter)
            } catch (e: Exception) {
                val error = String.format(
                    "FidataRippingApi:%d:%s",
                    700,
                    e.localizedMessage
                )
                emitter.onError(Throwable(error))
            }
        }
    }

    private fun executeRequest(
        self: RippingApiClient,
        request: Request,
        emitter: CompletableEmitter
    ) {
        val response = self.httpClient.newCall(request).execute()
        // The body is never read, so the response is closed at once. The status code and message
        // stay readable after closing.
        response.close()
        if (response.isSuccessful) {
            emitter.onComplete()
        } else {
            val error = String.format(
                "FidataRippingApi:%d:%s",
                response.code(),
                response.message()
            )
            emitter.onError(Throwable(error))
        }
    }

    fun cancelProcess(location: URL): Completable {
        // Sends an empty form. The reply body is ignored, and success means only a 2xx status.
        val body = FormBody.Builder().build()
        return executeCompletable(buildRequest(location, "cancel_process", body))
    }

    /**
     * The builder is built here rather than in getArtwork, so the form is built again on each
     * subscription.
     */
    private fun fetchArtwork(
        self: RippingApiClient,
        location: URL,
        bodyBuilder: FormBody.Builder,
        emitter: SingleEmitter<Bitmap>
    ) {
        try {
            val body = bodyBuilder.build()
            val request = self.buildRequest(location, "get_artwork", body)
            val response = self.httpClient.newCall(request).execute()
            if (response.isSuccessful) {
                // A 204 reply counts as successful in OkHttp but has no image, so it is reported
                // as an error carrying code 204.
                if (response.code() == 204) {
                    val error = String.format(
                        "FidataRippingApi:%d:%s",
                        response.code(),
                        response.message()
                    )
                    response.close()
                    emitter.onError(Throwable(error))
                } else {
                    // The bitmap is decoded straight from the body stream, which is closed
                    // afterwards.
                    val stream = response.body()?.byteStream()
                    val bitmap = BitmapFactory.decodeStream(stream)
                    stream?.close()
                    emitter.onSuccess(bitmap)
                }
            } else {
                response.close()
                val error = String.format(
                    "FidataRippingApi:%d:%s",
                    response.code(),
                    response.message()
                )
                emitter.onError(Throwable(error))
            }
        } catch (e: Exception) {
            val error = String.format(
                "FidataRippingApi:%d:%s",
                700,
                e.localizedMessage
            )
            emitter.onError(Throwable(error))
        }
    }

    fun getArtwork(location: URL, mode: String?): Single<Bitmap> {
        // The mode field is sent only when it is not null, and an empty form is posted otherwise.
        val formBody = FormBody.Builder().apply {
            mode?.let { add("mode", it) }
        }
        return Single.create { emitter ->
            fetchArtwork(this, location, formBody, emitter)
        }
    }

    fun getMetadata(location: URL, mode: String?): Single<FidataRippingApiGetMetadata> {
        // As in getArtwork, mode is optional. The request is built once here and sent again on
        // each subscription.
        val body = FormBody.Builder().apply {
            mode?.let { add("mode", it) }
        }.build()
        val request = buildRequest(location, "get_metadata", body)
        return Single.create { emitter ->
            try {
                val response = httpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    val json = response.body()?.string()
                    val adapter = moshi.adapter(FidataRippingApiGetMetadata::class.java)
                    // An empty body, JSON that does not match FidataRippingApiGetMetadata, or a literal
                    // "null" all end up as code 700. Either fromJson throws or the `!!` does, and
                    // the catch reports it.
                    val parsed = adapter.fromJson(json)
                    emitter.onSuccess(parsed!!)
                } else {
                    response.close()
                    val error = String.format(
                        "FidataRippingApi:%d:%s",
                        response.code(),
                        response.message()
                    )
                    emitter.onError(Throwable(error))
                }
            } catch (e: Exception) {
                val error = String.format(
                    "FidataRippingApi:%d:%s",
                    700,
                    e.localizedMessage
                )
                emitter.onError(Throwable(error))
            }
        }
    }

    fun getProcessStatus(
        location: URL,
        taskId: String
    ): Single<FidataRippingProcessStatus> {
        // taskId is a required form field. The reply is decoded as FidataRippingProcessStatus, and
        // a null or mismatched body ends as code 700, as in getMetadata.
        val body = FormBody.Builder().apply {
            add("taskId", taskId)
        }.build()
        val request = buildRequest(location, "process_status", body)
        return Single.create { emitter ->
            try {
                val response = httpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    val json = response.body()?.string()
                    val adapter = moshi.adapter(FidataRippingProcessStatus::class.java)
                    val parsed = adapter.fromJson(json)
                    emitter.onSuccess(parsed!!)
                } else {
                    response.close()
                    val error = String.format(
                        "FidataRippingApi:%d:%s",
                        response.code(),
                        response.message()
                    )
                    emitter.onError(Throwable(error))
                }
            } catch (e: Exception) {
                val error = String.format(
                    "FidataRippingApi:%d:%s",
                    700,
                    e.localizedMessage
                )
                emitter.onError(Throwable(error))
            }
        }
    }

    fun getSetting(location: URL): Single<FidataRippingApiGetSetting> {
        // Empty form. The decoding and error mapping are the same as in getMetadata.
        val body = FormBody.Builder().build()
        val request = buildRequest(location, "get_setting", body)
        return Single.create { emitter ->
            try {
                val response = httpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    val json = response.body()?.string()
                    val adapter = moshi.adapter(FidataRippingApiGetSetting::class.java)
                    val parsed = adapter.fromJson(json)
                    emitter.onSuccess(parsed!!)
                } else {
                    response.close()
                    val error = String.format(
                        "FidataRippingApi:%d:%s",
                        response.code(),
                        response.message()
                    )
                    emitter.onError(Throwable(error))
                }
            } catch (e: Exception) {
                val error = String.format(
                    "FidataRippingApi:%d:%s",
                    700,
                    e.localizedMessage
                )
                emitter.onError(Throwable(error))
            }
        }
    }

    fun getStatus(location: URL): Single<FidataRippingApiGetStatus> {
        // Empty form to get_status. The same decode-or-700 handling applies.
        val body = FormBody.Builder().build()
        val request = buildRequest(location, "get_status", body)
        return Single.create { emitter ->
            try {
                val response = httpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    val json = response.body()?.string()
                    val adapter = moshi.adapter(FidataRippingApiGetStatus::class.java)
                    val parsed = adapter.fromJson(json)
                    emitter.onSuccess(parsed!!)
                } else {
                    response.close()
                    val error = String.format(
                        "FidataRippingApi:%d:%s",
                        response.code(),
                        response.message()
                    )
                    emitter.onError(Throwable(error))
                }
            } catch (e: Exception) {
                val error = String.format(
                    "FidataRippingApi:%d:%s",
                    700,
                    e.localizedMessage
                )
                emitter.onError(Throwable(error))
            }
        }
    }

    /**
     * This shares the tray_ctrl path with controlTray. Here no tray field is sent, and the reply
     * is parsed as FidataRippingApiGetTrayResult.
     */
    fun getTrayState(location: URL): Single<FidataRippingApiGetTrayResult> {
        // Sending no tray field is what tells this call apart from controlTray on the same
        // endpoint.
        val body = FormBody.Builder().build()
        val request = buildRequest(location, "tray_ctrl", body)
        return Single.create { emitter ->
            try {
                val response = httpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    val json = response.body()?.string()
                    val adapter = moshi.adapter(FidataRippingApiGetTrayResult::class.java)
                    val parsed = adapter.fromJson(json)
                    emitter.onSuccess(parsed!!)
                } else {
                    response.close()
                    val error = String.format(
                        "FidataRippingApi:%d:%s",
                        response.code(),
                        response.message()
                    )
                    emitter.onError(Throwable(error))
                }
            } catch (e: Exception) {
                val error = String.format(
                    "FidataRippingApi:%d:%s",
                    700,
                    e.localizedMessage
                )
                emitter.onError(Throwable(error))
            }
        }
    }

    /**
     * A null bitmap throws at the !! inside the try, so it is reported as code 700.
     */
    private fun compressAndUploadArtwork(
        bitmap: Bitmap?,
        self: RippingApiClient,
        location: URL,
        emitter: CompletableEmitter
    ) {
        try {
            val outputStream = ByteArrayOutputStream()
            var compressQuality = 100
            bitmap!!
            // Lower the JPEG quality in steps of 10 until the image fits into 10 MiB or quality 10 is reached
            while (true) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, outputStream)
                if (outputStream.toByteArray().size <= 10 * 1024 * 1024 || compressQuality <= 10) {
                    break
                }
                outputStream.reset()
                compressQuality -= 10
            }

            val imageBytes = outputStream.toByteArray()
            // Uses a fixed multipart boundary and one form-data part with no field name and no
            // media type, holding the raw JPEG bytes.
            val multipartBody = MultipartBody.Builder("fidata").apply {
                setType(MultipartBody.FORM)
                addPart(
                    Headers.of("Content-Disposition", "form-data;"),
                    RequestBody.create(null, imageBytes)
                )
            }.build()

            val request = self.buildRequest(location, "set_artwork", multipartBody)
            val response = self.httpClient.newCall(request).execute()
            // As in executeRequest, only the status is checked, so the response is closed before
            // branching.
            response.close()
            if (response.isSuccessful) {
                emitter.onComplete()
            } else {
                val error = String.format(
                    "FidataRippingApi:%d:%s",
                    response.code(),
                    response.message()
                )
                emitter.onError(Throwable(error))
            }
        } catch (e: Exception) {
            val error = String.format(
                "FidataRippingApi:%d:%s",
                700,
                e.localizedMessage
            )
            emitter.onError(Throwable(error))
        }
    }

    /**
     * There are two separate requests. With a mode, only that form field is posted and the bitmap
     * is ignored. Without a mode, the bitmap is compressed and uploaded.
     */
    fun setArtwork(location: URL, mode: String?, bitmap: Bitmap?): Completable {
        val formBody = FormBody.Builder().apply {
            mode?.let {
                add("mode", it)
                // This return leaves setArtwork itself, since apply and let are inline. The upload
                // path below runs only when mode is null.
                return executeCompletable(buildRequest(location, "set_artwork", build()))
            }
        }
        return Completable.create { emitter ->
            compressAndUploadArtwork(bitmap, this, location, emitter)
        }
    }

    fun setMetadata(location: URL, metadata: FidataRippingApiSetMetadata): Completable {
        // The metadata object is serialized by Moshi and sent as a UTF-8 JSON body rather than a
        // form.
        val jsonAdapter = moshi.adapter(FidataRippingApiSetMetadata::class.java)
        val body = RequestBody.create(jsonMediaType, jsonAdapter.toJson(metadata))
        return executeCompletable(buildRequest(location, "set_metadata", body))
    }

    fun setSetting(
        location: URL,
        ripping: String?,
        ar: Boolean,
        retry: Boolean,
        speed: String?,
        offsets: String?,
        encode: String,
        flacLevel: String?,
        lang: String?,
        gnerr: String?
    ): Completable {
        // Null optional settings are left out of the form, while AR, RETRY and ENCODE are always
        // sent.
        val body = FormBody.Builder().apply {
            ripping?.let { add("RIPPING", it) }
            // Booleans are mapped to the strings the endpoint takes: AR is on or off, and RETRY is
            // 3 when retrying is on and 1 otherwise.
            add("AR", if (ar) "on" else "off")
            add("RETRY", if (retry) "3" else "1")
            speed?.let { add("SPEED", it) }
            offsets?.let { add("OFFSETS", it) }
            add("ENCODE", encode)
            flacLevel?.let { add("FLAC_LEVEL", it) }
            lang?.let { add("LANG", it) }
            gnerr?.let { add("GNERR", it) }
        }.build()
        return executeCompletable(buildRequest(location, "set_setting", body))
    }

    fun controlTray(location: URL, tray: String): Completable {
        // Unlike getTrayState, this sends a tray field and expects no reply body.
        val body = FormBody.Builder().apply {
            add("tray", tray)
        }.build()
        return executeCompletable(buildRequest(location, "tray_ctrl", body))
    }

    fun startProcess(location: URL, tracks: String): Single<RippingTaskId> {
        // The chosen tracks go as a single string field. The reply is decoded as RippingTaskId,
        // and getProcessStatus later takes a task id as its taskId form field.
        val body = FormBody.Builder().apply {
            add("tracks", tracks)
        }.build()
        val request = buildRequest(location, "start_process", body)
        return Single.create { emitter ->
            try {
                val response = httpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    val json = response.body()?.string()
                    val adapter = moshi.adapter(RippingTaskId::class.java)
                    val parsed = adapter.fromJson(json)
                    emitter.onSuccess(parsed!!)
                } else {
                    response.close()
                    val error = String.format(
                        "FidataRippingApi:%d:%s",
                        response.code(),
                        response.message()
                    )
                    emitter.onError(Throwable(error))
                }
            } catch (e: Exception) {
                val error = String.format(
                    "FidataRippingApi:%d:%s",
                    700,
                    e.localizedMessage
                )
                emitter.onError(Throwable(error))
            }
        }
    }
}
