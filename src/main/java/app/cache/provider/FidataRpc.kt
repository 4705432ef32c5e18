/*
 * Asks a device's RPC service on port 9000 for an object's stored path and splits it into a
 * relative path and a StorageLocation. getPath makes a blocking GET when its Single is subscribed.
 * getPathWithType runs getPath on the same thread, passes the body to parsePath and turns every
 * failure, including a path that matches no location, into one generic error.
 */
package app.cache.provider

import com.squareup.moshi.Moshi
import io.reactivex.Single
import io.reactivex.SingleEmitter
import jp.wellavio.fidata.feature.fileoperation.StorageLocation
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URL
import javax.inject.Inject

class FidataRpc @Inject constructor(
    private val httpClient: OkHttpClient,
    moshi: Moshi
) {

    /**
     * Only the host of the given URL is kept: the scheme is always http and the port always 9000.
     * The path may carry a query string, such as get_path?id=<objectId>.
     */
    private fun buildRequest(url: URL, path: String): Request {
        return Request.Builder()
            .url("http://${url.host}:9000/rpc/$path")
            .build()
    }

    /**
     * The error text follows FidataRpc:<code>:<message>. Any exception, including a missing body
     * hitting the !!, becomes code 500.
     */
    private fun executeGet(self: FidataRpc, request: Request, emitter: SingleEmitter<String>) {
        try {
            val response = self.httpClient.newCall(request).execute()
            if (response.isSuccessful) {
                val body = response.body()!!.string()
                emitter.onSuccess(body)
            } else {
                response.close()
                emitter.onError(Throwable("FidataRpc:${response.code()}:${response.message()}"))
            }
        } catch (e: Exception) {
            emitter.onError(Throwable("FidataRpc:500:Internal"))
        }
    }

    fun getPath(location: URL, objectId: String): Single<String> {
        val request = buildRequest(location, "get_path?id=$objectId")
        return Single.create { emitter ->
            executeGet(this, request, emitter)
        }
    }

    fun getPathWithType(
        location: URL,
        objectId: String
    ): Single<Pair<String, StorageLocation>> {
        return Single.create { emitter ->
            var result: Pair<String, StorageLocation>? = null
            // getPath has no scheduler, so subscribing runs the HTTP call to completion on this
            // thread, and result is already set before dispose runs.
            val disposable = getPath(location, objectId).subscribe(
                { fullPath ->
                    result = parsePath(fullPath)
                },
                { error ->
                    ignoreError(error)
                }
            )
            disposable.dispose()
            result?.let { emitter.onSuccess(it) }
                ?: emitter.onError(Throwable("FidataRpc:500:Internal"))
        }
    }

    /**
     * The first location whose path is contained wins. The leading empty piece from split counts:
     * /a/b/c/d/e minus four pieces gives /d/e, and for Usb, /a/b/c gives name b and path /c.
     */
    private fun parsePath(result: String): Pair<String, StorageLocation>? {
        return when {
            result.contains(StorageLocation.Internal().path) ->
                "/" + result.split("/").drop(4).joinToString("/") to StorageLocation.Internal()

            result.contains(StorageLocation.Usb("").path) ->
                "/" + result.split("/").drop(3).joinToString("/") to StorageLocation.Usb(result.split("/")[2])

            result.contains(StorageLocation.Backup().path) ->
                "/" + result.split("/").drop(3).joinToString("/") to StorageLocation.Backup()

            else -> null // Return null if none of the conditions match
        }
    }

    private fun ignoreError(error: Throwable) {
        // Failures leave the result empty; the caller reports them
    }

}
