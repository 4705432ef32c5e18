/*
 * Dagger factory for a List of OHItem taken from a LocalPlaylistUploadFragment. Each get() fetches
 * the fragment and asks UploadPlaylistHelper.getTrackItems for the list, returning it unchanged.
 */
package app.di.factory;

import java.util.List;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.LocalPlaylistUploadFragment;

public final class OpenHomeItemsFactory implements dagger.internal.Factory<List<OHItem>> {
  private final javax.inject.Provider<LocalPlaylistUploadFragment> uploadProvider;

  public OpenHomeItemsFactory(javax.inject.Provider<LocalPlaylistUploadFragment> uploadProvider) {
    this.uploadProvider = uploadProvider;
  }

  @Override
  public List<OHItem> get() {
    return provideOpenHomeItems(uploadProvider.get());
  }

  public static OpenHomeItemsFactory create(
      javax.inject.Provider<LocalPlaylistUploadFragment> uploadProvider) {
    return new OpenHomeItemsFactory(uploadProvider);
  }

  public static List<OHItem> provideOpenHomeItems(LocalPlaylistUploadFragment upload) {
    // Whatever list the helper gives is returned as is; this factory makes no copy.
    List<OHItem> items = UploadPlaylistHelper.getTrackItems(upload);
    // An empty list passes; only a null list fails, with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(items);
    return items;
  }
}
