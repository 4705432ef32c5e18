/*
 * Supplies a String binding by asking PlaylistEditBinders.getLocalPlaylistName for the value it
 * returns for the EditLocalPlaylistFragment, and rejecting null.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistFragment;

public final class PlaylistNameFactory implements dagger.internal.Factory<String> {
  private final javax.inject.Provider<EditLocalPlaylistFragment> editProvider;

  public PlaylistNameFactory(javax.inject.Provider<EditLocalPlaylistFragment> editProvider) {
    this.editProvider = editProvider;
  }

  @Override
  public String get() {
    // Fetches the fragment again on every call, so the name is read anew each time.
    return proxyGetLocalPlaylistName(editProvider.get());
  }

  public static PlaylistNameFactory create(
      javax.inject.Provider<EditLocalPlaylistFragment> editProvider) {
    return new PlaylistNameFactory(editProvider);
  }

  public static String proxyGetLocalPlaylistName(EditLocalPlaylistFragment edit) {
    String name = PlaylistEditBinders.getLocalPlaylistName(edit);
    // Only a null name throws NullPointerException here; any non-null string is returned as is.
    dagger.internal.Preconditions.checkNotNull(name);
    return name;
  }
}
