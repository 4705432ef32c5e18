// Stands in for androidx recyclerview-selection's ItemDetailsLookup (the library isn't served):
// tells the tracker which item, if any, lies under a touch.
package androidx.recyclerview.selection;

import android.view.MotionEvent;

public abstract class ItemDetailsLookup<K> {
    /** The item under the touch, or null where the touch doesn't fall on a selectable item. */
    public abstract ItemDetails<K> getItemDetails(MotionEvent e);

    public abstract static class ItemDetails<K> {
        public abstract int getPosition();

        public abstract K getSelectionKey();
    }
}
