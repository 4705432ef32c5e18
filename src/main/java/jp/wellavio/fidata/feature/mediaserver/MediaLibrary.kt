package jp.wellavio.fidata.feature.mediaserver

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.provider.MediaStore.Audio.AlbumColumns
import android.util.Log
import androidx.documentfile.provider.DocumentFile
import app.preferences.SettingRepository
import app.preferences.SettingsStore
import io.realm.Realm
import io.realm.RealmConfiguration
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.util.Date
import java.util.concurrent.locks.ReentrantLock
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import kotlin.concurrent.withLock
import timber.log.Timber

/**
 * Each public method that touches Realm or the SAF folder posts that work to handler, so the
 * database is only used from that one thread. getAudioMedia is the exception: it queries
 * MediaStore on the caller's thread and does not touch Realm.
 */
class MediaLibrary(
    private val context: Context,
    private val settingRepository: SettingRepository,
    private val mediaServerSettingRepository: SettingsStore,
) {
    companion object {
        const val TAG = "MediaLibrary"
        /**
         * Category segments used to build object ids. In the tree that setupInitialContainers
         * builds, 1 is the library segment under the root, 2 to 6 are the playlists, artists,
         * albums, genres and songs views, and 7 to 9 are the category segments under the library.
         */
        const val CDS_CATEGORY_MUSIC = "1"
        const val CDS_CATEGORY_PLAYLISTS = "2"
        const val CDS_CATEGORY_ARTISTS = "3"
        const val CDS_CATEGORY_ALBUMS = "4"
        const val CDS_CATEGORY_GENRES = "5"
        const val CDS_CATEGORY_SONGS = "6"
        const val CDS_CATEGORY_ANDROID = "7"
        const val CDS_CATEGORY_CDRECO = "8"
        const val CDS_CATEGORY_MOCHIDASHI = "9"
        /**
         * Id and title of the root container, which setupInitialContainers creates with no parent.
         */
        const val MUPNP_AV_ROOT_CONTENT_ID = "0"
        const val MUPNP_AV_ROOT_CONTENT_PARENTID = "-1"
        const val MUPNP_AV_ROOT_CONTENT_TITLE = "ROOT"

        /**
         * Each id is the root id followed by category segments, with a literal $ between them. In
         * Kotlin a $ followed by a digit is not a template, so these strings hold the $ characters
         * exactly as written. The isCdsCategory checks rely on the 0$1$7, 0$1$8 and 0$1$9
         * prefixes.
         */
        const val OBJECTID_LIBRARY = "0$1"
        const val OBJECTID_LIBRARY_PLAYLISTS = "0$1$2"
        const val OBJECTID_LIBRARY_ARTISTS = "0$1$3"
        const val OBJECTID_LIBRARY_ALBUMS = "0$1$4"
        const val OBJECTID_LIBRARY_GENRES = "0$1$5"
        const val OBJECTID_LIBRARY_SONGS = "0$1$6"
        const val OBJECTID_LIBRARY_ANDROID = "0$1$7"
        const val OBJECTID_LIBRARY_CDRECO = "0$1$8"
        const val OBJECTID_LIBRARY_MOCHIDASHI = "0$1$9"

        /**
         * Views under the android category. Children of these containers append a $ and a
         * MediaStore or SAF id, so album 42 under albums becomes 0$1$7$4$42.
         */
        const val OBJECTID_ANDROID_PLAYLISTS = "0$1$7$2"
        const val OBJECTID_ANDROID_ARTISTS = "0$1$7$3"
        const val OBJECTID_ANDROID_ALBUMS = "0$1$7$4"
        const val OBJECTID_ANDROID_GENRES = "0$1$7$5"
        const val OBJECTID_ANDROID_SONGS = "0$1$7$6"

        /**
         * setupInitialContainers creates the artists, albums, genres and songs views under cdreco.
         * syncPlaylists writes only to the android and library playlists containers.
         */
        const val OBJECTID_CDRECO_PLAYLISTS = "0$1$8$2"
        const val OBJECTID_CDRECO_ARTISTS = "0$1$8$3"
        const val OBJECTID_CDRECO_ALBUMS = "0$1$8$4"
        const val OBJECTID_CDRECO_GENRES = "0$1$8$5"
        const val OBJECTID_CDRECO_SONGS = "0$1$8$6"

        /**
         * The mochidashi category has no playlists id. syncAudioMedia places only SAF items in its
         * songs container.
         */
        const val OBJECTID_MOCHIDASHI_ARTISTS = "0$1$9$3"
        const val OBJECTID_MOCHIDASHI_ALBUMS = "0$1$9$4"
        const val OBJECTID_MOCHIDASHI_GENRES = "0$1$9$5"
        const val OBJECTID_MOCHIDASHI_SONGS = "0$1$9$6"

        /**
         * Keeps only rows flagged as music. Every MediaStore song query in this class includes it,
         * so audio not flagged as music never becomes an Item.
         */
        const val WHERE_CLAUSE_CONDITION_MUSIC = MediaStore.Audio.Media.IS_MUSIC + " != 0"

        /**
         * Serves both as the throttle window in the content observers and as the delay before the
         * sync they schedule. Changes that arrive within two seconds of a scheduled sync add no
         * further sync.
         */
        internal val POST_DELAY_MILLIS: Long = 2_000

        /**
         * Projection handed to the MediaStoreAudioMedia cursor constructor.
         * getAudioPlaylistsMedias appends the playlist member columns to a copy of it, so a change
         * here affects every song query at once.
         */
        internal val SELECT_CLAUSE_AUDIO_MEDIA = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.COMPOSER,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.MIME_TYPE,
        )
    }

    /**
     * Held weakly so this library does not keep its listener alive. Each callback goes through
     * delegate?.get(), so a collected or unset delegate receives nothing. The callbacks are made
     * on the handler thread.
     */
    var delegate: WeakReference<MediaLibraryDelegate>? = null

    /**
     * Created lazily, but the observer properties below pass handler to their ContentObserver
     * constructors during construction. The thread therefore starts as soon as MediaLibrary is
     * created.
     */
    private val handlerThread by lazy {
        HandlerThread(TAG).apply { start() }
    }
    private val handler by lazy {
        Handler(handlerThread.looper)
    }
    /**
     * Guards only updatedContaienrIds. Because it is a ReentrantLock, sync can hold it while
     * sweepEmptyContainer calls addUpdatedContainer, which takes it again on the same thread.
     */
    private val lock = ReentrantLock()
    /**
     * Time in milliseconds when an observer last scheduled a sync. Starting at 0 means the first
     * change passes the throttle check.
     */
    private var postSyncTime = Date(0).time

    /**
     * Non-null only while a sync runs: sync sets an empty set before its steps and null after it
     * finishes, and addUpdatedContainer records ids only while the set exists. Sync uses its size
     * to decide whether to sweep empty containers.
     */
    private var updatedContaienrIds: MutableSet<String>? = null
    /**
     * Polled between units of work by the Realm sync steps. When it is true, a running step
     * returns early and sync skips saving the new counts and start date, so the next sync repeats
     * its checks.
     */
    private var isAbort = false

    /**
     * SAF-side entities that syncSAF rebuilds at the start of each full sync and that the getAudio
     * builders read. Their hasStore flags are set when a MediaStore entity with the same name is
     * found, which is how the SAF-only entries left over are told apart.
     */
    private var saf_album_list: List<MediaStoreAudioAlbum>? = null
    private var saf_artist_album_list: List<MediaStoreAudioAlbum>? = null
    private var saf_artist_list: List<MediaStoreAudioArtist>? = null
    private var saf_genre_list: List<MediaStoreAudioGenre>? = null
    private var saf_media_list: List<MediaStoreAudioMedia>? = null

    /**
     * onChange runs on handler's thread because the handler is passed to ContentObserver. Example:
     * with postSyncTime 7000 and a change at 10000, the elapsed 3000 exceeds 2000, so postSyncTime
     * becomes 10000 and a sync is posted for about 12000. A change at 10500 is ignored.
     */
    val audioMediaContentObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            Timber.d("MediaStore.Audio.Media: External Media has been added")
            val currentTime = Date().time
            val elapseTime = currentTime - postSyncTime
            // A change inside the window is dropped rather than deferred. The sync already posted
            // reads MediaStore when it runs, which is after that change.
            if (elapseTime > POST_DELAY_MILLIS) {
                postSyncTime = currentTime
                sync(POST_DELAY_MILLIS)
            }
        }
    }
    /**
     * Uses the same throttle as the media observer and shares postSyncTime with it, so a media
     * change and a playlist change within two seconds produce one sync.
     */
    val audioPlaylistsContentObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            Timber.d("MediaStore.Audio.Playlists: External Media has been added")
            // Set before the throttle check, so even a throttled playlist change makes the next
            // sync skip the count and date comparison in shouldSync and run every step.
            forced = true
            val currentTime = Date().time
            val elapseTime = currentTime - postSyncTime
            if (elapseTime > POST_DELAY_MILLIS) {
                postSyncTime = currentTime
                sync(POST_DELAY_MILLIS)
            }
        }
    }

    /**
     * Read and cleared at the start of each posted sync. It is set by the playlist observer and by
     * reset, and both of these run on the handler thread.
     */
    private var forced = false

    /**
     * Records the ids in the running sync's set, then tells the delegate after the lock block.
     * Outside a sync the set is null, so only the delegate hears the ids. The set removes
     * duplicate ids, but the delegate can receive the same id again in later calls.
     */
    private fun addUpdatedContainer(objectIds: List<String>) {
        lock.withLock {
            updatedContaienrIds?.apply {
                addAll(objectIds)
            }
        }
        // When sweepEmptyContainer reaches this line, sync still holds the lock around it, so the
        // delegate runs with the lock held.
        delegate?.get()?.libraryDidUpdatesContainer(objectIds)
    }

    /**
     * Deletes entries of the SAF folder from storage. For each .meta file three directory levels
     * below the folder, it also deletes the sibling with the same name minus .meta and the sibling
     * with .artwork appended. It does nothing when the folder name or tree URI setting is empty or
     * the folder is missing. Realm is not touched here; syncAudioMedia later drops mochidashi
     * items whose document no longer exists.
     */
    private fun deleteSAF() {
        val dirname = settingRepository.getSAFFolderName()
        if (dirname.isEmpty()) {
            return
        }
        val treeUri = settingRepository.getSAFTreeUri()
        if (treeUri.isEmpty()) {
            return
        }
        val uri = Uri.parse(treeUri)
        val rootDocumentFile = DocumentFile.fromTreeUri(context, uri)
        val targetDocumentFile = rootDocumentFile?.findFile(dirname)

        // The walk is fixed at three nested listFiles levels below the target folder, so files at
        // other depths are not visited.
        targetDocumentFile?.listFiles()?.forEach { dirFile1 ->
            dirFile1?.listFiles()?.forEach { dirFile2 ->
                dirFile2?.listFiles()?.forEach { dirFile ->
                    if (dirFile?.isFile == true && dirFile.exists()) {
                        val name = dirFile.name
                        if (name != null && name.endsWith(".meta")) {
                            // Drops the five characters of .meta, so track.flac.meta becomes
                            // track.flac. That name is then looked up in the same directory,
                            // together with track.flac.artwork.
                            val ohDatName = name.dropLast(5)
                            val ohMetaFile = dirFile2.findFile(ohDatName)
                            val ohArtworkFile = dirFile2.findFile("$ohDatName.artwork")
                            // The .meta file is deleted first. Both sibling files were found
                            // before this delete, so removing the .meta file does not affect the
                            // later deletes.
                            dirFile.delete()
                            if (ohMetaFile != null && ohMetaFile.exists()) {
                                ohMetaFile.delete()
                            }
                            if (dirFile1.exists() && ohArtworkFile != null) {
                                ohArtworkFile.delete()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when a music row with this _ID exists. A null cursor counts as absent, so a
     * failed query leads syncAudioMedia to delete the stored item.
     */
    private fun existsAudioMedia(id: String): Boolean {
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Media.TITLE),
            "${WHERE_CLAUSE_CONDITION_MUSIC} AND ${MediaStore.Audio.Media._ID} = ?", arrayOf(id), null
        )
        val result = (cursor?.count ?: 0) > 0
        cursor?.close()
        return result
    }

    /**
     * Parses its argument as a single-document URI and checks that the document still exists.
     */
    private fun existsAudioMediaSAF(id: String): Boolean {
        val documentFile = DocumentFile.fromSingleUri(context, Uri.parse(id))
        return documentFile != null && documentFile.exists()
    }

    /**
     * Returns true when a playlist row with this _ID exists. syncPlaylists uses it to drop
     * playlist containers whose persistentId no longer matches a MediaStore playlist.
     */
    private fun existsAudioPlaylist(id: String): Boolean {
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME),
            "${MediaStore.Audio.Playlists._ID} = ?",
            arrayOf(id), null
        )
        val result = (cursor?.count ?: 0) > 0
        cursor?.close()
        return result
    }

    /**
     * Returns the album built from the first row that matches albumId, or null when the id is null
     * or no row matches. The projection uses the same version switch as the selection.
     */
    private fun getAudioAlbumData(albumId: String?): MediaStoreAudioAlbum? {
        if (albumId == null) {
            return null
        }

        // The album id column differs before and after Android 10
        val selectClause = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AlbumColumns.ALBUM_ID + " = ?"
        } else {
            MediaStore.Audio.Media._ID + " = ?"
        }

        val c = context.contentResolver.query(
            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
            arrayOf(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AlbumColumns.ALBUM_ID
                } else {
                    MediaStore.Audio.Media._ID
                },
                AlbumColumns.ALBUM,
                AlbumColumns.ARTIST,
                AlbumColumns.ALBUM_ART
            ),
            selectClause, arrayOf(albumId), null
        )

        // Only the first row is read, and the cursor is closed on both paths.
        if (c?.moveToFirst() == true) {
            val data = MediaStoreAudioAlbum(c)
            c.close()
            return data
        }
        c?.close()
        return null
    }

    /**
     * Collects an album's songs from both sources: MediaStore music rows with this album id when
     * hasStore is set, then SAF media whose album key equals saf_id. With an artist, SAF media are
     * matched on artistAlbumId (track artist plus album). Without one, they are matched on albumId
     * (album artist plus album). The same SAF album can therefore hold different songs in the two
     * views.
     */
    private fun getAudioAlbumMedias(album: MediaStoreAudioAlbum, artist: MediaStoreAudioArtist?): List<MediaStoreAudioMedia> {
        val songs: MutableList<MediaStoreAudioMedia> = mutableListOf()
        if (album.hasStore) {
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SELECT_CLAUSE_AUDIO_MEDIA,
                "$WHERE_CLAUSE_CONDITION_MUSIC AND ${MediaStore.Audio.Media.ALBUM_ID} = ?", arrayOf(album.id), null
            )
            if (cursor?.moveToFirst() == true) {
                do {
                    val mediaData = MediaStoreAudioMedia(cursor, context, settingRepository)
                    // MediaStore rows that count as mochidashi items are left out, so mochidashi
                    // songs in this list come only from the SAF media.
                    if (mediaData.isMochidashiItem().not()) {
                        // Each kept row costs two more queries, one for its album and one for its
                        // genre, so large albums multiply the MediaStore round trips.
                        mediaData.albumData = getAudioAlbumData(mediaData.albumId)
                        mediaData.genreData = getAudioGenreData(mediaData.id)
                        songs.add(mediaData)
                    }
                } while (cursor.moveToNext())
            }
            cursor?.close()
        }
        // Depends on syncSAFAlbums and syncSAFArtistAlbums having filled albumId and artistAlbumId
        // on saf_media_list. Both run inside syncSAF before sync calls any getAudio builder.
        if (album.hasSAF) {
            if (artist != null) {
                saf_media_list?.forEach {
                    if (it.artistAlbumId == album.saf_id) {
                        songs.add(it)
                    }
                }
            } else {
                saf_media_list?.forEach {
                    if (it.albumId == album.saf_id) {
                        songs.add(it)
                    }
                }
            }
        }
        return songs
    }

    /**
     * Builds albums either for the whole library (artist is null) or for one artist, merging
     * MediaStore albums with SAF albums of the same title and artist. A matched SAF entry lends
     * its saf_id to the MediaStore album and is flagged hasStore so the loops at the end skip it.
     * SAF albums that matched nothing are appended after the MediaStore rows. Every album returned
     * has its audioMedias filled.
     */
    private fun getAudioAlbums(artist: MediaStoreAudioArtist?): MutableList<MediaStoreAudioAlbum> {
        val albums: MutableList<MediaStoreAudioAlbum> = mutableListOf()
        if ((artist == null) || artist.hasStore) {
            val uri = if (artist == null) {
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI
            } else {
                // Albums for one artist come from that artist's albums URI, which needs a numeric
                // id. Only artists without an artist argument of null and with hasStore reach this
                // line.
                MediaStore.Audio.Artists.Albums.getContentUri("external", artist.id.toLong())
            }
            val cursor = context.contentResolver.query(
                uri,
                arrayOf(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        AlbumColumns.ALBUM_ID
                    } else {
                        MediaStore.Audio.Media._ID
                    },
                    AlbumColumns.ALBUM,
                    AlbumColumns.ARTIST,
                    AlbumColumns.ALBUM_ART
                ),
                null, null, null
            )
            if (cursor?.moveToFirst() == true) {
                do {
                    val album = MediaStoreAudioAlbum(cursor)
                    if (artist == null) {
                        // Library-wide matching compares the album title and the album artist
                        // against saf_album_list.
                        saf_album_list?.firstOrNull { it.album == album.album && it.albumArtist == album.albumArtist }?.let {
                            album.saf_id = it.saf_id
                            // Flags the SAF entry as merged, so the library-wide loop at the end
                            // skips it. The flag stays set for the rest of this sync's use of the
                            // list.
                            it.hasStore = true
                            album.hasSAF = true
                        }
                    } else {
                        // Matching for one artist compares the album title and the artist's name
                        // against saf_artist_album_list. In that list albumArtist holds the track
                        // artist, as set in syncSAFArtistAlbums.
                        saf_artist_album_list?.firstOrNull { it.album == album.album && it.albumArtist == artist.artist }
                            ?.let {
                                album.saf_id = it.saf_id
                                it.hasStore = true
                                album.hasSAF = true
                            }
                    }
                    // Songs are attached to each album. The artist is passed on so that, for one
                    // artist, SAF songs are matched by the artist-album key.
                    album.audioMedias = getAudioAlbumMedias(album, artist)
                    albums.add(album)
                } while (cursor.moveToNext())
            }
            cursor?.close()
        }
        // For an artist with SAF songs, each SAF artist-album not yet in the list is added once.
        // After the first add, albums.none is false for later songs of the same album.
        if (artist != null && artist.hasSAF) {
            saf_media_list?.forEach {
                if (it.artistId == artist.saf_id && albums.none { a -> a.saf_id == it.artistAlbumId }) {
                    saf_artist_album_list?.forEach { a ->
                        if (a.saf_id == it.artistAlbumId) {
                            a.audioMedias = getAudioAlbumMedias(a, artist)
                            albums.add(a)
                        }
                    }
                }
            }
        }
        // Library-wide only: appends the SAF albums that have no MediaStore counterpart.
        if (artist == null) {
            saf_album_list?.forEach {
                if (it.hasStore.not()) {
                    it.audioMedias = getAudioAlbumMedias(it, artist)
                    albums.add(it)
                }
            }
        }
        return albums
    }

    /**
     * Lists MediaStore artists, merges each one with a SAF artist of the same name, fills each
     * artist's albums through getAudioAlbums, and then appends the SAF-only artists. Each artist
     * costs one albums query plus, for each album, the song queries in getAudioAlbumMedias.
     */
    private fun getAudioArtists(): List<MediaStoreAudioArtist> {
        val artists: MutableList<MediaStoreAudioArtist> = mutableListOf()
        val c = context.contentResolver.query(
            MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST),
            null, null, null
        )

        if (c?.moveToFirst() == true) {
            while (true) {
                val artist = MediaStoreAudioArtist(c)
                // Matches on name only. The first SAF artist with the same name lends its saf_id
                // and is flagged hasStore, so the loop at the end skips it.
                saf_artist_list?.firstOrNull { it.artist == artist.artist }?.let {
                    artist.saf_id = it.saf_id
                    it.hasStore = true
                    artist.hasSAF = true
                }
                // Albums are gathered after the SAF merge, so getAudioAlbums already sees hasStore
                // and hasSAF set for this artist.
                artist.albums = getAudioAlbums(artist)
                artists.add(artist)

                if (c.moveToNext().not()) {
                    break
                }
            }
        }
        c?.close()
        // SAF-only artists are added to the list before their albums are filled. The list holds
        // the same object, so the later assignment shows up in the result.
        saf_artist_list?.forEach {
            if (it.hasStore.not()) {
                artists.add(it)
                it.albums = getAudioAlbums(it)
            }
        }
        return artists
    }

    /**
     * Returns the first genre that MediaStore lists for this audio id, or null. The id is parsed
     * with toInt, so it must be numeric; the callers here pass ids of rows read from MediaStore.
     */
    private fun getAudioGenreData(audioId: String): MediaStoreAudioGenre? {
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Genres.getContentUriForAudioId("external", audioId.toInt()),
            arrayOf(
                MediaStore.Audio.Genres._ID,
                MediaStore.Audio.Genres.NAME,
            ),
            null,
            null,
            null
        )
        if (cursor?.moveToFirst() == true) {
            val data = MediaStoreAudioGenre(cursor)
            cursor.close()
            return data
        }
        cursor?.close()
        return null
    }

    /**
     * Collects a genre's songs. When hasStore is set, it takes the members of the MediaStore
     * genre, leaving out mochidashi rows; it then adds the SAF media whose genreId equals saf_id.
     * genre.id is asserted non-null on the MediaStore path, and getAudioGenres sends only genres
     * with a non-null id there. Unlike getAudioAlbumMedias, the MediaStore songs here get no album
     * or genre lookup.
     */
    private fun getAudioGenreMedias(genre: MediaStoreAudioGenre): List<MediaStoreAudioMedia> {
        val songs: MutableList<MediaStoreAudioMedia> = mutableListOf()
        if (genre.hasStore) {
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Genres.Members.getContentUri("external", genre.id!!.toLong()),
                SELECT_CLAUSE_AUDIO_MEDIA,
                WHERE_CLAUSE_CONDITION_MUSIC,
                null,
                null,
            )
            if (cursor?.moveToFirst() == true) {
                while (true) {
                    val mediaData = MediaStoreAudioMedia(cursor, context, settingRepository)
                    if (mediaData.isMochidashiItem().not()) {
                        songs.add(mediaData)
                    }
                    if (cursor.moveToNext().not()) {
                        break
                    }
                }
            }
            cursor?.close()
        }
        // Relies on syncSAFGenres having set genreId on the SAF media. SAF media that have no
        // genre carry no genreId and never match.
        if (genre.hasSAF) {
            saf_media_list?.forEach {
                if (it.genreId == genre.saf_id) {
                    songs.add(it)
                }
            }
        }
        return songs
    }

    /**
     * Lists the MediaStore genres with a non-null id, merges each one with any SAF genre of the
     * same name, fills their songs, and then appends the SAF genres that matched nothing. Unlike
     * the artist and album merges, this loop visits every SAF genre instead of stopping at the
     * first match.
     */
    private fun getAudioGenres(): List<MediaStoreAudioGenre> {
        val genres: MutableList<MediaStoreAudioGenre> = mutableListOf()
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Audio.Genres._ID,
                MediaStore.Audio.Genres.NAME,
            ),
            null,
            null,
            null,
        )
        if (cursor?.moveToFirst() == true) {
            while (true) {
                val data = MediaStoreAudioGenre(cursor)
                if (data.id != null) {
                    saf_genre_list?.forEach {
                        if (it.name == data.name) {
                            data.hasSAF = true
                            it.hasStore = true
                            data.saf_id = it.saf_id
                        }
                    }
                    data.audioMedias = getAudioGenreMedias(data)
                    genres.add(data)
                }
                if (cursor.moveToNext().not()) {
                    break
                }
            }
        }
        cursor?.close()
        // SAF-only genres get songs only from the SAF list, because their hasStore is false.
        saf_genre_list?.forEach {
            if (it.hasStore.not()) {
                it.audioMedias = getAudioGenreMedias(it)
                genres.add(it)
            }
        }
        return genres
    }

    /**
     * Returns every MediaStore music row except mochidashi items, each with its album and genre
     * looked up, followed by every SAF media entry as it is. syncAudioMedia uses this one list
     * both to place Items and to fill the library songs container.
     */
    private fun getAudioMediaData(): MutableList<MediaStoreAudioMedia> {
        val songs: MutableList<MediaStoreAudioMedia> = mutableListOf()
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            SELECT_CLAUSE_AUDIO_MEDIA,
            WHERE_CLAUSE_CONDITION_MUSIC,
            null,
            null,
        )
        if (cursor?.moveToFirst() == true) {
            while (true) {
                val mediaData = MediaStoreAudioMedia(cursor, context, settingRepository)
                if (mediaData.isMochidashiItem().not()) {
                    val albumData = getAudioAlbumData(mediaData.albumId)
                    mediaData.albumData = albumData
                    mediaData.genreData = getAudioGenreData(mediaData.id)
                    songs.add(mediaData)
                }
                if (cursor.moveToNext().not()) {
                    break
                }
            }
        }
        cursor?.close()
        // SAF media are appended without album or genre lookups. Their grouping comes from the
        // keys set in syncSAF.
        saf_media_list?.forEach {
            songs.add(it)
        }
        return songs
    }

    /**
     * Lists every MediaStore playlist together with its members. A null cursor or no rows yields
     * an empty list.
     */
    private fun getAudioPlaylists(): List<MediaStoreAudioPlaylists> {
        val albums: MutableList<MediaStoreAudioPlaylists> = mutableListOf()
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME),
            null,
            null,
            null
        )
        if (cursor?.moveToFirst() != true) {
            cursor?.close()
            return albums
        }
        do {
            val album = MediaStoreAudioPlaylists(cursor)
            // A playlist with no music members gets null audioMedias rather than an empty list.
            // syncPlaylists handles null as a playlist with no songs.
            album.audioMedias = getAudioPlaylistsMedias(album.id)
            albums.add(album)
        } while (cursor.moveToNext())
        cursor.close()
        return albums
    }

    /**
     * Reads a playlist's music members in ascending play order, using the song projection plus
     * AUDIO_ID and PLAY_ORDER. It returns null, not an empty list, when the cursor is null or has
     * no rows. Unlike the other MediaStore song builders, it does not filter out mochidashi rows.
     */
    private fun getAudioPlaylistsMedias(playlistsId: String): List<MediaStoreAudioPlaylistsMedia>? {
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Playlists.Members.getContentUri("external", playlistsId.toLong()),
            (SELECT_CLAUSE_AUDIO_MEDIA.toMutableList() + arrayOf(
                MediaStore.Audio.Playlists.Members.AUDIO_ID,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER,
            )).toTypedArray(),
            WHERE_CLAUSE_CONDITION_MUSIC,
            null,
            MediaStore.Audio.Playlists.Members.PLAY_ORDER + " ASC"
        )
        if (cursor?.moveToFirst() != true) {
            cursor?.close()
            return null
        }
        val songs: MutableList<MediaStoreAudioPlaylistsMedia> = mutableListOf()
        while (true) {
            val songInfo = MediaStoreAudioPlaylistsMedia(cursor, context, settingRepository)
            songs.add(songInfo)

            val hasNext: Boolean = cursor.moveToNext()
            if (!hasNext) {
                break
            }
        }

        cursor.close()

        return songs
    }

    /**
     * The category tests are plain prefix checks on object ids. They hold for the category
     * container and for every container or reference id built below it, such as 0$1$7$4$42.
     */
    private fun isCdsCategoryAndroid(objectId: String): Boolean {
        return objectId.startsWith(OBJECTID_LIBRARY_ANDROID)
    }

    private fun isCdsCategoryCdreco(objectId: String): Boolean {
        return objectId.startsWith(OBJECTID_LIBRARY_CDRECO)
    }

    private fun isCdsCategoryMochidashi(objectId: String): Boolean {
        return objectId.startsWith(OBJECTID_LIBRARY_MOCHIDASHI)
    }

    /**
     * Returns the newest DATE_ADDED among music rows and the number of music rows. DATE_ADDED is
     * in seconds, so it is multiplied by 1000; for example, 1000 becomes Date(1000000). With no
     * rows or a null cursor, it returns Date(0) and 0.
     */
    private fun lastAddedMusicInfo(): Pair<Date, Int> {
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DATE_MODIFIED),
            WHERE_CLAUSE_CONDITION_MUSIC,
            null,
            MediaStore.Audio.Media.DATE_ADDED + " DESC",
        )

        val indexDATE_ADDED = cursor?.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)
        val indexTITLE = cursor?.getColumnIndex(MediaStore.Audio.Media.TITLE)
        val count = cursor?.count ?: 0
        var lastAdded = Date(0)
        if (cursor?.moveToFirst() == true) {
            indexDATE_ADDED?.apply {
                lastAdded = Date(cursor.getLong(this) * 1000)
                Timber.d("lastAdded Music: ${cursor.getString(indexTITLE!!)} $lastAdded")
            }
        }
        cursor?.close()
        return Pair(lastAdded, count)
    }

    /**
     * Playlist counterpart of lastAddedMusicInfo. It returns the newest DATE_MODIFIED in
     * milliseconds and the playlist count, or Date(0) and 0 when there are none.
     */
    private fun lastModifiedPlaylistsInfo(): Pair<Date, Int> {
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.DATE_MODIFIED),
            null,
            null,
            MediaStore.Audio.Playlists.DATE_MODIFIED + " DESC",
        )

        val indexDATE_MODIFIED = cursor?.getColumnIndex(MediaStore.Audio.Playlists.DATE_MODIFIED)
        val indexNAME = cursor?.getColumnIndex(MediaStore.Audio.Playlists.NAME)
        val count = cursor?.count ?: 0
        var lastModified = Date(0)
        if (cursor?.moveToFirst() == true) {
            indexDATE_MODIFIED?.apply {
                lastModified = Date(cursor.getLong(this) * 1000)
                Timber.d("lastModified Playlists: ${cursor.getString(indexNAME!!)} $lastModified")
            }
        }
        cursor?.close()
        return Pair(lastModified, count)
    }

    /**
     * Builds the fixed skeleton in one transaction: the root, the library, five library views, and
     * the android, cdreco and mochidashi categories with five, four and four views, 23 containers
     * in all. Each is created with isRestricted true, so sweepEmptyContainer never removes them.
     * Only root is passed to copyToRealm; the other containers are reached through the containers
     * lists, and Realm copies them with it.
     */
    private fun setupInitialContainers() {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                val root = Container(
                    objectId = MUPNP_AV_ROOT_CONTENT_ID,
                    parent = null,
                    title = MUPNP_AV_ROOT_CONTENT_TITLE,
                    isRestricted = true
                )

                val library = Container(
                    objectId = OBJECTID_LIBRARY,
                    parent = root,
                    title = context.getString(jp.wellavio.fidata.R.string.dms_cds_library),
                    isRestricted = true
                )
                root.containers.add(library)

                val playlists = Container(
                    objectId = OBJECTID_LIBRARY_PLAYLISTS,
                    parent = library,
                    title = context.getString(jp.wellavio.fidata.R.string.dms_cds_playlist),
                    isRestricted = true
                )
                library.containers.add(playlists)

                val artists = Container(
                    objectId = OBJECTID_LIBRARY_ARTISTS,
                    parent = library,
                    title = context.getString(jp.wellavio.fidata.R.string.dms_cds_artist),
                    isRestricted = true
                )
                library.containers.add(artists)

                val albums = Container(
                    objectId = OBJECTID_LIBRARY_ALBUMS,
                    parent = library,
                    title = context.getString(jp.wellavio.fidata.R.string.dms_cds_album),
                    isRestricted = true
                )
                library.containers.add(albums)

                val genres = Container(
                    objectId = OBJECTID_LIBRARY_GENRES,
                    parent = library,
                    title = context.getString(jp.wellavio.fidata.R.string.dms_cds_genre),
                    isRestricted = true
                )
                library.containers.add(genres)

                val songs = Container(
                    objectId = OBJECTID_LIBRARY_SONGS,
                    parent = library,
                    title = context.getString(jp.wellavio.fidata.R.string.dms_cds_songs),
                    isRestricted = true
                )
                library.containers.add(songs)

                val android = Container(
                    objectId = OBJECTID_LIBRARY_ANDROID,
                    parent = library,
                    title = context.getString(jp.wellavio.fidata.R.string.dms_cds_android),
                    isRestricted = true
                )
                library.containers.add(android)

                // The run blocks only limit the scope of the child variable names. Inside them,
                // each category's views are added to its containers list the same way as in the
                // other blocks.
                run {
                    val androidPlaylists = Container(
                        objectId = OBJECTID_ANDROID_PLAYLISTS,
                        parent = android,
                        title = context.getString(jp.wellavio.fidata.R.string.dms_cds_playlist),
                        isRestricted = true
                    )
                    android.containers.add(androidPlaylists)

                    val androidArtists = Container(
                        objectId = OBJECTID_ANDROID_ARTISTS,
                        parent = android,
                        title = context.getString(jp.wellavio.fidata.R.string.dms_cds_artist),
                        isRestricted = true
                    )
                    android.containers.add(androidArtists)

                    val androidAlbums = Container(
                        objectId = OBJECTID_ANDROID_ALBUMS,
                        parent = android,
                        title = context.getString(jp.wellavio.fidata.R.string.dms_cds_album),
                        isRestricted = true
                    )
                    android.containers.add(androidAlbums)

                    val androidGenres = Container(
                        objectId = OBJECTID_ANDROID_GENRES,
                        parent = android,
                        title = context.getString(jp.wellavio.fidata.R.string.dms_cds_genre),
                        isRestricted = true
                    )
                    android.containers.add(androidGenres)

                    val androidSongs = Container(
                        objectId = OBJECTID_ANDROID_SONGS,
                        parent = android,
                        title = context.getString(jp.wellavio.fidata.R.string.dms_cds_songs),
                        isRestricted = true
                    )
                    android.containers.add(androidSongs)
                }

                val cdreco = Container(
                    objectId = OBJECTID_LIBRARY_CDRECO,
                    parent = library,
                    title = context.getString(jp.wellavio.fidata.R.string.dms_cds_cdreco),
                    isRestricted = true
                )
                library.containers.add(cdreco)

                run {
                    val cdrecoArtists = Container(
                        objectId = OBJECTID_CDRECO_ARTISTS,
                        parent = cdreco,
                        title = context.getString(jp.wellavio.fidata.R.string.dms_cds_artist),
                        isRestricted = true
                    )
                    cdreco.containers.add(cdrecoArtists)

                    val cdrecoAlbums = Container(
                        objectId = OBJECTID_CDRECO_ALBUMS,
                        parent = cdreco,
                        title = context.getString(jp.wellavio.fidata.R.string.dms_cds_album),
                        isRestricted = true
                    )
                    cdreco.containers.add(cdrecoAlbums)

                    val cdrecoGenres = Container(
                        objectId = OBJECTID_CDRECO_GENRES,
                        parent = cdreco,
                        title = context.getString(jp.wellavio.fidata.R.string.dms_cds_genre),
                        isRestricted = true
                    )
                    cdreco.containers.add(cdrecoGenres)

                    val cdrecoSongs = Container(
                        objectId = OBJECTID_CDRECO_SONGS,
                        parent = cdreco,
                        title = context.getString(jp.wellavio.fidata.R.string.dms_cds_songs),
                        isRestricted = true
                    )
                    cdreco.containers.add(cdrecoSongs)
                }

                val mochidashi = Container(
                    objectId = OBJECTID_LIBRARY_MOCHIDASHI,
                    parent = library,
                    title = context.getString(jp.wellavio.fidata.R.string.dms_cds_mochidashi),
                    isRestricted = true
                )
                library.containers.add(mochidashi)

                run {
                    val mochidashiArtists = Container(
                        objectId = OBJECTID_MOCHIDASHI_ARTISTS,
                        parent = mochidashi,
                        title = context.getString(jp.wellavio.fidata.R.string.dms_cds_artist),
                        isRestricted = true
                    )
                    mochidashi.containers.add(mochidashiArtists)

                    val mochidashiAlbums = Container(
                        objectId = OBJECTID_MOCHIDASHI_ALBUMS,
                        parent = mochidashi,
                        title = context.getString(jp.wellavio.fidata.R.string.dms_cds_album),
                        isRestricted = true
                    )
                    mochidashi.containers.add(mochidashiAlbums)

                    val mochidashiGenres = Container(
                        objectId = OBJECTID_MOCHIDASHI_GENRES,
                        parent = mochidashi,
                        title = context.getString(jp.wellavio.fidata.R.string.dms_cds_genre),
                        isRestricted = true
                    )
                    mochidashi.containers.add(mochidashiGenres)

                    val mochidashiSongs = Container(
                        objectId = OBJECTID_MOCHIDASHI_SONGS,
                        parent = mochidashi,
                        title = context.getString(jp.wellavio.fidata.R.string.dms_cds_songs),
                        isRestricted = true
                    )
                    mochidashi.containers.add(mochidashiSongs)
                }

                // Copying root into Realm also stores every unmanaged container reachable through
                // the containers lists built above.
                realm.copyToRealm(root)
                // Only the root, library and category ids are reported. Their view children are
                // also new but are not listed.
                addUpdatedContainer(
                    listOf(
                        root.objectId,
                        library.objectId,
                        android.objectId,
                        cdreco.objectId,
                        mochidashi.objectId
                    )
                )
            }
        }
    }

    /**
     * Returns true when the database has containers but no mochidashi category container. Sync
     * then deletes the whole file so the skeleton is rebuilt with that branch. An empty database
     * returns false because the skeleton is about to be created anyway.
     */
    private fun shouldReset(): Boolean {
        Realm.getDefaultInstance().use { realm ->
            val result = realm.where(Container::class.java).findAll()
            if (result.size == 0) { // 初回起動
                return false
            }
            return realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_LIBRARY_MOCHIDASHI)
                .findFirst() == null
        }
    }

    /**
     * An empty database means the skeleton must be built. After reset or a wipe in sync, this is
     * true again.
     */
    private fun shouldSetupInitialContainers(): Boolean {
        Realm.getDefaultInstance().use { realm ->
            val result = realm.where(Container::class.java).findAll()
            return result.size == 0 // 初回起動
        }
    }

    /**
     * Decides whether MediaStore changed since the last saved sync. The page size preference holds
     * the music row count and the page index preference holds the playlist count, both saved by
     * sync. A changed count, or a newest song or playlist date after the stored start date, means
     * a sync. Example: a stored count of 120 with 121 rows now gives true even when dates are
     * unchanged.
     */
    private fun shouldSync(): Triple<Boolean, Int, Int> {
        val pageSizeInPref = mediaServerSettingRepository.getPageSize()
        val pageIndexInPref = mediaServerSettingRepository.getPageIndex()
        // A missing start date becomes Date(0), so any row with a positive date triggers a sync.
        val startDateInPref = mediaServerSettingRepository.getStartDate() ?: Date(0)
        val lastAdded = lastAddedMusicInfo()
        val lastModified = lastModifiedPlaylistsInfo()
        // Deletions lower the count, so they are caught even though they leave the newest dates
        // unchanged.
        val shouldSync = pageSizeInPref != lastAdded.second
                || pageIndexInPref != lastModified.second
                || lastAdded.first.after(startDateInPref)
                || lastModified.first.after(startDateInPref)

        // The counts are returned so that sync can save them after a run that was not aborted.
        return Triple(shouldSync, lastAdded.second, lastModified.second)
    }

    /**
     * Deletes each unrestricted container whose childCount is 0, each in its own transaction, and
     * reports its parent and grandparent. Skeleton containers are created with isRestricted true,
     * so they are never swept.
     */
    private fun sweepEmptyContainer() {
        Realm.getDefaultInstance().use {
            val containers = it.where(Container::class.java)
                .equalTo(Container::isRestricted.name, false)
                .findAll()
            // toList copies the live results first, so deleting containers does not change the
            // collection being iterated.
            containers.toList().forEach { container ->
                if (container.childCount > 0) {
                    return@forEach
                }
                Timber.d("sweepedContainer: ${container.objectId}:${container.title}")
                it.executeTransaction {
                    // The parent ids are read before deleteFromRealm, because a Realm object can
                    // no longer be read once it is deleted.
                    addUpdatedContainer(
                        listOf(
                            container.parent!!.objectId,
                            container.parent!!.parent!!.objectId
                        )
                    )
                    container.deleteFromRealm()
                }
            }
        }
    }

    /**
     * Posts one full sync to the handler thread after delayMillis. Calls are queued in order, so
     * two calls run one after the other, never at the same time. The steps: clear forced and tell
     * the delegate; open the id set; wipe the database if shouldReset says so; build the skeleton
     * if empty; run the SAF and MediaStore steps when forced or shouldSync; sweep empty containers
     * if anything changed; save the counts and start date unless aborted; tell the delegate and
     * close the id set.
     */
    fun sync(delayMillis: Long = 0) {
        handler.postDelayed({
            Timber.d(" +++")
            // forced is copied and cleared before any work. A playlist change that arrives while
            // this sync runs sets it again, so the change is handled by the next sync.
            val resumeForced = forced
            forced = false
            delegate?.get()?.libraryDidStartSync(this)
            val startAt = System.currentTimeMillis()
            lock.withLock {
                updatedContaienrIds = mutableSetOf()
            }
            // Deletes the default Realm file. Every Realm instance in this class is opened with
            // use and closed again, so none from this class is open here. Clearing the start date
            // and count makes shouldSync compare against Date(0) and a count of 0.
            if (shouldReset()) {
                Realm.deleteRealm(
                    RealmConfiguration.Builder()
                        .name("default.realm")
                        .build()
                )
                mediaServerSettingRepository.setStartDate(null)
                mediaServerSettingRepository.setPageSize(0)
            }
            if (shouldSetupInitialContainers()) {
                setupInitialContainers()
            }
            val (
                shouldSync,
                pageSize,
                pageIndex
            ) = shouldSync()
            // Order matters. syncSAF fills the SAF lists that every builder reads, and
            // syncAudioMedia creates the Items that the artist, album, genre and playlist steps
            // link to. Those steps only add references to Items that already exist.
            if (resumeForced || shouldSync) {
                syncSAF()
                syncAudioMedia()
                syncArtists()
                syncAlbums()
                syncGenres()
                syncPlaylists()
            } else {
                Timber.d("MediaStore not added.")
            }
            // Sweeping runs only when some container id was recorded, and it runs under the same
            // lock. ReentrantLock lets addUpdatedContainer take the lock again from inside.
            lock.withLock {
                updatedContaienrIds?.apply {
                    if (size > 0) {
                        sweepEmptyContainer()
                    }
                }
            }
            // Saving is skipped after an abort, so the next sync sees the old counts and date and
            // runs the steps again.
            if (isAbort.not()) {
                mediaServerSettingRepository.setStartDate(Date())
                mediaServerSettingRepository.setPageSize(pageSize)
                mediaServerSettingRepository.setPageIndex(pageIndex)
            }
            delegate?.get()?.libraryDidFinishSync(this)
            // The set is cleared after the delegate call, which ends recording. Later
            // addUpdatedContainer calls only reach the delegate.
            lock.withLock {
                updatedContaienrIds = null
            }
            Timber.d(" --- ${System.currentTimeMillis() - startAt} msec")
        }, delayMillis)
    }

    /**
     * Looks up the four album containers and returns if any is missing. It then builds the merged
     * album list once and syncs it into each container. Filtering by category happens in the
     * per-container overload, so the library albums container, whose id matches no category
     * prefix, receives every album.
     */
    private fun syncAlbums() {
        Realm.getDefaultInstance().use { realm ->
            val libraryAndroidAlbumsContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_ANDROID_ALBUMS)
                .findFirst() ?: return
            val libraryCdRecoAlbumsContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_CDRECO_ALBUMS)
                .findFirst() ?: return
            val libraryAlbumsContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_LIBRARY_ALBUMS)
                .findFirst() ?: return
            val libraryMochidashiAlbumsContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_MOCHIDASHI_ALBUMS)
                .findFirst() ?: return
            if (isAbort) {
                return
            }
            val audioAlbums = getAudioAlbums(null)
            syncAlbums(realm, libraryCdRecoAlbumsContainer, audioAlbums)
            syncAlbums(realm, libraryAndroidAlbumsContainer, audioAlbums)
            syncAlbums(realm, libraryMochidashiAlbumsContainer, audioAlbums)
            syncAlbums(realm, libraryAlbumsContainer, audioAlbums)
        }
    }

    /**
     * Adds or updates one container per album under albumsContainer and links each album's songs
     * to their Items. It serves both the category album views and, from syncArtists, an artist's
     * container; in that case the category of the artist container decides the filtering.
     * References are only added here; syncAudioMedia removes them when it deletes or updates an
     * Item.
     */
    private fun syncAlbums(
        realm: Realm,
        albumsContainer: Container,
        audioAlbums: List<MediaStoreAudioAlbum>?
    ) {
        audioAlbums ?: return
        if (isAbort) {
            return
        }
        // Albums with no item of this container's category are skipped. The library container
        // passes all three tests and takes every album.
        audioAlbums.forEach albums@{ album ->
            if (isCdsCategoryCdreco(albumsContainer.objectId) && album.hasCdRecoItem().not()
                || isCdsCategoryAndroid(albumsContainer.objectId) && album.hasAndroidLibraryItem().not()
                || isCdsCategoryMochidashi(albumsContainer.objectId) && album.hasMochidashiItem().not()
            ) {
                return@albums
            }
            // The child id is the container id, a $, and then the SAF key for albums merged with
            // SAF or the MediaStore id otherwise. For example, 0$1$8$4 with album id 42 gives
            // 0$1$8$4$42. A MediaStore album that gains or loses a SAF match therefore maps to a
            // different child id.
            val albumContainerObjectId = "${albumsContainer.objectId}$${if (album.hasSAF) album.saf_id else album.id}"
            val albumContainer = albumsContainer.containers.where()
                .equalTo(Container::objectId.name, albumContainerObjectId)
                .findFirst()
            val albumTitle = album.album
            // For an existing container: rename it if the title changed, then add missing
            // references, one transaction each.
            if (albumContainer != null) {
                if (albumTitle != albumContainer.title) {
                    realm.executeTransaction {
                        albumContainer.title = albumTitle
                    }
                    addUpdatedContainer(listOf(albumContainer.objectId, albumsContainer.objectId))
                }
                // Songs are filtered by category again, this time tested on the album container
                // id, so a mixed album under cdreco links only its cdreco songs.
                album.audioMedias?.forEach albumMedias@{ media ->
                    if (isCdsCategoryCdreco(albumContainerObjectId) && media.isCdRecoItem().not()
                        || isCdsCategoryAndroid(albumContainerObjectId) && media.isAndroidLibraryItem().not()
                        || isCdsCategoryMochidashi(albumContainerObjectId) && media.isMochidashiItem().not()
                    ) {
                        return@albumMedias
                    }
                    val referenceItemObjectId = "${albumContainer.objectId}$${media.id}"
                    val referenceItem = albumContainer.referenceItems.where()
                        .equalTo(ReferenceItem::objectId.name, referenceItemObjectId)
                        .findFirst()
                    // A reference id is the album container id, a $, and the song id, so a song
                    // already linked is found and left alone.
                    if (referenceItem == null) {
                        // Items are found by persistentId, compared with the document URI string
                        // in data for SAF songs and with the MediaStore id otherwise. A song with
                        // no stored Item gets no reference.
                        val item = realm.where(Item::class.java)
                            .equalTo(Item::persistentId.name, if (media.isSAF) media.data else media.id)
                            .findFirst()
                        if (item != null) {
                            realm.executeTransaction {
                                val newReferenceItem = it.copyToRealm(ReferenceItem(referenceItemObjectId, albumContainer, item))
                                item.referenceItems.add(newReferenceItem)
                                albumContainer.referenceItems.add(newReferenceItem)
                            }
                            addUpdatedContainer(
                                listOf(albumContainer.objectId, albumsContainer.objectId)
                            )
                        }
                    }
                    if (isAbort) {
                        return
                    }
                }
            } else {
                // For a new container, the container and all its references are written in one
                // transaction. The delegate hears each id from inside that transaction, before it
                // commits.
                realm.executeTransaction {
                    val newAlbumContainer = it.copyToRealm(Container(albumContainerObjectId, albumsContainer, albumTitle))
                    albumsContainer.containers.add(newAlbumContainer)
                    addUpdatedContainer(
                        listOf(albumsContainer.objectId, albumsContainer.parent!!.objectId)
                    )
                    album.audioMedias?.forEach albumMedias@{ media ->
                        if (isCdsCategoryCdreco(albumContainerObjectId) && media.isCdRecoItem().not()
                            || isCdsCategoryAndroid(albumContainerObjectId) && media.isAndroidLibraryItem().not()
                            || isCdsCategoryMochidashi(albumContainerObjectId) && media.isMochidashiItem().not()
                        ) {
                            return@albumMedias
                        }
                        val item = realm.where(Item::class.java)
                            .equalTo(Item::persistentId.name, if (media.isSAF) media.data else media.id)
                            .findFirst()
                        if (item != null) {
                            val referenceItemObjectId = "${newAlbumContainer.objectId}$${media.id}"
                            val newReferenceItem = realm.copyToRealm(ReferenceItem(referenceItemObjectId, newAlbumContainer, item))
                            item.referenceItems.add(newReferenceItem)
                            newAlbumContainer.referenceItems.add(newReferenceItem)
                            addUpdatedContainer(
                                listOf(newAlbumContainer.objectId, albumsContainer.objectId)
                            )
                        }
                        // Returning from the transaction block on abort ends it normally, so the
                        // container and the references added so far are committed. The outer check
                        // below then stops the loop.
                        if (isAbort) {
                            return@executeTransaction
                        }
                    }
                }
            }
            if (isAbort) {
                return
            }
        }
    }

    /**
     * Builds the merged artist list once. Each artist is synced into the library artists container
     * and into each category container where it has items. An abort stops the loop between
     * artists.
     */
    private fun syncArtists() {
        Realm.getDefaultInstance().use { realm ->
            val libraryAndroidArtistsContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_ANDROID_ARTISTS)
                .findFirst() ?: return
            val libraryCdRecoArtistsContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_CDRECO_ARTISTS)
                .findFirst() ?: return
            val libraryArtistsContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_LIBRARY_ARTISTS)
                .findFirst() ?: return
            val libraryMochidashiArtistsContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_MOCHIDASHI_ARTISTS)
                .findFirst() ?: return
            if (isAbort) {
                return
            }
            val audioArtists = getAudioArtists()
            audioArtists.forEach { audioArtist ->
                if (audioArtist.hasCdRecoItem()) {
                    syncArtists(realm, libraryCdRecoArtistsContainer, audioArtist)
                }
                if (audioArtist.hasAndroidLibraryItem()) {
                    syncArtists(realm, libraryAndroidArtistsContainer, audioArtist)
                }
                if (audioArtist.hasMochidashiItem()) {
                    syncArtists(realm, libraryMochidashiArtistsContainer, audioArtist)
                }
                // Every artist goes into the library view without any category filtering, unlike
                // the category views above.
                syncArtists(realm, libraryArtistsContainer, audioArtist)

                if (isAbort) {
                    return
                }
            }
        }
    }

    /**
     * Finds or creates the container for one artist under artistsContainer, renames it if needed,
     * and then syncs the artist's albums beneath it. For example, artist 5 and album 42 under
     * 0$1$3 give 0$1$3$5 and 0$1$3$5$42.
     */
    private fun syncArtists(
        realm: Realm,
        artistsContainer: Container,
        audioArtist: MediaStoreAudioArtist
    ) {
        val artistContainerObjectId = "${artistsContainer.objectId}$${if (audioArtist.hasSAF) audioArtist.saf_id else audioArtist.id}"
        // Unlike the album and genre lookups, this searches the whole database by id rather than
        // the parent's child list. Because the id includes the parent's id, it finds the same
        // child.
        val artistContainer = realm.where(Container::class.java)
            .equalTo(Container::objectId.name, artistContainerObjectId)
            .findFirst()
        val artistTitle = audioArtist.artist
        if (artistContainer != null) {
            if (artistTitle != artistContainer.title) {
                realm.executeTransaction {
                    artistContainer.title = artistTitle
                }
                addUpdatedContainer(listOf(artistContainer.objectId, artistsContainer.objectId))
            }
            // audioArtist.albums can be null, in which case syncAlbums returns at once.
            syncAlbums(realm, artistContainer, audioArtist.albums)
        } else {
            // The unmanaged Container is replaced by its managed copy inside the transaction, so
            // the syncAlbums call below works on the stored object and its child lists.
            var newArtistContainer = Container(artistContainerObjectId, artistsContainer, artistTitle)
            realm.executeTransaction {
                newArtistContainer = it.copyToRealm(newArtistContainer)
                artistsContainer.containers.add(newArtistContainer)
            }
            addUpdatedContainer(
                listOf(artistsContainer.objectId, artistsContainer.parent!!.objectId)
            )
            syncAlbums(realm, newArtistContainer, audioArtist.albums)
        }
    }

    /**
     * Removes Items whose source is gone, then places each current song as an Item in at most one
     * category songs container, updating the ones that changed. Finally it links every song into
     * the library songs container. The first phase runs one existence query per stored item, so
     * its cost grows with the stored library.
     */
    private fun syncAudioMedia() {
        Realm.getDefaultInstance().use { realm ->
            val libraryAndroidSongsContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_ANDROID_SONGS)
                .findFirst() ?: return
            val libraryCdRecoSongsContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_CDRECO_SONGS)
                .findFirst() ?: return
            val librarySongsContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_LIBRARY_SONGS)
                .findFirst() ?: return
            val libraryMochidashiSongsContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_MOCHIDASHI_SONGS)
                .findFirst() ?: return
            if (isAbort) {
                return
            }

            // Stored android and cdreco items are checked against MediaStore by their
            // persistentId. Deleting an item first deletes every ReferenceItem that points at it
            // and reports each reference's parent and grandparent container.
            libraryAndroidSongsContainer.items.toList().forEach {
                val exists = existsAudioMedia(it.persistentId!!)
                if (exists.not()) {
                    realm.executeTransaction { _ ->
                        it.referenceItems.toList().forEach { referenceItem ->
                            addUpdatedContainer(
                                listOf(
                                    referenceItem.parent!!.objectId,
                                    referenceItem.parent!!.parent!!.objectId
                                )
                            )
                            referenceItem.deleteFromRealm()
                        }
                        addUpdatedContainer(
                            listOf(libraryAndroidSongsContainer.objectId, libraryAndroidSongsContainer.parent!!.objectId)
                        )
                        it.deleteFromRealm()
                    }
                }
                if (isAbort) {
                    return
                }
            }
            libraryCdRecoSongsContainer.items.toList().forEach {
                val exists = existsAudioMedia(it.persistentId!!)
                if (exists.not()) {
                    realm.executeTransaction { _ ->
                        it.referenceItems.toList().forEach { referenceItem ->
                            addUpdatedContainer(
                                listOf(
                                    referenceItem.parent!!.objectId,
                                    referenceItem.parent!!.parent!!.objectId
                                )
                            )
                            referenceItem.deleteFromRealm()
                        }
                        addUpdatedContainer(
                            listOf(libraryCdRecoSongsContainer.objectId, libraryCdRecoSongsContainer.parent!!.objectId)
                        )
                        it.deleteFromRealm()
                    }
                }
                if (isAbort) {
                    return
                }
            }
            libraryMochidashiSongsContainer.items.toList().forEach {
                // Mochidashi items are checked against the document they point to instead of
                // against MediaStore.
                val exists = existsAudioMediaSAF(it.persistentId!!)
                if (exists.not()) {
                    realm.executeTransaction { _ ->
                        it.referenceItems.toList().forEach { referenceItem ->
                            addUpdatedContainer(
                                listOf(
                                    referenceItem.parent!!.objectId,
                                    referenceItem.parent!!.parent!!.objectId
                                )
                            )
                            referenceItem.deleteFromRealm()
                        }
                        addUpdatedContainer(
                            listOf(libraryMochidashiSongsContainer.objectId, libraryMochidashiSongsContainer.parent!!.objectId)
                        )
                        it.deleteFromRealm()
                    }
                }
                if (isAbort) {
                    return
                }
            }
            // Returns the MediaStore songs with album and genre filled, plus the SAF songs from
            // the lists that syncSAF built earlier in this sync.
            val audioMediaData = getAudioMediaData()
            audioMediaData.forEach { media ->
                val songContainer = when {
                    media.isCdRecoItem() -> {
                        libraryCdRecoSongsContainer
                    }
                    media.isMochidashiItem() -> {
                        // Only SAF items go to the mochidashi container
                        if (media.isSAF.not()) {
                            return@forEach
                        }
                        libraryMochidashiSongsContainer
                    }
                    else -> libraryAndroidSongsContainer
                }
                // An Item id is the songs container id, a $, and the media id. SAF media ids are
                // the MD5 of the document URI, so a document at a new URI becomes a new Item.
                val itemObjectId = "${songContainer.objectId}$${media.id}"
                val item = realm.where(Item::class.java)
                    .equalTo(Item::objectId.name, itemObjectId)
                    .findFirst()
                if (item != null) {
                    // Items with no change are skipped entirely.
                    if (item.checkUpdateWithAudioMediaData(media).not()) {
                        return@forEach
                    }
                    // A changed Item loses all its references before it is updated. The later
                    // steps of this sync add references only where they are missing, so the Item
                    // comes back in its views with current data.
                    realm.executeTransaction {
                        item.referenceItems.toList().forEach { referenceItem ->
                            addUpdatedContainer(
                                listOf(
                                    referenceItem.parent!!.objectId,
                                    referenceItem.parent!!.parent!!.objectId
                                )
                            )
                            referenceItem.deleteFromRealm()
                        }
                        item.updateWithAudioMediaData(media)
                        // Only the songs container is reported here; the views that lost
                        // references were reported in the loop above.
                        addUpdatedContainer(listOf(songContainer.objectId))
                    }
                } else {
                    // A new Item is added only to its songs container. Album, artist, genre and
                    // playlist links are added later in the sync.
                    realm.executeTransaction {
                        val newItem = Item(itemObjectId, songContainer, media)
                        songContainer.items.add(it.copyToRealm(newItem))
                    }
                    addUpdatedContainer(
                        listOf(songContainer.objectId, songContainer.parent!!.objectId)
                    )
                }
                if (isAbort) {
                    return
                }
            }

            // Add All Library Song
            audioMediaData.forEach { media ->
                val referenceItemObjectId = "${librarySongsContainer.objectId}$${media.id}"
                // The library songs container holds references, not Items: one per song, with ids
                // built from this container's id and the media id.
                val referenceItem = librarySongsContainer.referenceItems.where()
                    .equalTo(ReferenceItem::objectId.name, referenceItemObjectId)
                    .findFirst()
                if (referenceItem == null) {
                    // The Item is found by persistentId rather than by object id, so the same
                    // lookup works whichever category container holds it.
                    val item = realm.where(Item::class.java)
                        .equalTo(Item::persistentId.name, if (media.isSAF) media.data else media.id)
                        .findFirst()
                    if (item != null) {
                        realm.executeTransaction {
                            val newReferenceItem = it.copyToRealm(ReferenceItem(referenceItemObjectId, librarySongsContainer, item))
                            item.referenceItems.add(newReferenceItem)
                            librarySongsContainer.referenceItems.add(newReferenceItem)
                        }
                        addUpdatedContainer(
                            listOf(librarySongsContainer.objectId, librarySongsContainer.parent!!.objectId)
                        )
                    }
                }
                if (isAbort) {
                    return
                }
            }
        }
    }

    /**
     * Looks up one MediaStore music row by _ID and returns it without album, genre or mochidashi
     * handling. It returns null when the row is missing, is not music, or the cursor is null. It
     * runs on the caller's thread.
     */
    fun getAudioMedia(id: String): MediaStoreAudioMedia? {
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            SELECT_CLAUSE_AUDIO_MEDIA,
            "$WHERE_CLAUSE_CONDITION_MUSIC AND ${MediaStore.Audio.Media._ID} = ?", arrayOf(id), null
        )
        if (cursor?.moveToFirst() != true) {
            cursor?.close()
            return null
        }
        val songInfo = MediaStoreAudioMedia(cursor, context, settingRepository)
        cursor.close()
        return songInfo
    }

    /**
     * Follows the same pattern as syncAlbums: it finds the four genre containers, returns if any
     * is missing, builds the merged genre list once and syncs it into each.
     */
    private fun syncGenres() {
        Realm.getDefaultInstance().use { realm ->
            val libraryAndroidGenresContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_ANDROID_GENRES)
                .findFirst() ?: return
            val libraryCdRecoGenresContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_CDRECO_GENRES)
                .findFirst() ?: return
            val libraryMochidashiGenresContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_MOCHIDASHI_GENRES)
                .findFirst() ?: return
            val libraryGenresContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_LIBRARY_GENRES)
                .findFirst() ?: return
            if (isAbort) {
                return
            }
            val audioGenres = getAudioGenres()
            syncGenres(realm, libraryAndroidGenresContainer, audioGenres)
            syncGenres(realm, libraryCdRecoGenresContainer, audioGenres)
            syncGenres(realm, libraryMochidashiGenresContainer, audioGenres)
            syncGenres(realm, libraryGenresContainer, audioGenres)
        }
    }

    /**
     * Adds or updates one container per genre and links its songs to their Items, filtering by the
     * category of the container. Like syncAlbums, it only adds references.
     */
    private fun syncGenres(
        realm: Realm,
        genresContainer: Container,
        audioGenres: List<MediaStoreAudioGenre>
    ) {
        if (isAbort) {
            return
        }
        audioGenres.forEach genres@{ genre ->
            if (isCdsCategoryCdreco(genresContainer.objectId) && genre.hasCdRecoItem().not()
                || isCdsCategoryAndroid(genresContainer.objectId) && genre.hasAndroidLibraryItem().not()
                || isCdsCategoryMochidashi(genresContainer.objectId) && genre.hasMochidashiItem().not()
            ) {
                return@genres
            }
            // The child id uses the SAF key for genres merged with SAF and the MediaStore id
            // otherwise; for example, 0$1$5 with genre 3 gives 0$1$5$3.
            val genreContainerObjectId = "${genresContainer.objectId}$${if (genre.hasSAF) genre.saf_id else genre.id}"
            val genreContainer = genresContainer.containers.where()
                .equalTo(Container::objectId.name, genreContainerObjectId)
                .findFirst()
            val genreTitle = genre.name
            if (genreContainer != null) {
                if (genreTitle != genreContainer.title) {
                    realm.executeTransaction {
                        genreContainer.title = genreTitle
                    }
                    addUpdatedContainer(listOf(genreContainer.objectId, genresContainer.objectId))
                }
                // Missing references are added one transaction each, and songs without a stored
                // Item are skipped.
                genre.audioMedias?.forEach albumMedias@{ media ->
                    if (isCdsCategoryCdreco(genreContainerObjectId) && media.isCdRecoItem().not()
                        || isCdsCategoryAndroid(genreContainerObjectId) && media.isAndroidLibraryItem().not()
                        || isCdsCategoryMochidashi(genreContainerObjectId) && media.isMochidashiItem().not()
                    ) {
                        return@albumMedias
                    }
                    val referenceItemObjectId = "${genreContainer.objectId}$${media.id}"
                    val referenceItem = genreContainer.referenceItems.where()
                        .equalTo(ReferenceItem::objectId.name, referenceItemObjectId)
                        .findFirst()
                    if (referenceItem == null) {
                        val item = realm.where(Item::class.java)
                            .equalTo(Item::persistentId.name, if (media.isSAF) media.data else media.id)
                            .findFirst()
                        if (item != null) {
                            realm.executeTransaction {
                                val newReferenceItem = it.copyToRealm(ReferenceItem(referenceItemObjectId, genreContainer, item))
                                item.referenceItems.add(newReferenceItem)
                                genreContainer.referenceItems.add(newReferenceItem)
                            }
                            addUpdatedContainer(
                                listOf(genreContainer.objectId, genresContainer.objectId)
                            )
                        }
                    }
                    if (isAbort) {
                        return
                    }
                }
            } else {
                // The new container and its references are written in one transaction. An abort
                // leaves the block normally, which commits what was added so far.
                realm.executeTransaction { _ ->
                    val newGenreContainer = realm.copyToRealm(Container(genreContainerObjectId, genresContainer, genreTitle))
                    genresContainer.containers.add(newGenreContainer)
                    addUpdatedContainer(
                        listOf(genresContainer.objectId, genresContainer.parent!!.objectId)
                    )
                    genre.audioMedias?.forEach albumMedias@{ media ->
                        if (isCdsCategoryCdreco(genreContainerObjectId) && media.isCdRecoItem().not()
                            || isCdsCategoryAndroid(genreContainerObjectId) && media.isAndroidLibraryItem().not()
                            || isCdsCategoryMochidashi(genreContainerObjectId) && media.isMochidashiItem().not()
                        ) {
                            return@albumMedias
                        }
                        val item = realm.where(Item::class.java)
                            .equalTo(Item::persistentId.name, if (media.isSAF) media.data else media.id)
                            .findFirst()
                        if (item != null) {
                            val referenceItemObjectId = "${newGenreContainer.objectId}$${media.id}"
                            val newReferenceItem = realm.copyToRealm(ReferenceItem(referenceItemObjectId, newGenreContainer, item))
                            item.referenceItems.add(newReferenceItem)
                            newGenreContainer.referenceItems.add(newReferenceItem)
                            addUpdatedContainer(
                                listOf(newGenreContainer.objectId, genresContainer.objectId)
                            )
                        }
                        if (isAbort) {
                            return@executeTransaction
                        }
                    }
                }
            }
            if (isAbort) {
                return
            }
        }
    }

    /**
     * Reads MediaStore playlists once and syncs them into the android and library playlists
     * containers only.
     */
    private fun syncPlaylists() {
        Realm.getDefaultInstance().use { realm ->
            val libraryAndroidPlaylistsContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_ANDROID_PLAYLISTS)
                .findFirst() ?: return
            val libraryPlaylistsContainer = realm.where(Container::class.java)
                .equalTo(Container::objectId.name, OBJECTID_LIBRARY_PLAYLISTS)
                .findFirst() ?: return
            if (isAbort) {
                return
            }
            val audioPlaylists = getAudioPlaylists()
            syncPlaylists(realm, libraryAndroidPlaylistsContainer, audioPlaylists)
            syncPlaylists(realm, libraryPlaylistsContainer, audioPlaylists)
        }
    }

    /**
     * First drops playlist containers whose MediaStore playlist is gone, together with their
     * references. Then, for each playlist, it creates the container, or renames and clears it when
     * the title, size or song order no longer matches. Finally it adds each missing member
     * reference in play order.
     */
    private fun syncPlaylists(
        realm: Realm,
        playlistsContainer: Container,
        audioPlaylists: List<MediaStoreAudioPlaylists>,
    ) {
        if (isAbort) {
            return
        }
        // A playlist container's persistentId holds the MediaStore playlist id, which is set when
        // the container is created below.
        playlistsContainer.containers.toList().forEach { container ->
            val exists = existsAudioPlaylist(container.persistentId!!)
            if (exists.not()) {
                realm.executeTransaction {
                    addUpdatedContainer(
                        listOf(playlistsContainer.objectId, playlistsContainer.parent!!.objectId)
                    )
                    // The references in the container's list are deleted before the container
                    // itself; the Items they point to remain.
                    container.referenceItems.deleteAllFromRealm()
                    container.deleteFromRealm()
                }
            }
            if (isAbort) {
                return
            }
        }
        audioPlaylists.forEach { audioPlaylists ->
            val audioSongs = audioPlaylists.audioMedias
            val playlistContainerObjectId = "${playlistsContainer.objectId}$${audioPlaylists.id}"
            val playlistContainer = playlistsContainer.containers.where()
                .equalTo(Container::objectId.name, playlistContainerObjectId)
                .findFirst()
            val playlistsName = audioPlaylists.name

            // An existing container is rebuilt unless its title, its reference count and the title
            // at each position all match the current members. Example: with three members and
            // three references where the second titles differ, forceUpdate is set and all three
            // references are cleared.
            if (playlistContainer != null) {
                var forceUpdate = true
                if (playlistsName == playlistContainer.title) {
                    // A playlist with no members has null audioSongs, which never equals the
                    // count, so it always takes the rebuild path, and clearing removes any old
                    // references.
                    if (playlistContainer.referenceItems.size == audioSongs?.size) {
                        forceUpdate = false
                        for ((index, playlistsSong) in audioSongs.orEmpty().withIndex()) {
                            if (playlistsSong.title != playlistContainer.referenceItems[index]?.referenceItem?.title) {
                                forceUpdate = true
                                break
                            }
                        }
                    }
                }
                if (forceUpdate) {
                    Timber.d("Playlist updated:$playlistsName")
                    // Clearing does not report the container. The adds below report it once for
                    // each member added.
                    realm.executeTransaction {
                        playlistContainer.title = playlistsName
                        playlistContainer.referenceItems.deleteAllFromRealm()
                    }
                }
            } else {
                realm.executeTransaction {
                    val newPlaylistContainer = Container(playlistContainerObjectId, playlistsContainer, playlistsName).apply {
                        // Keeps the MediaStore playlist id so the existence check above can find
                        // this playlist in later syncs.
                        persistentId = audioPlaylists.id
                    }
                    playlistsContainer.containers.add(it.copyToRealm(newPlaylistContainer))
                    addUpdatedContainer(
                        listOf(playlistsContainer.objectId, playlistsContainer.parent!!.objectId)
                    )
                }
            }
            // Each member gets its own transaction. The container is fetched again by id because
            // the new container created above was never held as a managed object.
            audioSongs?.forEach { audioSong ->
                realm.executeTransaction {
                    val playlistContainer = realm.where(Container::class.java)
                        .equalTo(Container::objectId.name, playlistContainerObjectId)
                        .findFirst()!!
                    val referenceItemObjectId = "${playlistContainerObjectId}$${audioSong.id}"
                    val referenceItem = playlistContainer.referenceItems.where()
                        .equalTo(ReferenceItem::objectId.name, referenceItemObjectId)
                        .findFirst()
                    if (referenceItem == null) {
                        // Members are linked to Items by AUDIO_ID, so they are matched against the
                        // MediaStore audio id.
                        val item = realm.where(Item::class.java)
                            .equalTo(Item::persistentId.name, audioSong.audioId)
                            .findFirst()
                        if (item != null) {
                            val newReferenceItem = ReferenceItem(referenceItemObjectId, playlistContainer, item).apply {
                                // The member's play order is stored on the reference. playOrder is
                                // asserted non-null and comes from the PLAY_ORDER column in the
                                // projection.
                                order = audioSong.playOrder!!
                            }
                            val addReferenceItem = realm.copyToRealm(newReferenceItem)
                            item.referenceItems.add(addReferenceItem)
                            playlistContainer.referenceItems.add(addReferenceItem)
                            addUpdatedContainer(
                                listOf(playlistContainer.objectId, playlistsContainer.objectId)
                            )
                        }
                    }
                }
                if (isAbort) {
                    return
                }
            }
            if (isAbort) {
                return
            }
        }
    }

    /**
     * Rebuilds the SAF lists in dependency order: media first, then the artist, album,
     * artist-album and genre keys, which are written onto each media entry and collected into
     * their own lists.
     */
    private fun syncSAF() {
        syncSAFAudioMedia()
        syncSAFArtists()
        syncSAFAlbums()
        syncSAFArtistAlbums()
        syncSAFGenres()
    }

    /**
     * Groups SAF media by album title and album artist and writes each group's key into albumId.
     * The key is the URI-encoded album artist and title joined by a colon; for example, album
     * artist A B and album X give A%20B%3AX. A null part appears as the text null.
     */
    private fun syncSAFAlbums() {
        val albumList = ArrayList<MediaStoreAudioAlbum>()
        saf_media_list?.forEach { media ->
            albumList.forEach {
                if (it.album == media.album && it.albumArtist == media.albumArtist) {
                    media.albumId = it.saf_id
                    return@forEach
                }
            }
            if (media.albumId == null) {
                media.albumId = Uri.encode("${media.albumArtist}:${media.album}")
                albumList.add(MediaStoreAudioAlbum(media.albumId!!, media.album, media.albumArtist))
            }
        }
        saf_album_list = albumList
    }

    /**
     * Groups the same way as syncSAFAlbums, but keyed by track artist and album title and stored
     * in artistAlbumId. The resulting albums carry the track artist in albumArtist, which
     * getAudioAlbums compares with an artist's name.
     */
    private fun syncSAFArtistAlbums() {
        val albumList = ArrayList<MediaStoreAudioAlbum>()
        saf_media_list?.forEach { media ->
            albumList.forEach {
                if (it.album == media.album && it.albumArtist == media.artist) {
                    media.artistAlbumId = it.saf_id
                    return@forEach
                }
            }
            if (media.artistAlbumId == null) {
                media.artistAlbumId = Uri.encode("${media.artist}:${media.album}")
                albumList.add(MediaStoreAudioAlbum(media.artistAlbumId!!, media.album, media.artist))
            }
        }
        saf_artist_album_list = albumList
    }

    /**
     * Groups SAF media by artist name. The key is the URI-encoded name, so A B becomes A%20B; it
     * is stored in artistId and used as the artist's saf_id.
     */
    private fun syncSAFArtists() {
        val artistList = ArrayList<MediaStoreAudioArtist>()
        saf_media_list?.forEach { media ->
            artistList.forEach {
                if (it.artist == media.artist) {
                    media.artistId = it.saf_id
                    return@forEach
                }
            }
            if (media.artistId == null) {
                media.artistId = Uri.encode(media.artist)
                artistList.add(MediaStoreAudioArtist(media.artistId!!, media.artist))
            }
        }
        saf_artist_list = artistList
    }

    /**
     * Reads each .meta file three levels below the configured SAF folder, parses its text as an
     * OHItem and turns it into a media entry. The entry's data is the URI of the sibling file
     * without .meta, and its id is the uppercase hex MD5 of that URI. When the folder name or tree
     * URI setting is empty, it returns early and leaves saf_media_list as it was.
     */
    private fun syncSAFAudioMedia() {
        val songs: MutableList<MediaStoreAudioMedia> = mutableListOf()
        val dirname = settingRepository.getSAFFolderName()
        if (dirname.isEmpty()) {
            return
        }
        val treeUri = settingRepository.getSAFTreeUri()
        if (treeUri.isEmpty()) {
            return
        }
        val uri = Uri.parse(treeUri)
        val rootDocumentFile = DocumentFile.fromTreeUri(context, uri)
        val targetDocumentFile = rootDocumentFile?.findFile(dirname)

        Log.d(TAG, "syncSAF start")
        targetDocumentFile?.listFiles()?.forEach { dirFile1 ->
            dirFile1?.listFiles()?.forEach { dirFile2 ->
                dirFile2?.listFiles()?.forEach { dirFile ->
                    if (dirFile?.isFile == true && dirFile.exists()) {
                        val name = dirFile.name
                        if (name != null && name.endsWith(".meta")) {
                            try {
                                // Strips .meta. A .meta file without its sibling file is skipped,
                                // so only entries whose audio file is present become media.
                                val ohDatName = name.dropLast(5)
                                val ohMetaFile = dirFile2.findFile(ohDatName)
                                if (ohMetaFile != null) {
                                    val inputStream = context.contentResolver.openInputStream(dirFile.uri)
                                    if (inputStream != null) {
                                        // The text is read with the platform default charset, and
                                        // an empty file produces no entry.
                                        val content = InputStreamReader(inputStream).use { reader ->
                                            reader.readText()
                                        }
                                        if (content.isNotEmpty()) {
                                            val item = OHItem(content)
                                            val media = MediaStoreAudioMedia(item, context, settingRepository)
                                            media.data = ohMetaFile.uri.toString()
                                            // The 16 digest bytes become 32 hex characters, each
                                            // byte padded to two digits, so the byte 0x0A gives
                                            // 0A. This id becomes part of the Item object ids
                                            // built in syncAudioMedia.
                                            media.id = MessageDigest.getInstance("MD5")
                                                .digest(media.data!!.toByteArray())
                                                .joinToString(""){
                                                    "%02X".format(it)
                                                }
                                            songs.add(media)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // Entries that cannot be read are skipped
                            }
                        }
                    }
                }
            }
        }
        // The list is replaced as a whole at the end, so the builders never see a partly filled
        // list from this run.
        saf_media_list = songs
        Log.d(TAG, "syncSAF end")
    }

    /**
     * Groups SAF media by genre name into saf_genre_list, using the URI-encoded name as the key.
     * Media with a null genre get no genreId and join no genre.
     */
    private fun syncSAFGenres() {
        val genreList = ArrayList<MediaStoreAudioGenre>()
        saf_media_list?.forEach { media ->
            genreList.forEach {
                if (it.name == media.genre) {
                    media.genreId = it.saf_id
                    return@forEach
                }
            }
            if (media.genreId == null && media.genre != null) {
                media.genreId = Uri.encode(media.genre)
                genreList.add(MediaStoreAudioGenre(media.genreId!!, media.genre))
            }
        }
        saf_genre_list = genreList
    }

    /**
     * Deletes the SAF folder's files on the handler thread, after any sync already queued. The
     * tree is cleaned up by a later sync that runs syncAudioMedia, whose existence check drops
     * mochidashi items whose documents are gone.
     */
    fun removeMochidashi() {
        handler.post {
            deleteSAF()
        }
    }

    /**
     * On the handler thread, wipes the database, the saved start date and the saved count, and
     * sets forced. It schedules no sync itself; the next sync rebuilds the skeleton and runs every
     * step.
     */
    fun reset() {
        handler.post {
            Realm.deleteRealm(
                RealmConfiguration.Builder()
                    .name("default.realm")
                    .build()
            )
            mediaServerSettingRepository.setStartDate(null)
            mediaServerSettingRepository.setPageSize(0)
            forced = true
        }
    }

    /**
     * Registers both observers, including descendant URIs, then clears isAbort and schedules an
     * immediate sync. Both are posted to the same handler, so the flag is cleared before that sync
     * runs.
     */
    fun start() {
        context.contentResolver.registerContentObserver(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            true,
            audioMediaContentObserver
        )
        context.contentResolver.registerContentObserver(
            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            true,
            audioPlaylistsContentObserver
        )
        handler.post {
            isAbort = false
        }
        sync()
    }

    /**
     * Sets isAbort on the handler thread, so only steps that check it after this message runs see
     * it; a sync already running on that thread finishes before the message is handled. The
     * observers are unregistered at once, on the caller's thread.
     */
    fun stop() {
        handler.post {
            isAbort = true
        }
        context.contentResolver.unregisterContentObserver(audioMediaContentObserver)
        context.contentResolver.unregisterContentObserver(audioPlaylistsContentObserver)
    }
}
