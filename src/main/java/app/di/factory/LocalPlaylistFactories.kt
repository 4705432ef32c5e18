/*
 * Collects static helpers for the local playlist screen. One builds a fresh LocalPlaylistAnimation
 * on each call, one reads the enter-animation flag from the fragment's arguments, and one looks up
 * the fragment-scoped view model with any ViewModelProvider.Factory.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistAnimation
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModelImpl

@Suppress("unused")
abstract class LocalPlaylistFactories {

	companion object {

		@JvmStatic
		fun createFragment(): LocalPlaylistAnimation {
			return LocalPlaylistAnimation()
		}

		@JvmStatic
		fun shouldSkipEnterAnimation(fragment: LocalPlaylistFragment): Boolean {
			// Throws if the fragment was created without an arguments bundle.
			val args = fragment.arguments!!
			// A missing key reads as false, so an absent flag means skip. For example, arguments
			// without ARGS_WITH_ENTER_ANIMATION make this return true.
			return !args.getBoolean("ARGS_WITH_ENTER_ANIMATION")
		}

		@JvmStatic
		fun createViewModel(
			fragment: LocalPlaylistFragment,
			viewModelFactory: ViewModelProvider.Factory,
		): LocalPlaylistViewModel {
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(LocalPlaylistViewModelImpl::class.java)
		}
	}
}
