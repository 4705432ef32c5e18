/*
 * Builds the playlist-clearing view model for the button-control fragment. Each get() resolves the
 * fragment and MapViewModelFactory providers afresh and passes them to provide. That method calls
 * ButtonControlViewModels.createButtonControlStateViewModel and stops with a NullPointerException
 * if it returns null.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlFragment;
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.PlaylistClearingViewModel;

public final class ButtonControlHelperFactory implements Factory<PlaylistClearingViewModel> {
  private final Provider<ButtonControlFragment> buttonControlProvider;

  private final Provider<MapViewModelFactory> appComponentProvider;

  public ButtonControlHelperFactory(Provider<ButtonControlFragment> buttonControlProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    this.buttonControlProvider = buttonControlProvider;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public PlaylistClearingViewModel get() {
    return provide(buttonControlProvider.get(), appComponentProvider.get());
  }

  /**
   * Wraps the providers without calling them, so neither the fragment nor the view-model factory
   * is needed until get() is first invoked.
   */
  public static ButtonControlHelperFactory create(
      Provider<ButtonControlFragment> buttonControlProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    return new ButtonControlHelperFactory(buttonControlProvider, appComponentProvider);
  }

  public static PlaylistClearingViewModel provide(ButtonControlFragment fragment,
      MapViewModelFactory appComponent) {
    PlaylistClearingViewModel viewModel =
        ButtonControlViewModels.createButtonControlStateViewModel(fragment, appComponent);
    // A null view model is rejected here, so the failure appears during injection rather than
    // later.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
