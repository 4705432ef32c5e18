// Stands in for the native library's OHProtocolInfo function: the four parts of a res protocolInfo.
package ohnative;

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHProtocolInfo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(OHProtocolInfo.class)
public class ShadowOHProtocolInfo {
    @RealObject
    private OHProtocolInfo real;

    @Implementation
    protected void initWithProperty(long propertyPtr) {
        String value = Handles.get(propertyPtr, String.class);
        if (value != null) {
            Didl.fillProtocolInfo(real, value);
        }
    }
}
