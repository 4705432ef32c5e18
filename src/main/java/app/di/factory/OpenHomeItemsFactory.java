package app.di.factory;

import java.util.List;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.LocalPlaylistUploadFragment;

/**
 * Supplies the OHItem list that UploadPlaylistHelper.getTrackItems returns for a
 * LocalPlaylistUploadFragment.
 */
public final class OpenHomeItemsFactory implements g.c.d_2<List<OHItem>> {
  private final i.a.a<LocalPlaylistUploadFragment> uploadProvider;

  public OpenHomeItemsFactory(i.a.a<LocalPlaylistUploadFragment> uploadProvider) {
    this.uploadProvider = uploadProvider;
  }

  @Override
  public List<OHItem> get() {
    return provideOpenHomeItems(uploadProvider.get());
  }

  public static OpenHomeItemsFactory create(
      i.a.a<LocalPlaylistUploadFragment> uploadProvider) {
    return new OpenHomeItemsFactory(uploadProvider);
  }

  /**
   * The list is returned as the helper gives it; this method makes no copy, so callers get that
   * same list object.
   */
  public static List<OHItem> provideOpenHomeItems(LocalPlaylistUploadFragment upload) {
    List<OHItem> items = UploadPlaylistHelper.getTrackItems(upload);
    g.c.h_2.e(items);
    return items;
  }
}
