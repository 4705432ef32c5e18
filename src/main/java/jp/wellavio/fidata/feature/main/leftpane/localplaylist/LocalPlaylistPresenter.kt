/*
 * Lets the fragment seed its contents and forward back presses, and can be added as an observer of
 * the fragment's lifecycle.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist

import androidx.lifecycle.LifecycleObserver

interface LocalPlaylistPresenter : LifecycleObserver {

    fun initContents(initialContents: List<LocalPlaylistView.Contents>)
    fun handleBackPressed(): Boolean
}
