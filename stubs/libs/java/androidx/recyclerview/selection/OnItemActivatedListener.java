// Stands in for androidx recyclerview-selection's OnItemActivatedListener (the library isn't served):
// called when an item is tapped.
package androidx.recyclerview.selection;

import android.view.MotionEvent;

public interface OnItemActivatedListener<K> {
    /** Returns true when the tap was handled. */
    boolean onItemActivated(ItemDetailsLookup.ItemDetails<K> item, MotionEvent e);
}
