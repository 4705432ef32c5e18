/*
 * Models one node of a browsable tree as a Realm object. Each node holds its id, title,
 * restriction flag, parent link and three child lists: nested containers, items and reference
 * items. The constructors set the id, parent, title and flag, and the child lists start empty.
 * childCount gives the combined size of the three lists, isCategoryContainer tests the id against
 * a fixed set, and the private iconFile maps fixed ids to image file names.
 */
package jp.wellavio.fidata.feature.mediaserver

import androidx.annotation.Keep
import io.realm.RealmList
import io.realm.RealmObject

@Keep
open class Container : RealmObject {

    /**
     * Both iconFile and isCategoryContainer compare this with exact string equality, so an id
     * matches only if it equals a fixed id character for character.
     */
    var objectId: String = ""

    var persistentId: String? = null
    var title: String? = null

    var items: RealmList<Item> = RealmList()

    var referenceItems: RealmList<ReferenceItem> = RealmList()

    private fun itemArray() : Array<Item> {
        return items.toTypedArray()
    }

    private fun referenceItemArray() : Array<ReferenceItem> {
        return referenceItems.toTypedArray()
    }

    var containers: RealmList<Container> = RealmList()

    private fun containerArray() : Array<Container> {
        return containers.toTypedArray()
    }

    var isRestricted : Boolean = false

    var parent: Container? = null

    constructor()

    constructor(objectId: String, parent: Container?, title: String?) : this(objectId, parent, title, false)

    /**
     * Runs the no-argument constructor first, so the child lists keep their empty defaults, then
     * sets all four fields.
     */
    constructor(objectId: String, parent: Container?, title: String?, isRestricted: Boolean) : this() {
        this.objectId = objectId
        this.parent  = parent
        this.title = title
        this.isRestricted = isRestricted
    }

    /**
     * Several ids share one file; for example, both "0$1$3" and "0$1$7$3" give
     * ic_container_artist.jpg. Any id not listed, including the root "0", falls to the else
     * branch.
     */
    private val iconFile: String
    get() = when (objectId) {
        "0$1" -> "ic_container_music.jpg"
        "0$1$2" -> "ic_container_playlists.jpg"
        "0$1$3" -> "ic_container_artist.jpg"
        "0$1$4" -> "ic_container_album.jpg"
        "0$1$5" -> "ic_container_genre_song.jpg"
        "0$1$6" -> "ic_container_all_tracks.jpg"
        "0$1$7" -> "ic_container_musiclibrary.png"
        "0$1$8" -> "ic_container_cdreco.png"
        "0$1$9" -> "ic_container_offlinelibrary.png"
        // Music Library
        "0$1$7$2" -> "ic_container_playlists.jpg"
        "0$1$7$3" -> "ic_container_artist.jpg"
        "0$1$7$4" -> "ic_container_album.jpg"
        "0$1$7$5" -> "ic_container_genre_song.jpg"
        "0$1$7$6" -> "ic_container_all_tracks.jpg"
        // CD Rec
        "0$1$8$2" -> "ic_container_playlists.jpg"
        "0$1$8$3" -> "ic_container_artist.jpg"
        "0$1$8$4" -> "ic_container_album.jpg"
        "0$1$8$5" -> "ic_container_genre_song.jpg"
        "0$1$8$6" -> "ic_container_all_tracks.jpg"
        // Offline Library
        "0$1$9$3" -> "ic_container_artist.jpg"
        "0$1$9$4" -> "ic_container_album.jpg"
        "0$1$9$5" -> "ic_container_genre_song.jpg"
        "0$1$9$6" -> "ic_container_all_tracks.jpg"
        else -> ""
    }

    /**
     * The three sizes are added as Int and then widened, so 2 containers, 3 items and 0 reference
     * items give 5L.
     */
    val childCount: Long
        get() = (containers.size + items.size + referenceItems.size).toLong()

    /**
     * Returns true for the root "0" and for each listed id. This set is close to iconFile's but
     * not the same, since "0" returns true here yet has no icon there.
     */
    fun isCategoryContainer(): Boolean {
        if (objectId  == "0") return true
        if (objectId  == "0$1") return true
        if (objectId  == "0$1$2") return true
        if (objectId  == "0$1$3") return true
        if (objectId  == "0$1$4") return true
        if (objectId  == "0$1$5") return true
        if (objectId  == "0$1$6") return true
        if (objectId  == "0$1$7") return true
        if (objectId  == "0$1$8") return true

        if (objectId  == "0$1$7$2") return true
        if (objectId  == "0$1$7$3") return true
        if (objectId  == "0$1$7$5") return true
        if (objectId  == "0$1$7$4") return true
        if (objectId  == "0$1$7$6") return true

        if (objectId  == "0$1$8$2") return true
        if (objectId  == "0$1$8$3") return true
        if (objectId  == "0$1$8$4") return true
        if (objectId  == "0$1$8$5") return true
        if (objectId  == "0$1$8$6") return true

        if (objectId  == "0$1$9") return true
        if (objectId  == "0$1$9$3") return true
        if (objectId  == "0$1$9$4") return true
        if (objectId  == "0$1$9$5") return true
        if (objectId  == "0$1$9$6") return true

        return false
    }
}
