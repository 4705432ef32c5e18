/*
 * Collects Disposables; disposeAll releases them in the order they were added, then clears the
 * list, and both calls lock the list.
 */
package app.view

class DisposableBag
{
    private val listeners = mutableListOf<Disposable>()
    
    fun add(listener: Disposable)
    {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }
    
    fun disposeAll() = 
        synchronized(listeners) {
            listeners.forEach(Disposable::dispose)
            listeners.clear()
        }
}
