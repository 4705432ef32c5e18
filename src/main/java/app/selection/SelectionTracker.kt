package app.selection

import android.view.MotionEvent
import d.q.e.a0
import d.q.e.b0
import d.q.e.j0
import d.q.e.s
import java.util.concurrent.atomic.AtomicReference

internal class SelectionTracker<T>(private val selection: ItemSelection<T>) {
    val delegatingObserver: DelegatingObserver<T>

    private var inProgress = false

    val operation = b0()

    val touchListener =
        a0<T> { item: s.a<T>, _: MotionEvent ->
            val key = item.b() ?: return@a0 false
            // A touch flips the item's current state and refreshes its row right away.
            selection.setItemSelected(key, !selection.isSelected(key), true)
            return@a0 true
        }

    private val listener: j0.b<T>

    val trackerRef = AtomicReference<j0<T>>()

    init {
        listener = object : j0.b<T>() {
            override fun a(key: T, nextState: Boolean) {
                // The first callback of a gesture starts a new selection, so its state is locked
                // for the rest of the gesture.
                if (!inProgress) {
                    inProgress = true
                    selection.beginSelection()
                }
                selection.setItemSelected(key, nextState, false)
            }

            override fun b() {}

            override fun d() {}
        }
        delegatingObserver = DelegatingObserver(listener)
        operation.a {
            // When the operation ends, clear the tracker without passing the change back to the selection
            if (!operation.d()) {
                // Clearing this lets the next gesture start a fresh selection.
                inProgress = false
                selection.reset()
                delegatingObserver.setDelegate(null)
                // This depends on SelectionFactory having stored the tracker in trackerRef.
                trackerRef.get().d()
                delegatingObserver.setDelegate(listener)
            }
        }
    }
}
