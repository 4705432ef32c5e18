package app.selection

import d.q.e.j0

internal class DelegatingObserver<T>(defaultValue: j0.b<T>) :
    j0.b<T>() {
    private var delegate: j0.b<T>? = defaultValue
    public override fun a(key: T, nextState: Boolean) {
        delegate?.a(key, nextState)
    }

    public override fun b() {
        delegate?.b()
    }

    public override fun d() {
        delegate?.d()
    }

    /**
     * A null delegate mutes all callbacks until a delegate is set again, which SelectionTracker
     * relies on while clearing.
     */
    fun setDelegate(delegate: j0.b<T>?) {
        this.delegate = delegate
    }
}
