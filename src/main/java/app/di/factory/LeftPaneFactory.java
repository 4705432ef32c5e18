package app.di.factory;

import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneOfFileOperationFragment;
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneToolbar;

/**
 * Exposes a LeftPaneOfFileOperationFragment as its LeftPaneToolbar; the fragment is the only
 * input.
 */
public final class LeftPaneFactory implements g.c.d_2<LeftPaneToolbar> {
  private final i.a.a<LeftPaneOfFileOperationFragment> leftPaneProvider;

  public LeftPaneFactory(i.a.a<LeftPaneOfFileOperationFragment> leftPaneProvider) {
    this.leftPaneProvider = leftPaneProvider;
  }

  @Override
  public LeftPaneToolbar get() {
    return proxyProvideLeftPaneController(leftPaneProvider.get());
  }

  public static LeftPaneFactory create(i.a.a<LeftPaneOfFileOperationFragment> leftPaneProvider) {
    return new LeftPaneFactory(leftPaneProvider);
  }

  public static LeftPaneToolbar proxyProvideLeftPaneController(
      LeftPaneOfFileOperationFragment arg) {
    // The static form converts a fragment directly, without needing a provider.
    LeftPaneToolbar toolbar = LeftPaneFragmentBinder.asLeftPaneView(arg);
    g.c.h_2.e(toolbar);
    return toolbar;
  }
}
