// Stands in for androidx recyclerview-selection's OperationMonitor (the library isn't served):
// tells its listeners when a selection gesture starts and when it ends.
package androidx.recyclerview.selection;

import java.util.ArrayList;
import java.util.List;

public final class OperationMonitor {
    private final List<OnChangeListener> listeners = new ArrayList<>();
    private boolean started;

    public boolean isStarted() {
        return started;
    }

    public void addListener(OnChangeListener listener) {
        listeners.add(listener);
    }

    void start() {
        setStarted(true);
    }

    void stop() {
        setStarted(false);
    }

    private void setStarted(boolean started) {
        if (this.started == started) {
            return;
        }
        this.started = started;
        for (OnChangeListener listener : new ArrayList<>(listeners)) {
            listener.onChanged();
        }
    }

    public interface OnChangeListener {
        void onChanged();
    }
}
