/*
 * Builds a container list item for an OHContainer and picks its icon as a drawable resource URI.
 * The container's pvPersistentID is compared first against a fixed set of known IDs. The title is
 * inspected only if none of them matches. Only if the title gives no hint do the container's own
 * album art or a generic placeholder decide the image. The ResourceUriProvider passed in turns
 * each drawable resource ID into the imageUrl carried by the item.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import app.resource.ResourceUriProvider
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListViewModel3.ListItemData.ContainerItemData as ContainerItem

/**
 * Holds no state beyond the injected ResourceUriProvider, so the result of createItem depends only
 * on the container passed in and on that provider.
 */
class DefaultContainerItemProvider(
    private val resourceUrlGenerator: ResourceUriProvider
) : ContainerItemProvider {

    /**
     * Returns true as soon as any element of the list occurs somewhere in the receiver as a
     * case-sensitive substring; an empty list gives false.
     */
    private fun String.containsAnyOf(list: List<String>): Boolean {
        return list.any { this.contains(it) }
    }

    /**
     * Every path yields an item. An unknown ID whose title matches no label, and whose albumArtURI
     * is empty or has null as its first element, ends with the ic_container_none icon.
     */
    override fun createItem(ohContainer: OHContainer): ContainerItem {
        // The branches are exact, case-sensitive matches on the whole ID, and a prefix does not
        // count. "music" gets the music icon, while an ID such as "music/other" falls through to
        // the else branch instead of matching "music". Both "music/cd" here and a "#CD:" title
        // below lead to the same CD icon.
        return when (ohContainer.pvPersistentID) {
            "music/albumindex" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_album_index)
            )

            "music/rating" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_personal_rating)
            )

            "music/artistalbum" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_artist_album)
            )

            "music/artistindex" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_artist_index)
            )

            "music/playlists" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_playlists)
            )

            "music/date" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_by_date)
            )

            "picture" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_photos)
            )

            "music/composers" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_composer)
            )

            "music" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_music)
            )

            "video" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_videos)
            )

            "music/genre" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_genre_song)
            )

            "music/all" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_all_tracks)
            )

            "music/cd" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_cd)
            )

            "music/titleindex" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_title_index)
            )

            "music/genreartistalbum" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_genre_artist_album)
            )

            "music/genrealbum" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_genre_album)
            )

            "music/artists" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_artist)
            )

            "music/folders" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_by_folder)
            )

            "music/albums" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_album)
            )

            "music/format" -> ContainerItem(
                ohContainer,
                imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_by_format)
            )

            else -> {
                // pvPersistentID が未知の場合
                val title = ohContainer.title
                // Conditions are tried top to bottom and the first true one wins. A title
                // containing "#CD:" gets the CD icon even when it also holds a track-artist label
                // or the container has album art; for example, "Disc #CD:2 - Track Artist -"
                // yields the CD icon. Labels match anywhere in the title, so surrounding text such
                // as an artist name does not prevent a match. Album art matters only when neither
                // title test succeeds, and the item is then built without an imageUrl argument, so
                // the constructor's default applies.
                when {
                    // タイトルが "#CD:" を含む場合
                    title.contains("#CD:") -> ContainerItem(
                        ohContainer,
                        imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_cd)
                    )
                    // タイトルがトラックアーティスト用の文字列を含む場合
                    title.containsAnyOf(
                        listOf(
                            "- Track Artist -",
                            "- von Musiktitel -",
                            "- de chansons -",
                            "- di canzoni -",
                            "- de canciones -",
                            "- Liedjes -",
                            "-kappaleita-",
                            "-Из песен-",
                            "-악곡 별-",
                            "- 歌曲 -",
                            "- 歌曲 -",
                            "- 楽曲別 -",
                            "-אמן-"
                        )
                    ) -> ContainerItem(
                        ohContainer,
                        imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_track_artist)
                    )

                    // コンテナアイコン情報がある場合
                    ohContainer.albumArtURI.firstOrNull() != null -> ContainerItem(ohContainer)

                    else -> ContainerItem(
                        ohContainer,
                        imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ic_container_none)
                    )
                }
            }
        }
    }
}
