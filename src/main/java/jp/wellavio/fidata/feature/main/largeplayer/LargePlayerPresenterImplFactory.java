/*
 * Supplies LargePlayerPresenterImpl objects from a LargePlayerView, a LargePlayerController and an
 * AppThemeViewModel, each drawn from its own Provider. create only wraps the providers. get reads
 * all three on every call and newInstance passes them to the constructor in that order.
 */
package jp.wellavio.fidata.feature.main.largeplayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LargePlayerPresenterImplFactory implements Factory<LargePlayerPresenterImpl> {
  private final Provider<LargePlayerView> viewProvider;

  /**
   * Holds the LargePlayerController source, which becomes the presenter's second argument.
   */
  private final Provider<LargePlayerController> stateProvider;

  private final Provider<AppThemeViewModel> actionsProvider;

  public LargePlayerPresenterImplFactory(Provider<LargePlayerView> viewProvider,
      Provider<LargePlayerController> stateProvider, Provider<AppThemeViewModel> actionsProvider) {
    this.viewProvider = viewProvider;
    this.stateProvider = stateProvider;
    this.actionsProvider = actionsProvider;
  }

  public static LargePlayerPresenterImplFactory create(Provider<LargePlayerView> viewProvider,
      Provider<LargePlayerController> stateProvider, Provider<AppThemeViewModel> actionsProvider) {
    return new LargePlayerPresenterImplFactory(viewProvider, stateProvider, actionsProvider);
  }

  /**
   * Accepts ready instances, so a caller can build the presenter without providers.
   */
  public static LargePlayerPresenterImpl newInstance(LargePlayerView viewProvider,
      LargePlayerController stateProvider, AppThemeViewModel actionsProvider) {
    return new LargePlayerPresenterImpl(viewProvider, stateProvider, actionsProvider);
  }

  @Override
  public LargePlayerPresenterImpl get() {
    return newInstance(viewProvider.get(), stateProvider.get(), actionsProvider.get());
  }
}
