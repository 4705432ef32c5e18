/*
 * Dagger factory for the LeftPaneActions of a LeftPaneOfFileOperationFragment. It takes the same
 * two inputs as LeftPaneItemFactory but calls
 * LeftPaneFragmentBinder.createLeftPaneDetailViewModel. Each get() reads the pane fragment and the
 * MapViewModelFactory from their providers before making the call.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneActions;
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneOfFileOperationFragment;

public final class LeftPaneListFactory implements dagger.internal.Factory<LeftPaneActions> {
  private final javax.inject.Provider<LeftPaneOfFileOperationFragment> paneProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependenciesProvider;

  public LeftPaneListFactory(
      javax.inject.Provider<LeftPaneOfFileOperationFragment> paneProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    this.paneProvider = paneProvider;
    this.dependenciesProvider = dependenciesProvider;
  }

  @Override
  public LeftPaneActions get() {
    // Pane fragment is fetched before the factory, and both on every call.
    return provideLeftPaneList(paneProvider.get(), dependenciesProvider.get());
  }

  public static LeftPaneListFactory create(
      javax.inject.Provider<LeftPaneOfFileOperationFragment> paneProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    return new LeftPaneListFactory(paneProvider, dependenciesProvider);
  }

  public static LeftPaneActions provideLeftPaneList(
      LeftPaneOfFileOperationFragment pane, MapViewModelFactory dependencies) {
    LeftPaneActions viewModel =
        LeftPaneFragmentBinder.createLeftPaneDetailViewModel(pane, dependencies);
    // A null from the binder surfaces here as NullPointerException.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
