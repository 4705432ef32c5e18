package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneActions;
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneOfFileOperationFragment;

/**
 * Supplies LeftPaneActions for a LeftPaneOfFileOperationFragment; LeftPaneItemFactory builds
 * LeftPaneDataSource from the same two inputs.
 */
public final class LeftPaneListFactory implements g.c.d_2<LeftPaneActions> {
  private final i.a.a<LeftPaneOfFileOperationFragment> paneProvider;

  private final i.a.a<MapViewModelFactory> dependenciesProvider;

  public LeftPaneListFactory(
      i.a.a<LeftPaneOfFileOperationFragment> paneProvider,
      i.a.a<MapViewModelFactory> dependenciesProvider) {
    this.paneProvider = paneProvider;
    this.dependenciesProvider = dependenciesProvider;
  }

  @Override
  public LeftPaneActions get() {
    // Pane first, dependencies second, both fetched anew per call, so this factory caches nothing.
    return provideLeftPaneList(paneProvider.get(), dependenciesProvider.get());
  }

  public static LeftPaneListFactory create(
      i.a.a<LeftPaneOfFileOperationFragment> paneProvider,
      i.a.a<MapViewModelFactory> dependenciesProvider) {
    return new LeftPaneListFactory(paneProvider, dependenciesProvider);
  }

  /**
   * Static so callers holding both values need no factory instance.
   */
  public static LeftPaneActions provideLeftPaneList(
      LeftPaneOfFileOperationFragment pane, MapViewModelFactory dependencies) {
    LeftPaneActions viewModel =
        LeftPaneFragmentBinder.createLeftPaneDetailViewModel(pane, dependencies);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
}
