package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search

/**
 * The search found no all-music shortcut of the default server to browse.
 */
class NotFoundAllMusicContainerError : Throwable()
