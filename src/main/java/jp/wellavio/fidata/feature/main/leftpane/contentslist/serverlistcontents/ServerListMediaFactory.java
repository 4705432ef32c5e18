/*
 * Builds ServerItemDataListViewModelImpl. get() resolves a PlayerController, a MediaServer, a
 * SchedulerProvider and a ResourceUriProvider, then passes them on. Two Provider<String> values go
 * through to the view model unresolved, so it reads those strings when it asks for them, not at
 * construction. Each get() call creates a new view model.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.preferences.PlayerController;
import app.resource.ResourceUriProvider;
import app.core.SchedulerProvider;

import jp.wellavio.fidata.feature.mediaserver.MediaServer;

public final class ServerListMediaFactory implements Factory<ServerItemDataListViewModelImpl> {
  private final Provider<PlayerController> database;

  private final Provider<MediaServer> mediaServer;

  private final Provider<SchedulerProvider> eventBus;

  private final Provider<ResourceUriProvider> settings;

  /**
   * serverName and serverUrl have the same Provider<String> type, so swapping them in any call
   * below would still compile, and only argument position keeps them apart.
   */
  private final Provider<String> serverName;

  private final Provider<String> serverUrl;

  public ServerListMediaFactory(Provider<PlayerController> database,
      Provider<MediaServer> mediaServer, Provider<SchedulerProvider> eventBus,
      Provider<ResourceUriProvider> settings, Provider<String> serverName,
      Provider<String> serverUrl) {
    this.database = database;
    this.mediaServer = mediaServer;
    this.eventBus = eventBus;
    this.settings = settings;
    this.serverName = serverName;
    this.serverUrl = serverUrl;
  }

  public static ServerListMediaFactory create(Provider<PlayerController> database,
      Provider<MediaServer> mediaServer, Provider<SchedulerProvider> eventBus,
      Provider<ResourceUriProvider> settings, Provider<String> serverName,
      Provider<String> serverUrl) {
    return new ServerListMediaFactory(database, mediaServer, eventBus, settings, serverName, serverUrl);
  }

  /**
   * The last two parameters are Providers, not Strings, and must stay in name-then-url order to
   * match the constructor.
   */
  public static ServerItemDataListViewModelImpl newInstance(PlayerController database,
      MediaServer mediaServer, SchedulerProvider eventBus, ResourceUriProvider settings,
      Provider<String> serverName, Provider<String> serverUrl) {
    return new ServerItemDataListViewModelImpl(database, mediaServer, eventBus, settings, serverName, serverUrl);
  }

  @Override
  public ServerItemDataListViewModelImpl get() {
    // The two string providers are handed over unresolved
    return newInstance(database.get(), mediaServer.get(), eventBus.get(), settings.get(), serverName, serverUrl);
  }
}
