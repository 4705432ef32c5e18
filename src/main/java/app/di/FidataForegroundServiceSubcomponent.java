package app.di;

import jp.wellavio.fidata.feature.main.foregroundservice.FidataForegroundService;

/**
 * Adds no members; it only binds g.b.b and its builder to FidataForegroundService.
 */
public interface FidataForegroundServiceSubcomponent extends g.b.b<FidataForegroundService> {

    interface FidataForegroundServiceSubcomponentBuilder extends g.b.b.a<FidataForegroundService> {
    }
}
