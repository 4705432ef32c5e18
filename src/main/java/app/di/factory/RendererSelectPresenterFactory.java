/*
 * Supplies an AppThemeSource for a RendererSelectFragment through
 * RendererSelectFragmentViewModels.rendererListViewModel, fed with the fragment and a
 * MapViewModelFactory. It takes the same inputs as the RendererNameSource factory but calls the
 * list builder instead of the detail one. get() resolves both providers on every call and
 * delegates to the static provideInstance.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.rendererselect.AppThemeSource;
import jp.wellavio.fidata.feature.main.rendererselect.RendererSelectFragment;

public final class RendererSelectPresenterFactory implements Factory<AppThemeSource> {
  private final Provider<RendererSelectFragment> fragmentProvider;

  private final Provider<MapViewModelFactory> viewModelFactoryProvider;

  public RendererSelectPresenterFactory(Provider<RendererSelectFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.fragmentProvider = fragmentProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public AppThemeSource get() {
    // Repeated calls invoke the builder again each time.
    return provideInstance(fragmentProvider.get(), viewModelFactoryProvider.get());
  }

  public static RendererSelectPresenterFactory create(
      Provider<RendererSelectFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    // Stores the providers unresolved.
    return new RendererSelectPresenterFactory(fragmentProvider, viewModelFactoryProvider);
  }

  public static AppThemeSource provideInstance(RendererSelectFragment fragment,
      MapViewModelFactory viewModelFactory) {
    AppThemeSource viewModel = RendererSelectFragmentViewModels.rendererListViewModel(fragment, viewModelFactory);
    // Throws NullPointerException when rendererListViewModel returns null, so injection fails at
    // creation.
    Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
