/*
 * Declares the Dagger subcomponent that injects a FidataForegroundService, drawing its bindings
 * from ForegroundServices and FeaturePlayersModule.ForegroundServiceBindings.
 */
package app.di;

import app.fidata.service.support.ForegroundServices;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.foregroundservice.FidataForegroundService;

/**
 * Adds no members; it only binds AndroidInjector and its builder to FidataForegroundService.
 */
@Subcomponent(modules = {ForegroundServices.class, FeaturePlayersModule.ForegroundServiceBindings.class})
public interface FidataForegroundServiceSubcomponent extends AndroidInjector<FidataForegroundService> {

    // dagger.android uses this factory to create the subcomponent for one service instance and
    // then inject into it.
    @Subcomponent.Factory
    interface FidataForegroundServiceSubcomponentBuilder extends AndroidInjector.Factory<FidataForegroundService> {
    }
}
