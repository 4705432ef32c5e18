/*
 * Supplies the AppThemeViewModel for the help screen. Each get() resolves the HelpFragment and
 * MapViewModelFactory providers and passes both to provide. That method delegates creation to
 * HelpFactories.createHelpViewModel and throws a NullPointerException when the helper yields null.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.help.AppThemeViewModel;
import jp.wellavio.fidata.feature.main.help.HelpFragment;

public final class HelpFactory implements Factory<AppThemeViewModel> {
  private final Provider<HelpFragment> helpProvider;

  /**
   * Provides the factory that is handed to createHelpViewModel alongside the fragment.
   */
  private final Provider<MapViewModelFactory> appComponentProvider;

  public HelpFactory(Provider<HelpFragment> helpProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    this.helpProvider = helpProvider;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public AppThemeViewModel get() {
    return provide(helpProvider.get(), appComponentProvider.get());
  }

  /**
   * Stores the providers without resolving them; they are resolved on each get().
   */
  public static HelpFactory create(Provider<HelpFragment> helpProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    return new HelpFactory(helpProvider, appComponentProvider);
  }

  public static AppThemeViewModel provide(HelpFragment fragment, MapViewModelFactory appComponent) {
    AppThemeViewModel viewModel = HelpFactories.createHelpViewModel(fragment, appComponent);
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
