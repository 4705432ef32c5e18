/*
 * Supplies FooterPresenterImpl objects from a FooterView, a PlaybackViewModel and an
 * AppThemeViewModel, each drawn from its own Provider. create only wraps the providers. get reads
 * all three on every call and passes them to newInstance, whose argument order must match the
 * FooterPresenterImpl constructor.
 */
package jp.wellavio.fidata.feature.main.footer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FooterPresenterImplFactory implements Factory<FooterPresenterImpl> {
  private final Provider<FooterView> viewProvider;

  private final Provider<PlaybackViewModel> stateProvider;

  private final Provider<AppThemeViewModel> actionsProvider;

  public FooterPresenterImplFactory(Provider<FooterView> viewProvider,
      Provider<PlaybackViewModel> stateProvider, Provider<AppThemeViewModel> actionsProvider) {
    this.viewProvider = viewProvider;
    this.stateProvider = stateProvider;
    this.actionsProvider = actionsProvider;
  }

  public static FooterPresenterImplFactory create(Provider<FooterView> viewProvider,
      Provider<PlaybackViewModel> stateProvider, Provider<AppThemeViewModel> actionsProvider) {
    return new FooterPresenterImplFactory(viewProvider, stateProvider, actionsProvider);
  }

  /**
   * Takes ready instances rather than providers, despite the parameter names, so a caller already
   * holding the view and view models can build the presenter directly.
   */
  public static FooterPresenterImpl newInstance(FooterView viewProvider,
      PlaybackViewModel stateProvider, AppThemeViewModel actionsProvider) {
    return new FooterPresenterImpl(viewProvider, stateProvider, actionsProvider);
  }

  @Override
  public FooterPresenterImpl get() {
    return newInstance(viewProvider.get(), stateProvider.get(), actionsProvider.get());
  }
}
