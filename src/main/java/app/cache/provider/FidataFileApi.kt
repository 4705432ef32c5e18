/*
 * Wraps a remote file service reached over HTTP, exposing listing, copy, move, remove, rename,
 * directory creation, playlist and artwork uploads, and tag reads and writes as RxJava Completable
 * and Single values. Every request is a form POST built by buildRequest, and nothing is sent until
 * the returned value is subscribed; the call then runs on the subscribing thread. Failures come
 * out as a Throwable whose message has the shape "FidataFileApi:<code>:<text>", and parseErrorCode
 * reads the code back out. That code is the HTTP status, 700 for a caught exception, or 701 for a
 * socket timeout in the methods that catch it separately. fileExists and createDirectories loop
 * over listFiles and makeDirectory, and they depend on those inner calls finishing during
 * subscribe.
 */
package app.cache.provider

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.core.Option
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.data.api.response.CopyResponse
import jp.wellavio.fidata.data.api.response.DeviceInfoResponse
import jp.wellavio.fidata.data.api.response.FidataFileApiCreateFile
import jp.wellavio.fidata.data.api.response.FidataFileApiExtlist
import jp.wellavio.fidata.data.api.response.FidataFileApiFileList
import jp.wellavio.fidata.data.api.response.FidataFileApiMetadata
import jp.wellavio.fidata.data.api.response.FidataFileApiSetArtwork
import jp.wellavio.fidata.data.api.response.FileObjectResponse
import jp.wellavio.fidata.data.api.response.StorageListResponse
import com.squareup.moshi.Moshi
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.SocketTimeoutException
import java.net.URL

/**
 * Holds only the shared OkHttp client and Moshi instance, so one instance can serve any number of
 * servers: the server is chosen per call through the location argument.
 */
class FidataFileApi(
        private val okHttpClient: OkHttpClient,
        private val moshi: Moshi) {

    // Parses an error message and returns an error code
    companion object ErrorParser {
        /**
         * Splits the message on ":" and parses the second piece, so "FidataFileApi:404:Not Found"
         * gives 404 and "FidataFileApi:701:Time out error" gives 701. A null message, or one with
         * no colon, gives -1.
         */
        fun parseErrorCode(throwable: Throwable): Int {
            return throwable.message?.split(Regex(":"))?.getOrNull(1)?.toInt() ?: -1
        }

        // Specifies which metadata field to operate on
        enum class TrackField (val key: String) {
            /**
             * Each key is the form field name the server uses for that tag; setMetadata writes the
             * same strings as literals, and ARTWORK_URI and HAS_ORIGINAL_ARTWORK have no matching
             * parameter there.
             */
            TRACK_TITLE("title"),
            TRACK_TITLE_KANA("titlesort"),
            TRACK_ARTIST("artist"),
            TRACK_ARTIST_KANA("artistsort"),
            ALBUM("album"),
            ALBUM_KANA("albumsort"),
            ALBUM_ARTIST("albumartist"),
            TRACK_COMPOSER("composer"),
            YEAR("date"),
            TRACK_GENRE("genre"),
            TRACK_NO("tracknumber"),
            TRACK_TOTAL("tracktotal"),
            DISC_NO("discnumber"),
            DISC_TOTAL("disctotal"),
            COMPILATION("compilation"),
            ISRC("isrc"),
            PERFORMER("performer"),
            COMMENT("comment"),
            ARTWORK_URI("artworkUri"),
            HAS_ORIGINAL_ARTWORK("hasOriginalArtwork");

            companion object {
                /**
                 * Only the exact string "1" counts as set, so "true", " 1" or "01" all read as
                 * false.
                 */
                fun isFlagSet(strValue: String) : Boolean {
                    return strValue == "1"
                }

                /**
                 * Produces the "1" or "0" form that isFlagSet reads back, so a round trip through
                 * both keeps the boolean.
                 */
                fun compilationValue(boolValue: Boolean) : String {
                    return if(boolValue) { "1" } else { "0" }
                }
            }
        }
    }

    private fun buildRequest(location: URL, cmd: String, body: FormBody) : Request {
        return Request.Builder()
                .url("${location.protocol}://${location.host}:61055/file_api/1/$cmd")
                .header("X-Requested-With", "fidata")
                .post(body)
                .build()
    }

    /**
     * Runs a request whose body is not needed, for the Completable commands (cancel, rename,
     * mkdir, set_metadata). A 2xx response completes, another status becomes an error carrying
     * that status, and any exception becomes code 700; timeouts are not given 701 here.
     */
    private fun runRequest(request: Request): Completable {
        return Completable.create { emitter ->
            try {
                val res = okHttpClient.newCall(request).execute()
                // The response is closed at once because no body is read; its status code and
                // message are still read afterwards to build the error.
                res.close()
                if(res.isSuccessful) {
                    emitter.onComplete()
                }
                else {
                    emitter.onError(Throwable("FidataFileApi:%d:%s".format(res.code(), res.message())))
                }
            } catch (e: Exception) {
                Timber.d(e.message)
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    /**
     * Requests one page of a directory listing, starting at index and holding up to count entries,
     * sorted ascending by title on the server. The JSON answer is parsed into
     * FidataFileApiFileList, whose numberReturned and totalMatches drive the paging in fileExists.
     */
    fun listFiles(location: URL, hostname: String, storagename: String, path: String, index: Int, count: Int) : Single<FidataFileApiFileList>{
        val body = FormBody.Builder()
                .add("host_name", hostname)
                .add("storage_name", storagename)
                .add("path", path)
                .add("starting_index", index.toString())
                .add("requested_count", count.toString())
                .add("sort_criteria", "+title")
                .build()

        val request = buildRequest(location, "file_list", body)

        // Single.create defers the blocking call until subscribe, and each new subscription sends
        // the request again.
        return Single.create {
            emitter ->
            try {
                val res = okHttpClient.newCall(request).execute()
                if(res.isSuccessful) {
                    val json = res.body()?.string()
                    val adapter = moshi.adapter(FidataFileApiFileList::class.java)
                    // The !! turns a null parse result into a KotlinNullPointerException, which
                    // the generic catch below reports as code 700.
                    val obj = adapter.fromJson(json)!!
                    emitter.onSuccess(obj)
                }
                else {
                    res.close()
                    emitter.onError(Throwable("FidataFileApi:%d:%s".format(res.code(), res.message())))
                }
            }
            catch(s: SocketTimeoutException) {

                Timber.d("SocketTimeoutException")
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                Timber.d(e.message)
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    /**
     * Pages through the directory ten entries at a time and stops once a plain file with the exact
     * name is found or the listing is exhausted. Directories with that name do not count. It never
     * emits an error: a failed page simply ends the search with whatever result it has so far.
     */
    fun fileExists(location : URL, hostname: String, storagename: String, path : String, filename: String) : Single<Boolean> {
        return Single.create { emitter ->

            var result = false

            val compositeDisposable = CompositeDisposable()

            var count = 0
            val listMax = 10

            var done = false

            do {
                // listFiles does its work inside Single.create with no scheduler, so this
                // subscribe blocks and runs the callback before returning, which is why done and
                // result are already updated when the loop condition is checked.
                val disposable = listFiles(location, hostname, storagename, path, count, listMax).subscribe(
                        {
                            list ->
                            count += list.numberReturned


                            // With totalMatches 23 the pages return 10, 10 and 3, count becomes
                            // 10, 20 and then 23, and the loop stops after the third request.
                            done = count >= list.totalMatches

                            list.result.forEach { file ->
                                if(file.type == "file" && file.name == filename) {
                                    result = true
                                    // This return only leaves the lambda for the current file; the
                                    // rest of the page is still scanned, and the loop ends through
                                    // the result check in the while condition.
                                    return@forEach
                                }

                            }

                        },
                        {
                            // A listing error ends the loop, and false is emitted rather than the
                            // error, so callers cannot tell a missing file from a failed request.
                            done = true
                        }
                )

                disposable.addTo(compositeDisposable)



            }while(!done && !result)


            // Disposing here is only cleanup, because every page subscription has already
            // delivered its result.
            compositeDisposable.clear()

            emitter.onSuccess(result)
        }
    }

    /**
     * Sends a copy command naming a source file and a destination directory on possibly different
     * hosts and storages, and parses the JSON answer into CopyResponse.
     */
    fun copyFile(location: URL,
                srcHostname : String,
                srcStoragename : String,
                srcPath: String,
                srcName : String,
                dstHostname : String,
                dstStoragename : String,
                dstPath : String) : Single<CopyResponse> {

        val body = FormBody.Builder()
                .add("src_host_name", srcHostname)
                .add("src_storage_name", srcStoragename)
                .add("src_path", srcPath)
                .add("src_name", srcName)
                .add("dst_host_name", dstHostname)
                .add("dst_storage_name", dstStoragename)
                .add("dst_path", dstPath)
                .build()

        val request = buildRequest(location, "copy", body)

        return Single.create {
            emitter ->
            try {
                val res = okHttpClient.newCall(request).execute()
                if(res.isSuccessful) {
                    val json = res.body()?.string()
                    val adapter = moshi.adapter(CopyResponse::class.java)
                    val obj = adapter.fromJson(json)!!


                    emitter.onSuccess(obj)
                }
                else {
                    res.close()
                    emitter.onError(Throwable("FidataFileApi:%d:%s".format(res.code(), res.message())))
                }
            }
            catch(s: SocketTimeoutException) {
                Timber.d("SocketTimeoutException")
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                Timber.d(e.message)
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    /**
     * Same form fields and response handling as copyFile; only the command name "move" differs.
     */
    fun moveFile(location: URL,
                 srcHostname : String,
                 srcStoragename : String,
                 srcPath: String,
                 srcName : String,
                 dstHostname : String,
                 dstStoragename : String,
                 dstPath : String) : Single<CopyResponse> {

        val body = FormBody.Builder()
                .add("src_host_name", srcHostname)
                .add("src_storage_name", srcStoragename)
                .add("src_path", srcPath)
                .add("src_name", srcName)
                .add("dst_host_name", dstHostname)
                .add("dst_storage_name", dstStoragename)
                .add("dst_path", dstPath)
                .build()

        val request = buildRequest(location, "move", body)

        return Single.create {
            emitter ->
            try {
                val res = okHttpClient.newCall(request).execute()
                if(res.isSuccessful) {
                    val json = res.body()?.string()
                    val adapter = moshi.adapter(CopyResponse::class.java)
                    val obj = adapter.fromJson(json)!!

                    emitter.onSuccess(obj)
                }
                else {
                    res.close()
                    emitter.onError(Throwable("FidataFileApi:%d:%s".format(res.code(), res.message())))
                }
            }
            catch(s: SocketTimeoutException) {
                Timber.d("SocketTimeoutException")
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                Timber.d(e.message)
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    /**
     * Sends the cancel command with an empty form body and reports only success or failure.
     */
    fun cancelProcess(location: URL) : Completable {
        val body = FormBody.Builder().build()

        val request = buildRequest(location,"cancel_process", body)

        return runRequest(request)
    }

    /**
     * Deletes one entry named by host, storage, directory path and name, and parses the answer
     * into the same CopyResponse type that copy and move use.
     */
    fun removeFile(location: URL,
                   hostname : String,
                   storagename : String,
                   path: String,
                   name : String) : Single<CopyResponse> {

        val body = FormBody.Builder()
                .add("host_name", hostname)
                .add("storage_name", storagename)
                .add("path", path)
                .add("name", name)
                .build()

        val request = buildRequest(location, "remove", body)

        return Single.create {
            emitter ->
            try {
                val res = okHttpClient.newCall(request).execute()
                if(res.isSuccessful) {
                    val json = res.body()?.string()
                    val adapter = moshi.adapter(CopyResponse::class.java)
                    val obj = adapter.fromJson(json)!!

                    emitter.onSuccess(obj)
                }
                else {
                    res.close()
                    emitter.onError(Throwable("FidataFileApi:%d:%s".format(res.code(), res.message())))
                }
            }
            catch(s: SocketTimeoutException) {
                Timber.d("SocketTimeoutException")
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                Timber.d(e.message)
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    /**
     * Renames name to newName within the same directory; the result is success or failure only.
     */
    fun renameFile(location: URL,
                   hostname: String,
                   storagename: String,
                   path: String,
                   name: String,
                   newName: String) : Completable {

        val body = FormBody.Builder()
                .add("host_name", hostname)
                .add("storage_name", storagename)
                .add("path", path)
                .add("name", name)
                .add("new_name", newName)
                .build()

        val request = buildRequest(location,"rename", body)

        return runRequest(request)
    }

    /**
     * Creates one directory called name inside the existing directory path; it does not create
     * missing parents, which createDirectories does by calling this once per segment.
     */
    fun makeDirectory(location: URL,
                   hostname : String,
                   storagename : String,
                   path: String,
                   name : String) : Completable {

        val body = FormBody.Builder()
                .add("host_name", hostname)
                .add("storage_name", storagename)
                .add("path", path)
                .add("name", name)
                .build()

        val request = buildRequest(location, "mkdir", body)

        return runRequest(request)
    }

    /**
     * Creates every segment of targetPath one level at a time on the subscribing thread. For
     * "/contents/Music/Jazz" the split gives "", "contents", "Music" and "Jazz"; the empty first
     * piece is dropped, "contents" directly under the root is only appended to give "/contents",
     * and then mkdir runs for "Music" in "/contents" and for "Jazz" in "/contents/Music".
     */
    fun createDirectories(location: URL,
                   hostName : String,
                   storageName : String,
                   targetPath : String) : Completable {


        return Completable.create { emitter ->

            val compositeDisposable = CompositeDisposable()

            // The first piece after splitting is always discarded, so targetPath is expected to
            // start with "/"; for "contents/a" the segment "contents" would be lost.
            val paths = targetPath.split("/")
            var error: Throwable? = null
            var creatingPath = "/"
            paths.drop(1).forEach { subPath ->


                if(creatingPath == "/" && subPath == "contents") {
                    creatingPath += subPath
                }
                else {

                    Timber.d("mkdir $hostName/$storageName$creatingPath/$subPath")

                    // makeDirectory runs synchronously through runRequest, so its callback has set
                    // error before the path is extended below.
                    val disp = makeDirectory(location, hostName, storageName, creatingPath, subPath).subscribe(
                            {
                                // Each callback overwrites error, so only the outcome of the last
                                // mkdir decides whether the Completable completes or fails.
                                error = null
                            },
                            {
                                error = it
                            }
                    )

                    disp.addTo(compositeDisposable)

                    // File.separator is "/" on Android, so the path keeps the same form the server
                    // was given in the other calls.
                    creatingPath = "$creatingPath${File.separator}$subPath"

                    // Blocks the subscribing thread for two seconds after every mkdir, so a path
                    // with three created segments takes at least six seconds.
                    Thread.sleep(2000)

                }

            }

            compositeDisposable.clear()

            if(error != null ){
                emitter.onError(error)
            }
            else {
                emitter.onComplete()
            }

        }
    }

    /**
     * Fetches the list from the get_meta_extlist command with an empty body and parses it into
     * FidataFileApiExtlist.
     */
    fun getMetaExtList(location: URL) : Single<FidataFileApiExtlist> {

        val body = FormBody.Builder().build()

        val request = buildRequest(location, "get_meta_extlist", body)

        return Single.create {
            emitter ->
            try {
                val res = okHttpClient.newCall(request).execute()
                if(res.isSuccessful) {
                    val json = res.body()?.string()
                    val adapter = moshi.adapter(FidataFileApiExtlist::class.java)
                    val obj = adapter.fromJson(json)!!

                    emitter.onSuccess(obj)
                }
                else {
                    res.close()
                    emitter.onError(Throwable("FidataFileApi:%d:%s".format(res.code(), res.message())))
                }
            }
            catch(s: SocketTimeoutException) {
                Timber.d("SocketTimeoutException")
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                Timber.d(e.message)
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    /**
     * Writes a playlist in two requests: create_file with overwrite set to "false" returns an
     * upload URL, then the text is posted there as a multipart form. Both the form and the first
     * request are built inside create, so each subscription starts over.
     */
    fun saveM3u(location: URL, hostname: String, storagename: String, path: String, name: String, text : String) : Completable {

        return Completable.create { emitter ->
            try {

                val body = FormBody.Builder()
                        .add("host_name", hostname)
                        .add("storage_name", storagename)
                        .add("path", path)
                        .add("name", name)
                        .add("overwrite", "false")
                        .build()

                val request = buildRequest(location, "create_file", body)

                val res = okHttpClient.newCall(request).execute()
                if (res.isSuccessful) {
                    val json = res.body()?.string()
                    val adapter = moshi.adapter(FidataFileApiCreateFile::class.java)
                    val obj = adapter.fromJson(json)!!

                    val uploadUrl = obj.uploadUrl

                    // An empty upload URL is reported as code 700 with "invalid url" and the
                    // upload is never attempted.
                    if(uploadUrl.toString().isEmpty()) {
                        emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, "invalid url")))
                        return@create
                    }


                    try {
                        // The multipart boundary is a fixed string, and the text goes in a part
                        // named "m3u" whose filename is the requested name, typed text/plain.
                        val uploadBody = MultipartBody.Builder("fidata")
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("m3u", name, RequestBody.create(
                                        MediaType.parse("text/plain"),
                                        text
                                ))
                                .build()

                        val uploadRequest = Request.Builder()
                                .url(uploadUrl)
                                .header("X-Requested-With", "fidata")
                                .post(uploadBody)
                                .build()

                        val uploadRes = okHttpClient.newCall(uploadRequest).execute()
                        uploadRes.close()
                        // The upload response is closed before its status is checked; only its
                        // code and message are used.
                        if (uploadRes.isSuccessful) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable("FidataFileApi:%d:%s".format(uploadRes.code(), uploadRes.message())))
                        }
                    }
                    catch(e: Exception) {
                        emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
                    }

                } else {
                    res.close()
                    emitter.onError(Throwable("FidataFileApi:%d:%s".format(res.code(), res.message())))
                }
            } catch (e: Exception) {
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    /**
     * Sends server_list with an empty body and parses the JSON answer into DeviceInfoResponse.
     */
    fun getServerList(location: URL) : Single<DeviceInfoResponse> {

        val body = FormBody.Builder().build()

        val request = buildRequest(location, "server_list", body)

        return Single.create {
            emitter ->
            try {
                val res = okHttpClient.newCall(request).execute()
                if(res.isSuccessful) {
                    val json = res.body()?.string()
                    val adapter = moshi.adapter(DeviceInfoResponse::class.java)
                    val obj = adapter.fromJson(json)!!

                    emitter.onSuccess(obj)
                }
                else {
                    res.close()
                    emitter.onError(Throwable("FidataFileApi:%d:%s".format(res.code(), res.message())))
                }
            }
            catch(s: SocketTimeoutException) {
                Timber.d("SocketTimeoutException")
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                Timber.d(e.message)
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    /**
     * Downloads the embedded artwork of one file and decodes it directly from the response stream.
     * BitmapFactory.decodeStream returns null for data it cannot decode, and that null is passed
     * into Option.of rather than becoming an error. Timeouts here are reported as 700, since there
     * is no separate SocketTimeoutException catch.
     */
    fun getArtwork(location: URL, hostname: String, storagename: String, path: String, name: String) : Single<Option<Bitmap>> {

        val bodyBuilder = FormBody.Builder()
                .add("host_name", hostname)
                .add("storage_name", storagename)
                .add("path", path)
                .add("name", name)


        return Single.create {
            emitter ->
            try {
                val body = bodyBuilder.build()
                val request = buildRequest(location, "get_artwork", body)

                val res = okHttpClient.newCall(request).execute()
                if (res.isSuccessful) {
                    val inputStream = res.body()?.byteStream()
                    val bitmap : Bitmap? = BitmapFactory.decodeStream(inputStream)

                    inputStream?.close()

                    emitter.onSuccess(Option.of(bitmap))

                }
                else {
                    res.close()
                    emitter.onError(Throwable("FidataFileApi:%d:%s".format(res.code(), res.message())))
                }
            }
            catch(e: Exception) {
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    /**
     * With artwork null, set_artwork is sent as "false" and the call completes right after a 2xx
     * answer, without an upload. Otherwise set_artwork is "true", the answer supplies an upload
     * URL, and the image is re-encoded and posted there.
     */
    fun setArtwork(location: URL, hostname: String, storagename: String, path: String, name: String, artwork: Bitmap?) : Completable {


        return Completable.create {

            emitter ->
            try {


                val body = FormBody.Builder()
                        .add("host_name", hostname)
                        .add("storage_name", storagename)
                        .add("path", path)
                        .add("name", name)
                        .add("set_artwork", (artwork != null).toString())
                        .build()


                val request = buildRequest(location, "set_artwork", body)

                val res = okHttpClient.newCall(request).execute()
                if (res.isSuccessful) {

                    if(artwork == null) {
                        res.close()
                        emitter.onComplete()
                    }
                    else {
                        val json = res.body()?.string()
                        val adapter = moshi.adapter(FidataFileApiSetArtwork::class.java)
                        val obj = adapter.fromJson(json)!!

                        val uploadUrl = obj.uploadUrl

                        // An empty upload URL fails with code 700 and "invalid url" before any
                        // compression is done.
                        if (uploadUrl.toString().isEmpty()) {
                            emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, "invalid url")))
                            return@create
                        }

                        try {

                            val ostream = ByteArrayOutputStream()

                            // 10MB以下になるまで画質を下げる
                            var quality = 100
                            var format = Bitmap.CompressFormat.JPEG
                            // Quality starts at 100 and drops by 10 after each attempt whose
                            // output exceeds 10 * 1024 * 1024 = 10485760 bytes, so there are at
                            // most ten passes. At quality 10 the loop stops even if the image is
                            // still larger. The format is always JPEG, because format is never
                            // reassigned.
                            while (true) {
                                artwork.compress(format, quality, ostream)
                                val size = ostream.toByteArray().size
                                if (size <= 10 * 1024 * 1024 || quality <= 10) {
                                    break
                                }
                                // reset clears the previous attempt, because compress appends to
                                // the stream; without it the measured size would include every
                                // earlier pass.
                                ostream.reset()
                                quality -= 10
                            }

                            val uploadBody = MultipartBody.Builder("fidata")
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("artwork", "${name}.jpg", RequestBody.create(null, ostream.toByteArray()))
                                    .build()

                            val uploadRequest = Request.Builder()
                                    .url(uploadUrl)
                                    .header("X-Requested-With", "fidata")
                                    .post(uploadBody)
                                    .build()

                            val uploadRes = okHttpClient.newCall(uploadRequest).execute()
                            uploadRes.close()
                            if (uploadRes.isSuccessful) {
                                emitter.onComplete()
                            } else {
                                emitter.onError(Throwable("FidataFileApi:%d:%s".format(uploadRes.code(), uploadRes.message())))
                            }
                        } catch (e: Exception) {
                            emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
                        }
                    }
                }
                else {
                    res.close()
                    emitter.onError(Throwable("FidataFileApi:%d:%s".format(res.code(), res.message())))
                }
            }
            catch(e: Exception) {
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    /**
     * Reads the tags of one file through get_metadata and parses them into FidataFileApiMetadata.
     */
    fun getMetadata(location: URL, hostname: String, storagename: String, path: String, name: String) : Single<FidataFileApiMetadata> {

        val body = FormBody.Builder()
                .add("host_name", hostname)
                .add("storage_name", storagename)
                .add("path", path)
                .add("name", name)
                .build()

        val request = buildRequest(location, "get_metadata", body)

        return Single.create {
            emitter ->
            try {
                val res = okHttpClient.newCall(request).execute()
                if(res.isSuccessful) {
                    val json = res.body()?.string()
                    val adapter = moshi.adapter(FidataFileApiMetadata::class.java)
                    val obj = adapter.fromJson(json)!!

                    emitter.onSuccess(obj)
                }
                else {
                    res.close()
                    emitter.onError(Throwable("FidataFileApi:%d:%s".format(res.code(), res.message())))
                }
            }
            catch(s: SocketTimeoutException) {
                Timber.d("SocketTimeoutException")
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                Timber.d(e.message)
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }

    }

    // Only the fields that are not null are sent
    fun setMetadata(location: URL, hostname: String, storagename: String, path: String, name: String,
                    title: String?,
                    album: String?,
                    albumArtist : String?,
                    artist : String?,
                    genre: String?,
                    year: String?,
                    trackNo: String?,
                    trackTotal: String?,
                    discNo: String?,
                    discTotal: String?,
                    isrc: String?,
                    compilation: String?,
                    composer: String?,
                    performer: String?,
                    comment: String?,
                    albumSort: String?,
                    titleSort: String?,
                    artistSort: String?) : Completable {

        // Each also block adds its field only when the argument is non-null, so an empty string is
        // still sent and can clear a tag, while null leaves it out. With only title = "X" given,
        // the body holds host_name, storage_name, path, name and title. The keys match TrackField,
        // for example year goes out as "date".
        val body = FormBody.Builder()
                .add("host_name", hostname)
                .add("storage_name", storagename)
                .add("path", path)
                .add("name", name)
                .also {
                    it -> if(title != null) { it.add("title", title) }
                }
                .also {
                    it -> if(album != null) { it.add("album", album) }
                }
                .also {
                    it -> if(albumArtist != null) { it.add("albumartist", albumArtist) }
                }
                .also {
                    it -> if(artist != null) { it.add("artist", artist) }
                }
                .also {
                    it -> if(genre != null) { it.add("genre", genre) }
                }
                .also {
                    it -> if(year != null) { it.add("date", year) }
                }
                .also {
                    it -> if(trackNo != null) { it.add("tracknumber", trackNo) }
                }
                .also {
                    it -> if(trackTotal != null) { it.add("tracktotal", trackTotal) }
                }
                .also {
                    it -> if(discNo != null) { it.add("discnumber", discNo) }
                }
                .also {
                    it -> if(discTotal != null) { it.add("disctotal", discTotal) }
                }
                .also {
                    it -> if(isrc != null) { it.add("isrc", isrc) }
                }
                .also {
                    it -> if(compilation != null) { it.add("compilation", compilation) }
                }
                .also {
                    it -> if(composer != null) { it.add("composer", composer) }
                }
                .also {
                    it -> if(performer != null) { it.add("performer", performer) }
                }
                .also {
                    it -> if(comment != null) { it.add("comment", comment) }
                }
                .also {
                    it -> if(albumSort != null) { it.add("albumsort", albumSort) }
                }
                .also {
                    it -> if(titleSort != null) { it.add("titlesort", titleSort) }
                }
                .also {
                    it -> if(artistSort != null) { it.add("artistsort", artistSort) }
                }
                .build()

        val request = buildRequest(location, "set_metadata", body)
        return runRequest(request)
    }

    /**
     * Polls a server task by id. Unlike the other commands its field is named "taskId" rather than
     * in snake case, and the answer is parsed into FileObjectResponse.
     */
    fun getProcessStatus(location: URL, taskId: String): Single<FileObjectResponse> {
        val body = FormBody.Builder()
                .add("taskId", taskId)
                .build()

        val request = buildRequest(location, "process_status", body)

        return Single.create {
            emitter ->
            try {
                val res = okHttpClient.newCall(request).execute()
                if(res.isSuccessful) {
                    val json = res.body()?.string()
                    val adapter = moshi.adapter(FileObjectResponse::class.java)
                    val obj = adapter.fromJson(json)!!

                    emitter.onSuccess(obj)
                }
                else {
                    res.close()
                    emitter.onError(Throwable("FidataFileApi:%d:%s".format(res.code(), res.message())))
                }
            }
            catch(s: SocketTimeoutException) {
                Timber.d("SocketTimeoutException")
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                Timber.d(e.message)
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }

    }

    /**
     * A null host_name leaves the form body empty instead of sending an empty field. The request
     * is built once outside create, so every subscription reuses the same Request.
     */
    fun getStorageList(location: URL, host_name: String?): Single<StorageListResponse> {

        val qb = FormBody.Builder()
        host_name?.let {
            qb.add("host_name", host_name)
        }

        val body = qb.build()
        val request = buildRequest(location, "storage_list", body)

        return Single.create {
            emitter ->
            try {
                val res = okHttpClient.newCall(request).execute()
                if(res.isSuccessful) {
                    val json = res.body()?.string()
                    val adapter = moshi.adapter(StorageListResponse::class.java)
                    val obj = adapter.fromJson(json)!!

                    emitter.onSuccess(obj)
                }
                else {
                    res.close()
                    emitter.onError(Throwable("FidataFileApi:%d:%s".format(res.code(), res.message())))
                }
            }
            catch(s: SocketTimeoutException) {
                Timber.d("SocketTimeoutException")
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                Timber.d(e.message)
                emitter.onError(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }

    }

}
