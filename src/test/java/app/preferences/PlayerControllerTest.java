/*
 * Tests device control through PlayerController as the screens use it. Each test writes a
 * three-track album of silence into the music folder. restart then builds a DeviceController and a
 * FidataPlayerRepository as the app does, starts the session, subscribes a TestObserver to each
 * stream, and waits until the server and both renderers are found. Tests act through the player,
 * then wait with waitFor on the latest values those observers hold, because the renderers answer
 * asynchronously. stop stops every controller made, including earlier ones replaced by a restart,
 * and clears the device list property.
 */
package app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.Option;
import app.core.SchedulerProvider;
import com.sun.net.httpserver.HttpServer;
import io.reactivex.Scheduler;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController;
import jp.wellavio.fidata.feature.fidatacontrol.RepeatMode;
import jp.wellavio.fidata.feature.fidatacontrol.TimeInfo;
import jp.wellavio.fidata.feature.fidatacontrol.TransportState;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHLocalPlayer;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHUrn;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistViewModel;
import kotlin.Pair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.Albums;
import stubs.FoundDevices;
import stubs.StandIns;

/**
 * Device control as the screens use it: PlayerController (FidataPlayerRepository) over
 * DeviceController and its players, against the UPnP device stand-ins (stubs/upnp_devices.py), and
 * back through the "FidataController.*" broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerControllerTest {
    /**
     * Friendly names that device() looks up in the latest found-device lists.
     */
    private static final String SERVER = "Music Server";
    private static final String OPENHOME = "OpenHome Renderer";
    private static final String AV = "AV Renderer";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every controller ever made, so stop also stops the ones that restart replaced.
     */
    private final List<DeviceController> controllers = new ArrayList<>();
    private DeviceController controller;
    private PlayerController player;

    /**
     * Replaced on each restart, so after a restart they hold only the new repository's values.
     */
    private TestObserver<List<OHDevice>> servers;
    private TestObserver<List<OHDevice>> renderers;
    private TestObserver<List<OHTrack>> playlist;
    private TestObserver<Option<OHTrack>> currentTrack;
    private TestObserver<Map<String, Object>> transport;
    private TestObserver<Map<String, Object>> volume;
    private TestObserver<TimeInfo> time;

    /** Everything on the calling thread: the broadcasts arrive on the main looper, which the test runs. */
    private static final class Immediate implements SchedulerProvider {
        /**
         * trampoline runs each task on the thread that schedules it, so io and mainThread work
         * stays in order on the test thread.
         */
        @Override public Scheduler computation() { return Schedulers.trampoline(); }
        @Override public Scheduler newThread2() { return Schedulers.trampoline(); }
        @Override public Scheduler mainThread() { return Schedulers.trampoline(); }
        @Override public Scheduler io() { return Schedulers.trampoline(); }
    }

    @Before
    public void start() throws Exception {
        // A minute of silence: the server reads the duration from the file.
        Albums.silent(new File(StandIns.start(), "Band/Record"), 8000 * 60, "01 One.wav", "02 Two.wav", "03 Three.wav");
        restart();
    }

    /** What the app does at its start: the controller connects, the repository starts its session. */
    @SuppressWarnings("unchecked")
    private void restart() {
        controller = new DeviceController(context);
        controllers.add(controller);
        // The controller connects before the repository is built on it, and the observers
        // subscribe only after startSession.
        controller.connect();
        FidataPlayerRepository repository = new FidataPlayerRepository(new Immediate(), controller,
                LocalBroadcastManager.getInstance(context),
                new SharedPreferenceSettings(context.getSharedPreferences("SettingRepository", Context.MODE_PRIVATE)),
                new AddingModePreferences(context.getSharedPreferences("PlaylistItemAddingModeRepository", Context.MODE_PRIVATE)));
        repository.startSession(context);
        player = repository;
        servers = player.getServerDevices().test();
        renderers = player.getRendererDevices().test();
        playlist = player.getPlaylist().test();
        currentTrack = player.getCurrentTrack().test();
        // The casts go through TestObserver<?> so the transport and volume values can be read as
        // maps of key to value.
        transport = (TestObserver<Map<String, Object>>) (TestObserver<?>) player.getTransportState().test();
        volume = (TestObserver<Map<String, Object>>) (TestObserver<?>) player.getVolumeState().test();
        time = player.getTimeInfo().test();
        // No test starts until the server and both named renderers are in the lists.
        waitFor("the devices", () -> device(servers, SERVER) != null && device(renderers, OPENHOME) != null
                && device(renderers, AV) != null);
    }

    @After
    public void stop() {
        // Cleared so the next test's controller finds the usual devices, not a list that a test
        // set.
        System.clearProperty("upnp.devices");
        // The renderers are left stopped for the tests after these.
        for (DeviceController each : controllers) {
            each.stop();
        }
    }

    /** Lets what the renderer does settle for a second. */
    private static void settle() {
        // Runs for about a second of wall time. Each step idles the main looper for 100 ms so
        // posted broadcasts are delivered, then sleeps 50 ms for the devices' threads.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static <T> T last(TestObserver<T> observer) {
        List<T> values = observer.values();
        // null before the first value, which the waits treat as not ready.
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    private static OHDevice device(TestObserver<List<OHDevice>> devices, String name) {
        List<OHDevice> list = last(devices);
        return list == null ? null : list.stream().filter(d -> d.getFriendlyName().equals(name)).findFirst().orElse(null);
    }

    /** The latest value of a key that the transport or volume events carried. */
    private static Object latest(TestObserver<Map<String, Object>> state, String key) {
        // Each event may carry only some keys, so all values are scanned in order and the last one
        // holding the key wins; the result is null if none held it. For {transportState: playing}
        // followed by {volume: 40}, transportState still reads playing.
        Object value = null;
        for (Map<String, Object> each : state.values()) {
            if (each.containsKey(key)) {
                value = each.get(key);
            }
        }
        return value;
    }

    private List<String> titles() {
        List<OHTrack> tracks = last(playlist);
        // Empty before any playlist value, so a comparison with a list of titles simply keeps
        // waiting.
        return tracks == null ? List.of() : tracks.stream().map(t -> t.getMetadata().getTitle()).collect(Collectors.toList());
    }

    private String playing() {
        Option<OHTrack> track = last(currentTrack);
        // null when the current track is None or has not been sent yet.
        return track instanceof Option.Some ? ((Option.Some<OHTrack>) track).getValue().getMetadata().getTitle() : null;
    }

    /** The album's tracks on the music server. */
    private List<OHItem> tracks() {
        List<OHItem> items = Albums.tracks(player, device(servers, SERVER), "Band", "Record");
        // Also fixes the order One, Two, Three, which the index-based subList calls in the tests
        // rely on.
        assertEquals(List.of("One", "Two", "Three"), items.stream().map(OHItem::getTitle).collect(Collectors.toList()));
        return items;
    }

    /** Selects the renderer and waits until its player has loaded what it keeps and tells what it can play. */
    private void select(OHDevice renderer) {
        // Subscribed before connectDevice, so a protocol info value sent during the connect is
        // counted.
        TestObserver<String> protocolInfo = player.getProtocolInfo().test();
        player.connectDevice(renderer).blockingAwait();
        waitFor("the renderer's protocol info", () -> protocolInfo.valueCount() > 0);
    }

    private void select(String renderer) {
        select(device(renderers, renderer));
    }

    private void waitForState(TransportState state) {
        // Enum values, so == compares them exactly; a missing key gives null and the wait goes on.
        waitFor("state " + state, () -> latest(transport, "transportState") == state);
    }

    @Test
    public void theServerIsBrowsedFromItsRootAndItsMusicRootContainerFound() {
        OHDevice server = device(servers, SERVER);
        player.setServerDevice(server).blockingAwait();
        // Subscribed after the server is set. The first element of the pair is the browsed server,
        // and the second is its music root's containers.
        TestObserver<Pair<OHDevice, List<OHContainer>>> containers = player.getContainersInMusicRootContainer().test();
        waitFor("the music root's containers", () -> last(containers) != null && last(containers).getFirst() != null);
        assertEquals(server.getUdn(), last(containers).getFirst().getUdn());
        assertTrue(last(containers).getSecond().stream().anyMatch(c -> c.getTitle().equals("Band")));
        assertEquals("Music", player.getObjectMetadata(server, "0$1").blockingGet().getTitle());
        assertEquals(3, tracks().size());
    }

    @Test
    public void aServerThatCannotBeBrowsedHasNoContainersAndTheNextServerChosenIsBrowsed() throws Exception {
        OHDevice server = device(servers, SERVER);
        // A copy of the music server, under another name, whose every action fails.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = new byte[0];
            if (exchange.getRequestMethod().equals("GET")) {
                try (InputStream in = new URL(server.getLocation(), exchange.getRequestURI().toString()).openStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(SERVER, "Broken Server")
                            .replace(server.getUdn(), server.getUdn() + "-broken").getBytes(StandardCharsets.UTF_8);
                }
            }
            // A length of -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(body.length == 0 ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        try {
            // upnp.devices lists the description URLs the controller uses, and resetController
            // makes it find its devices again from that list.
            System.setProperty("upnp.devices", "http://127.0.0.1:" + broken.getAddress().getPort() + "/description.xml,"
                    + server.getLocation());
            player.resetController().blockingAwait();
            waitFor("both servers", () -> device(servers, "Broken Server") != null && device(servers, SERVER) != null);
            TestObserver<Pair<OHDevice, List<OHContainer>>> containers = player.getContainersInMusicRootContainer().test();
            // The broken server is chosen first and then the working one, on the same
            // subscription. A failed browse shows up as the broken server with an empty list, not
            // as an error, and the stream goes on to browse the next server.
            player.setServerDevice(device(servers, "Broken Server")).blockingAwait();
            waitFor("no containers for the broken server", () -> last(containers) != null && last(containers).getFirst() != null
                    && last(containers).getFirst().getFriendlyName().equals("Broken Server") && last(containers).getSecond().isEmpty());
            player.setServerDevice(device(servers, SERVER)).blockingAwait();
            waitFor("the music server's containers", () -> last(containers).getFirst().getFriendlyName().equals(SERVER)
                    && last(containers).getSecond().stream().anyMatch(c -> c.getTitle().equals("Band")));
        } finally {
            broken.stop(0);
        }
    }

    @Test
    public void anOpenHomeRendererPlaysWhatIsAddedAndReportsItsState() {
        List<OHItem> items = tracks();
        select(OPENHOME);
        // playItemAt replaces the queue with One and Two and starts at One.
        player.playItemAt(items.subList(0, 2), items.get(0), null).blockingAwait();
        waitFor("the new queue playing", () -> titles().equals(List.of("One", "Two")) && "One".equals(playing())
                && latest(transport, "transportState") == TransportState.playing);

        player.addItemsLater(items.subList(2, 3), null).blockingAwait();
        waitFor("a track added later", () -> titles().equals(List.of("One", "Two", "Three")));
        // With One playing, Three added later goes to the end, giving [One, Two, Three]. Added
        // next, it goes right after One, giving [One, Three, Two, Three]. Two added now also goes
        // after One and starts playing, giving [One, Two, Three, Two, Three] at index 1.
        player.addItemsNext(items.subList(2, 3), null).blockingAwait();
        waitFor("a track added next", () -> titles().equals(List.of("One", "Three", "Two", "Three")));
        player.addItemsNow(items.subList(1, 2), null).blockingAwait();
        waitFor("a track added now, playing", () -> titles().equals(List.of("One", "Two", "Three", "Two", "Three"))
                && "Two".equals(playing()) && player.getCurrentTrackIndex() == 1);

        player.pause();
        waitForState(TransportState.paused);
        player.play();
        waitForState(TransportState.playing);
        player.next();
        waitFor("the next track", () -> "Three".equals(playing()));
        player.previous();
        waitFor("the previous track", () -> "Two".equals(playing()));
        // After seeking to 12 the position must reach at least 12 s, while the duration stays at
        // the one-minute length.
        player.seek(12);
        waitFor("the position after seeking", () -> last(time).getPosition().getSeconds() >= 12
                && last(time).getDuration().getSeconds() == 60);

        player.setRepeatMode(RepeatMode.all);
        waitFor("repeat", () -> latest(transport, "repeat") == RepeatMode.all && player.getRepeatMode() == RepeatMode.all);
        player.setShuffle(true);
        waitFor("shuffle", () -> Boolean.TRUE.equals(latest(transport, "shuffle")) && player.isShuffle());
        player.setShuffle(false);
        player.setVolume(40).blockingAwait();
        waitFor("the volume", () -> Long.valueOf(40).equals(latest(volume, "volume")));
        player.setMute(true).blockingAwait();
        waitFor("mute", () -> Boolean.TRUE.equals(latest(volume, "mute")));
        player.setMute(false).blockingAwait();
        // The setShuffle(false) call above does not block, so its effect is checked only here,
        // after volume and mute.
        waitFor("no shuffle", () -> Boolean.FALSE.equals(latest(transport, "shuffle")));
        player.setTrackList(List.of(), null).blockingAwait();
        waitFor("an empty queue", () -> titles().isEmpty());
    }

    @Test
    public void anAvRendererPlaysTheQueueThatTheAppKeepsAndMovesOnByItself() {
        List<OHItem> items = tracks();
        select(AV);
        player.playItemAt(items.subList(0, 1), items.get(0), null).blockingAwait();
        waitFor("the new queue playing", () -> titles().equals(List.of("One")) && "One".equals(playing())
                && latest(transport, "transportState") == TransportState.playing);
        // On the AV renderer the app keeps the queue. Three added later gives [One, Three], and
        // Two added next goes after One, giving [One, Two, Three]. Three added now goes after One
        // and plays, giving [One, Three, Two, Three].
        player.addItemsLater(items.subList(2, 3), null).blockingAwait();
        player.addItemsNext(items.subList(1, 2), null).blockingAwait();
        waitFor("tracks added next and later", () -> titles().equals(List.of("One", "Two", "Three")));
        player.addItemsNow(items.subList(2, 3), null).blockingAwait();
        waitFor("a track added now, playing", () -> titles().equals(List.of("One", "Three", "Two", "Three"))
                && "Three".equals(playing()) && latest(transport, "transportState") == TransportState.playing);

        player.pause();
        // Only waits for the state to leave playing, whatever state the AV renderer reports for a
        // pause.
        waitFor("a pause", () -> latest(transport, "transportState") != TransportState.playing);
        player.play();
        waitForState(TransportState.playing);
        // From Three at index 1, previous goes back to One at index 0.
        player.previous();
        waitFor("the previous track", () -> "One".equals(playing()) && player.getCurrentTrackIndex() == 0);
        player.setRepeatMode(RepeatMode.all);
        player.setShuffle(true);
        waitFor("repeat and shuffle", () -> latest(transport, "repeat") == RepeatMode.all
                && Boolean.TRUE.equals(latest(transport, "shuffle")));
        player.setShuffle(false);
        player.setVolume(25).blockingAwait();
        waitFor("the volume", () -> Long.valueOf(25).equals(latest(volume, "volume")));
        player.setMute(true).blockingAwait();
        waitFor("mute", () -> Boolean.TRUE.equals(latest(volume, "mute")));
        player.setMute(false).blockingAwait();

        // Near the end of the track the renderer goes on to the next one that the app queued.
        waitFor("no shuffle", () -> Boolean.FALSE.equals(latest(transport, "shuffle")));
        // The player sends the renderer its next track at most every 3 seconds: waited for on the renderer.
        FoundDevices found = new FoundDevices(RuntimeEnvironment.getApplication());
        String control = device(renderers, AV).controlURL(OHUrn.ServiceTypeAVTransport());
        waitFor("the next track sent to the renderer", () -> found.controlPoint.getMediaInfoAVTransport(control, 0)
                .getNextUriMetadata().contains(">Three<"));
        found.controlPoint.stop();
        // 58 s into the 60 s track leaves 2 s before the end. The renderer then moves on to the
        // queued next track, Three, at index 1 after One at index 0.
        player.seek(58);
        waitFor("the next track, by itself", () -> "Three".equals(playing()) && player.getCurrentTrackIndex() == 1);
        waitForState(TransportState.playing);
    }

    @Test
    public void thePhonePlaysTheQueue() {
        List<OHItem> items = tracks();
        // The phone itself is the renderer that is an OHLocalPlayer; orElseThrow fails the test if
        // there is none.
        OHDevice phone = last(renderers).stream().filter(d -> d instanceof OHLocalPlayer).findFirst().orElseThrow();
        select(phone);
        player.playItemAt(items.subList(0, 2), items.get(0), null).blockingAwait();
        waitFor("the phone playing", () -> titles().equals(List.of("One", "Two")) && "One".equals(playing())
                && latest(transport, "transportState") == TransportState.playing);
        player.pause();
        waitForState(TransportState.paused);
        player.play();
        waitForState(TransportState.playing);
        // 59 s into 60 leaves one second before the phone moves on to Two.
        player.seek(59);
        waitFor("the next track at the end of the first", () -> "Two".equals(playing()));
    }

    @Test
    public void previewTracksArePlayedFromWhereTheyStartAndClearedAndTracksRemoved() {
        List<OHItem> items = tracks();
        select(last(renderers).stream().filter(d -> d instanceof OHLocalPlayer).findFirst().orElseThrow());
        player.playItemAt(items.subList(0, 1), items.get(0), null).blockingAwait();
        // The preview is a copy of Three, parsed from its XML, with the preview flag set. With
        // position 1, playback starts at the second appended item, the preview, so the queue is
        // One, Two, Three with Three playing.
        OHItem preview = new OHItem(items.get(2).toXML());
        preview.setFidataPreview("true");
        player.appendItemsToPlaylistAndPlayAt(1, List.of(items.get(1), preview), null).blockingAwait();
        waitFor("the preview playing", () -> titles().equals(List.of("One", "Two", "Three")) && "Three".equals(playing()));

        // Clearing removes only the preview track; removePlaylist then takes the first track by
        // its queue entry, which leaves Two.
        player.clearPreviewTrackFromPlaylist(null).blockingAwait();
        waitFor("the preview cleared", () -> titles().equals(List.of("One", "Two")));
        player.removePlaylist(List.of(new PlaylistViewModel.TrackItemData(last(playlist).get(0), null, List.of())), null)
                .blockingAwait();
        waitFor("the first track removed", () -> titles().equals(List.of("Two")));
    }

    @Test
    public void aDeviceIsWokenByItsMacAddress() throws Exception {
        // The device stand-in, powered off through its own API, wakes for a magic packet with its MAC.
        URL network = new URL("http://127.0.0.1/dev_api/devinfo.cgi?param=network");
        // The MAC is the one the device reports about itself, so the packet that wakeOnLan sends
        // carries that address.
        String mac = new org.json.JSONObject(new String(network.openStream().readAllBytes())).getJSONObject("network").getString("mac");
        HttpURLConnection off = (HttpURLConnection) new URL("http://127.0.0.1/dev_api/power_off").openConnection();
        off.setRequestMethod("POST");
        off.setRequestProperty("X-Requested-With", "fidata");
        assertEquals(200, off.getResponseCode());
        // 503 on the same query shows the device is off before the wake.
        assertEquals(503, ((HttpURLConnection) network.openConnection()).getResponseCode());
        player.wakeOnLan(mac).blockingAwait();
        assertTrue(StandIns.said("device_http: woken by Wake-on-LAN"));
    }

    @Test
    public void theQueueAndTheSelectedDevicesSurviveARestart() {
        List<OHItem> items = tracks();
        OHDevice server = device(servers, SERVER);
        player.setServerDevice(server).blockingAwait();
        select(AV);
        player.playItemAt(items.subList(0, 2), items.get(1), null).blockingAwait();
        waitFor("the queue", () -> titles().equals(List.of("One", "Two")) && "Two".equals(playing()));
        Bundle saved = new Bundle();
        // The player's state is saved into a Bundle, and the controller is stopped before restart
        // builds a new one.
        player.saveBundle(saved).blockingAwait();
        player.stopController().blockingAwait();

        restart();
        // Both observers subscribe before loadBundle, so the reselection it causes is seen.
        TestObserver<Option<OHDevice>> renderer = player.getSelectedRenderer().test();
        TestObserver<Option<OHDevice>> selectedServer = player.getSelectedServerDevice().test();
        player.loadBundle(saved).blockingAwait();
        waitFor("the renderer's queue again", () -> titles().equals(List.of("One", "Two")));
        waitFor("the devices selected again", () -> last(renderer) instanceof Option.Some && last(selectedServer) instanceof Option.Some);
        assertEquals(AV, ((Option.Some<OHDevice>) last(renderer)).getValue().getFriendlyName());
        assertEquals(server.getUdn(), ((Option.Some<OHDevice>) last(selectedServer)).getValue().getUdn());
    }

    @Test
    public void aRendererThatLeavesMidPlayIsNotSelectedUntilItComesBack() {
        List<OHItem> items = tracks();
        TestObserver<Option<OHDevice>> selected = player.getSelectedRenderer().test();
        select(AV);
        player.playItemAt(items.subList(0, 1), items.get(0), null).blockingAwait();
        waitFor("playing", () -> "One".equals(playing()) && latest(transport, "transportState") == TransportState.playing);
        assertTrue(last(selected) instanceof Option.Some);

        // Leaving AV out of the list makes it vanish from the controller, and the selection goes
        // to None rather than keeping a renderer that is gone.
        System.setProperty("upnp.devices", device(servers, SERVER).getLocation() + "," + device(renderers, OPENHOME).getLocation());
        player.resetController().blockingAwait();
        waitFor("no renderer selected", () -> last(selected) == Option.None.INSTANCE);

        // With the property cleared, the reset finds AV again; it is selected again and its
        // one-track queue is restored.
        System.clearProperty("upnp.devices");
        player.resetController().blockingAwait();
        waitFor("the renderer selected again", () -> last(selected) instanceof Option.Some);
        waitFor("its queue", () -> titles().equals(List.of("One")));
    }

    @Test
    public void aTrackTheRendererCannotTakeIsNotPlayedAndOneWithoutAResourceIsNotAdded() {
        List<OHItem> items = tracks();
        // unplayable has its MIME type changed from audio/wav. noResource has every res element
        // removed by the regex, which the assert confirms.
        OHItem unplayable = new OHItem(items.get(0).toXML().replace("audio/wav", "audio/x-unplayable"));
        OHItem noResource = new OHItem(items.get(1).toXML().replaceAll("<res[^>]*>[^<]*</res>", ""));
        assertTrue(noResource.getResources().isEmpty());
        select(AV);
        TestObserver<?> added = player.getAddedTracks().test();

        player.playItemAt(List.of(unplayable), unplayable, null).blockingAwait();
        // The unplayable track still enters the queue and added emits once, but the track is not
        // played.
        waitFor("the queue", () -> titles().equals(List.of("One")) && added.valueCount() == 1);
        player.addItemsLater(List.of(noResource), null).blockingAwait();
        // settle lets any delayed change arrive before the checks that the track without a
        // resource added nothing: the titles are the same, added has no new value, and nothing is
        // playing.
        settle();
        assertEquals(List.of("One"), titles());
        assertEquals(1, added.valueCount());
        assertEquals(null, playing());
        assertNotEquals(TransportState.playing, player.getPlaybackState());

        // A playable track then plays normally, so the renderer was not left stuck.
        player.playItemAt(items.subList(0, 1), items.get(0), null).blockingAwait();
        waitFor("a track it can take, playing", () -> "One".equals(playing())
                && latest(transport, "transportState") == TransportState.playing);
    }
}
