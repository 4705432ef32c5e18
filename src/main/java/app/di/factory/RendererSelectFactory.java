/*
 * Supplies a RendererNameSource for a RendererSelectFragment by passing the fragment and a
 * MapViewModelFactory to RendererSelectFragmentViewModels.rendererDetailViewModel. get() resolves
 * both providers per call and delegates to the static provideInstance, which adds only a null
 * check.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.rendererselect.RendererNameSource;
import jp.wellavio.fidata.feature.main.rendererselect.RendererSelectFragment;

public final class RendererSelectFactory implements Factory<RendererNameSource> {
  private final Provider<RendererSelectFragment> fragmentProvider;

  private final Provider<MapViewModelFactory> viewModelFactoryProvider;

  public RendererSelectFactory(Provider<RendererSelectFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.fragmentProvider = fragmentProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public RendererNameSource get() {
    // Nothing is cached, so each request runs the builder again with newly resolved inputs.
    return provideInstance(fragmentProvider.get(), viewModelFactoryProvider.get());
  }

  public static RendererSelectFactory create(Provider<RendererSelectFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    // Only wraps the providers, so the fragment need not exist yet.
    return new RendererSelectFactory(fragmentProvider, viewModelFactoryProvider);
  }

  public static RendererNameSource provideInstance(RendererSelectFragment fragment,
      MapViewModelFactory viewModelFactory) {
    RendererNameSource viewModel = RendererSelectFragmentViewModels.rendererDetailViewModel(fragment, viewModelFactory);
    // A null from rendererDetailViewModel throws NullPointerException rather than being injected.
    Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
