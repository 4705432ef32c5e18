// Stands in for the native library's DMCPlayer.parseLastChange: a LastChange event's variables
// for one InstanceID, or null.
package ohnative;

import java.util.HashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "jp.wellavio.fidata.feature.fidatacontrol.DMCPlayer")
public class ShadowDMCPlayer {
    @Implementation
    protected HashMap<String, String> parseLastChange(String xml, String id) {
        return xml == null || id == null ? null : LastChange.parse(xml, id);
    }
}
