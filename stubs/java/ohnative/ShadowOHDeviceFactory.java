// Stands in for the native library's OHDeviceFactory function: the app's class for a found
// device, chosen by its services (OpenHome source, media server, media renderer).
package ohnative;

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDeviceFactory;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHMediaRenderer;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHMediaServer;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHSource;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHUrn;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OHDeviceFactory.class)
public class ShadowOHDeviceFactory {
    /** dvcPtr names the device record, which the new device takes over; dscPtr is not used here. */
    @Implementation
    protected static OHDevice createDevice(long dvcPtr, long dscPtr) {
        UpnpDevice device = Handles.get(dvcPtr, UpnpDevice.class);
        if (device != null && device.has(OHUrn.ServiceTypeProduct())) {
            return new OHSource(dvcPtr);
        }
        if (device != null && device.has(OHUrn.ServiceTypeContentDirectory())) {
            return new OHMediaServer(dvcPtr);
        }
        if (device != null && device.has(OHUrn.ServiceTypeAVTransport())) {
            return new OHMediaRenderer(dvcPtr);
        }
        return new OHDevice(dvcPtr);
    }
}
