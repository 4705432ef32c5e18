/*
 * Writes dependencies straight into three fields of a FidataForegroundService: a presenter, a
 * MediaServer and a DeviceController. Each setter assigns only its own field and can be called
 * alone.
 */
package jp.wellavio.fidata.feature.main.foregroundservice;

import jp.wellavio.fidata.feature.fidatacontrol.DeviceController;
import jp.wellavio.fidata.feature.mediaserver.MediaServer;

public final class ForegroundServiceInjector {

  /**
   * Despite its name, this stores a Presenter instance, not a factory.
   */
  public static void setPresenterFactory(FidataForegroundService fidataForegroundService,
      Presenter presenter) {
    fidataForegroundService.presenter = presenter;
  }

  public static void setMediaServer(FidataForegroundService fidataForegroundService,
      MediaServer mediaServer) {
    fidataForegroundService.mediaServer = mediaServer;
  }

  public static void setFidataControl(FidataForegroundService fidataForegroundService,
      DeviceController fidataContro) {
    fidataForegroundService.fidataController = fidataContro;
  }

}
