package app.livedata;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {
    /**
     * Each emission sets this flag and the first wrapper that delivers the value clears it. A
     * value therefore reaches at most one observer, once.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        // Warn when observers are already present
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // The atomic swap keeps two wrappers from both passing on the same value.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        // This must come before super.setValue so the flag is already set when observers run.
        pending.set(true);
        super.setValue(t);
    }

    /**
     * Emits a null value.
     */
    public void clear() {
        // Observers receive null here, so they must handle it.
        setValue(null);
    }
}
