package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.LocalPlaylistUploadFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.UploadLocalPlaylistViewModel;

/**
 * Supplies UploadLocalPlaylistViewModel for a LocalPlaylistUploadFragment; unlike the other
 * view-model factories it takes androidx.lifecycle.y.b, not MapViewModelFactory.
 */
public final class UploadViewModelFactory implements g.c.d_2<UploadLocalPlaylistViewModel> {
  private final i.a.a<LocalPlaylistUploadFragment> uploadProvider;

  private final i.a.a<androidx.lifecycle.y.b> viewModelFactoryProvider;

  public UploadViewModelFactory(
      i.a.a<LocalPlaylistUploadFragment> uploadProvider,
      i.a.a<androidx.lifecycle.y.b> viewModelFactoryProvider) {
    this.uploadProvider = uploadProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public UploadLocalPlaylistViewModel get() {
    // The fragment is resolved before the factory, both again on each call, so this class caches
    // nothing.
    return provideUploadViewModel(uploadProvider.get(), viewModelFactoryProvider.get());
  }

  public static UploadViewModelFactory create(
      i.a.a<LocalPlaylistUploadFragment> uploadProvider,
      i.a.a<androidx.lifecycle.y.b> viewModelFactoryProvider) {
    return new UploadViewModelFactory(uploadProvider, viewModelFactoryProvider);
  }

  /**
   * Static so callers holding both values can build the view model without a factory instance.
   */
  public static UploadLocalPlaylistViewModel provideUploadViewModel(
      LocalPlaylistUploadFragment upload, androidx.lifecycle.y.b viewModelFactory) {
    UploadLocalPlaylistViewModel viewModel =
        UploadPlaylistHelper.createViewModel(upload, viewModelFactory);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
}
