/*
 * Writes dependencies straight into fields of a PhoneStatusReceiver, a DeviceController through
 * one method and a SettingRepository through the other; the writes are independent of each other,
 * and repeating a call overwrites the field.
 */
package jp.wellavio.fidata.feature.main.phonestatusreceiver;

import app.preferences.SettingRepository;

import jp.wellavio.fidata.feature.fidatacontrol.DeviceController;

/**
 * Sets the injected fields of {@link PhoneStatusReceiver}.
 */
public final class PhoneStatusReceiverInjector {
    
    public static void injectControlRouter(PhoneStatusReceiver fidataController, DeviceController fidataControlRouter) {
        fidataController.fidataController = fidataControlRouter;
    }
    
    public static void injectConnectionMonitor(PhoneStatusReceiver connectionMonitor, SettingRepository settingRepository) {
        connectionMonitor.settingRepository = settingRepository;
    }
}
