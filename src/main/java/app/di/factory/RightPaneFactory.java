/*
 * Provides the RightPaneController for the file-operation right pane. get() resolves a
 * RightPaneFragment and a MapViewModelFactory and passes both to
 * RightPaneFragmentBinder.createRightPaneDetailViewModel. RightPaneFileFactory reads the same
 * fragment type without the view model factory and yields a RightPaneView through asRightPaneView.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneController;
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneFragment;

public final class RightPaneFactory implements dagger.internal.Factory<RightPaneController> {
  private final javax.inject.Provider<RightPaneFragment> rightPaneProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public RightPaneFactory(javax.inject.Provider<RightPaneFragment> rightPaneProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.rightPaneProvider = rightPaneProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public RightPaneController get() {
    return proxyProvideRightPane(rightPaneProvider.get(), dependencyProvider.get());
  }

  /**
   * Only wraps the providers; nothing resolves until get() runs.
   */
  public static RightPaneFactory create(javax.inject.Provider<RightPaneFragment> rightPaneProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new RightPaneFactory(rightPaneProvider, dependencyProvider);
  }

  /**
   * Lets callers run the binder call with instances already in hand.
   */
  public static RightPaneController proxyProvideRightPane(RightPaneFragment fragment,
      MapViewModelFactory dependency) {
    RightPaneController controller =
        RightPaneFragmentBinder.createRightPaneDetailViewModel(fragment, dependency);
    // Throws NullPointerException if the binder returns null, so get() never returns null.
    dagger.internal.Preconditions.checkNotNull(controller);
    return controller;
  }
}
