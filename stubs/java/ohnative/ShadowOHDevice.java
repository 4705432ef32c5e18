// Stands in for the native library's OHDevice functions: a found device's description fields and
// the control and event subscription addresses of its services.
package ohnative;

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(OHDevice.class)
public class ShadowOHDevice {
    @RealObject
    private OHDevice real;

    @Implementation
    protected void initWithDevice(long dvr) {
        UpnpDevice device = Handles.get(dvr, UpnpDevice.class);
        if (device == null) {
            return;
        }
        real.setLocation(device.location);
        real.setUdn(device.udn);
        real.setFriendlyName(device.friendlyName);
        real.setModelName(device.modelName);
        // The device's version is the description's modelNumber.
        real.setVersion(device.modelNumber == null ? "" : device.modelNumber);
        real.setManufacturer(device.manufacturer);
        real.setIconURLs(new java.util.ArrayList<>(device.icons));
    }

    @Implementation
    protected String controlURLForServiceType(String serviceType) {
        UpnpDevice device = Handles.get(real.getDeviceSdPtr(), UpnpDevice.class);
        return device == null ? null : device.url(serviceType, 0);
    }

    @Implementation
    protected String subscriptionURLForServiceType(String serviceType) {
        UpnpDevice device = Handles.get(real.getDeviceSdPtr(), UpnpDevice.class);
        return device == null ? null : device.url(serviceType, 1);
    }

    @Implementation
    protected void destroy() {
        Handles.release(real.getDeviceSdPtr());
    }
}
