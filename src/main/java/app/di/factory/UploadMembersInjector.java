/*
 * Dagger subcomponent that injects a LocalPlaylistUploadFragment using only
 * SmartPlaylistScreensModule.Upload, created through the nested Builder's inherited
 * create(fragment), which binds that fragment instance.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.LocalPlaylistUploadFragment;

@dagger.Subcomponent(modules = app.di.SmartPlaylistScreensModule.Upload.class)
public interface UploadMembersInjector extends dagger.android.AndroidInjector<LocalPlaylistUploadFragment> {
  @dagger.Subcomponent.Factory
  public interface Builder extends dagger.android.AndroidInjector.Factory<LocalPlaylistUploadFragment> {}
}
