/*
 * Wraps a DIDL-Lite item as an OHObject that native code fills from a DIDL object pointer, a DIDL
 * XML string or a property map, and adds its resources, genres and display helpers. Sample rate
 * and bit depth come only from the first entry in resources, or 0 when there is none. The details
 * getter joins them with format and codec fields inherited from OHObject into one display string.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep
import jp.wellavio.fidata.feature.fidatacontrol.DiximUtil
import jp.wellavio.fidata.feature.fidatacontrol.parseBoolean
import java.util.Locale
import kotlin.math.floor

@Keep
class OHItem : OHObject {

    constructor(didlObjectPtr: Long) : super(didlObjectPtr) {
        initWithDidlObject(didlObjectPtr)
    }

    /**
     * The superclass constructor parses the XML first, and this then passes the current value of
     * the inherited didlObjectPtr field to the item-level native init.
     */
    constructor(didlXml: String) : super(didlXml) {
        initWithDidlObject(didlObjectPtr)
    }

    constructor(properties: HashMap<String, String>) : super() {
        initWithProperties(properties)
    }

    private external fun initWithDidlObject(didlObjectPtr: Long)

    private external fun initWithProperties(properties: HashMap<String, String>)

    override fun finalize() {
        super.finalize()
    }

    var originalTrackNumber: String? = null

    val resources: MutableList<OHResource> = mutableListOf()

    val genre: MutableList<String> = mutableListOf()

    val bitsPerSample: Long
        get() = resources.firstOrNull()?.bitsPerSample ?: 0

    val sampleFrequency: Long
        get() = resources.firstOrNull()?.sampleFrequency ?: 0

    val details: String
        get() {
            // Example: pvFormat empty, sampleFrequency 44100, bitsPerSample 24 and pvExtension
            // "flac" give " 44.1kHz / 24bit (FLAC)". 2822400 gives " 2.8MHz" because floor cuts to
            // one decimal instead of rounding.
            var mDetails = ""

            if (pvFormat.isNotEmpty()) {
                mDetails += pvFormat
            } else {
                if (sampleFrequency > 0) {
                    mDetails += if (sampleFrequency.toDouble() < 1000.0) {
                        String.format(" %.1fHz", floor((sampleFrequency.toDouble() * 10)) / 10)
                    } else if (sampleFrequency.toDouble() / 1000.0 < 1000) {
                        String.format(" %.1fkHz", floor((sampleFrequency.toDouble() / 1000.0 * 10)) / 10)
                    } else {
                        String.format(" %.1fMHz", floor((sampleFrequency.toDouble() / 1000.0 / 1000.0 * 10)) / 10)
                    }
                }

                if (bitsPerSample > 0) {
                    mDetails += " / ${bitsPerSample}bit"
                }
            }
            // The codec suffix comes from pvAudioEnc first. If pvExtension is empty, it comes from
            // the part after "/" in the first resource's contentFormat, and otherwise from
            // pvExtension. With no resource, no protocolInfo or nothing after "/", the string is
            // returned without a suffix.
            mDetails += if (pvAudioEnc.isNotEmpty()) {
                " (${pvAudioEnc.uppercase(Locale.getDefault())})"
            } else if (pvExtension.isEmpty()) {
                val contentFormat = resources.firstOrNull()?.protocolInfo?.contentFormat ?: return mDetails
                val result = resources.first().protocolInfo!!.contentFormat.substringAfter("/", "")
                if (result.isNotEmpty()) {
                    " (${result.uppercase(Locale.getDefault())})"
                } else {
                    return mDetails
                }
            } else {
                " (${pvExtension.uppercase(Locale.getDefault())})"
            }
            return mDetails
        }

    companion object {
        init {
            System.loadLibrary("ohnative-lib")
        }
    }

    val isMusicItem: Boolean
        get() = DiximUtil.isDerivedFrom(upnpClass, OHUrn.UpnpClassAudioItem())

    val hasFidataPreview: Boolean
        get() = parseBoolean(fidataPreview)
}
