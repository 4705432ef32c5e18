/*
 * Supplies the AppThemeViewModel for a LargePlayerFragment, built through
 * LargePlayerFactory.createViewModel from the fragment and a MapViewModelFactory. It takes the
 * same inputs as the controller factory for this fragment but calls a different builder method.
 * get() resolves the providers each time and delegates to the static provideInstance.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.largeplayer.AppThemeViewModel;
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerFragment;

public final class LargePlayerPresenterFactory implements Factory<AppThemeViewModel> {
  private final Provider<LargePlayerFragment> fragmentProvider;

  private final Provider<MapViewModelFactory> viewModelFactoryProvider;

  public LargePlayerPresenterFactory(Provider<LargePlayerFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.fragmentProvider = fragmentProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public AppThemeViewModel get() {
    return provideInstance(fragmentProvider.get(), viewModelFactoryProvider.get());
  }

  public static LargePlayerPresenterFactory create(
      Provider<LargePlayerFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    // Construction only stores the providers; nothing is resolved yet.
    return new LargePlayerPresenterFactory(fragmentProvider, viewModelFactoryProvider);
  }

  public static AppThemeViewModel provideInstance(LargePlayerFragment fragment,
      MapViewModelFactory viewModelFactory) {
    AppThemeViewModel viewModel = LargePlayerFactory.createViewModel(fragment, viewModelFactory);
    // A null view model ends here in NullPointerException, so injection fails at creation rather
    // than at first use.
    Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
