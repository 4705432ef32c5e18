/*
 * Contract for pushing track details into the notification, and the fields it displays.
 */
package jp.wellavio.fidata.feature.main.foregroundservice

import java.net.URL

interface NotificationUpdater {
    fun onTrackChanged(trackInfo: TrackInfo?)
    fun refreshNotification(trackInfo: TrackInfo?)


    interface TrackInfo {
        val title: String?
        val artist2: String?
        val artworkUrl: URL?
    }
}
