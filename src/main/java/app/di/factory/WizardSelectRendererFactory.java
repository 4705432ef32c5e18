/*
 * Supplies the WizardChildSelectRendererViewModel for WizardChildSelectRendererFragment. get pulls
 * the fragment and the MapViewModelFactory from their providers on every call and passes them to
 * the static provide. provide obtains the model from
 * WizardSelectRendererFactories.createSelectRendererViewModel and rejects null.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererFragment;
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererViewModel;

public final class WizardSelectRendererFactory implements dagger.internal.Factory<WizardChildSelectRendererViewModel> {
  /**
   * Queried first in get, since Java evaluates call arguments left to right.
   */
  private final javax.inject.Provider<WizardChildSelectRendererFragment> selectRendererProvider;

  private final javax.inject.Provider<MapViewModelFactory> componentProvider;

  public WizardSelectRendererFactory(
      javax.inject.Provider<WizardChildSelectRendererFragment> selectRendererProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    this.selectRendererProvider = selectRendererProvider;
    this.componentProvider = componentProvider;
  }

  public static WizardSelectRendererFactory create(
      javax.inject.Provider<WizardChildSelectRendererFragment> selectRendererProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    return new WizardSelectRendererFactory(selectRendererProvider, componentProvider);
  }

  /**
   * Static, so the model can be built from instances already at hand. checkNotNull throws
   * NullPointerException when the helper returns null; otherwise the same reference comes back.
   */
  public static WizardChildSelectRendererViewModel provide(
      WizardChildSelectRendererFragment wizardChildSelectRendererFragment,
      MapViewModelFactory map_) {
    WizardChildSelectRendererViewModel viewModel =
        WizardSelectRendererFactories.createSelectRendererViewModel(wizardChildSelectRendererFragment, map_);
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }

  @Override
  public WizardChildSelectRendererViewModel get() {
    return provide(selectRendererProvider.get(), componentProvider.get());
  }
}
