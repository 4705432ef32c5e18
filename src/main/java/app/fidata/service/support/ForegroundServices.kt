package app.fidata.service.support

import jp.wellavio.fidata.feature.main.foregroundservice.FidataForegroundService
import jp.wellavio.fidata.feature.main.foregroundservice.NotificationUpdater

abstract class ForegroundServices {
    companion object {
        /**
         * Returns the same service object, typed as its NotificationUpdater.
         */
        @JvmStatic
        fun requireService(service: FidataForegroundService): NotificationUpdater = service
    }
}
