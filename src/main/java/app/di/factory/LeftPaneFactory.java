/*
 * Supplies a LeftPaneToolbar for the file-operation left pane by passing the provided
 * LeftPaneOfFileOperationFragment to LeftPaneFragmentBinder.asLeftPaneView; only the fragment is
 * needed.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneOfFileOperationFragment;
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneToolbar;

public final class LeftPaneFactory implements dagger.internal.Factory<LeftPaneToolbar> {
  private final javax.inject.Provider<LeftPaneOfFileOperationFragment> leftPaneProvider;

  public LeftPaneFactory(javax.inject.Provider<LeftPaneOfFileOperationFragment> leftPaneProvider) {
    this.leftPaneProvider = leftPaneProvider;
  }

  @Override
  public LeftPaneToolbar get() {
    return proxyProvideLeftPaneController(leftPaneProvider.get());
  }

  public static LeftPaneFactory create(javax.inject.Provider<LeftPaneOfFileOperationFragment> leftPaneProvider) {
    return new LeftPaneFactory(leftPaneProvider);
  }

  /**
   * Returns the toolbar from asLeftPaneView for a fragment already in hand, without going through
   * the provider.
   */
  public static LeftPaneToolbar proxyProvideLeftPaneController(
      LeftPaneOfFileOperationFragment arg) {
    LeftPaneToolbar toolbar = LeftPaneFragmentBinder.asLeftPaneView(arg);
    // Null from the binder throws NullPointerException, so get() never returns null.
    dagger.internal.Preconditions.checkNotNull(toolbar);
    return toolbar;
  }
}
