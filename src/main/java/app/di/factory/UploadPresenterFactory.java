/*
 * Supplies a ServerDeviceAdapter for a LocalPlaylistUploadFragment. get() resolves the fragment,
 * and provideInstance builds the adapter with UploadPlaylistHelper.createUploadHelper, with no
 * view model factory involved.
 */
package app.di.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.LocalPlaylistUploadFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.ServerDeviceAdapter;

public final class UploadPresenterFactory implements Factory<ServerDeviceAdapter> {
  private final Provider<LocalPlaylistUploadFragment> fragmentProvider;

  public UploadPresenterFactory(Provider<LocalPlaylistUploadFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public ServerDeviceAdapter get() {
    // Resolves the fragment again on every call; no adapter is cached.
    return provideInstance(fragmentProvider.get());
  }

  public static ServerDeviceAdapter provideInstance(LocalPlaylistUploadFragment fragment) {
    ServerDeviceAdapter adapter = UploadPlaylistHelper.createUploadHelper(fragment);
    // A null adapter throws NullPointerException here rather than reaching the injection site.
    Preconditions.checkNotNull(adapter);
    return adapter;
  }
}
