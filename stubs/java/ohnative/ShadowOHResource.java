// Stands in for the native library's OHResource function: a DIDL-Lite res element's fields.
package ohnative;

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHResource;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.w3c.dom.Element;

@Implements(OHResource.class)
public class ShadowOHResource {
    @RealObject
    private OHResource real;

    @Implementation
    protected void initWithProperty(long propertyPtr) {
        Element res = Handles.get(propertyPtr, Element.class);
        if (res != null) {
            Didl.fillResource(real, propertyPtr, res);
        }
    }
}
