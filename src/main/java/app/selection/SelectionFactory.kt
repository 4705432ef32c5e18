/*
 * Builds a library SelectionTracker for a RecyclerView whose adapter must implement ItemSelection,
 * and wires it to this package's SelectionTracker. Taps go to touchListener, the operation monitor
 * reports when a gesture starts and ends, and item-state callbacks reach the adapter through the
 * delegating observer.
 */
package app.selection

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.selection.ItemDetailsLookup

object SelectionFactory {
    fun <T> create(
        selectionId: String,
        recyclerView: RecyclerView,
        detailsLookup: ItemDetailsLookup<T>,
        storage: StorageStrategy<T>
    ): androidx.recyclerview.selection.SelectionTracker<T> {
        @Suppress("UNCHECKED_CAST")
        val selection = recyclerView.adapter as ItemSelection<T>
        val tracker = SelectionTracker(selection)
        val builder = androidx.recyclerview.selection.SelectionTracker.Builder(
            selectionId,
            recyclerView,
            selection.keyProvider,
            detailsLookup, storage
        )
        builder.withOnItemActivatedListener(tracker.touchListener)
        builder.withOperationMonitor(tracker.operation)
        val selectionTracker = builder.build()
        // Must be set before any operation ends, because the monitor listener reads it to clear
        // the library tracker.
        tracker.trackerRef.set(selectionTracker)
        selectionTracker.addObserver(tracker.delegatingObserver)
        return selectionTracker
    }
}
