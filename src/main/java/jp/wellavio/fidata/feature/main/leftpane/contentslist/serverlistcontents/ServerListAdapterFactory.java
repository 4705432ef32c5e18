/*
 * Creates GridScaleViewModelImpl from a ScaleRepository and a SchedulerProvider. get() resolves
 * both Providers each time and builds a new instance through newInstance, which can also be called
 * directly with ready objects.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.preferences.ScaleRepository;
import app.core.SchedulerProvider;

public final class ServerListAdapterFactory implements Factory<GridScaleViewModelImpl> {
  private final Provider<ScaleRepository> serverDataSource;

  private final Provider<SchedulerProvider> eventBus;

  public ServerListAdapterFactory(Provider<ScaleRepository> serverDataSource,
      Provider<SchedulerProvider> eventBus) {
    this.serverDataSource = serverDataSource;
    this.eventBus = eventBus;
  }

  public static ServerListAdapterFactory create(Provider<ScaleRepository> serverDataSource,
      Provider<SchedulerProvider> eventBus) {
    return new ServerListAdapterFactory(serverDataSource, eventBus);
  }

  public static GridScaleViewModelImpl newInstance(ScaleRepository serverDataSource,
      SchedulerProvider eventBus) {
    return new GridScaleViewModelImpl(serverDataSource, eventBus);
  }

  @Override
  public GridScaleViewModelImpl get() {
    // Two Provider lookups happen per call, and nothing here caches their results.
    return newInstance(serverDataSource.get(), eventBus.get());
  }
}
