/*
 * Distinguishes three storage locations, each mapped by when branches to a fixed mount path and a
 * display name; only Usb supplies its own name.
 */
package jp.wellavio.fidata.feature.fileoperation

sealed class StorageLocation {
  val path: String
    get() = when(this) {
      is Internal -> "/mnt/hda6/share"
      is Usb -> "/mnt/usb"
      is Backup -> "/mnt/backup"
    }
  val displayName: String
    get() = when(this) {
      is Internal -> "internal"
      is Usb -> this.name
      is Backup -> "backup"
    }

  class Internal : StorageLocation()
  class Usb(val name: String) : StorageLocation()
  class Backup : StorageLocation()

}
