/*
 * Supplies HelpPresenterImpl objects from a HelpView and an AppThemeViewModel, each taken from its
 * own Provider. get reads both providers on every call and passes the values to newInstance, which
 * calls the constructor with the view first.
 */
package jp.wellavio.fidata.feature.main.help;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelpPresenterImplFactory implements Factory<HelpPresenterImpl> {
  private final Provider<HelpView> viewProvider;

  private final Provider<AppThemeViewModel> actionsProvider;

  public HelpPresenterImplFactory(Provider<HelpView> viewProvider,
      Provider<AppThemeViewModel> actionsProvider) {
    this.viewProvider = viewProvider;
    this.actionsProvider = actionsProvider;
  }

  public static HelpPresenterImplFactory create(Provider<HelpView> viewProvider,
      Provider<AppThemeViewModel> actionsProvider) {
    return new HelpPresenterImplFactory(viewProvider, actionsProvider);
  }

  public static HelpPresenterImpl newInstance(HelpView viewProvider,
      AppThemeViewModel actionsProvider) {
    return new HelpPresenterImpl(viewProvider, actionsProvider);
  }

  @Override
  public HelpPresenterImpl get() {
    // Whether the same view or view model comes back on repeated calls is decided by each
    // provider.
    return newInstance(viewProvider.get(), actionsProvider.get());
  }
}
