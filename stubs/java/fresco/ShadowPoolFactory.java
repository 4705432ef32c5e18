// Stands in for Fresco's native memory pools under Robolectric: downloaded images are kept in Java
// buffers instead of native memory, which needs Fresco's native library.
package fresco;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.facebook.imagepipeline.memory.PoolFactory", isInAndroidSdk = false)
public class ShadowPoolFactory {

    @RealObject
    private com.facebook.imagepipeline.memory.PoolFactory realObject;

    @Implementation
    protected com.facebook.imagepipeline.memory.MemoryChunkPool getMemoryChunkPool(int memoryChunkType) {
        return realObject.getBufferMemoryChunkPool();
    }
}
