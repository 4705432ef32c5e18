/*
 * Builds a PlaylistUploadViewModel from seven dependencies. The dependencies are a player
 * controller, an RPC client, a file API, a scheduler provider, the OHItem list to upload, a name
 * and a description. Each dependency is held as a javax Provider and resolved only when get()
 * runs. The constructor, create() and newInstance() all take their arguments in the same fixed
 * order.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload;

import app.cache.provider.FidataFileApi;
import app.cache.provider.FidataRpc;
import app.preferences.PlayerController;
import app.core.SchedulerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import java.util.List;

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;

public final class UploadLocalPlaylistModelFactory
implements Factory<PlaylistUploadViewModel> {
    private final Provider<PlayerController> repositoryProvider;
    private final Provider<FidataRpc> serviceProvider;
    private final Provider<FidataFileApi> cacheProvider;
    private final Provider<SchedulerProvider> fileProvider;
    private final Provider<List<OHItem>> itemsProvider;
    /**
     * nameProvider and descriptionProvider share the type Provider<String>, so only their position
     * in the argument list tells them apart. Swapping them at a call site still compiles but
     * passes the name as the description.
     */
    private final Provider<String> nameProvider;
    private final Provider<String> descriptionProvider;

    public UploadLocalPlaylistModelFactory(Provider<PlayerController> repositoryProvider, Provider<FidataRpc> serviceProvider, Provider<FidataFileApi> cacheProvider, Provider<SchedulerProvider> fileProvider, Provider<List<OHItem>> itemsProvider, Provider<String> nameProvider, Provider<String> descriptionProvider) {
        this.repositoryProvider = repositoryProvider;
        this.serviceProvider = serviceProvider;
        this.cacheProvider = cacheProvider;
        this.fileProvider = fileProvider;
        this.itemsProvider = itemsProvider;
        this.nameProvider = nameProvider;
        this.descriptionProvider = descriptionProvider;
    }

    @Override
    public PlaylistUploadViewModel get() {
        // Each get() resolves all seven providers in declaration order and returns a new view
        // model. For example, two calls produce two view models, each built from the item list the
        // provider returned at that call.
        return UploadLocalPlaylistModelFactory.newInstance(this.repositoryProvider.get(), this.serviceProvider.get(), this.cacheProvider.get(), this.fileProvider.get(), this.itemsProvider.get(), this.nameProvider.get(), this.descriptionProvider.get());
    }

    public static UploadLocalPlaylistModelFactory create(Provider<PlayerController> repositoryProvider, Provider<FidataRpc> serviceProvider, Provider<FidataFileApi> cacheProvider, Provider<SchedulerProvider> fileProvider, Provider<List<OHItem>> itemsProvider, Provider<String> nameProvider, Provider<String> descriptionProvider) {
        return new UploadLocalPlaylistModelFactory(repositoryProvider, serviceProvider, cacheProvider, fileProvider, itemsProvider, nameProvider, descriptionProvider);
    }

    /**
     * Arguments are forwarded in exactly this order to the PlaylistUploadViewModel constructor, so
     * any change to that constructor's parameter order must be mirrored here.
     */
    public static PlaylistUploadViewModel newInstance(PlayerController repository, FidataRpc service, FidataFileApi cache, SchedulerProvider file, List<OHItem> items, String name, String description) {
        return new PlaylistUploadViewModel(repository, service, cache, file, items, name, description);
    }
}
