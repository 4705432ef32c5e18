// Stands in for Fresco's native library loader (com.facebook.soloader) under Robolectric: there
// are no .so files to load, so Fresco runs on its Java code paths (see ShadowPoolFactory).
package fresco;

import android.content.Context;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.facebook.soloader.SoLoader", isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
    }

    @Implementation
    public static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    public static boolean loadLibrary(String name) {
        return true;
    }

    @Implementation
    public static boolean loadLibrary(String name, int flags) {
        return true;
    }
}
