package jp.wellavio.fidata.feature.fidatacontrol.openhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.StandIns;

/**
 * The control point as the app uses it, through a delegate, against the UPnP device stand-ins
 * (stubs/upnp_devices.py): the native library's replacement (stubs/java/ohnative) does the work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OHControlPointTest {
    private final Delegate delegate = new Delegate();
    private OHControlPoint controlPoint;

    /** Records what the control point reports, as DeviceController will. */
    private static final class Delegate implements OHControlPointDelegate {
        final Map<String, OHDevice> found = new ConcurrentHashMap<>();
        final CountDownLatch allFound = new CountDownLatch(3);
        final BlockingQueue<OHDevice> lost = new LinkedBlockingQueue<>();

        @Override
        public boolean shouldAllowToJoin(OHControlPoint cp, OHDevice device) {
            return true;
        }

        @Override
        public void didFindDevice(OHControlPoint cp, OHDevice device) {
            found.put(device.getFriendlyName(), device);
            allFound.countDown();
        }

        @Override
        public void didLoseDevice(OHControlPoint cp, OHDevice device) {
            lost.add(device);
        }
    }

    @Before
    public void findDevices() throws Exception {
        File album = new File(StandIns.start(), "Artist/Album");
        album.mkdirs();
        // Two seconds of silence: the server reads its duration from the file.
        byte[] silence = new byte[8000 * 2 * 2];
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), new AudioFormat(8000, 16, 1, true, false),
                8000 * 2), AudioFileFormat.Type.WAVE, new File(album, "01 First.wav"));
        controlPoint = new OHControlPoint(RuntimeEnvironment.getApplication());
        controlPoint.setDelegate(new WeakReference<>(delegate));
        assertTrue(controlPoint.start());
        assertTrue(delegate.allFound.await(10, TimeUnit.SECONDS));
    }

    @After
    public void stop() {
        controlPoint.stop();
    }

    private OHDevice device(String name) {
        return delegate.found.get(name);
    }

    /** The track, found from the server's root through the music root container and the folders. */
    private OHItem track() {
        String contentDirectory = device("Music Server").controlURL(OHUrn.ServiceTypeContentDirectory());
        ResultBrowseDirectChildren root = controlPoint.browse(contentDirectory, "0", OHControlPoint.BrowseFlagDirectChildren,
                "*", 0, 0, "");
        OHObject object = root.getObjects().stream().filter(o -> o instanceof OHContainer && ((OHContainer) o).isMusicRootContainer())
                .findFirst().get();
        for (String title : new String[] {"Artist", "Album", "First"}) {
            List<OHObject> children = controlPoint.browse(contentDirectory, object.getObjectId(),
                    OHControlPoint.BrowseFlagDirectChildren, "*", 0, 0, "").getObjects();
            object = children.stream().filter(o -> o.getTitle().equals(title)).findFirst().get();
        }
        return (OHItem) object;
    }

    private static BlockingQueue<HashMap<String, String>> subscribe(OHControlPoint controlPoint, String url) throws Exception {
        BlockingQueue<HashMap<String, String>> events = new LinkedBlockingQueue<>();
        controlPoint.subscribe(new URL(url), (from, values) -> {
            events.add(values);
            return Unit.INSTANCE;
        });
        return events;
    }

    private static HashMap<String, String> await(BlockingQueue<HashMap<String, String>> events,
            Predicate<HashMap<String, String>> wanted) throws InterruptedException {
        for (HashMap<String, String> values = events.poll(10, TimeUnit.SECONDS); values != null;
                values = events.poll(10, TimeUnit.SECONDS)) {
            if (wanted.test(values)) {
                return values;
            }
        }
        throw new AssertionError("no such event");
    }

    @Test
    public void devicesJoinAndTheServerIsBrowsedToATrack() {
        assertTrue(device("Music Server") instanceof OHMediaServer);
        assertTrue(device("OpenHome Renderer") instanceof OHSource && device("OpenHome Renderer").isValid());
        assertTrue(device("AV Renderer") instanceof OHMediaRenderer && device("AV Renderer").isValid());

        ResultBrowseDirectChildren page = controlPoint.browse(device("Music Server").controlURL(OHUrn.ServiceTypeContentDirectory()),
                "0", OHControlPoint.BrowseFlagDirectChildren, "*", 1, 1, "");
        assertEquals(1, page.getNumberReturned());
        assertEquals(2, page.getTotalMatches());

        OHItem track = track();
        assertEquals("Artist", track.getArtist());
        assertEquals("Album", track.getAlbum());
        assertEquals("1", track.getOriginalTrackNumber());
        assertTrue(track.isMusicItem());
        OHResource resource = track.getResources().get(0);
        assertEquals("audio/wav", resource.getProtocolInfo().getContentFormat());
        assertEquals("0:02", resource.getFormattedDuration());
        assertEquals(" 8.0kHz / 16bit (WAV)", track.getDetails());
        assertTrue(resource.getContentURI().toString().endsWith("/Artist/Album/01%20First.wav"));
    }

    @Test
    public void anActionOnEachRendererIsReportedByAnEvent() throws Exception {
        OHItem track = track();
        String uri = track.getResources().get(0).getContentURI().toString();

        OHDevice openHome = device("OpenHome Renderer");
        String playlist = openHome.controlURL(OHUrn.ServiceTypePlaylist());
        BlockingQueue<HashMap<String, String>> playlistEvents = subscribe(controlPoint,
                openHome.subscriptionURL(OHUrn.ServiceTypePlaylist()));
        long id = controlPoint.insertPlaylist(playlist, 0, uri, track.toXML());
        ByteBuffer ids = ByteBuffer.wrap(Base64.getDecoder().decode(await(playlistEvents,
                values -> values.get("IdArray").length() > 0).get("IdArray")));
        List<String> idList = new ArrayList<>();
        while (ids.hasRemaining()) {
            idList.add(String.valueOf(ids.getInt()));
        }
        assertTrue(idList.contains(String.valueOf(id)));
        OHTrack inserted = controlPoint.readListPlaylist(playlist, String.join(" ", idList)).stream()
                .filter(t -> t.getTrackId() == id).findFirst().get();
        assertEquals("First", inserted.getMetadata().getTitle());
        assertEquals(uri, inserted.getUri().toString());

        OHDevice renderer = device("AV Renderer");
        BlockingQueue<HashMap<String, String>> transportEvents = subscribe(controlPoint,
                renderer.subscriptionURL(OHUrn.ServiceTypeAVTransport()));
        assertTrue(controlPoint.setAVTransportURI(renderer.controlURL(OHUrn.ServiceTypeAVTransport()), 0, uri, track.toXML()));
        await(transportEvents, values -> values.get("LastChange").contains(uri));
        // Asked, not read from the event: a renderer that had a track before reports no change of state.
        assertEquals("STOPPED", controlPoint.getTransportInfoAVTransport(renderer.controlURL(OHUrn.ServiceTypeAVTransport()), 0)
                .getCurrentTransportState());

        controlPoint.unsubscribe(new URL(openHome.subscriptionURL(OHUrn.ServiceTypePlaylist())));
        controlPoint.unsubscribe(new URL(renderer.subscriptionURL(OHUrn.ServiceTypeAVTransport())));
        assertTrue(controlPoint.getSubscribers().isEmpty());
    }

    @Test
    public void nothingAnswersFromAnAbsentDeviceAndADeviceThatStopsAnsweringLeaves() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        OHDevice server = device("Music Server");
        String absent = "http://" + server.getLocation().getHost() + ":" + closed;
        assertNull(controlPoint.browse(absent + "/control", "0", OHControlPoint.BrowseFlagDirectChildren, "*", 0, 0, ""));
        assertFalse(controlPoint.setAVTransportURI(absent + "/control", 0, "http://x/y.wav", ""));
        assertNull(controlPoint.getPositionInfoAVTransport(absent + "/control", 0));
        assertEquals(0, controlPoint.insertPlaylist(absent + "/control", 0, "http://x/y.wav", ""));
        assertTrue(controlPoint.readListPlaylist(absent + "/control", "1").isEmpty());
        assertNull(controlPoint.sourceProduct(absent + "/control", 0));
        subscribe(controlPoint, absent + "/event");
        assertTrue(controlPoint.getSubscribers().isEmpty());
        // A device that answers with a fault: no such object.
        assertNull(controlPoint.browse(server.controlURL(OHUrn.ServiceTypeContentDirectory()), "missing",
                OHControlPoint.BrowseFlagDirectChildren, "*", 0, 0, ""));

        OHDevice renderer = device("AV Renderer");
        System.setProperty("upnp.devices", server.getLocation() + "," + device("OpenHome Renderer").getLocation() + ","
                + absent + "/description.xml");
        try {
            controlPoint.search();
            OHDevice left = delegate.lost.poll(10, TimeUnit.SECONDS);
            assertNotNull(left);
            assertEquals(renderer.getUdn(), left.getUdn());
        } finally {
            System.clearProperty("upnp.devices");
        }
    }
}
