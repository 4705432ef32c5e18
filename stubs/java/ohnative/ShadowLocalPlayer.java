// Stands in for the native library's LocalPlayer.parseLastChange: a LastChange event's variables
// for one InstanceID (none for text that is no LastChange event).
package ohnative;

import java.util.HashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "jp.wellavio.fidata.feature.fidatacontrol.LocalPlayer")
public class ShadowLocalPlayer {
    @Implementation
    protected HashMap<String, String> parseLastChange(String xml, String name) {
        HashMap<String, String> values = LastChange.parse(xml, name);
        return values == null ? new HashMap<>() : values;
    }
}
