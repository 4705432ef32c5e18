/*
 * Drives a CD ripping session through RippingApiClient and moves values through CdRippingStore as
 * the ripping screen does: the device's settings and the disc's metadata are read into the store,
 * edited there and sent back from it. setUp gives each test a fresh StandIns.start() folder, a
 * client built like the app's, and a store over the "CDRipping" preferences of Robolectric's
 * application. The main test runs settings, tray, metadata, artwork and then two rip jobs, in that
 * order. The tray is closed before the jobs start, because deviceErrorCodes shows startProcess
 * failing with 404 while it is open.
 */
package app.cache.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import app.cache.adapter.StateHolder;
import app.preferences.CDMetaInfo;
import app.preferences.CDRippingEncode;
import app.preferences.CdRippingStore;
import app.preferences.CdTrackInfo;
import app.preferences.RippingStatus;
import com.squareup.moshi.Moshi;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetSetting;
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetStatus;
import jp.wellavio.fidata.data.api.response.FidataRippingApiSetMetadata;
import jp.wellavio.fidata.data.api.response.FidataRippingApiSetMetadataTrack;
import jp.wellavio.fidata.data.api.response.FidataRippingProcessStatusResultStatus;
import jp.wellavio.fidata.data.api.response.RippingProcessStatusResult;
import jp.wellavio.fidata.data.api.response.TaskIdAdapter;
import jp.wellavio.fidata.feature.main.cdripping.CDRippingViewModel;
import okhttp3.OkHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.StandIns;

/** The CD ripping job through RippingApiClient, with CdRippingStore holding what it reads, against the stand-in's drive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RippingApiClientTest {
    private File music;
    private URL location;
    private RippingApiClient api;
    private CdRippingStore store;

    @Before
    public void setUp() throws Exception {
        music = StandIns.start();
        location = new URL("http://127.0.0.1/");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        Moshi moshi = new Moshi.Builder().add(new TaskIdAdapter()).add(StateHolder.Companion.get()).build();
        api = new RippingApiClient(client, moshi);
        store = new CdRippingStore(RuntimeEnvironment.getApplication()
                .getSharedPreferences("CDRipping", Context.MODE_PRIVATE));
    }

    @Test
    public void settingsTrayMetadataArtworkRipAndCancel() throws Exception {
        // At the start odd.active is 1 and ripping.active is 0, so no ripping job is left over
        // from before.
        FidataRippingApiGetStatus status = api.getStatus(location).blockingGet();
        assertEquals(1, status.getOdd().getActive());
        assertEquals(0, status.getRipping().getActive());

        // applySettings comes first, so the values not set here, such as the retry count, are the
        // device's own when loadRetry passes them back; the remaining setSetting arguments are
        // passed as null.
        store.applySettings(api.getSetting(location).blockingGet()).blockingAwait();
        store.setEncode(CDRippingEncode.FLAC_STANDARD).blockingAwait();
        store.setAccurateRip(true).blockingAwait();
        CDRippingEncode encode = store.loadEncode();
        api.setSetting(location, null, store.loadAccurateRip(), store.loadRetry(), null, null,
                encode.getCodecName(), encode.getFlacLevel(), null, null).blockingAwait();
        FidataRippingApiGetSetting setting = api.getSetting(location).blockingGet();
        assertEquals("FLAC", setting.getEncode());
        assertEquals("on", setting.getAr());

        api.controlTray(location, "open").blockingAwait();
        assertEquals("open", api.getTrayState(location).blockingGet().getTray());
        api.controlTray(location, "close").blockingAwait();
        store.setTrayStatus(CDRippingViewModel.DriveStatus.CLOSE).blockingAwait();
        assertEquals("close", api.getTrayState(location).blockingGet().getTray());

        // The disc's "original" metadata fills the store, where the first track is renamed and the
        // album retitled. hasMetadataChanged confirms the store sees those edits before they are
        // sent, and reading "edited" afterwards shows the device kept the new first title.
        store.applyMetadata(api.getMetadata(location, "original").blockingGet()).blockingAwait();
        store.renameTrack("Intro", 0).blockingAwait();
        store.setAlbumTitle("Live").blockingAwait();
        assertTrue(store.hasMetadataChanged());
        CDMetaInfo meta = store.snapshotMetadata();
        List<FidataRippingApiSetMetadataTrack> tracks = new ArrayList<>();
        for (CdTrackInfo track : meta.getTracks()) {
            // Each track goes back with only its title and its number; the other two fields are
            // null.
            tracks.add(new FidataRippingApiSetMetadataTrack(track.getTitle(), null, track.getTrackNo(), null));
        }
        api.setMetadata(location, new FidataRippingApiSetMetadata(null, meta.getAlbumTitle(), meta.getAlbumArtist(),
                null, null, tracks)).blockingAwait();
        assertEquals("Intro", api.getMetadata(location, "edited").blockingGet().getResult().getTracks().get(0).getTitle());

        Bitmap artwork = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        artwork.eraseColor(Color.BLUE);
        // The 12 by 12 picture sent as the disc's artwork comes back under "edited" with the same
        // width.
        api.setArtwork(location, null, artwork).blockingAwait();
        assertEquals(12, api.getArtwork(location, "edited").blockingGet().getWidth());

        // "1,2" asks for tracks 1 and 2 only, so the third track's ripping info stays null. The
        // files go into the album folder "Live" set above, and track 1 takes the renamed title
        // "Intro".
        int taskId = api.startProcess(location, "1,2").blockingGet().getTaskId();
        List<CdTrackInfo> ripped = follow(taskId);
        assertEquals(RippingStatus.Done, ripped.get(0).getRippingInfo().getStatus());
        assertEquals(RippingStatus.Done, ripped.get(1).getRippingInfo().getStatus());
        assertEquals(null, ripped.get(2).getRippingInfo());
        assertTrue(new File(music, "Artist/Live/01 Intro.flac").length() > 0);
        assertTrue(new File(music, "Artist/Live/02 Track 2.flac").length() > 0);

        taskId = api.startProcess(location, "3").blockingGet().getTaskId();
        // Cancelling right after the start stops track 3 before its file is kept, so it ends as
        // Abort and no file exists.
        api.cancelProcess(location).blockingAwait();
        assertEquals(RippingStatus.Abort, follow(taskId).get(2).getRippingInfo().getStatus());
        assertFalse(new File(music, "Artist/Live/03 Track 3.flac").exists());
    }

    @Test
    public void deviceErrorCodes() throws Exception {
        api.controlTray(location, "open").blockingAwait();
        // With the tray open, startProcess fails and parseErrorCode reads 404 from the error; the
        // tray is then closed again for the artwork call.
        api.startProcess(location, "1").test().assertError(e -> RippingApiClient.ErrorCodes.parseErrorCode(e) == 404);
        api.controlTray(location, "close").blockingAwait();
        // The disc's own artwork: it has none, which the device tells with 204.
        api.getArtwork(location, "original").test().assertError(e -> RippingApiClient.ErrorCodes.parseErrorCode(e) == 204);
    }

    /** Polls the process status into the store, as the ripping screen does, until no track is waiting or being read. */
    private List<CdTrackInfo> follow(int taskId) throws Exception {
        // 100 polls 100 ms apart allow about ten seconds before the AssertionError.
        for (int i = 0; i < 100; i++) {
            RippingProcessStatusResult result = api.getProcessStatus(location, String.valueOf(taskId)).blockingGet()
                    .getResultStatus();
            // Each status is applied to the store before it is checked, so the list returned is
            // what applyTrackInfo built, not the raw response.
            store.applyTrackInfo(result).blockingAwait();
            boolean running = false;
            for (FidataRippingProcessStatusResultStatus track : result.getStatus()) {
                // Any track still waiting or processing keeps the loop polling; every other status
                // counts as ended.
                running |= track.getStatus().equals("waiting") || track.getStatus().equals("processing");
            }
            if (!running) {
                return store.trackListObservable().blockingFirst();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("ripping " + taskId + " did not end");
    }
}
