package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.cdripping.AppThemeViewModel
import jp.wellavio.fidata.feature.main.cdripping.AppThemeViewModelImpl
import jp.wellavio.fidata.feature.main.cdripping.CDRippingFragment
import jp.wellavio.fidata.feature.main.cdripping.CDRippingView
import jp.wellavio.fidata.feature.main.cdripping.CDRippingViewModel
import jp.wellavio.fidata.feature.main.cdripping.CdRippingViewModel

@Suppress("UNCHECKED_CAST")
abstract class CdRippingFragmentBinder {
    companion object {
        @JvmStatic
        fun createRippingViewModel(fragment: CDRippingFragment,
                                   viewModelFactory: MapViewModelFactory): AppThemeViewModel {
            // The AppThemeViewModel interface is built through its implementation class; both are
            // the cdripping package's own.
            return ViewModelProviders.of(fragment, viewModelFactory)
                    .get(AppThemeViewModelImpl::class.java)
        }

        @JvmStatic
        fun createRippingDetailViewModel(fragment: CDRippingFragment,
                                         viewModelFactory: MapViewModelFactory): CDRippingViewModel {
            // CDRippingViewModel (the returned type) and CdRippingViewModel (the created class)
            // differ only in letter case; swapping them changes which type is built.
            // Its mainView is the fragment's host, which the tray's opening brings back to its default.
            return ViewModelProviders.of(fragment, viewModelFactory)
                    .get(CdRippingViewModel::class.java)
                    .also { it.mainView = fragment.activity as MainScreenView }
        }

        @JvmStatic
        fun asRippingView(fragment: CDRippingFragment): CDRippingView {
            return fragment
        }
    }
}
