/*
 * Forwards each selection-tracker callback to a swappable observer, which starts as the one given
 * at construction. After setDelegate(null), callbacks do nothing until another observer is set.
 */
package app.selection

import androidx.recyclerview.selection.SelectionTracker.SelectionObserver

internal class DelegatingObserver<T>(defaultValue: SelectionObserver<T>) :
    SelectionObserver<T>() {
    private var delegate: SelectionObserver<T>? = defaultValue
    public override fun onItemStateChanged(key: T, nextState: Boolean) {
        delegate?.onItemStateChanged(key, nextState)
    }

    public override fun onSelectionChanged() {
        delegate?.onSelectionChanged()
    }

    public override fun onSelectionRestored() {
        delegate?.onSelectionRestored()
    }

    fun setDelegate(delegate: SelectionObserver<T>?) {
        this.delegate = delegate
    }
}
