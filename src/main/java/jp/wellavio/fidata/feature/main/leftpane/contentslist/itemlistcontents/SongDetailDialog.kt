/*
 * Shows a track's metadata in an alert dialog. The create factory takes values from a SongItemData
 * and its OHItem, puts placeholders in for missing fields and stores them as strings in the
 * arguments. onCreateDialog inflates the metadata layout and copies each argument into its view,
 * and onStart sizes the window by orientation.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

class SongDetailDialog : BaseDialogFragment() {

    override fun onStart() {
        super.onStart()

        // In landscape a MinWidth dialog theme is set through setStyle; in portrait the existing
        // window is stretched to full width and its height wraps the content.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
        } else {
            dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity!!
        val layoutInflater = activity.layoutInflater
        // Inflated without a parent because the AlertDialog hosts the view through setView.
        val view = layoutInflater.inflate(R.layout.fragment_metadata, null, false)
        // Every read uses arguments!!, so the dialog must be built with create().
        view.findViewById<TextView>(R.id.metadata_trackName).apply { text = arguments!!.getString(KEY_TRACK_NAME) }
        view.findViewById<TextView>(R.id.metadata_trackArtist).apply { text = arguments!!.getString(KEY_TRACK_ARTIST) }
        view.findViewById<TextView>(R.id.metadata_trackAlbumTitle).apply { text = arguments!!.getString(KEY_TRACK_ALBUM_TITLE) }
        view.findViewById<TextView>(R.id.metadata_trackNo).apply { text = arguments!!.getString(KEY_TRACK_NO) }
        view.findViewById<TextView>(R.id.metadata_trackDuration).apply { text = arguments!!.getString(KEY_TRACK_DURATION) }
        view.findViewById<TextView>(R.id.metadata_trackGenre).apply { text = arguments!!.getString(KEY_TRACK_GENRE) }
        view.findViewById<TextView>(R.id.metadata_trackFormat).apply { text = arguments!!.getString(KEY_TRACK_FORMAT) }
        view.findViewById<SimpleDraweeView>(R.id.metadata_trackArtwork).apply { setImageURI(arguments!!.getString(KEY_TRACK_ARTWORK_URL)) }
        // FIT_CENTER scales the artwork to fit the view and keeps its aspect ratio.
        view.findViewById<SimpleDraweeView>(R.id.metadata_trackArtwork).hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)

        val trackFilePath = arguments!!.getString(KEY_TRACK_PATH)
        // The path row appears only when a path was passed; create() defaults it to null, which
        // hides the group.
        if (trackFilePath != null) {
            view.findViewById<ConstraintLayout>(R.id.metadata_trackPath_group).apply { visibility = View.VISIBLE }
            view.findViewById<TextView>(R.id.metadata_trackPath).apply { text = trackFilePath  }
        } else {
            view.findViewById<ConstraintLayout>(R.id.metadata_trackPath_group).apply { visibility = View.GONE }
        }

        return AlertDialog.Builder(context!!).run {
            setTitle(R.string.fragment_item_list_contents_song_detail)
            setView(view)
            // With a null listener, OK only closes the dialog.
            setPositiveButton(android.R.string.ok, null)
            create()
        }
    }

    companion object FACTORY {
        private const val KEY_TRACK_NAME = "KEY_TRACK_NAME"
        private const val KEY_TRACK_ARTWORK_URL = "KEY_TRACK_ARTWORK_URL"
        private const val KEY_TRACK_ARTIST = "KEY_TRACK_ARTIST"
        private const val KEY_TRACK_ALBUM_TITLE = "KEY_TRACK_ALBUM_TITLE"
        private const val KEY_TRACK_NO = "KEY_TRACK_NO"
        private const val KEY_TRACK_DURATION = "KEY_TRACK_DURATION"
        private const val KEY_TRACK_GENRE = "KEY_TRACK_GENRE"
        private const val KEY_TRACK_FORMAT = "KEY_TRACK_FORMAT"
        private const val KEY_TRACK_PATH = "KEY_TRACK_PATH"

        fun create(songItemData: ItemListView.SongItem, trackPath: String? = null): SongDetailDialog {
            return SongDetailDialog().apply {
                // The cast throws unless songItemData is a SongItemData, so other SongItem types
                // are not accepted.
                val ohItem: OHItem = (songItemData as ItemListViewModel3.ListItemData.SongItemData).ohItem
                val trackArtWorkUrl = ohItem.albumArtURI.firstOrNull()?.toString() ?: ""
                // A missing number or duration shows as a dash; for example, a null duration
                // displays as -.
                val trackNo = songItemData.number ?: "-"
                val trackDuration = songItemData.duration ?: "-"
                // The format comes from the first resource's protocolInfo; if there is no
                // resource, no protocolInfo or no contentFormat, a dash is shown.
                val trackFormat = ohItem.resources.firstOrNull()?.protocolInfo?.contentFormat ?: "-"
                arguments = bundleOf(
                    KEY_TRACK_NAME to songItemData.name,
                    KEY_TRACK_ARTWORK_URL to trackArtWorkUrl,
                    KEY_TRACK_ARTIST to ohItem.artist,
                    KEY_TRACK_ALBUM_TITLE to ohItem.album,
                    KEY_TRACK_NO to trackNo,
                    KEY_TRACK_DURATION to trackDuration,
                    KEY_TRACK_GENRE to ohItem.genre.joinToString(", "),
                    KEY_TRACK_FORMAT to trackFormat,
                    KEY_TRACK_PATH to trackPath
                )
            }
        }
    }
}
