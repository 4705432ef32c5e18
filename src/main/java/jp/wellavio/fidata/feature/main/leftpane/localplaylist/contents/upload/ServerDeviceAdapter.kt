/*
 * Draws each server row as a title plus a check mark that shows only when the row is checked; the
 * list the presenter hands over replaces all rows at once.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import jp.wellavio.fidata.R.id as ResourceIds
import jp.wellavio.fidata.R

/**
 * The -1 layout resource is never used, because getView inflates its own row layout.
 */
class ServerDeviceAdapter(context: Context) :
    ArrayAdapter<UploadLocalPlaylistView.ServerItem>(context, -1) {

    private val inflater = LayoutInflater.from(context)

    fun replaceItems(newItems: List<UploadLocalPlaylistView.ServerItem>) {
        clear()
        addAll(newItems)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as is; only its title and check mark are rewritten below.
        val result = convertView ?: inflater.inflate(
            R.layout.parts_fragment_local_playlist_upload_server_item_text,
            parent,
            false
        )
        val row = getItem(position)!!
        result.findViewById<TextView>(ResourceIds.title).text = row.title
        // INVISIBLE keeps the icon's space, so the titles line up whether or not a row is checked.
        result.findViewById<ImageView>(ResourceIds.checked).visibility = if (row.isChecked) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        return result
    }
}
