/*
 * Binds placeholder playlist rows; the row keeps its slot in the list but shows nothing.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.feature.main.AppTheme

class PlaylistEmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), PlaylistAdapter.ViewHolderBinder {
    override fun bind(context: Context, position: Int, item: PlaylistItemData, enabled: Boolean, showDuration: Boolean, showControls: Boolean, selectedItem: PlaylistItemData?, fidataAppTheme: AppTheme, renderersProtocolInfo: String, isAlbumTrack: Boolean) {
        // INVISIBLE rather than GONE, so the row still takes its layout space; every argument is
        // ignored.
        itemView.visibility = View.INVISIBLE
    }
}
