// Stands in for the native library's OHContainer function: a container's child count.
package ohnative;

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.w3c.dom.Element;

@Implements(OHContainer.class)
public class ShadowOHContainer extends ShadowOHObject {
    @RealObject
    private OHContainer real;

    @Implementation
    protected void initWithObject(long objPtr) {
        Element element = Handles.get(objPtr, Element.class);
        if (element != null) {
            Didl.fillContainer(real, element);
        }
    }
}
