/*
 * Exposes two native DIDL helpers as static methods callable from Java. Each wrapper only calls
 * its external function.
 */
package jp.wellavio.fidata.feature.fidatacontrol

import androidx.annotation.Keep

@Keep
class DiximUtil {

    companion object {
        init {
            // Runs when the class is first initialised, so the library loads before any external
            // call.
            System.loadLibrary("ohnative-lib")
        }

        @JvmStatic
        fun isDerivedFrom(didl: String, baseClass: String): Boolean = didlDerivedFrom(didl, baseClass)
        @JvmStatic
        fun scanDuration(didl: String): Long = durationScan(didl)

        @JvmStatic
        external fun didlDerivedFrom(didl: String, baseClass: String): Boolean
        @JvmStatic
        external fun durationScan(didl: String): Long
    }
}
