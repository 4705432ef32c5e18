/*
 * Provides a String title for a LocalPlaylistUploadFragment by resolving the fragment and passing
 * it to UploadPlaylistHelper.getTitle.
 */
package app.di.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.LocalPlaylistUploadFragment;

public final class UploadTitleFactory implements Factory<String> {
  private final Provider<LocalPlaylistUploadFragment> fragmentProvider;

  public UploadTitleFactory(Provider<LocalPlaylistUploadFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public String get() {
    return provideInstance(fragmentProvider.get());
  }

  public static UploadTitleFactory create(
      Provider<LocalPlaylistUploadFragment> fragmentProvider) {
    // Wraps the provider; the fragment is resolved on each get().
    return new UploadTitleFactory(fragmentProvider);
  }

  public static String provideInstance(LocalPlaylistUploadFragment fragment) {
    String title = UploadPlaylistHelper.getTitle(fragment);
    // A null title fails here with NullPointerException, so this String binding is never null.
    Preconditions.checkNotNull(title);
    return title;
  }
}
