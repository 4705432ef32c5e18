/*
 * Adds the receiver Disposable to the given DisposableBag, so it can be chained.
 */
package app.ui.ext

import app.view.Disposable
import app.view.DisposableBag

fun Disposable.disposeWith(disposer: DisposableBag) {
    disposer.add(this)
}
