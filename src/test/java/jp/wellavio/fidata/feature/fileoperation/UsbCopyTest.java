package jp.wellavio.fidata.feature.fileoperation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.cache.adapter.StateHolder;
import app.cache.provider.FidataFileApi;
import app.cache.provider.FidataRpc;
import app.core.AppSchedulers;
import com.squareup.moshi.Moshi;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import jp.wellavio.fidata.data.api.response.FidataFileApiServer;
import jp.wellavio.fidata.data.api.response.FidataFileApiStorage;
import jp.wellavio.fidata.data.api.response.TaskIdAdapter;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import kotlin.Pair;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import phone.Tracks;
import stubs.StandIns;
import stubs.FoundDevices;

/** A track copied from the device's storage to its USB storage (stubs/device_http.py), followed through FileOperationManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsbCopyTest {
    /** The music server device, as the control point finds it. */
    private static OHDevice device() throws Exception {
        FoundDevices found = new FoundDevices(RuntimeEnvironment.getApplication());
        OHDevice device = found.await("Music Server");
        // Only the returned device is used afterwards, so the search stops as soon as the device
        // has been found.
        found.controlPoint.stop();
        return device;
    }

    /** A track as the device's server describes it: its object id is its path on the device. */
    private static OHItem item(String path, String title) {
        return new OHItem("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"" + path + "\" parentID=\"0\">"
                + "<dc:title>" + title + "</dc:title><upnp:artist>CopyArtist</upnp:artist><upnp:album>CopyAlbum</upnp:album>"
                + "<upnp:class>object.item.audioItem.musicTrack</upnp:class></item></DIDL-Lite>");
    }

    @Test
    public void aTrackIsCopiedToTheUsbStorageWithItsProgressFollowed() throws Exception {
        File music = StandIns.start();
        File track = Tracks.wav(new File(music, "CopyArtist/CopyAlbum/01_Song.wav"), 1.0);
        // The USB storage's files live in a sibling folder named after the music folder plus
        // "-usb". The copy target Music/CopyArtist/CopyAlbum is made up front, and the copied file
        // is read back from there at the end.
        File usbAlbum = new File(music.getPath() + "-usb", "Music/CopyArtist/CopyAlbum");
        usbAlbum.mkdirs();

        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        // Both adapters are registered so that the API's task ids and state values can be parsed
        // from its responses.
        Moshi moshi = new Moshi.Builder().add(new TaskIdAdapter()).add(StateHolder.Companion.get()).build();
        FidataFileApi api = new FidataFileApi(client, moshi);
        FidataRpc rpc = new FidataRpc(client, moshi);
        OHDevice device = device();
        URL location = device.getLocation();
        FidataFileApiServer server = api.getServerList(location).blockingGet().getServers().get(0);
        // If the device lists no storage named usb1, get() throws and the test fails here.
        FidataFileApiStorage usb = api.getStorageList(location, server.getHostname()).blockingGet().getStorages().stream()
                .filter(storage -> storage.getStoragename().equals("usb1")).findFirst().get();

        // The source and the destination are the same device and server, so the copy goes from one
        // storage to the other within the device.
        MusicFileCopier copier = new MusicFileCopier(api, rpc, device, server, item("CopyArtist/CopyAlbum/01_Song.wav", "Song"),
                device, server, usb, "Music", "Unknown artist", "Unknown album");
        // Resolving must succeed, and the file must be absent from the USB storage before the
        // copy, so the later checkExists shows the copy itself made it.
        assertTrue(copier.resolvePath());
        assertFalse(copier.checkExists());
        FileOperationManager manager = new FileOperationManager(new AppSchedulers(), api);
        manager.addTasks(List.of(copier));
        // Both streams are subscribed before start, so their first value and every change made
        // during the run are recorded.
        TestObserver<Boolean> started = manager.getOperationStarted().test();
        TestObserver<Boolean> finished = manager.getOperationFinished().test();
        // Subscribing on the io scheduler frees the test thread to poll progress while the copy
        // runs.
        TestObserver<Void> run = manager.start().subscribeOn(Schedulers.io()).test();
        List<Pair<Integer, Integer>> progress = new ArrayList<>();
        // awaitTerminalEvent returns false after each 50 ms without an end. A progress value is
        // added only when it differs from the last one recorded, so the list holds each distinct
        // step once.
        while (!run.awaitTerminalEvent(50, TimeUnit.MILLISECONDS)) {
            if (progress.isEmpty() || !progress.get(progress.size() - 1).equals(manager.getProgress())) {
                progress.add(manager.getProgress());
            }
        }
        run.assertComplete();
        // With a single task queued, the pair (1, 1) must appear among the samples; the whole list
        // is printed if it does not.
        assertTrue(progress.toString(), progress.contains(new Pair<>(1, 1)));
        // Each stream starts at false, turns true for the run and goes back to false when it ends.
        started.assertValues(false, true, false);
        finished.assertValues(false, true, false);
        assertEquals(TaskStatus.done, copier.getStatus());
        assertArrayEquals(Files.readAllBytes(track.toPath()), Files.readAllBytes(new File(usbAlbum, "01_Song.wav").toPath()));
        assertTrue(copier.checkExists());

        // A track the device doesn't have can't be copied.
        assertFalse(new MusicFileCopier(api, rpc, device, server, item("CopyArtist/CopyAlbum/02_None.wav", "None"),
                device, server, usb, "Music", "Unknown artist", "Unknown album").resolvePath());
    }
}
