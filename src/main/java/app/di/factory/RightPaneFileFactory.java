/*
 * Supplies a RightPaneView by handing the provided RightPaneFragment to
 * RightPaneFragmentBinder.asRightPaneView; only the fragment is needed.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneFragment;
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneView;

public final class RightPaneFileFactory implements dagger.internal.Factory<RightPaneView> {
  private final javax.inject.Provider<RightPaneFragment> rightPaneProvider;

  public RightPaneFileFactory(javax.inject.Provider<RightPaneFragment> rightPaneProvider) {
    this.rightPaneProvider = rightPaneProvider;
  }

  @Override
  public RightPaneView get() {
    return proxyProvideRightPaneFile(rightPaneProvider.get());
  }

  public static RightPaneFileFactory create(javax.inject.Provider<RightPaneFragment> rightPaneProvider) {
    return new RightPaneFileFactory(rightPaneProvider);
  }

  /**
   * Direct form of get() for a fragment already in hand.
   */
  public static RightPaneView proxyProvideRightPaneFile(RightPaneFragment arg) {
    RightPaneView view = RightPaneFragmentBinder.asRightPaneView(arg);
    // Null from the binder fails here with NullPointerException instead of being returned.
    dagger.internal.Preconditions.checkNotNull(view);
    return view;
  }
}
