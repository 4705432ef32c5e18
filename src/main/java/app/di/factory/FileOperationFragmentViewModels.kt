/*
 * Exposes FileOperationFragment to Dagger as FileItemContracts (imported as FileOperationView2)
 * and provides two ViewModels held in that fragment's ViewModelStore, each typed only as an
 * interface. Every provider takes the fragment instance, so the fragment must be bound into the
 * component before anything here is injected.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.fileoperation.AppThemeViewModel
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationFragment
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts as FileOperationView2
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationViewModel
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationViewModel2

@Module
abstract class FileOperationFragmentViewModels {

    companion object {
        @Provides @JvmStatic fun asFileOperationFragment(fragment: FileOperationFragment): FileOperationView2 = fragment

        /**
         * The Dagger key is FileOperationState, inferred from the cast, and the cast throws
         * ClassCastException if AppThemeViewModel does not implement it.
         */
        @Provides @JvmStatic fun fileListViewModel(
            fragment: FileOperationFragment,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(fragment, viewModelFactory)[AppThemeViewModel::class.java] as FileOperationState

        @Provides @JvmStatic fun fileTransferViewModel(
            fragment: FileOperationFragment,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(fragment, viewModelFactory)[FileOperationViewModel::class.java] as FileOperationViewModel2
    }
}
