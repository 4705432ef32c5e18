/*
 * Wires MusicStoreFragment into the Dagger graph with a presenter binding, two view models and the
 * fragment as its UI callback. Both view models come from the fragment's ViewModelStore through
 * MapViewModelFactory, so each class yields one instance for as long as that store lives.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Binds
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.musicstore.ExternalMusicStorePresenterImpl
import jp.wellavio.fidata.feature.main.musicstore.ExternalMusicStoreViewModelImpl
import jp.wellavio.fidata.feature.main.musicstore.MusicStorePresenter
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreFragment
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreUiCallback
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreView
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreViewModel
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreViewModelContract

/**
 * MusicStoreFragment provides a factory get method for the view and view model.
 */
@Module
abstract class MusicStoreProviders {

  /**
   * Requests for MusicStorePresenter receive ExternalMusicStorePresenterImpl, which the graph must
   * be able to construct.
   */
  @Binds
  abstract fun bindMusicStorePresenter(presenter: ExternalMusicStorePresenterImpl): MusicStorePresenter

  companion object {

    @Provides
    @JvmStatic
    fun provideMusicStoreViewModel(
        fragment: MusicStoreFragment,
        viewModelFactory: MapViewModelFactory
    ): MusicStoreViewModelContract = fragment.createMusicStoreViewModel(viewModelFactory)

    /**
     * Requests for MusicStoreView receive ExternalMusicStoreViewModelImpl, a separate instance
     * from MusicStoreViewModel in the same store.
     */
    @Provides
    @JvmStatic
    fun provideMusicStoreSearchViewModel(
        fragment: MusicStoreFragment,
        viewModelFactory: MapViewModelFactory
    ): MusicStoreView = fragment.createMusicStoreSearchViewModel(viewModelFactory)

    @Provides
    @JvmStatic
    fun attachMusicStoreFragment(
        fragment: MusicStoreFragment
    ): MusicStoreUiCallback = fragment.requireMusicStoreFragment()

    /** Creates a view model. */
    private fun MusicStoreFragment.createMusicStoreViewModel(
        viewModelFactory: MapViewModelFactory
    ): MusicStoreViewModelContract = ViewModelProviders.of(this, viewModelFactory)
        .get(MusicStoreViewModel::class.java)

    /**
     * Creates the second view model.
     */
    private fun MusicStoreFragment.createMusicStoreSearchViewModel(
        viewModelFactory: MapViewModelFactory
    ): MusicStoreView = ViewModelProviders.of(this, viewModelFactory)
        .get(ExternalMusicStoreViewModelImpl::class.java)

    /**
     * The fragment itself is returned, so it must implement MusicStoreUiCallback.
     */
    private fun MusicStoreFragment.requireMusicStoreFragment(): MusicStoreUiCallback = this

  }

}
