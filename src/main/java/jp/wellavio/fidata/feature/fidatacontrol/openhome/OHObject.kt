/*
 * Holds the common fields of a DIDL-Lite object, which native code fills from a DIDL object
 * pointer or an XML string and can serialize back with toXML. The native library is loaded in the
 * companion object before any external call, and finalize calls destroy to release the native
 * side. The artist, album and albumArtist getters hide the localized "no value" placeholder, so
 * callers see an empty string instead.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep
import java.io.Serializable
import java.net.URL
import java.util.Locale

@Keep
open class OHObject : Serializable {

    /**
     * Leaves every field at its default and makes no native call; OHItem uses it when filling from
     * a property map.
     */
    constructor() {}

    constructor(didlObjectPtr: Long) {
        initWithDidlObject(didlObjectPtr)
    }

    constructor(didlXml: String) {
        initWithDidlXml(didlXml)
    }

    // ObjectID of this DIDL-Lite object
    var objectId = ""

    // ObjectID of the parent container
    var parentId = ""

    var title = ""

    var upnpClass = ""

    var artist = ""
        get() {
            val language = Locale.getDefault().language

            // Looks up the placeholder for the current locale's language and falls back to
            // "Unknown". Only that one string is blanked, so with a Japanese locale "Unknown" is
            // returned unchanged while "不明" becomes empty. The stored value is not altered.
            val unknown = LANG_MISSING_VALUE_MAP[language]?.let {
                it
            } ?: run {
                "Unknown"
            }
            return if (field == unknown) {
                ""
            } else {
                field
            }
        }

    var album = ""
        get() {
            val language = Locale.getDefault().language

            val unknown = LANG_MISSING_VALUE_MAP[language]?.let {
                it
            } ?: run {
                "Unknown"
            }
            return if (field == unknown) {
                ""
            } else {
                field
            }
        }

    var albumArtist = ""
        get() {
            val language = Locale.getDefault().language

            val unknown = LANG_MISSING_VALUE_MAP[language]?.let {
                it
            } ?: run {
                "Unknown"
            }
            return if (field == unknown) {
                ""
            } else {
                field
            }
        }

    var albumArtURI: MutableList<URL> = mutableListOf()

    var date = ""

    var pvPersistentID = ""

    var pvFormat = ""

    var pvAudioEnc = ""

    var pvExtension = ""

    var fidataPreview = ""

    var didlObjectPtr: Long = 0

    private external fun initWithDidlObject(didlObjectPtr: Long)

    private external fun initWithDidlXml(didlXml: String)

    private external fun destroy()

    external fun toXML(): String

    protected open fun finalize() {
        destroy()
    }

    external fun year(): Long

    companion object {
        init {
            System.loadLibrary("ohnative-lib")
        }

        // localized placeholder values that mean "no value"
        private val LANG_MISSING_VALUE_MAP = mapOf(
                Locale.JAPANESE.language to "不明",
                Locale.ENGLISH.language to "Unknown",
                Locale.GERMAN.language to "Unbekannt",
                Locale.FRENCH.language to "Inconnu",
                Locale.CHINESE.language to "未知")
    }
}
