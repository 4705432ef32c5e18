/*
 * Supplies the ServerPathViewModel for the server-path fragment. On every call, get() resolves the
 * ServerPathFragment and MapViewModelFactory and forwards them to provide. That method creates the
 * view model through ServerPathViewModels.createServerPathViewModel and rejects a null result with
 * a NullPointerException.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathFragment;
import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathViewModel;

public final class ServerPathFactory implements Factory<ServerPathViewModel> {
  /**
   * ServerPathBinderFactory takes the same fragment type and casts it to ServerPathView.
   */
  private final Provider<ServerPathFragment> serverPathProvider;

  private final Provider<MapViewModelFactory> appComponentProvider;

  public ServerPathFactory(Provider<ServerPathFragment> serverPathProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    this.serverPathProvider = serverPathProvider;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public ServerPathViewModel get() {
    return provide(serverPathProvider.get(), appComponentProvider.get());
  }

  /**
   * Keeps the providers without calling them; resolving them waits until get().
   */
  public static ServerPathFactory create(Provider<ServerPathFragment> serverPathProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    return new ServerPathFactory(serverPathProvider, appComponentProvider);
  }

  public static ServerPathViewModel provide(ServerPathFragment fragment,
      MapViewModelFactory appComponent) {
    ServerPathViewModel viewModel =
        ServerPathViewModels.createServerPathViewModel(fragment, appComponent);
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
