/*
 * Runs MediaServer over a one-track library and checks it end to end. The server is started, and
 * its state is polled from preferences until it reads synced. The server is then found through an
 * OpenHome control point and its ContentDirectory is browsed down to the track. The track and its
 * cover are fetched over HTTP, including a byte range and a 404 once the file is gone. The library
 * and its Realm come from MediaLibraryTest.library, and progress is read through the
 * MediaServerPreferences file the server is given.
 */
package jp.wellavio.fidata.feature.mediaserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import app.preferences.MediaServerPreferences;
import app.preferences.SharedPreferenceSettings;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHControlPoint;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHMediaServer;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHObject;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHUrn;
import jp.wellavio.fidata.feature.main.setting.SettingsViewModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import phone.AudioStore;
import phone.Tracks;
import stubs.FoundDevices;

/**
 * The phone's library served by MediaServer (the native server's replacement) and browsed from the control point.
 * Native graphics: the album art is read through ImageDecoder, which the legacy mode lacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaServerTest {
    /**
     * Polls up to 100 times, each a 200 ms real sleep followed by one second of shadow time so
     * delayed work can run; the final assert fails showing the last state seen.
     */
    static void awaitState(MediaServerPreferences preferences, SettingsViewModel.SyncState state) throws InterruptedException {
        for (int i = 0; i < 100 && preferences.getViewMode() != state; i++) {
            Thread.sleep(200);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        assertEquals(state, preferences.getViewMode());
    }

    /**
     * Only builds the connection and adds the Range header when one is given; HttpURLConnection
     * sends the request on the first getResponseCode or getInputStream.
     */
    static HttpURLConnection get(String url, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        return connection;
    }

    static byte[] body(HttpURLConnection connection) throws Exception {
        // HttpURLConnection's getInputStream throws on an error status, so body is only used for
        // successful responses.
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    static List<OHObject> children(OHControlPoint controlPoint, String contentDirectory, String objectId) {
        // Direct-children browse with filter "*"; only the object list of the result is kept.
        return controlPoint.browse(contentDirectory, objectId, OHControlPoint.BrowseFlagDirectChildren, "*", 0, 0, "").getObjects();
    }

    @Test
    public void theLibraryIsBrowsedAndItsTrackAndArtworkFetchedOverHttp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File music = Files.createTempDirectory("phone-music").toFile();
        // Half a second of audio gives a file well over 200 bytes, enough for the 100-199 range
        // read below.
        File track = Tracks.wav(new File(music, "Artist A/Album One/01 First.wav"), 0.5);
        // The cover beside the track is what the artwork URL is expected to serve.
        Tracks.jpeg(new File(music, "Artist A/Album One/cover.jpg"));
        AudioStore.install(music).scan();
        // Fresh empty Realm; the library is not started here but handed to the server, whose
        // SYNCED state is awaited.
        MediaLibrary library = MediaLibraryTest.library(context);
        MediaServerPreferences preferences = new MediaServerPreferences(
                context.getSharedPreferences("MediaServerSettingRepository", Context.MODE_PRIVATE));
        MediaServer server = new MediaServer(context, library,
                new SharedPreferenceSettings(context.getSharedPreferences("settings", Context.MODE_PRIVATE)), preferences);
        server.start();
        awaitState(preferences, SettingsViewModel.SyncState.SYNCED);
        assertTrue(server.isRunning());
        // Served on loopback, reachable by the control point in the same process.
        assertTrue(server.getLocation().startsWith("http://127.0.0.1:"));
        // The server's port is stored in the preferences and read back through getSortOrder.
        assertEquals(server.getPort(), preferences.getSortOrder());

        FoundDevices found = new FoundDevices(context);
        OHControlPoint controlPoint = found.controlPoint;
        // Waits for discovery of the device whose UDN matches the server's.
        OHDevice device = found.await(server.getUdn());
        assertTrue(device instanceof OHMediaServer);
        String contentDirectory = device.controlURL(OHUrn.ServiceTypeContentDirectory());

        // Browsing the root "0" returns Library as its first child.
        assertEquals("Library", children(controlPoint, contentDirectory, "0").get(0).getTitle());
        List<OHObject> albums = children(controlPoint, contentDirectory, MediaLibrary.OBJECTID_ANDROID_ALBUMS);
        assertEquals("Album One", albums.get(0).getTitle());
        assertTrue(albums.get(0) instanceof OHContainer);
        OHItem first = (OHItem) children(controlPoint, contentDirectory, albums.get(0).getObjectId()).get(0);
        assertEquals("First", first.getTitle());
        assertEquals("Artist A", first.getArtist());
        assertEquals("audio/wav", first.getResources().get(0).getProtocolInfo().getContentFormat());

        String trackUrl = first.getResources().get(0).getContentURI().toString();
        byte[] bytes = Files.readAllBytes(track.toPath());
        assertArrayEquals(bytes, body(get(trackUrl, null)));
        // bytes=100-199 is inclusive at both ends, so 100 bytes come back as 206 Partial Content,
        // matching copyOfRange(100, 200), whose end is exclusive.
        HttpURLConnection part = get(trackUrl, "bytes=100-199");
        assertEquals(206, part.getResponseCode());
        assertArrayEquals(java.util.Arrays.copyOfRange(bytes, 100, 200), body(part));
        HttpURLConnection artwork = get(first.getAlbumArtURI().get(0).toString(), null);
        assertEquals(200, artwork.getResponseCode());
        byte[] image = body(artwork);
        // 0xFF 0xD8 is the JPEG start-of-image marker, showing the body is the image itself.
        assertEquals((byte) 0xFF, image[0]);
        assertEquals((byte) 0xD8, image[1]);

        // A track whose file is gone is not found.
        assertTrue(track.delete());
        // getResponseCode is read instead of body, because getInputStream throws on a 404.
        assertEquals(404, get(trackUrl, null).getResponseCode());

        controlPoint.stop();
        server.stop();
        // Stopping is confirmed through the STOPPED state before isRunning is checked.
        awaitState(preferences, SettingsViewModel.SyncState.STOPPED);
        assertTrue(!server.isRunning());
    }
}
