/*
 * Supplies the SaveLocalPlaylistViewModel.PlaylistAction used by the local playlist save fragment.
 * get reads the fragment from its provider each time, and provide derives the action from it
 * through LocalPlaylistEditViewModels.createLocalPlaylistEditArgs. Unlike the view-model factories
 * in this package, it needs no MapViewModelFactory.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.LocalPlaylistSaveFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.SaveLocalPlaylistViewModel;

public final class EditSaveDialogFactory implements dagger.internal.Factory<SaveLocalPlaylistViewModel.PlaylistAction> {
  private final javax.inject.Provider<LocalPlaylistSaveFragment> saveProvider;

  public EditSaveDialogFactory(javax.inject.Provider<LocalPlaylistSaveFragment> saveProvider) {
    this.saveProvider = saveProvider;
  }

  public static EditSaveDialogFactory create(javax.inject.Provider<LocalPlaylistSaveFragment> saveProvider) {
    return new EditSaveDialogFactory(saveProvider);
  }

  public static SaveLocalPlaylistViewModel.PlaylistAction provide(
      LocalPlaylistSaveFragment localPlaylistSaveFragment) {
    SaveLocalPlaylistViewModel.PlaylistAction playlistAction =
        LocalPlaylistEditViewModels.createLocalPlaylistEditArgs(localPlaylistSaveFragment);
    // A null action from the helper stops here with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(playlistAction);
    return playlistAction;
  }

  @Override
  public SaveLocalPlaylistViewModel.PlaylistAction get() {
    return provide(saveProvider.get());
  }
}
