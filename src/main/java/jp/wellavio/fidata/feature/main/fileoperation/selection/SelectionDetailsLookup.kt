/*
 * Gives the selection library item details only for touches inside a leading strip of the list.
 * The strip's width is the check-box size plus item padding. Touches outside the strip, or not
 * over a row, return null, so only that strip starts a selection gesture.
 */
package jp.wellavio.fidata.feature.main.fileoperation.selection

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationListAdapter

/**
 * Provides details about the item under cursor for selection detection purposes.
 */
class SelectionDetailsLookup(
    context: Context,
    private val recyclerView: RecyclerView
) : ItemDetailsLookup<FileItemContracts.FileItem>() {
    /**
     * Computed once in pixels at construction. It is measured from the RecyclerView's left edge,
     * because the event's x is in the RecyclerView's coordinates.
     */
    private val selectionAreaWidth: Int = context.resources.getDimensionPixelSize(R.dimen.checksize) + context.resources.getDimensionPixelSize(R.dimen.itempadding)

    override fun getItemDetails(e: MotionEvent): ItemDetails<FileItemContracts.FileItem>? {
        recyclerView.findChildViewUnder(e.x, e.y)?.let { view ->
            if (e.x < selectionAreaWidth) {
                Log.d("DEBUG", "#getItemDetails() in selection area.")
                // A holder that is not a BindableHolder yields null.
                return (recyclerView.getChildViewHolder(view) as? FileOperationListAdapter.BindableHolder)?.getItemInfo()
            }
            Log.d("DEBUG", "#getItemDetails() outside selection area.")
        }
        return null
    }
}
