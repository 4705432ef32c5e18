/*
 * Runs the device's file jobs through FileOperationRepositoryImpl, and goes straight to
 * FidataFileApi for listing, existence checks and the playlist save. setUp builds a fresh music
 * folder with StandIns.start(), points the repository at LOCATION, and picks the first server's
 * hostname and that server's first storage, which every call and every DeviceFile uses. Jobs act
 * on the current selection, so each one is preceded by select. Jobs that return a task id are
 * followed to their end with follow, which polls fetchTaskStatus.
 */
package app.preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import app.cache.adapter.StateHolder;
import app.cache.provider.FidataFileApi;
import app.cache.provider.FidataFileApi.ErrorParser.TrackField;
import app.core.Option;
import com.squareup.moshi.Moshi;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import jp.wellavio.fidata.data.api.response.FidataFileApiFile;
import jp.wellavio.fidata.data.api.response.FidataFileApiFileList;
import jp.wellavio.fidata.data.api.response.FidataFileApiMetadata;
import jp.wellavio.fidata.data.api.response.FidataFileProcessStatusStatus;
import jp.wellavio.fidata.data.api.response.TaskIdAdapter;
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts;
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2;
import okhttp3.OkHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.StandIns;

/** The file API jobs through FileOperationRepositoryImpl (and FidataFileApi where it is the entry), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileOperationRepositoryImplTest {
    /**
     * The same address is the repository's server location and each DeviceFile's location, so
     * selected items point at the device the repository talks to.
     */
    private static final String LOCATION = "http://127.0.0.1/";

    private File music;
    private URL url;
    private FidataFileApi api;
    private FileOperationRepositoryImpl repository;
    private String host;
    private String storage;

    @Before
    public void setUp() throws Exception {
        music = StandIns.start();
        url = new URL(LOCATION);
        // As NetworkModule and ProvidersModule build them.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        Moshi moshi = new Moshi.Builder().add(new TaskIdAdapter()).add(StateHolder.Companion.get()).build();
        api = new FidataFileApi(client, moshi);
        repository = new FileOperationRepositoryImpl(api);
        repository.setServerLocation(LOCATION).blockingAwait();
        host = api.getServerList(url).blockingGet().getServers().get(0).getHostname();
        storage = api.getStorageList(url, host).blockingGet().getStorages().get(0).getStoragename();
    }

    @Test
    public void makeFolderCopyRenameMoveAndRemove() throws Exception {
        // /contents on the device is the music folder, so the folder made here is music/ops and
        // the test can write x.flac into it directly.
        repository.createFolder(host, storage, "/contents", "ops").blockingAwait();
        byte[] song = "song".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(music, "ops/x.flac").toPath(), song);
        repository.createFolder(host, storage, "/contents/ops", "dest").blockingAwait();

        // The steps trace as follows: copy ops/x.flac into dest, rename dest/x.flac to y.flac,
        // move y.flac back to ops, then delete ops/x.flac. That leaves ops holding dest and
        // y.flac, and dest empty.
        select(new DeviceFile("/contents/ops", "x.flac"));
        // With no state set, pasteFile copies, so the source is still there for the delete at the
        // end.
        follow(repository.pasteFile(host, storage, "/contents/ops/dest").blockingGet().getTaskId());
        assertArrayEquals(song, Files.readAllBytes(new File(music, "ops/dest/x.flac").toPath()));

        select(new DeviceFile("/contents/ops/dest", "x.flac"));
        repository.renameFile("y.flac").blockingAwait();

        select(new DeviceFile("/contents/ops/dest", "y.flac"));
        // PREPARE_MOVE makes the next pasteFile a move, which is why dest ends empty.
        repository.state(FileOperationState2.PREPARE_MOVE).blockingAwait();
        follow(repository.pasteFile(host, storage, "/contents/ops").blockingGet().getTaskId());

        select(new DeviceFile("/contents/ops", "x.flac"));
        follow(repository.deleteFile().blockingGet().getTaskId());

        FidataFileApiFileList list = api.listFiles(url, host, storage, "/contents/ops", 0, 10).blockingGet();
        List<String> names = new ArrayList<>();
        for (FidataFileApiFile file : list.getResult()) {
            names.add(file.getName() + ":" + file.getType());
        }
        assertEquals(List.of("dest:directory", "y.flac:file"), names);
        assertEquals(0, new File(music, "ops/dest").list().length);
    }

    @Test
    public void tagsArtworkAndPlaylist() throws Exception {
        new File(music, "tags").mkdir();
        Files.write(new File(music, "tags/t.flac").toPath(), new byte[] {1});
        // The title comes from the file name without its extension. addMetadata then makes this
        // file entry 0, the index that updateMetadata and uploadAlbumArt take.
        FidataFileApiMetadata metadata = repository.fetchMetadata(host, storage, "/contents/tags", "t.flac").blockingGet();
        assertEquals("t", metadata.getTitle());
        repository.addMetadata(metadata, null, new DeviceFile("/contents/tags", "t.flac")).blockingAwait();

        Bundle edited = new Bundle();
        // Fields are keyed by TrackField keys; compilation is put as a boolean but reads back from
        // the device as "1".
        edited.putString(TrackField.TRACK_TITLE.getKey(), "First");
        edited.putString(TrackField.ALBUM.getKey(), "Record");
        edited.putBoolean(TrackField.COMPILATION.getKey(), true);
        repository.updateMetadata(0, new Bundle(), edited).blockingAwait();
        metadata = repository.fetchMetadata(host, storage, "/contents/tags", "t.flac").blockingGet();
        assertEquals("First", metadata.getTitle());
        assertEquals("Record", metadata.getAlbum());
        assertEquals("1", metadata.getCompilation());

        Bitmap artwork = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        artwork.eraseColor(Color.RED);
        repository.uploadAlbumArt(0, artwork).blockingAwait();
        // The cast assumes fetchThumbnail returned Some; a None would fail the test with a
        // ClassCastException.
        Bitmap read = ((Option.Some<Bitmap>) repository.fetchThumbnail(host, storage, "/contents/tags", "t.flac")
                .blockingGet()).getValue();
        assertEquals(16, read.getWidth());
        // Only the red channel at the centre is checked, leaving room for loss in how the picture
        // is stored.
        assertTrue(Color.red(read.getPixel(8, 8)) > 200);

        // Written straight through FidataFileApi; the file on disk holds exactly the text sent.
        api.saveM3u(url, host, storage, "/contents/tags", "list.m3u", "t.flac\n").blockingAwait();
        assertEquals("t.flac\n", Files.readString(new File(music, "tags/list.m3u").toPath()));
    }

    @Test
    public void cancelStopsARunningCopy() throws Exception {
        new File(music, "big/dest").mkdirs();
        // 16 MiB of zeros, 16 * 1024 * 1024 = 16777216 bytes, keeps the copy running long enough
        // for cancel to reach it.
        Files.write(new File(music, "big/large.bin").toPath(), new byte[16 * 1024 * 1024]);
        select(new DeviceFile("/contents/big", "large.bin"));
        String taskId = repository.pasteFile(host, storage, "/contents/big/dest").blockingGet().getTaskId();
        // setLocationAndTask names the task that cancel stops; follow sets the same task again,
        // which changes nothing here.
        repository.setLocationAndTask(taskId, null).blockingAwait();

        repository.cancel().blockingAwait();
        assertEquals("cancelled", follow(taskId));
        assertFalse(new File(music, "big/dest/large.bin").exists());
    }

    @Test
    public void deviceErrorCodeAndEmptyFolder() throws Exception {
        new File(music, "empty").mkdir();
        // On a Completable, blockingGet returns the error instead of throwing it, so the 409 for
        // an existing folder is read from its result.
        Throwable error = repository.createFolder(host, storage, "/contents", "empty").blockingGet();
        assertEquals(409, FidataFileApi.ErrorParser.parseErrorCode(error));
        api.listFiles(url, host, storage, "/contents/missing", 0, 10).test()
                .assertError(e -> FidataFileApi.ErrorParser.parseErrorCode(e) == 404);

        // An empty folder lists as zero matches with an empty result, not as an error the way the
        // missing folder does.
        FidataFileApiFileList list = api.listFiles(url, host, storage, "/contents/empty", 0, 10).blockingGet();
        assertEquals(0, list.getTotalMatches());
        assertTrue(list.getResult().isEmpty());
        assertFalse(api.fileExists(url, host, storage, "/contents/empty", "none.flac").blockingGet());
    }

    private void select(DeviceFile file) {
        repository.setSelectedItems(Collections.singletonList(file), FileOperationRepository.FileOperationSide.LEFT)
                .blockingAwait();
    }

    /** Follows the task's process status, as the file operation screen polls it, until every item has ended. */
    private String follow(String taskId) throws Exception {
        repository.setLocationAndTask(taskId, null).blockingAwait();
        // 200 polls 50 ms apart allow about ten seconds. Only the last item of the first detail is
        // read, and in every test here that item is the single selected file.
        for (int i = 0; i < 200; i++) {
            List<FidataFileProcessStatusStatus> items =
                    repository.fetchTaskStatus().blockingGet().getDetails().get(0).getStatus();
            String status = items.get(items.size() - 1).getStatus();
            if (!status.equals("waiting") && !status.equals("processing")) {
                return status;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("task " + taskId + " did not end");
    }

    /** A file or folder on the device as the file lists show it. */
    private final class DeviceFile implements FileItemContracts.ContentItem {
        private final String path;
        private final String name;

        DeviceFile(String path, String name) {
            this.path = path;
            this.name = name;
        }

        @Override public String getItemId() { return name; }
        @Override public Long getSize() { return null; }
        @Override public String getLocation() { return LOCATION; }
        @Override public String getHost() { return host; }
        @Override public String getStorageName() { return storage; }
        @Override public String getPath() { return path; }
        @Override public String getModifiedDate() { return ""; }
        @Override public boolean isDirectory() { return false; }
        @Override public boolean isInternalRootDirectory() { return false; }
        @Override public int describeContents() { return 0; }
        @Override public void writeToParcel(Parcel dest, int flags) { }
    }
}
