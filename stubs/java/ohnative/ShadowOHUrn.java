// Stands in for the native library's OHUrn functions: the UPnP and OpenHome service types and
// UPnP classes that the app names.
package ohnative;

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHUrn;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OHUrn.class)
public class ShadowOHUrn {
    @Implementation
    protected static String ServiceTypeConnectionManager() {
        return "urn:schemas-upnp-org:service:ConnectionManager:1";
    }

    @Implementation
    protected static String ServiceTypePlaylist() {
        return "urn:av-openhome-org:service:Playlist:1";
    }

    @Implementation
    protected static String ServiceTypeAVTransport() {
        return "urn:schemas-upnp-org:service:AVTransport:1";
    }

    @Implementation
    protected static String ServiceTypeRenderingControl() {
        return "urn:schemas-upnp-org:service:RenderingControl:1";
    }

    @Implementation
    protected static String ServiceTypeInfo() {
        return "urn:av-openhome-org:service:Info:1";
    }

    @Implementation
    protected static String ServiceTypeTime() {
        return "urn:av-openhome-org:service:Time:1";
    }

    @Implementation
    protected static String ServiceTypeProduct() {
        return "urn:av-openhome-org:service:Product:1";
    }

    @Implementation
    protected static String ServiceTypeVolume() {
        return "urn:av-openhome-org:service:Volume:1";
    }

    @Implementation
    protected static String ServiceTypeContentDirectory() {
        return "urn:schemas-upnp-org:service:ContentDirectory:1";
    }

    @Implementation
    protected static String UpnpClassAudioItem() {
        return "object.item.audioItem";
    }

    @Implementation
    protected static String UpnpClassStorageFolder() {
        return "object.container.storageFolder";
    }
}
