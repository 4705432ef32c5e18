package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

/**
 * アルバムのドラッグ移動の為の一時的なトラックリスト。
 */
internal class TempTrackList(val tempTracks: MutableList<LocalPlaylistAdapter.TempTrackData> = mutableListOf())
