package app.selection

import androidx.recyclerview.widget.RecyclerView
import d.q.e.j0
import d.q.e.k0
import d.q.e.s

object SelectionFactory {
    fun <T> create(
        selectionId: String,
        recyclerView: RecyclerView,
        detailsLookup: s<T>,
        storage: k0<T>
    ): j0<T> {
        // The adapter must be set and implement ItemSelection, or this cast throws.
        @Suppress("UNCHECKED_CAST")
        val selection = recyclerView.adapter as ItemSelection<T>
        val tracker = SelectionTracker(selection)
        val builder = j0.a(
            selectionId,
            recyclerView,
            selection.keyProvider,
            detailsLookup, storage
        )
        builder.b(tracker.touchListener)
        builder.c(tracker.operation)
        val selectionTracker = builder.a()
        // Stored right after building because the operation-end callback in SelectionTracker reads
        // trackerRef.
        tracker.trackerRef.set(selectionTracker)
        // The observer can only be registered once the tracker exists.
        selectionTracker.a(tracker.delegatingObserver)
        return selectionTracker
    }
}
