// Stands in for ParcelFileDescriptor.detachFd under Robolectric, which can't detach on the JVM: the
// caller gets a raw descriptor of its own for the same file, kept open here until closeDetached.
package phone;

import android.os.ParcelFileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

@Implements(ParcelFileDescriptor.class)
public class ShadowDetachingParcelFileDescriptor extends ShadowParcelFileDescriptor {
    private static final Map<Integer, RandomAccessFile> detached = new ConcurrentHashMap<>();

    @Implementation
    protected int detachFd() throws IOException {
        RandomAccessFile copy = new RandomAccessFile("/proc/self/fd/" + getFd(), "r");
        int fd = ReflectionHelpers.getField(copy.getFD(), "fd");
        detached.put(fd, copy);
        close();
        return fd;
    }

    /** Closes a descriptor that detachFd gave out. */
    public static void closeDetached(int fd) {
        RandomAccessFile file = detached.remove(fd);
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                // Already gone.
            }
        }
    }
}
