// Stands in for androidx recyclerview-selection's SelectionTracker (the library isn't served): keeps
// the selected keys, tells observers, and turns touches on the RecyclerView into taps and drag selections.
package androidx.recyclerview.selection;

import android.os.Bundle;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SelectionTracker<K> {
    private static final String EXTRA_SELECTION_PREFIX = "androidx.recyclerview.selection";

    private final String selectionId;
    private final ItemKeyProvider<K> keyProvider;
    private final StorageStrategy<K> storage;
    private final Set<K> selection = new LinkedHashSet<>();
    private final List<SelectionObserver<K>> observers = new ArrayList<>();

    private SelectionTracker(String selectionId, ItemKeyProvider<K> keyProvider, StorageStrategy<K> storage) {
        this.selectionId = selectionId;
        this.keyProvider = keyProvider;
        this.storage = storage;
    }

    public void addObserver(SelectionObserver<K> observer) {
        observers.add(observer);
    }

    public boolean select(K key) {
        if (!selection.add(key)) {
            return false;
        }
        notifyItemStateChanged(key, true);
        notifySelectionChanged();
        return true;
    }

    public boolean deselect(K key) {
        if (!selection.remove(key)) {
            return false;
        }
        notifyItemStateChanged(key, false);
        notifySelectionChanged();
        return true;
    }

    /** Deselects every key, telling observers of each; returns false when nothing was selected. */
    public boolean clearSelection() {
        if (selection.isEmpty()) {
            return false;
        }
        List<K> keys = new ArrayList<>(selection);
        selection.clear();
        for (K key : keys) {
            notifyItemStateChanged(key, false);
        }
        notifySelectionChanged();
        return true;
    }

    /** Writes the selected keys into the state, under this tracker's id. */
    public void onSaveInstanceState(Bundle state) {
        if (selection.isEmpty()) {
            return;
        }
        state.putBundle(EXTRA_SELECTION_PREFIX + ":" + selectionId, storage.asBundle(selection));
    }

    private void notifyItemStateChanged(K key, boolean selected) {
        for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
            observer.onItemStateChanged(key, selected);
        }
    }

    private void notifySelectionChanged() {
        for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
            observer.onSelectionChanged();
        }
    }

    /** Selects the keys from the anchor's position to the given one, the anchor's first. */
    private void selectRange(int from, int to) {
        int step = to < from ? -1 : 1;
        for (int position = from; ; position += step) {
            K key = keyProvider.getKey(position);
            if (key != null) {
                select(key);
            }
            if (position == to) {
                return;
            }
        }
    }

    /**
     * A touch that goes down and up on the same item activates it. A touch that goes down on an item
     * and moves onto another one is a selection gesture: the operation monitor is started, the items
     * from the first one to the one under the touch are selected as it moves, and the monitor is
     * stopped when the touch ends. Touches for which the lookup finds no item are left to the list.
     */
    private final class GestureListener implements RecyclerView.OnItemTouchListener {
        private final ItemDetailsLookup<K> detailsLookup;
        private final OnItemActivatedListener<K> activatedListener;
        private final OperationMonitor monitor;
        private ItemDetailsLookup.ItemDetails<K> anchor;
        private boolean selecting;

        GestureListener(ItemDetailsLookup<K> detailsLookup, OnItemActivatedListener<K> activatedListener,
                OperationMonitor monitor) {
            this.detailsLookup = detailsLookup;
            this.activatedListener = activatedListener;
            this.monitor = monitor;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    anchor = detailsLookup.getItemDetails(e);
                    selecting = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    extend(e);
                    return selecting;
                case MotionEvent.ACTION_UP:
                    ItemDetailsLookup.ItemDetails<K> item = detailsLookup.getItemDetails(e);
                    if (anchor != null && item != null && item.getPosition() == anchor.getPosition()) {
                        activatedListener.onItemActivated(item, e);
                    }
                    anchor = null;
                    return false;
                default:
                    anchor = null;
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent e) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                extend(e);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                anchor = null;
                selecting = false;
                monitor.stop();
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private void extend(MotionEvent e) {
            if (anchor == null) {
                return;
            }
            ItemDetailsLookup.ItemDetails<K> item = detailsLookup.getItemDetails(e);
            if (item == null || (!selecting && item.getPosition() == anchor.getPosition())) {
                return;
            }
            if (!selecting) {
                selecting = true;
                monitor.start();
            }
            selectRange(anchor.getPosition(), item.getPosition());
        }
    }

    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(K key, boolean selected) {
        }

        public void onSelectionChanged() {
        }

        /** Called after a saved selection was put back. */
        public void onSelectionRestored() {
        }
    }

    public static final class Builder<K> {
        private final String selectionId;
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private final StorageStrategy<K> storage;
        private OnItemActivatedListener<K> activatedListener = (item, e) -> false;
        private OperationMonitor monitor = new OperationMonitor();

        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            this.selectionId = selectionId;
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
            this.storage = storage;
        }

        public Builder<K> withOnItemActivatedListener(OnItemActivatedListener<K> listener) {
            activatedListener = listener;
            return this;
        }

        public Builder<K> withOperationMonitor(OperationMonitor monitor) {
            this.monitor = monitor;
            return this;
        }

        public SelectionTracker<K> build() {
            SelectionTracker<K> tracker = new SelectionTracker<>(selectionId, keyProvider, storage);
            recyclerView.addOnItemTouchListener(tracker.new GestureListener(detailsLookup, activatedListener, monitor));
            return tracker;
        }
    }
}
