/*
 * Holds the playlist folder path and the characters forbidden in names.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload

object UploadPaths {
    val playlistsPath = "/contents/Playlists"

    val invalidFileNamePattern = Regex("[\\\\/:*?\"<>|]")
}
