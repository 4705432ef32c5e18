/*
 * Common release hook that DisposableBag calls on each item it holds.
 */
package app.view

interface Disposable
{
    fun dispose()
}
