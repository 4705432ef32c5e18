/*
 * Exposes service-type and UPnP class strings that are produced by the native library
 * "ohnative-lib", which the companion's init block loads before any of these external functions
 * can be called.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep

@Keep
class OHUrn {
  companion object {
    @JvmStatic external fun ServiceTypeConnectionManager(): String
    @JvmStatic external fun ServiceTypePlaylist(): String
    @JvmStatic external fun ServiceTypeAVTransport(): String
    @JvmStatic external fun ServiceTypeRenderingControl(): String
    @JvmStatic external fun ServiceTypeInfo(): String
    @JvmStatic external fun ServiceTypeTime(): String
    @JvmStatic external fun ServiceTypeProduct(): String
    @JvmStatic external fun ServiceTypeVolume(): String
    @JvmStatic external fun ServiceTypeContentDirectory(): String
    @JvmStatic external fun UpnpClassAudioItem(): String
    @JvmStatic external fun UpnpClassStorageFolder(): String

    init {
      System.loadLibrary("ohnative-lib")
    }
  }
}
