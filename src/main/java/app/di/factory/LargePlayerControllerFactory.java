/*
 * Supplies a LargePlayerController for a LargePlayerFragment by passing the fragment and a
 * MapViewModelFactory to LargePlayerFactory.createQueueViewModel. get() resolves both providers on
 * every call and delegates to the static provideInstance, whose null check is the only validation
 * applied to the result.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerController;
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerFragment;

public final class LargePlayerControllerFactory implements Factory<LargePlayerController> {
  private final Provider<LargePlayerFragment> fragmentProvider;

  private final Provider<MapViewModelFactory> viewModelFactoryProvider;

  public LargePlayerControllerFactory(Provider<LargePlayerFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.fragmentProvider = fragmentProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public LargePlayerController get() {
    return provideInstance(fragmentProvider.get(), viewModelFactoryProvider.get());
  }

  public static LargePlayerControllerFactory create(
      Provider<LargePlayerFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    // Holds the providers unresolved, so creating this factory does not yet require a fragment.
    return new LargePlayerControllerFactory(fragmentProvider, viewModelFactoryProvider);
  }

  public static LargePlayerController provideInstance(LargePlayerFragment fragment,
      MapViewModelFactory viewModelFactory) {
    LargePlayerController controller = LargePlayerFactory.createQueueViewModel(fragment, viewModelFactory);
    // Throws NullPointerException here if createQueueViewModel yields null; otherwise the
    // controller is returned as built.
    Preconditions.checkNotNull(controller);
    return controller;
  }
}
