package jp.wellavio.fidata.feature.fileoperation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.preferences.SharedPreferenceSettings;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHControlPoint;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHObject;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHUrn;
import jp.wellavio.fidata.feature.mediaserver.MediaLibrary;
import jp.wellavio.fidata.feature.mediaserver.MediaLibraryTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import phone.AudioStore;
import phone.FolderDocuments;
import phone.Tracks;
import stubs.StandIns;
import stubs.FoundDevices;

/**
 * Server tracks downloaded to the phone's chosen storage folder (FolderDocuments) through DownloadQueue and
 * DownloaderService; the test plays the system's part for the service (start, bind, destroy once it stops).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File music;
    private File storage;
    private SharedPreferenceSettings settings;
    /** The texts of the download's notification, as they were shown. */
    private final List<String> progress = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        music = StandIns.start();
        storage = Files.createTempDirectory("phone-storage").toFile();
        // The storage folder's document tree goes into the settings as the mochidashi drive, and
        // its path as the mochidashi path. Each OHItemDownload is later built from
        // settings.getSAFTreeUri() and getSAFFolderName().
        Uri tree = FolderDocuments.install(storage);
        settings = new SharedPreferenceSettings(app.getSharedPreferences("settings", Context.MODE_PRIVATE));
        settings.setMochidashiDrive(tree.toString()).blockingAwait();
        settings.setMochidashiPath(storage.getPath()).blockingAwait();
        // About 3.9 GB free on the phone's storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
    }

    /** The album's tracks as the control point browses them from the music server stand-in. */
    private List<OHItem> serverTracks(String artist, String album) throws Exception {
        FoundDevices found = new FoundDevices(app);
        OHControlPoint controlPoint = found.controlPoint;
        String contentDirectory = found.await("Music Server").controlURL(OHUrn.ServiceTypeContentDirectory());
        // Browsing starts at object "0" and keeps its music root container. It then walks down by
        // title, first the artist and then the album. A title that is not found makes get() throw,
        // so the test fails there.
        OHObject object = controlPoint.browse(contentDirectory, "0", OHControlPoint.BrowseFlagDirectChildren, "*", 0, 0, "")
                .getObjects().stream().filter(o -> o instanceof OHContainer && ((OHContainer) o).isMusicRootContainer()).findFirst().get();
        for (String title : new String[] {artist, album}) {
            object = controlPoint.browse(contentDirectory, object.getObjectId(), OHControlPoint.BrowseFlagDirectChildren, "*", 0, 0, "")
                    .getObjects().stream().filter(o -> o.getTitle().equals(title)).findFirst().get();
        }
        List<OHItem> tracks = new ArrayList<>();
        // Every direct child of the album is cast to OHItem, so the album folder must hold only
        // tracks.
        for (OHObject child : controlPoint.browse(contentDirectory, object.getObjectId(), OHControlPoint.BrowseFlagDirectChildren,
                "*", 0, 0, "").getObjects()) {
            tracks.add((OHItem) child);
        }
        controlPoint.stop();
        return tracks;
    }

    private File album(String artist, String album, String... titles) throws Exception {
        File folder = new File(music, artist + "/" + album);
        for (int i = 0; i < titles.length; i++) {
            // Tracks are numbered from 01, so titles "One" and "Two" become "01 One.wav" and "02
            // Two.wav". The download saves them as "One.wav" and "Two.wav".
            Tracks.wav(new File(folder, String.format("%02d %s.wav", i + 1, titles[i])), 0.5);
        }
        // The cover and genre files give the album artwork and a genre. The bare album in the
        // first test has neither.
        Tracks.jpeg(new File(folder, "cover.jpg"));
        Files.writeString(new File(folder, "genre").toPath(), "Rock");
        return folder;
    }

    /**
     * Downloads the tracks through DownloadQueue; whilst the service runs, duringRun gets it. Returns the
     * broadcasts the download sent.
     */
    private List<String> download(List<OHItem> tracks, Consumer<ServiceController<DownloaderService>> duringRun) throws Exception {
        // progress is cleared on every call, so it holds only this download's notification texts.
        progress.clear();
        List<String> broadcasts = new ArrayList<>();
        IntentFilter filter = new IntentFilter("ACTION_DOWNLOAD_FINISH");
        filter.addAction("ACTION_DOWNLOAD_CANCEL");
        filter.addAction("ACTION_DOWNLOAD_ERROR");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        // Broadcasts are recorded in the order they arrive, so a test can assert that exactly one
        // outcome was sent.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        ServiceController<DownloaderService> service = Robolectric.buildService(DownloaderService.class).create();
        // The service is created but not yet started. Robolectric hands its binder to any
        // bindService call for DownloaderService, which lets the queue bind to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloaderService.class),
                service.get().onBind(new Intent(app, DownloaderService.class)));

        DownloadQueue queue = new DownloadQueue(app, settings);
        List<DownloadEntry> entries = new ArrayList<>();
        for (OHItem track : tracks) {
            entries.add(new OHItemDownload(app, track, settings.getSAFTreeUri(), settings.getSAFFolderName()));
        }
        queue.addTasks(entries);
        // The queue runs on an I/O thread because the test thread must stay free to drive the main
        // looper and play the system's part.
        TestObserver<Void> run = queue.start().subscribeOn(Schedulers.io()).test();
        // The system starts the service as soon as the queue asks, before the bind's message reaches it
        // (the queue takes the service for stopped once it has waited 500 ms).
        Intent start = null;
        // Polls for up to 2000 × 5 ms, about 10 s, for the queue's start request.
        for (int i = 0; i < 2000 && start == null; i++) {
            Thread.sleep(5);
            start = shadowOf(app).getNextStartedService();
        }
        // startId 1 is used here; the cancel test's close command uses 2.
        service.withIntent(start).startCommand(0, 1);
        boolean destroyed = false;
        // Up to 600 passes of about 50 ms, roughly 30 s. Each pass idles the main looper so that
        // posted work runs, then records any notification text not yet seen, in first-seen order.
        for (int i = 0; i < 600 && run.completions() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String text = notificationText();
            if (text != null && !progress.contains(text)) {
                progress.add(text);
            }
            // Once the bind's message has given the service its job.
            if (!destroyed && duringRun != null && service.get().getTitles() != null) {
                duringRun.accept(service);
            }
            // Robolectric only marks a service that calls stopSelf. The test destroys it itself,
            // once, as the system would.
            if (!destroyed && shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                destroyed = true;
            }
            Thread.sleep(50);
        }
        // Fails if the loop ran out of passes or the queue ended with an error.
        run.assertComplete();
        // The service's thread sends the result just after it stops the service, which ends the queue's run.
        waitFor("the download's result", () -> !broadcasts.isEmpty());
        // Unregistered so a later download in the same test does not add to this call's list.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        return broadcasts;
    }

    private String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download's notification is the one posted with id 2. String.valueOf turns a missing
        // text into "null" rather than null.
        Notification notification = shadowOf(manager).getNotification(2);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void tracksAreDownloadedWithMetaAndArtworkAndJoinTheLibraryAsMochidashi() throws Exception {
        File album = album("Dl Artist", "Dl Album", "One", "Two");
        List<OHItem> tracks = serverTracks("Dl Artist", "Dl Album");
        assertEquals(2, tracks.size());

        assertEquals(List.of("ACTION_DOWNLOAD_FINISH"), download(tracks, null));
        // One "Downloading (n/total)" text is expected per track.
        assertTrue(progress.toString(), progress.contains("Downloading (1/2)") && progress.contains("Downloading (2/2)"));
        File saved = new File(storage, "fidataOfflineLib/Dl Artist/Dl Album");
        assertArrayEquals(Files.readAllBytes(new File(album, "01 One.wav").toPath()), Files.readAllBytes(new File(saved, "One.wav").toPath()));
        // A .meta sidecar holding the title and an .artwork sidecar are saved next to each track.
        assertTrue(Files.readString(new File(saved, "Two.wav.meta").toPath()).contains("Two"));
        assertTrue(new File(saved, "One.wav.artwork").length() > 0);

        // The library finds them as mochidashi items, and drops them once removed.
        AudioStore.install(Files.createTempDirectory("phone-music").toFile()).scan();
        MediaLibrary library = MediaLibraryTest.library(app);
        MediaLibraryTest.Passes passes = new MediaLibraryTest.Passes();
        // The local variable passes keeps the delegate strongly reachable. Through the
        // WeakReference alone it could be collected while the library runs.
        library.setDelegate(new WeakReference<>(passes));
        library.start();
        // Waits for the library's first pass to finish before its lists are read.
        passes.await();
        assertEquals(List.of("One", "Two"), MediaLibraryTest.titles(MediaLibrary.OBJECTID_MOCHIDASHI_SONGS));
        assertEquals(List.of("Dl Album"), MediaLibraryTest.titles(MediaLibrary.OBJECTID_MOCHIDASHI_ALBUMS));
        // Removed from the storage, then a full pass (as MediaServer.sync(true) runs it).
        library.removeMochidashi();
        library.reset();
        library.sync(0);
        passes.await();
        assertEquals(List.of(), MediaLibraryTest.titles(MediaLibrary.OBJECTID_MOCHIDASHI_SONGS));
        assertFalse(new File(saved, "One.wav").exists());
        // The library is stopped before the second download, so it does not react to the new
        // files.
        library.stop();

        // A track with neither genre nor artwork is downloaded as well, without artwork.
        Tracks.wav(new File(music, "Bare Artist/Bare Album/01 Plain.wav"), 0.5);
        assertEquals(List.of("ACTION_DOWNLOAD_FINISH"), download(serverTracks("Bare Artist", "Bare Album"), null));
        File plain = new File(storage, "fidataOfflineLib/Bare Artist/Bare Album/Plain.wav");
        // The bare track is saved, but no .artwork sidecar is written for it.
        assertTrue(plain.length() > 0 && !new File(plain.getPath() + ".artwork").exists());
    }

    @Test
    public void aFullStorageOrAMissingTrackEndsTheDownloadWithAnError() throws Exception {
        album("Err Artist", "Err Album", "Big", "Gone");
        List<OHItem> tracks = serverTracks("Err Artist", "Err Album");
        File saved = new File(storage, "fidataOfflineLib/Err Artist/Err Album");

        // 40 KB free: less than the 100 MB the download keeps free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10, 10, 10);
        // Only the first track is downloaded. A lack of space gives the error broadcast and
        // notification, and leaves no partial file behind.
        assertEquals(List.of("ACTION_DOWNLOAD_ERROR"), download(tracks.subList(0, 1), null));
        assertTrue(progress.toString(), progress.contains("Download error"));
        assertFalse(new File(saved, "Big.wav").exists());

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
        // The track was browsed before its file was deleted, so it is still queued, and only its
        // request fails.
        assertTrue(new File(music, "Err Artist/Err Album/02 Gone.wav").delete());
        assertEquals(List.of("ACTION_DOWNLOAD_ERROR"), download(tracks.subList(1, 2), null));
        assertFalse(new File(saved, "Gone.wav").exists());
    }

    @Test
    public void aTrackWhoseFirstRequestFailsIsRequestedAgainAndDownloaded() throws Exception {
        File album = album("Retry Artist", "Retry Album", "Once");
        List<OHItem> tracks = serverTracks("Retry Artist", "Retry Album");
        byte[] wav = Files.readAllBytes(new File(album, "01 Once.wav").toPath());
        // The track's address answers its first request with a line that isn't HTTP, and then the track.
        ServerSocket flaky = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // i counts connections. The first is answered with a line that is not a status line
            // and no body; every later one gets a full 200 response.
            for (int i = 0; ; i++) {
                try (Socket socket = flaky.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads the request headers up to the blank line that ends them, before
                    // answering.
                    while (!request.readLine().isEmpty()) {
                    }
                    OutputStream out = socket.getOutputStream();
                    out.write((i == 0 ? "garbage\r\n\r\n"
                            : "HTTP/1.1 200 OK\r\nContent-Length: " + wav.length + "\r\nConnection: close\r\n\r\n").getBytes());
                    out.write(i == 0 ? new byte[0] : wav);
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        tracks.get(0).getResources().get(0).setContentURI(URI.create("http://127.0.0.1:" + flaky.getLocalPort() + "/once.wav"));
        try {
            assertEquals(List.of("ACTION_DOWNLOAD_FINISH"), download(tracks, null));
        } finally {
            flaky.close();
        }
        assertArrayEquals(wav, Files.readAllBytes(new File(storage, "fidataOfflineLib/Retry Artist/Retry Album/Once.wav").toPath()));
    }

    @Test
    public void aCancelledDownloadStopsBeforeTheRest() throws Exception {
        album("Cancel Artist", "Cancel Album", "A", "B", "C");
        List<OHItem> tracks = serverTracks("Cancel Artist", "Cancel Album");
        // The flag sits in an array so the lambda can change it. The callback runs on every loop
        // pass, but the close is sent only once.
        boolean[] closed = {false};
        List<String> broadcasts = download(tracks, service -> {
            if (!closed[0]) {
                closed[0] = true;
                // The notification's close button.
                service.withIntent(new Intent(app, DownloaderService.class).setAction("ACTION_CLOSE")).startCommand(0, 2);
            }
        });
        assertEquals(List.of("ACTION_DOWNLOAD_CANCEL"), broadcasts);
        // With the cancel sent as soon as the service has its job, the third track is never saved.
        assertFalse(new File(storage, "fidataOfflineLib/Cancel Artist/Cancel Album/C.wav").exists());
    }
}
