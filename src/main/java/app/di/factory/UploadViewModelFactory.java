/*
 * get() reads a LocalPlaylistUploadFragment and a ViewModelProvider.Factory from their providers
 * and passes both to UploadPlaylistHelper.createViewModel. The same helper class supplies the
 * file-extension string for ContextStringFactory and the track list for OpenHomeItemsFactory.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.LocalPlaylistUploadFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.UploadLocalPlaylistViewModel;

/**
 * Supplies UploadLocalPlaylistViewModel for a LocalPlaylistUploadFragment; unlike the other
 * view-model factories it takes androidx.lifecycle.ViewModelProvider.Factory, not MapViewModelFactory.
 */
public final class UploadViewModelFactory implements dagger.internal.Factory<UploadLocalPlaylistViewModel> {
  private final javax.inject.Provider<LocalPlaylistUploadFragment> uploadProvider;

  /**
   * Holds the androidx factory type rather than MapViewModelFactory, so whatever binds it must
   * bind ViewModelProvider.Factory itself.
   */
  private final javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider;

  public UploadViewModelFactory(
      javax.inject.Provider<LocalPlaylistUploadFragment> uploadProvider,
      javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.uploadProvider = uploadProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public UploadLocalPlaylistViewModel get() {
    // Upload fragment is fetched before the view-model factory, and both on every call.
    return provideUploadViewModel(uploadProvider.get(), viewModelFactoryProvider.get());
  }

  public static UploadViewModelFactory create(
      javax.inject.Provider<LocalPlaylistUploadFragment> uploadProvider,
      javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new UploadViewModelFactory(uploadProvider, viewModelFactoryProvider);
  }

  public static UploadLocalPlaylistViewModel provideUploadViewModel(
      LocalPlaylistUploadFragment upload, androidx.lifecycle.ViewModelProvider.Factory viewModelFactory) {
    UploadLocalPlaylistViewModel viewModel =
        UploadPlaylistHelper.createViewModel(upload, viewModelFactory);
    // A null view model from the helper fails here with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
