// Stands in for the native library's OHObject functions: a DIDL-Lite object parsed from XML or
// taken from a browse result, its fields, its year, and its DIDL-Lite text.
package ohnative;

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.w3c.dom.Element;

@Implements(OHObject.class)
public class ShadowOHObject {
    @RealObject
    private OHObject real;

    /** Takes over the object behind the handle: the app's destroy() lets it go. */
    @Implementation(methodName = "initWithDidlObject")
    protected void initObjectWithDidlObject(long didlObjectPtr) {
        Element element = Handles.get(didlObjectPtr, Element.class);
        if (element != null) {
            real.setDidlObjectPtr(didlObjectPtr);
            Didl.fillObject(real, element);
        }
    }

    /** The first item or container of a DIDL-Lite document; XML that isn't DIDL-Lite leaves the fields empty. */
    @Implementation
    protected void initWithDidlXml(String didlXml) {
        try {
            for (Element element : Didl.objects(didlXml)) {
                initObjectWithDidlObject(Handles.put(element));
                return;
            }
        } catch (Exception e) {
            // No object.
        }
    }

    @Implementation
    protected void destroy() {
        Handles.release(real.getDidlObjectPtr());
        real.setDidlObjectPtr(0);
    }

    @Implementation
    protected String toXML() {
        try {
            return Didl.toXml(Handles.get(real.getDidlObjectPtr(), Element.class));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected long year() {
        return Didl.year(real.getDate());
    }
}
