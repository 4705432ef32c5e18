/*
 * Bridges the library SelectionTracker and an ItemSelection adapter so that the adapter holds the
 * selection. A tap toggles its item directly. Library item-state callbacks open a gesture on the
 * first change and forward each change. When the operation monitor reports a stop, the gesture is
 * reset and the library's own selection is cleared.
 */
package app.selection

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.OnItemActivatedListener
import androidx.recyclerview.selection.OperationMonitor
import androidx.recyclerview.selection.SelectionTracker.SelectionObserver
import java.util.concurrent.atomic.AtomicReference

internal class SelectionTracker<T>(private val selection: ItemSelection<T>) {
    val delegatingObserver: DelegatingObserver<T>

    private var inProgress = false

    val operation = OperationMonitor()

    val touchListener =
        OnItemActivatedListener<T> { item: ItemDetailsLookup.ItemDetails<T>, _: MotionEvent ->
            val key = item.selectionKey ?: return@OnItemActivatedListener false
            selection.setItemSelected(key, !selection.isSelected(key), true)
            return@OnItemActivatedListener true
        }

    private val listener: SelectionObserver<T>

    val trackerRef = AtomicReference<androidx.recyclerview.selection.SelectionTracker<T>>()

    init {
        listener = object : SelectionObserver<T>() {
            override fun onItemStateChanged(key: T, nextState: Boolean) {
                // inProgress makes beginSelection run once per operation, so the first changed key
                // fixes the state for the whole gesture.
                if (!inProgress) {
                    inProgress = true
                    selection.beginSelection()
                }
                selection.setItemSelected(key, nextState, false)
            }

            override fun onSelectionChanged() {}

            override fun onSelectionRestored() {}
        }
        delegatingObserver = DelegatingObserver(listener)
        operation.addListener {
            // When the operation ends, clear the tracker without passing the change back to the selection
            if (!operation.isStarted) {
                inProgress = false
                selection.reset()
                delegatingObserver.setDelegate(null)
                // If trackerRef was never set, this call fails with a NullPointerException.
                trackerRef.get().clearSelection()
                delegatingObserver.setDelegate(listener)
            }
        }
    }
}
