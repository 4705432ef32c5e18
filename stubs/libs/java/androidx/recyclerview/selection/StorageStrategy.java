// Stands in for androidx recyclerview-selection's StorageStrategy (the library isn't served):
// writes the selected keys into the saved instance state.
package androidx.recyclerview.selection;

import android.os.Bundle;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.Collection;

public final class StorageStrategy<K> {
    private static final String EXTRA_KEY_TYPE = "androidx.recyclerview.selection.KEY_TYPE";
    private static final String EXTRA_SELECTION = "androidx.recyclerview.selection.SELECTION";

    private final Class<K> type;

    private StorageStrategy(Class<K> type) {
        this.type = type;
    }

    /** Keys of the given Parcelable type are stored as a parcelable list. */
    public static <K extends Parcelable> StorageStrategy<K> createParcelableStorage(Class<K> type) {
        return new StorageStrategy<>(type);
    }

    Bundle asBundle(Collection<K> selection) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_TYPE, type.getName());
        ArrayList<Parcelable> keys = new ArrayList<>();
        for (K key : selection) {
            keys.add((Parcelable) key);
        }
        bundle.putParcelableArrayList(EXTRA_SELECTION, keys);
        return bundle;
    }
}
