/*
 * Dagger factory that hands out the FidataForegroundService from its provider as a
 * NotificationUpdater; get() fetches the service and init checks it and returns the same object
 * under the NotificationUpdater type.
 */
package app.fidata.service.support;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.wellavio.fidata.feature.main.foregroundservice.FidataForegroundService;
import jp.wellavio.fidata.feature.main.foregroundservice.NotificationUpdater;

public final class ForegroundServiceInjector implements Factory<NotificationUpdater> {
    private final Provider<FidataForegroundService> serviceProvider;

    public ForegroundServiceInjector(Provider<FidataForegroundService> serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    @Override
    public NotificationUpdater get() {
        return init(serviceProvider.get());
    }

    public static NotificationUpdater init(
            FidataForegroundService service) {
        ForegroundServices.requireService(service);
        // checkNotNullFromProvides throws NullPointerException if the service is null.
        Preconditions.checkNotNullFromProvides(service);
        // The cast throws ClassCastException when the service does not implement
        // NotificationUpdater.
        return (NotificationUpdater) service;
    }
}
