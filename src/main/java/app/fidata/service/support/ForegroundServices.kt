/*
 * Dagger module that binds NotificationUpdater to the FidataForegroundService instance, which
 * Dagger must be able to supply for this binding to resolve.
 */
package app.fidata.service.support

import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.foregroundservice.FidataForegroundService
import jp.wellavio.fidata.feature.main.foregroundservice.NotificationUpdater

@Module
abstract class ForegroundServices {
    companion object {
        @JvmStatic
        @Provides
        fun requireService(service: FidataForegroundService): NotificationUpdater = service
    }
}
