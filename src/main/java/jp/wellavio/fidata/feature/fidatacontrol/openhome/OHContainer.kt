/*
 * Wraps a native container object given by a pointer. The superclass takes the pointer first, then
 * initWithObject sets up the native state. The companion's init block loads the native library
 * when the class is initialised, before any instance reaches initWithObject. Derived properties
 * classify the container using OHObject fields as a CD container, a music root or a storage
 * folder.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep

@Keep
class OHContainer(objPtr: Long) : OHObject(objPtr) {

    init {
        initWithObject(objPtr)
    }

    override fun finalize() {
        super.finalize()
    }

    private external fun initWithObject(objPtr: Long)
    /**
     * Holds the child count as text. It is null until assigned.
     */
    var childCount: String? = null

    companion object {
        /**
         * Only top-level containers qualify, meaning parent "0". A match needs object ID "0$1", a
         * title containing "music" in any case, or one of several exact localised titles. For
         * example, parent "0" with title "My Music" is true, while parent "5" is always false.
         */
        fun isMusicRootContainer(parentId: String, objectId: String, title: String): Boolean {
            if (parentId != "0") {
                return false
            }

            if (objectId == "0\$1") {
                return true
            }

            if (title.toLowerCase().contains("music")) {
                return true
            }

            if (title == "音楽") {
                return true
            }
            if (title == "音乐") {
                return true
            }

            if (title == "音樂") {
                return true
            }

            if (title == "Musique") {
                return true
            }

            if (title == "Musik") {
                return true
            }

            if (title == "ミュージック") {
                return true
            }
            return false;

        }

        init {
            System.loadLibrary("ohnative-lib")
        }
    }
    val isCDContainer: Boolean
        get() {
            return title.contains("#CD:") || pvPersistentID == "music/cd"
        }

    val isMusicRootContainer: Boolean
        get() = Companion.isMusicRootContainer(parentId, objectId, title)

    val isStorageFolder: Boolean
        get() {
            return upnpClass == OHUrn.UpnpClassStorageFolder()
        }

}
