// Stands in for the native library's device records: a UPnP device description (root device and
// embedded devices) read into what OHDevice shows and where each service is controlled and evented.
package ohnative;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.w3c.dom.Element;

final class UpnpDevice {
    private static final String DEVICE_NS = "urn:schemas-upnp-org:device-1-0";
    /** The service type found at each control address, for the SOAP actions that get only the address. */
    private static final Map<String, String> serviceTypes = new ConcurrentHashMap<>();

    URL location;
    String udn;
    String friendlyName;
    String modelName;
    String modelNumber;
    String manufacturer;
    String deviceType;
    final List<URL> icons = new ArrayList<>();
    /** Service type to its control and event subscription addresses. */
    final Map<String, String[]> services = new LinkedHashMap<>();

    /** The root device of a description and the devices embedded in it. */
    static List<UpnpDevice> parse(URL location, String xml) throws Exception {
        Element root = Didl.parse(xml).getDocumentElement();
        String base = Didl.text(root, DEVICE_NS, "URLBase");
        URL baseUrl = base.isEmpty() ? location : new URL(base);
        List<UpnpDevice> devices = new ArrayList<>();
        Element device = Didl.first(root, DEVICE_NS, "device");
        if (device != null) {
            add(devices, location, baseUrl, device);
        }
        return devices;
    }

    private static void add(List<UpnpDevice> devices, URL location, URL base, Element element) throws Exception {
        UpnpDevice device = new UpnpDevice();
        device.location = location;
        device.udn = Didl.text(element, DEVICE_NS, "UDN");
        device.friendlyName = Didl.text(element, DEVICE_NS, "friendlyName");
        device.modelName = Didl.text(element, DEVICE_NS, "modelName");
        device.modelNumber = Didl.text(element, DEVICE_NS, "modelNumber");
        device.manufacturer = Didl.text(element, DEVICE_NS, "manufacturer");
        device.deviceType = Didl.text(element, DEVICE_NS, "deviceType");
        for (Element list : Didl.all(element, DEVICE_NS, "iconList")) {
            for (Element icon : Didl.all(list, DEVICE_NS, "icon")) {
                device.icons.add(new URL(base, Didl.text(icon, DEVICE_NS, "url")));
            }
        }
        for (Element list : Didl.all(element, DEVICE_NS, "serviceList")) {
            for (Element service : Didl.all(list, DEVICE_NS, "service")) {
                String type = Didl.text(service, DEVICE_NS, "serviceType");
                String control = new URL(base, Didl.text(service, DEVICE_NS, "controlURL")).toString();
                String events = new URL(base, Didl.text(service, DEVICE_NS, "eventSubURL")).toString();
                device.services.put(type, new String[] {control, events});
                serviceTypes.put(control, type);
            }
        }
        devices.add(device);
        for (Element list : Didl.all(element, DEVICE_NS, "deviceList")) {
            for (Element embedded : Didl.all(list, DEVICE_NS, "device")) {
                add(devices, location, base, embedded);
            }
        }
    }

    /**
     * The control (0) or event subscription (1) address of a service of the given type, any
     * version; null when the device has none.
     */
    String url(String serviceType, int which) {
        String[] exact = services.get(serviceType);
        if (exact != null) {
            return exact[which];
        }
        for (Map.Entry<String, String[]> service : services.entrySet()) {
            if (withoutVersion(service.getKey()).equals(withoutVersion(serviceType))) {
                return service.getValue()[which];
            }
        }
        return null;
    }

    boolean has(String serviceType) {
        return url(serviceType, 0) != null;
    }

    private static String withoutVersion(String serviceType) {
        int colon = serviceType.lastIndexOf(':');
        return colon < 0 ? serviceType : serviceType.substring(0, colon);
    }

    /** The type of the service controlled at an address, or the given one for an address never described. */
    static String serviceTypeAt(String controlUrl, String otherwise) {
        return serviceTypes.getOrDefault(controlUrl, otherwise);
    }
}
