/*
 * Builds the view model for playlist-item adding mode on the button-control screen. On each call,
 * get() draws the fragment and the MapViewModelFactory from their providers and forwards both to
 * the static provide. That method hands construction to
 * ButtonControlViewModels.createButtonControlViewModel and rejects a null result.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlFragment;
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.PlaylistItemAddingModeViewModel;

public final class ButtonControlFactory implements Factory<PlaylistItemAddingModeViewModel> {
  private final Provider<ButtonControlFragment> buttonControlProvider;

  /**
   * Supplies the view-model factory that is handed to the creation helper together with the
   * fragment.
   */
  private final Provider<MapViewModelFactory> appComponentProvider;

  public ButtonControlFactory(Provider<ButtonControlFragment> buttonControlProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    this.buttonControlProvider = buttonControlProvider;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public PlaylistItemAddingModeViewModel get() {
    return provide(buttonControlProvider.get(), appComponentProvider.get());
  }

  /**
   * Works the same as the constructor: it only stores the two providers and resolves neither until
   * get() runs.
   */
  public static ButtonControlFactory create(Provider<ButtonControlFragment> buttonControlProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    return new ButtonControlFactory(buttonControlProvider, appComponentProvider);
  }

  public static PlaylistItemAddingModeViewModel provide(ButtonControlFragment fragment,
      MapViewModelFactory appComponent) {
    PlaylistItemAddingModeViewModel viewModel =
        ButtonControlViewModels.createButtonControlViewModel(fragment, appComponent);
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
