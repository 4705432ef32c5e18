package app.cache.provider

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.core.Option
import h.a.b0.a as CompositeDisposable
import h.a.j0.a
import jp.wellavio.fidata.data.api.response.CopyResponse
import jp.wellavio.fidata.data.api.response.DeviceInfoResponse
import jp.wellavio.fidata.data.api.response.FidataFileApiCreateFile
import jp.wellavio.fidata.data.api.response.FidataFileApiExtlist
import jp.wellavio.fidata.data.api.response.FidataFileApiFileList
import jp.wellavio.fidata.data.api.response.FidataFileApiMetadata
import jp.wellavio.fidata.data.api.response.FidataFileApiSetArtwork
import jp.wellavio.fidata.data.api.response.FileObjectResponse
import jp.wellavio.fidata.data.api.response.StorageListResponse
import k.a0 as Request
import k.b0 as RequestBody
import k.q as FormBody
import k.v as MediaType
import k.w as MultipartBody
import k.x as OkHttpClient
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.SocketTimeoutException
import java.net.URL

class FidataFileApi(
        private val okHttpClient: OkHttpClient,
        private val moshi: f.e.a.s) {

    // Parses an error message and returns an error code
    companion object ErrorParser {
        /**
         * The message must follow the "FidataFileApi:<code>:<text>" shape built in this class, and
         * the code is the second ":"-separated part. For example, "FidataFileApi:404:Not Found"
         * gives 404. A null message or one without a second part gives -1. A non-numeric second
         * part makes toInt throw NumberFormatException instead of returning -1.
         */
        fun parseErrorCode(throwable: Throwable): Int {
            return throwable.message?.split(Regex(":"))?.getOrNull(1)?.toInt() ?: -1
        }

        // Specifies which metadata field to operate on
        enum class TrackField (val rawValue: String) {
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

            /**
             * The helpers convert between Boolean and the "1"/"0" strings used for flag fields.
             */
            companion object {
                fun isFlagSet(strValue: String) : Boolean {
                    // Only exactly "1" counts as set, so "true", "01" or " 1" are all false.
                    return strValue == "1"
                }

                fun toFlag(boolValue: Boolean) : String {
                    // Always yields "1" or "0", which isFlagSet maps back to the same Boolean.
                    return if(boolValue) { "1" } else { "0" }
                }
            }
        }
    }

    private fun buildRequest(location: URL, cmd: String, body: FormBody) : Request {
        return Request.a()
                .j("${location.protocol}://${location.host}:61055/file_api/1/$cmd")
                .e("X-Requested-With", "fidata")
                .h(body)
                .b()
    }

    private fun runRequest(request: Request): h.a.b {
        return h.a.b.i { emitter ->
            try {
                val res = okHttpClient.b(request).a()
                if(res.H()) {
                    emitter.a()
                }
                else {
                    // Non-success responses put their status code in the second part, where
                    // parseErrorCode reads it back.
                    emitter.c(Throwable("FidataFileApi:%d:%s".format(res.r(), res.S())))
                }
            } catch (e: Exception) {
                p.a.a.a(e.message)
                // runRequest has no separate timeout branch, so a timeout here is reported with
                // code 700, not 701.
                emitter.c(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    /**
     * index is the zero-based starting position and count is the page size, both sent as decimal
     * strings.
     */
    fun listFiles(location: URL, hostname: String, storagename: String, path: String, index: Int, count: Int) : h.a.v<FidataFileApiFileList>{
        val body = FormBody.a()
                .a("host_name", hostname)
                .a("storage_name", storagename)
                .a("path", path)
                .a("starting_index", index.toString())
                .a("requested_count", count.toString())
                .a("sort_criteria", "+title")
                .c()

        val request = buildRequest(location, "file_list", body)

        return h.a.v.d {
            emitter ->
            try {
                val res = okHttpClient.b(request).a()
                if(res.H()) {
                    val json = res.a()?.H()
                    val adapter = moshi.a(FidataFileApiFileList::class.java)
                    // A null parse result throws at !!, which the Exception branch turns into code
                    // 700.
                    val obj = adapter.c(json)!!
                    emitter.b(obj)
                }
                else {
                    emitter.c(Throwable("FidataFileApi:%d:%s".format(res.r(), res.S())))
                }
            }
            catch(s: SocketTimeoutException) {

                p.a.a.a("SocketTimeoutException")
                emitter.c(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                p.a.a.a(e.message)
                emitter.c(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    fun fileExists(location : URL, hostname: String, storagename: String, path : String, filename: String) : h.a.v<Boolean> {
        return h.a.v.d { emitter ->

            var result = false

            val compositeDisposable = CompositeDisposable()

            var count = 0
            val listMax = 10

            var done = false

            // This loop reads done and result straight after each listFiles call, so it only
            // advances if the callbacks have already run by then. Pages hold 10 entries, and count
            // grows by numberReturned. For example, with totalMatches 25 the pages start at 0, 10
            // and 20, and the loop stops once count reaches 25.
            do {
                val disposable = listFiles(location, hostname, storagename, path, count, listMax).u(
                        {
                            list ->
                            count += list.numberReturned


                            done = count >= list.totalMatches

                            list.result.forEach { file ->
                                if(file.type == "file" && file.name == filename) {
                                    result = true
                                    // return@forEach only leaves this entry's lambda, and the
                                    // remaining entries are still checked. Once result is true it
                                    // stays true, and it ends the loop.
                                    return@forEach
                                }

                            }

                        },
                        {
                            // A failed page ends the scan, and the method then reports false
                            // rather than an error.
                            done = true
                        }
                )

                disposable.a(compositeDisposable)



            }while(!done && !result)


            // The collected subscriptions are released only after the loop ends, whether it
            // stopped on a match, on the last page, or on an error.
            compositeDisposable.d()

            emitter.b(result)
        }
    }

    /**
     * This sends the source and destination as separate host, storage and path values. The file
     * keeps srcName, since no destination name is sent.
     */
    fun copyFile(location: URL,
                srcHostname : String,
                srcStoragename : String,
                srcPath: String,
                srcName : String,
                dstHostname : String,
                dstStoragename : String,
                dstPath : String) : h.a.v<CopyResponse> {

        val body = FormBody.a()
                .a("src_host_name", srcHostname)
                .a("src_storage_name", srcStoragename)
                .a("src_path", srcPath)
                .a("src_name", srcName)
                .a("dst_host_name", dstHostname)
                .a("dst_storage_name", dstStoragename)
                .a("dst_path", dstPath)
                .c()

        val request = buildRequest(location, "copy", body)

        return h.a.v.d {
            emitter ->
            try {
                val res = okHttpClient.b(request).a()
                if(res.H()) {
                    val json = res.a()?.H()
                    val adapter = moshi.a(CopyResponse::class.java)
                    val obj = adapter.c(json)!!


                    emitter.b(obj)
                }
                else {
                    emitter.c(Throwable("FidataFileApi:%d:%s".format(res.r(), res.S())))
                }
            }
            catch(s: SocketTimeoutException) {
                p.a.a.a("SocketTimeoutException")
                emitter.c(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                p.a.a.a(e.message)
                emitter.c(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    fun moveFile(location: URL,
                 srcHostname : String,
                 srcStoragename : String,
                 srcPath: String,
                 srcName : String,
                 dstHostname : String,
                 dstStoragename : String,
                 dstPath : String) : h.a.v<CopyResponse> {

        val body = FormBody.a()
                .a("src_host_name", srcHostname)
                .a("src_storage_name", srcStoragename)
                .a("src_path", srcPath)
                .a("src_name", srcName)
                .a("dst_host_name", dstHostname)
                .a("dst_storage_name", dstStoragename)
                .a("dst_path", dstPath)
                .c()

        // This uses the same fields as copy, and the response is parsed as CopyResponse.
        val request = buildRequest(location, "move", body)

        return h.a.v.d {
            emitter ->
            try {
                val res = okHttpClient.b(request).a()
                if(res.H()) {
                    val json = res.a()?.H()
                    val adapter = moshi.a(CopyResponse::class.java)
                    val obj = adapter.c(json)!!

                    emitter.b(obj)
                }
                else {
                    emitter.c(Throwable("FidataFileApi:%d:%s".format(res.r(), res.S())))
                }
            }
            catch(s: SocketTimeoutException) {
                p.a.a.a("SocketTimeoutException")
                emitter.c(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                p.a.a.a(e.message)
                emitter.c(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    fun cancelProcess(location: URL) : h.a.b {
        // cancel_process takes no parameters, and no task id is sent.
        val body = FormBody.a().c()

        val request = buildRequest(location,"cancel_process", body)

        return runRequest(request)
    }

    fun removeFile(location: URL,
                   hostname : String,
                   storagename : String,
                   path: String,
                   name : String) : h.a.v<CopyResponse> {

        val body = FormBody.a()
                .a("host_name", hostname)
                .a("storage_name", storagename)
                .a("path", path)
                .a("name", name)
                .c()

        // The response is parsed as CopyResponse, the same type used by copy and move.
        val request = buildRequest(location, "remove", body)

        return h.a.v.d {
            emitter ->
            try {
                val res = okHttpClient.b(request).a()
                if(res.H()) {
                    val json = res.a()?.H()
                    val adapter = moshi.a(CopyResponse::class.java)
                    val obj = adapter.c(json)!!

                    emitter.b(obj)
                }
                else {
                    emitter.c(Throwable("FidataFileApi:%d:%s".format(res.r(), res.S())))
                }
            }
            catch(s: SocketTimeoutException) {
                p.a.a.a("SocketTimeoutException")
                emitter.c(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                p.a.a.a(e.message)
                emitter.c(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    fun renameFile(location: URL,
                   hostname: String,
                   storagename: String,
                   path: String,
                   name: String,
                   newName: String) : h.a.b {

        val body = FormBody.a()
                .a("host_name", hostname)
                .a("storage_name", storagename)
                .a("path", path)
                .a("name", name)
                .a("new_name", newName)
                .c()

        // newName replaces name within the same path, because no destination path is sent.
        val request = buildRequest(location,"rename", body)

        return runRequest(request)
    }

    fun makeDirectory(location: URL,
                   hostname : String,
                   storagename : String,
                   path: String,
                   name : String) : h.a.b {

        val body = FormBody.a()
                .a("host_name", hostname)
                .a("storage_name", storagename)
                .a("path", path)
                .a("name", name)
                .c()

        val request = buildRequest(location, "mkdir", body)

        return runRequest(request)
    }

    fun createDirectories(location: URL,
                   hostName : String,
                   storageName : String,
                   targetPath : String) : h.a.b {


        return h.a.b.i { emitter ->

            val compositeDisposable = CompositeDisposable()

            // targetPath must start with "/", because the leading empty segment is what drop(1)
            // removes. Without the slash, the first real segment is lost. For example,
            // "/contents/a/b" splits to ["", "contents", "a", "b"]. This gives mkdir("/contents",
            // "a") and then mkdir("/contents/a", "b").
            val paths = targetPath.split("/")
            var error: Throwable? = null
            var creatingPath = "/"
            paths.drop(1).forEach { subPath ->


                if(creatingPath == "/" && subPath == "contents") {
                    creatingPath += subPath
                }
                else {

                    p.a.a.a("mkdir $hostName/$storageName$creatingPath/$subPath")

                    val disp = makeDirectory(location, hostName, storageName, creatingPath, subPath).u(
                            {
                                // Each success clears any earlier error, so only the last mkdir
                                // decides the outcome. An earlier failure followed by a successful
                                // deeper level still completes.
                                error = null
                            },
                            {
                                error = it
                            }
                    )

                    disp.a(compositeDisposable)

                    // File.separator is "/" on Android, so this matches the "/" used to split
                    // targetPath.
                    creatingPath = "$creatingPath${File.separator}$subPath"

                    // There is a 2 s pause after every mkdir, so creating n levels takes at least
                    // 2n seconds on the calling thread.
                    Thread.sleep(2000)

                }

            }

            // This runs after every segment has been attempted. A failure does not stop the
            // remaining mkdir calls.
            compositeDisposable.d()

            if(error != null ){
                emitter.onError(error)
            }
            else {
                emitter.a()
            }

        }
    }

    fun getMetaExtList(location: URL) : h.a.v<FidataFileApiExtlist> {

        val body = FormBody.a().c()

        val request = buildRequest(location, "get_meta_extlist", body)

        return h.a.v.d {
            emitter ->
            try {
                val res = okHttpClient.b(request).a()
                if(res.H()) {
                    val json = res.a()?.H()
                    val adapter = moshi.a(FidataFileApiExtlist::class.java)
                    val obj = adapter.c(json)!!

                    emitter.b(obj)
                }
                else {
                    emitter.c(Throwable("FidataFileApi:%d:%s".format(res.r(), res.S())))
                }
            }
            catch(s: SocketTimeoutException) {
                p.a.a.a("SocketTimeoutException")
                emitter.c(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                p.a.a.a(e.message)
                emitter.c(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    fun saveM3u(location: URL, hostname: String, storagename: String, path: String, name: String, text : String) : h.a.b {

        return h.a.b.i { emitter ->
            try {

                val body = FormBody.a()
                        .a("host_name", hostname)
                        .a("storage_name", storagename)
                        .a("path", path)
                        .a("name", name)
                        .a("overwrite", "false")
                        .c()

                // The request is built inside the callback, so each subscription creates and
                // uploads the file again.
                val request = buildRequest(location, "create_file", body)

                val res = okHttpClient.b(request).a()
                if (res.H()) {
                    val json = res.a()?.H()
                    val adapter = moshi.a(FidataFileApiCreateFile::class.java)
                    val obj = adapter.c(json)!!

                    val uploadUrl = obj.uploadUrl

                    // An empty upload URL fails with code 700 before any upload is attempted.
                    if(uploadUrl.toString().isEmpty()) {
                        emitter.c(Throwable("FidataFileApi:%d:%s".format(700, "invalid url")))
                        return@i
                    }


                    try {
                        // The playlist is sent as a text/plain part named "m3u", using name as the
                        // file name.
                        val uploadBody = MultipartBody.a("fidata")
                                .e(MultipartBody.f)
                                .a("m3u", name, RequestBody.c(
                                        MediaType.d("text/plain"),
                                        text
                                ))
                                .d()

                        val uploadRequest = Request.a()
                                .j(uploadUrl)
                                .e("X-Requested-With", "fidata")
                                .h(uploadBody)
                                .b()

                        val uploadRes = okHttpClient.b(uploadRequest).a()
                        if (uploadRes.H()) {
                            emitter.a()
                        } else {
                            emitter.c(Throwable("FidataFileApi:%d:%s".format(uploadRes.r(), uploadRes.S())))
                        }
                    }
                    catch(e: Exception) {
                        emitter.c(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
                    }

                } else {
                    emitter.c(Throwable("FidataFileApi:%d:%s".format(res.r(), res.S())))
                }
            } catch (e: Exception) {
                emitter.c(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    fun getServerList(location: URL) : h.a.v<DeviceInfoResponse> {

        val body = FormBody.a().c()

        val request = buildRequest(location, "server_list", body)

        return h.a.v.d {
            emitter ->
            try {
                val res = okHttpClient.b(request).a()
                if(res.H()) {
                    val json = res.a()?.H()
                    val adapter = moshi.a(DeviceInfoResponse::class.java)
                    val obj = adapter.c(json)!!

                    emitter.b(obj)
                }
                else {
                    emitter.c(Throwable("FidataFileApi:%d:%s".format(res.r(), res.S())))
                }
            }
            catch(s: SocketTimeoutException) {
                p.a.a.a("SocketTimeoutException")
                emitter.c(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                p.a.a.a(e.message)
                emitter.c(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    fun getArtwork(location: URL, hostname: String, storagename: String, path: String, name: String) : h.a.v<Option<Bitmap>> {

        val bodyBuilder = FormBody.a()
                .a("host_name", hostname)
                .a("storage_name", storagename)
                .a("path", path)
                .a("name", name)


        return h.a.v.d {
            emitter ->
            try {
                // The form is completed inside the callback, so each subscription builds a fresh
                // body from the same builder.
                val body = bodyBuilder.c()
                val request = buildRequest(location, "get_artwork", body)

                val res = okHttpClient.b(request).a()
                if (res.H()) {
                    val inputStream = res.a()?.a()
                    // decodeStream returns null for data it cannot decode. That null is handed to
                    // Option.of rather than causing a failure.
                    val bitmap : Bitmap? = BitmapFactory.decodeStream(inputStream)

                    inputStream?.close()

                    emitter.b(Option.of(bitmap))

                }
                else {
                    emitter.c(Throwable("FidataFileApi:%d:%s".format(res.r(), res.S())))
                }
            }
            catch(e: Exception) {
                emitter.c(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    fun setArtwork(location: URL, hostname: String, storagename: String, path: String, name: String, artwork: Bitmap?) : h.a.b {


        return h.a.b.i {

            emitter ->
            try {


                val body = FormBody.a()
                        .a("host_name", hostname)
                        .a("storage_name", storagename)
                        .a("path", path)
                        .a("name", name)
                        .a("set_artwork", (artwork != null).toString())
                        .c()


                val request = buildRequest(location, "set_artwork", body)

                val res = okHttpClient.b(request).a()
                if (res.H()) {

                    // With null artwork only the set_artwork request is made, and its response
                    // body is not read.
                    if(artwork == null) {
                        emitter.a()
                    }
                    else {
                        // A non-null artwork takes two steps. set_artwork returns an upload URL,
                        // and the JPEG bytes are then posted there as a multipart "artwork" part.
                        val json = res.a()?.H()
                        val adapter = moshi.a(FidataFileApiSetArtwork::class.java)
                        val obj = adapter.c(json)!!

                        val uploadUrl = obj.uploadUrl

                        if (uploadUrl.toString().isEmpty()) {
                            emitter.c(Throwable("FidataFileApi:%d:%s".format(700, "invalid url")))
                            return@i
                        }

                        try {

                            val ostream = ByteArrayOutputStream()

                            // 10MB以下になるまで画質を下げる
                            var quality = 100
                            // The format is always JPEG, which matches the ".jpg" file name given
                            // to the upload part.
                            var format = Bitmap.CompressFormat.JPEG
                            // This loop makes at most 10 attempts, at quality 100, 90, …, 10. The
                            // limit is 10 * 1024 * 1024 = 10,485,760 bytes. The attempt at quality
                            // 10 is kept even if it is still larger than that.
                            while (true) {
                                artwork.compress(format, quality, ostream)
                                val size = ostream.toByteArray().size
                                if (size <= 10 * 1024 * 1024 || quality <= 10) {
                                    break
                                }
                                // compress appends to ostream, so without reset each measured size
                                // would include all earlier attempts.
                                ostream.reset()
                                quality -= 10
                            }

                            val uploadBody = MultipartBody.a("fidata")
                                    .e(MultipartBody.f)
                                    .a("artwork", "${name}.jpg", RequestBody.e(null, ostream.toByteArray()))
                                    .d()

                            val uploadRequest = Request.a()
                                    .j(uploadUrl)
                                    .e("X-Requested-With", "fidata")
                                    .h(uploadBody)
                                    .b()

                            val uploadRes = okHttpClient.b(uploadRequest).a()
                            if (uploadRes.H()) {
                                emitter.a()
                            } else {
                                emitter.c(Throwable("FidataFileApi:%d:%s".format(uploadRes.r(), uploadRes.S())))
                            }
                        } catch (e: Exception) {
                            emitter.c(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
                        }
                    }
                }
                else {
                    emitter.c(Throwable("FidataFileApi:%d:%s".format(res.r(), res.S())))
                }
            }
            catch(e: Exception) {
                emitter.c(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }
    }

    fun getMetadata(location: URL, hostname: String, storagename: String, path: String, name: String) : h.a.v<FidataFileApiMetadata> {

        val body = FormBody.a()
                .a("host_name", hostname)
                .a("storage_name", storagename)
                .a("path", path)
                .a("name", name)
                .c()

        val request = buildRequest(location, "get_metadata", body)

        return h.a.v.d {
            emitter ->
            try {
                val res = okHttpClient.b(request).a()
                if(res.H()) {
                    val json = res.a()?.H()
                    val adapter = moshi.a(FidataFileApiMetadata::class.java)
                    val obj = adapter.c(json)!!

                    emitter.b(obj)
                }
                else {
                    emitter.c(Throwable("FidataFileApi:%d:%s".format(res.r(), res.S())))
                }
            }
            catch(s: SocketTimeoutException) {
                p.a.a.a("SocketTimeoutException")
                emitter.c(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                p.a.a.a(e.message)
                emitter.c(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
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
                    artistSort: String?) : h.a.b {

        // Only null parameters are omitted. An empty string is still sent as a field. The keys
        // match the TrackField raw values, apart from artworkUri and hasOriginalArtwork, which are
        // never sent here.
        val body = FormBody.a()
                .a("host_name", hostname)
                .a("storage_name", storagename)
                .a("path", path)
                .a("name", name)
                .also {
                    it -> if(title != null) { it.a("title", title) }
                }
                .also {
                    it -> if(album != null) { it.a("album", album) }
                }
                .also {
                    it -> if(albumArtist != null) { it.a("albumartist", albumArtist) }
                }
                .also {
                    it -> if(artist != null) { it.a("artist", artist) }
                }
                .also {
                    it -> if(genre != null) { it.a("genre", genre) }
                }
                .also {
                    it -> if(year != null) { it.a("date", year) }
                }
                .also {
                    it -> if(trackNo != null) { it.a("tracknumber", trackNo) }
                }
                .also {
                    it -> if(trackTotal != null) { it.a("tracktotal", trackTotal) }
                }
                .also {
                    it -> if(discNo != null) { it.a("discnumber", discNo) }
                }
                .also {
                    it -> if(discTotal != null) { it.a("disctotal", discTotal) }
                }
                .also {
                    it -> if(isrc != null) { it.a("isrc", isrc) }
                }
                .also {
                    it -> if(compilation != null) { it.a("compilation", compilation) }
                }
                .also {
                    it -> if(composer != null) { it.a("composer", composer) }
                }
                .also {
                    it -> if(performer != null) { it.a("performer", performer) }
                }
                .also {
                    it -> if(comment != null) { it.a("comment", comment) }
                }
                .also {
                    it -> if(albumSort != null) { it.a("albumsort", albumSort) }
                }
                .also {
                    it -> if(titleSort != null) { it.a("titlesort", titleSort) }
                }
                .also {
                    it -> if(artistSort != null) { it.a("artistsort", artistSort) }
                }
                .c()

        val request = buildRequest(location, "set_metadata", body)
        return runRequest(request)
    }

    fun getProcessStatus(location: URL, taskId: String): h.a.v<FileObjectResponse> {
        val body = FormBody.a()
                .a("taskId", taskId)
                .c()

        val request = buildRequest(location, "process_status", body)

        return h.a.v.d {
            emitter ->
            try {
                val res = okHttpClient.b(request).a()
                if(res.H()) {
                    val json = res.a()?.H()
                    val adapter = moshi.a(FileObjectResponse::class.java)
                    val obj = adapter.c(json)!!

                    emitter.b(obj)
                }
                else {
                    emitter.c(Throwable("FidataFileApi:%d:%s".format(res.r(), res.S())))
                }
            }
            catch(s: SocketTimeoutException) {
                p.a.a.a("SocketTimeoutException")
                emitter.c(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                p.a.a.a(e.message)
                emitter.c(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }

    }

    fun getStorageList(location: URL, host_name: String?): h.a.v<StorageListResponse> {

        val qb = FormBody.a()
        // With a null host_name, storage_list is sent with an empty form.
        host_name?.let {
            qb.a("host_name", host_name)
        }

        val body = qb.c()
        val request = buildRequest(location, "storage_list", body)

        return h.a.v.d {
            emitter ->
            try {
                val res = okHttpClient.b(request).a()
                if(res.H()) {
                    val json = res.a()?.H()
                    val adapter = moshi.a(StorageListResponse::class.java)
                    val obj = adapter.c(json)!!

                    emitter.b(obj)
                }
                else {
                    emitter.c(Throwable("FidataFileApi:%d:%s".format(res.r(), res.S())))
                }
            }
            catch(s: SocketTimeoutException) {
                p.a.a.a("SocketTimeoutException")
                emitter.c(Throwable("FidataFileApi:%d:%s".format(701, "Time out error")))
            }
            catch(e: Exception) {
                p.a.a.a(e.message)
                emitter.c(Throwable("FidataFileApi:%d:%s".format(700, e.localizedMessage)))
            }
        }

    }

}
