/*
 * Writes one file under the music folder that StandIns.start() returns, asks FidataRpc for its
 * device path in both forms, and then asks for a file that does not exist. getPath gives the full
 * path under /mnt/hda6/share, while getPathWithType gives the path from /contents together with
 * its storage kind.
 */
package app.cache.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cache.adapter.StateHolder;
import com.squareup.moshi.Moshi;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import jp.wellavio.fidata.feature.fileoperation.StorageLocation;
import kotlin.Pair;
import okhttp3.OkHttpClient;
import org.junit.Test;
import stubs.StandIns;

/** Object path and storage lookup through FidataRpc against the stand-in. */
public class FidataRpcTest {
    @Test
    public void pathAndStorageOfAnObjectAndUnknownObjects() throws Exception {
        File music = StandIns.start();
        new File(music, "rpc").mkdir();
        Files.write(new File(music, "rpc/x.flac").toPath(), new byte[] {1});
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        FidataRpc rpc = new FidataRpc(client, new Moshi.Builder().add(StateHolder.Companion.get()).build());
        URL location = new URL("http://127.0.0.1/");

        assertEquals("/mnt/hda6/share/contents/rpc/x.flac", rpc.getPath(location, "rpc/x.flac").blockingGet());
        Pair<String, StorageLocation> found = rpc.getPathWithType(location, "rpc/x.flac").blockingGet();
        assertEquals("/contents/rpc/x.flac", found.getFirst());
        assertTrue(found.getSecond() instanceof StorageLocation.Internal);

        // The same missing file fails differently in each call: 404 from getPath and 500 from
        // getPathWithType, both in the message form FidataRpc:code:text.
        rpc.getPath(location, "rpc/none.flac").test().assertErrorMessage("FidataRpc:404:Not Found");
        rpc.getPathWithType(location, "rpc/none.flac").test().assertErrorMessage("FidataRpc:500:Internal");
    }
}
