/*
 * Dagger factory for the LeftPaneDataSource of a LeftPaneOfFileOperationFragment. get() reads the
 * pane fragment and the MapViewModelFactory from their providers and passes both to
 * LeftPaneFragmentBinder.createLeftPaneViewModel. Nothing is computed when the factory is built
 * with create or the constructor.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneDataSource;
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneOfFileOperationFragment;

public final class LeftPaneItemFactory implements dagger.internal.Factory<LeftPaneDataSource> {
  private final javax.inject.Provider<LeftPaneOfFileOperationFragment> paneProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependenciesProvider;

  public LeftPaneItemFactory(
      javax.inject.Provider<LeftPaneOfFileOperationFragment> paneProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    this.paneProvider = paneProvider;
    this.dependenciesProvider = dependenciesProvider;
  }

  @Override
  public LeftPaneDataSource get() {
    // Providers are read afresh on every call, so no view model is held by this factory.
    return provideLeftPaneItem(paneProvider.get(), dependenciesProvider.get());
  }

  public static LeftPaneItemFactory create(
      javax.inject.Provider<LeftPaneOfFileOperationFragment> paneProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    return new LeftPaneItemFactory(paneProvider, dependenciesProvider);
  }

  public static LeftPaneDataSource provideLeftPaneItem(
      LeftPaneOfFileOperationFragment pane, MapViewModelFactory dependencies) {
    LeftPaneDataSource viewModel =
        LeftPaneFragmentBinder.createLeftPaneViewModel(pane, dependencies);
    // Only a null result is rejected, with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
