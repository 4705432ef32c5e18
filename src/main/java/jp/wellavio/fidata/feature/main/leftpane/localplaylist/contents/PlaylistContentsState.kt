/*
 * Holds playlist items as LiveData and models each item as a sealed PlaylistItem wrapping an
 * OHItem and an optional server device, in checkable and uncheckable variants. Both variants
 * compute title, duration, details text and album data once, at construction, from the wrapped
 * item; protocolInfos is recomputed on every read. Album data compares by title alone.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

interface PlaylistContentsState {
	val playlistItemsLiveData: LiveData<List<PlaylistItem>>

	// Valid as soon as the playlist items have been delivered.
	fun isSelectionValid(): Boolean {
		// An empty list still counts as valid; false comes only before any value has been set.
		return playlistItemsLiveData.value != null
	}

	interface ViewModelClassSource {
		fun getViewModelClass(): Class<out androidx.lifecycle.ViewModel>
	}

	sealed class PlaylistItem : PlaylistContentsContract.PlaylistContentsItem {
		abstract val ohItem: OHItem

		abstract val serverDevice: OHDevice?

		data class CheckablePlaylistItem(
				override val ohItem: OHItem,
				override val serverDevice: OHDevice? = null,
				val isChecked: Boolean = true
		) : PlaylistItem() {
			override val title: String = ohItem.title
			// Uses the first resource's formatted duration; no resources, or a null duration
			// there, gives an empty string.
			override val duration: String = ohItem.resources.firstOrNull()?.formattedDuration ?: ""
			override val detailsText: String = navigateBack()
			override val modal: AlbumItemData = name
		}

		data class Uncheckable(
				override val ohItem: OHItem,
				override val serverDevice: OHDevice?
		) : PlaylistItem() {
			override val title: String = ohItem.title
			override val duration: String = ohItem.resources.firstOrNull()?.formattedDuration ?: ""
			override val detailsText: String = navigateBack()
			override val modal: AlbumItemData = name
		}

		/**
		 * Resources with a null protocolInfo are skipped, and the rest give their joined form in
		 * resource order.
		 */
		override val protocolInfos: List<String>
			get() = ohItem.resources.filter { it.protocolInfo != null }.map { it.protocolInfo!!.joined }

		protected fun navigateBack(): String {
			// Copied to a local so the null check below can smart-cast it, which the abstract
			// property itself would not allow.
			val serverDevice = serverDevice
			// Example: details "Song / Album" with a server named "NAS" gives "Song / Album NAS";
			// with no server only the details are returned.
			val details = if (serverDevice == null) {
				ohItem.details
			} else {
				"${ohItem.details} ${serverDevice.friendlyName}"
			}
			return details
		}

		protected val name: AlbumItemData
			protected get() {
				// Only the first album art URI is used, and the artist falls back to ohItem.artist
				// when albumArtist is empty.
				val artUrl = if (ohItem.albumArtURI.isEmpty()) "" else ohItem.albumArtURI[0].toString()
				val artist = if (ohItem.albumArtist.isEmpty()) ohItem.artist else ohItem.albumArtist
				val title = ohItem.album
				return AlbumItemData(
						artUrl,
						artist,
						title
				)
			}
	}

	class AlbumItemData(
			override val name: String,
			override val modal: String,
			override val title: String
	) : PlaylistContentsContract.AlbumItemInfo {
		override fun equals(other: Any?): Boolean {
			// Equality and hashCode both use only title, so albums with the same title but
			// different art or artist count as equal, and hashed collections treat them as one.
			return other is AlbumItemData && title == other.title
		}

		override fun hashCode(): Int {
			var result = 0
			result = result + title.hashCode()
			return result
		}

		override fun toString(): String {
			return "AlbumItemData(artUrl=$name, artist=$modal, title=$title)"
		}
	}
}
