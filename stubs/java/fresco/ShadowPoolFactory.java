package fresco;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Fresco's memory pools under Robolectric: downloaded images are kept in Java buffers instead of
 * native memory, which needs Fresco's native library.
 */
@Implements(className = "com.facebook.imagepipeline.memory.PoolFactory", isInAndroidSdk = false)
public class ShadowPoolFactory {

    @RealObject
    private com.facebook.imagepipeline.memory.PoolFactory realObject;

    @Implementation
    protected com.facebook.imagepipeline.memory.MemoryChunkPool getMemoryChunkPool(int memoryChunkType) {
        return realObject.getBufferMemoryChunkPool();
    }
}
