/*
 * Dagger factory for RightPaneDataSource. get() reads a RightPaneFragment and a
 * MapViewModelFactory from their providers and passes both to
 * RightPaneFragmentBinder.createRightPaneViewModel. Building the factory through create or the
 * constructor only stores the providers.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneDataSource;
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneFragment;

public final class RightPaneItemFactory implements dagger.internal.Factory<RightPaneDataSource> {
  private final javax.inject.Provider<RightPaneFragment> paneProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependenciesProvider;

  public RightPaneItemFactory(
      javax.inject.Provider<RightPaneFragment> paneProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    this.paneProvider = paneProvider;
    this.dependenciesProvider = dependenciesProvider;
  }

  @Override
  public RightPaneDataSource get() {
    // Providers are read on every call, pane first, so each get() makes a fresh binder call.
    return provideRightPaneItem(paneProvider.get(), dependenciesProvider.get());
  }

  public static RightPaneItemFactory create(
      javax.inject.Provider<RightPaneFragment> paneProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    return new RightPaneItemFactory(paneProvider, dependenciesProvider);
  }

  public static RightPaneDataSource provideRightPaneItem(
      RightPaneFragment pane, MapViewModelFactory dependencies) {
    RightPaneDataSource viewModel =
        RightPaneFragmentBinder.createRightPaneViewModel(pane, dependencies);
    // A null view model from the binder ends here with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
