/*
 * Connects the fragment to the view model. On ON_CREATE it subscribes to the contents list and the
 * close event, and forwards each non-null value to showContents or close. initContents and
 * handleBackPressed write straight through to the view model. Observers are bound to the lifecycle
 * owner, so they stop when it is destroyed.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist

import timber.log.Timber
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

class LocalPlaylistPresenterImpl(
    private val view: LocalPlaylistView,
    private val navLocalPlaylistViewModel: LocalPlaylistViewModel
) : LocalPlaylistPresenter {

    override fun initContents(initialContents: List<LocalPlaylistView.Contents>) {
        navLocalPlaylistViewModel.setContents(initialContents)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeClosePlaylist(owner: LifecycleOwner) {
        navLocalPlaylistViewModel.closeEvent.observe(owner, Observer {
            if (it != null) {
                Timber.d("#observeClosePlaylist()")
                view.close()
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observePlaylistContentsChange(owner: LifecycleOwner) {
        // LiveData delivers its current value to a newly active observer, so the latest list is
        // shown once the owner starts.
        navLocalPlaylistViewModel.contents.observe(owner, Observer {
            if (it != null) {
                Timber.d("#observePlaylistContentsChange($it)")
                view.showContents(it)
            }
        })
    }

    override fun handleBackPressed(): Boolean {
        return navLocalPlaylistViewModel.popContents()
    }
}
