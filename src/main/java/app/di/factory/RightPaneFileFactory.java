package app.di.factory;

import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneFragment;
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneView;

/**
 * Supplies the RightPaneView of a RightPaneFragment. Unlike RightPaneFactory, it needs no
 * MapViewModelFactory.
 */
public final class RightPaneFileFactory implements g.c.d_2<RightPaneView> {
  private final i.a.a<RightPaneFragment> rightPaneProvider;

  public RightPaneFileFactory(i.a.a<RightPaneFragment> rightPaneProvider) {
    this.rightPaneProvider = rightPaneProvider;
  }

  @Override
  public RightPaneView get() {
    return proxyProvideRightPaneFile(rightPaneProvider.get());
  }

  public static RightPaneFileFactory create(i.a.a<RightPaneFragment> rightPaneProvider) {
    return new RightPaneFileFactory(rightPaneProvider);
  }

  public static RightPaneView proxyProvideRightPaneFile(RightPaneFragment arg) {
    // The result passes through g.c.h_2.e before it is returned.
    RightPaneView view = RightPaneFragmentBinder.asRightPaneView(arg);
    g.c.h_2.e(view);
    return view;
  }
}
