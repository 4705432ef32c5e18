// Stands in for the native library's DiximUtil functions: UPnP class derivation and the
// "H:MM:SS(.fff)" duration scan (in milliseconds, as the callers divide by 1000).
package ohnative;

import jp.wellavio.fidata.feature.fidatacontrol.DiximUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DiximUtil.class)
public class ShadowDiximUtil {
    /** "object.item.audioItem.musicTrack" is derived from "object.item.audioItem" and from itself. */
    @Implementation
    protected static boolean didlDerivedFrom(String didl, String baseClass) {
        return didl.equals(baseClass) || didl.startsWith(baseClass + ".");
    }

    @Implementation
    protected static long durationScan(String didl) {
        return Didl.durationMillis(didl);
    }
}
