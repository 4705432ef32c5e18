// Stands in for the native library's OHItem functions: an item's track number, genres and
// resources, read from its DIDL-Lite object or built from properties.
package ohnative;

import java.util.HashMap;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.w3c.dom.Element;

@Implements(OHItem.class)
public class ShadowOHItem extends ShadowOHObject {
    @RealObject
    private OHItem real;

    @Implementation(methodName = "initWithDidlObject")
    protected void initItemWithDidlObject(long didlObjectPtr) {
        Element element = Handles.get(didlObjectPtr, Element.class);
        if (element != null) {
            Didl.fillItem(real, element);
        }
    }

    /** Keys are DIDL-Lite names: "dc:title", "upnp:artist", ..., "res" for the address, and res attributes. */
    @Implementation
    protected void initWithProperties(HashMap<String, String> properties) {
        try {
            long handle = Handles.put(Didl.item(properties));
            initObjectWithDidlObject(handle);
            initItemWithDidlObject(handle);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
