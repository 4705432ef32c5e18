/*
 * Produces the SaveLocalPlaylistViewModel for the save fragment. On each get(), both providers are
 * resolved and passed to provide. That method hands them to
 * LocalPlaylistEditViewModels.createLocalPlaylistEditViewModel and stops with a
 * NullPointerException if no view model comes back. SaveLocalPlaylistFactory works from the same
 * fragment but builds the TracksCallback instead.
 */
package app.di.factory;

import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.LocalPlaylistSaveFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.SaveLocalPlaylistViewModel;

/**
 * Builds the save-playlist view model from the save fragment and a factory of type
 * androidx.lifecycle.ViewModelProvider.Factory, not MapViewModelFactory.
 */
public final class SaveLocalPlaylistViewModelFactory implements Factory<SaveLocalPlaylistViewModel> {
  private final Provider<LocalPlaylistSaveFragment> localPlaylistSaveProvider;

  /**
   * Dagger matches this key by its exact type, so the graph needs a binding for
   * ViewModelProvider.Factory itself for this provider to resolve.
   */
  private final Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider;

  public SaveLocalPlaylistViewModelFactory(
      Provider<LocalPlaylistSaveFragment> localPlaylistSaveProvider,
      Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.localPlaylistSaveProvider = localPlaylistSaveProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public SaveLocalPlaylistViewModel get() {
    return provide(localPlaylistSaveProvider.get(), viewModelFactoryProvider.get());
  }

  /**
   * Works the same as the constructor: it keeps both providers and calls neither, so the fragment
   * is not needed yet.
   */
  public static SaveLocalPlaylistViewModelFactory create(
      Provider<LocalPlaylistSaveFragment> localPlaylistSaveProvider,
      Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new SaveLocalPlaylistViewModelFactory(localPlaylistSaveProvider, viewModelFactoryProvider);
  }

  public static SaveLocalPlaylistViewModel provide(LocalPlaylistSaveFragment fragment,
      androidx.lifecycle.ViewModelProvider.Factory viewModelFactory) {
    SaveLocalPlaylistViewModel viewModel =
        LocalPlaylistEditViewModels.createLocalPlaylistEditViewModel(fragment, viewModelFactory);
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
