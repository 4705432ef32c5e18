/*
 * Supplies the TracksCallback for the playlist save screen. On each call, get() resolves the
 * LocalPlaylistSaveFragment, and provide passes it alone, with no view-model factory, to
 * LocalPlaylistEditViewModels.createLocalPlaylistEditCallbacks.
 */
package app.di.factory;

import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.LocalPlaylistSaveFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.SaveLocalPlaylistView.TracksCallback;

public final class SaveLocalPlaylistFactory implements Factory<TracksCallback> {
  private final Provider<LocalPlaylistSaveFragment> localPlaylistSaveProvider;

  public SaveLocalPlaylistFactory(Provider<LocalPlaylistSaveFragment> localPlaylistSaveProvider) {
    this.localPlaylistSaveProvider = localPlaylistSaveProvider;
  }

  @Override
  public TracksCallback get() {
    return provide(localPlaylistSaveProvider.get());
  }

  public static TracksCallback provide(LocalPlaylistSaveFragment fragment) {
    TracksCallback callback = LocalPlaylistEditViewModels.createLocalPlaylistEditCallbacks(fragment);
    // A null callback fails here with a NullPointerException, so the consumer never receives null.
    dagger.internal.Preconditions.checkNotNull(callback);
    return callback;
  }
}
