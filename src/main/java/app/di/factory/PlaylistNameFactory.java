package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistFragment;

/**
 * Binds a plain String: the playlist name read from EditLocalPlaylistFragment, taken again from
 * the provider on every get().
 */
public final class PlaylistNameFactory implements g.c.d_2<String> {
  private final i.a.a<EditLocalPlaylistFragment> editProvider;

  public PlaylistNameFactory(i.a.a<EditLocalPlaylistFragment> editProvider) {
    this.editProvider = editProvider;
  }

  @Override
  public String get() {
    return proxyGetLocalPlaylistName(editProvider.get());
  }

  public static PlaylistNameFactory create(
      i.a.a<EditLocalPlaylistFragment> editProvider) {
    return new PlaylistNameFactory(editProvider);
  }

  public static String proxyGetLocalPlaylistName(EditLocalPlaylistFragment edit) {
    // The same name reference passed to g.c.h_2.e is returned, unchanged.
    String name = PlaylistEditBinders.getLocalPlaylistName(edit);
    g.c.h_2.e(name);
    return name;
  }
}
