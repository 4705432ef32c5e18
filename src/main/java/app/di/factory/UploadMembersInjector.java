package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.LocalPlaylistUploadFragment;

/**
 * Keep both type arguments on LocalPlaylistUploadFragment so the injector and its builder agree.
 */
public interface UploadMembersInjector extends g.b.b<LocalPlaylistUploadFragment> {
  public interface Builder extends g.b.b.a<LocalPlaylistUploadFragment> {}
}
