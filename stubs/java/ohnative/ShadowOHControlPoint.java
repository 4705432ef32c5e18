// Stands in for the native library's UPnP control point behind OHControlPoint: finds the devices
// that the setting upnp.devices lists (device description addresses, comma-separated; no multicast
// here), calls the app back as devices join and leave, sends SOAP actions (ContentDirectory,
// AVTransport, RenderingControl, OpenHome Playlist/Transport/Product/Volume) and keeps GENA
// subscriptions, with an HTTP server on this machine's loopback address for the NOTIFY callbacks.
package ohnative;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHControlMediaInfo;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHControlPoint;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHControlPositionInfo;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHControlTransportInfo;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDeviceFactory;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHObject;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHUrn;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.ResultBrowseDirectChildren;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@Implements(OHControlPoint.class)
public class ShadowOHControlPoint {
    private static final String TRANSPORT = "urn:av-openhome-org:service:Transport:1";
    private static final String EVENT_NS = "urn:schemas-upnp-org:event-1-0";
    private static final int TIMEOUT_SECONDS = 1800;
    /** The control points that run, which hear a device announce itself (SSDP alive or byebye). */
    private static final java.util.Set<ShadowOHControlPoint> listening = ConcurrentHashMap.newKeySet();

    /** A GENA subscription: the event address the app subscribed to, and its callback path here. */
    private static final class Subscription {
        final String url;
        final String path;
        volatile String sid;
        ScheduledFuture<?> renewal;

        Subscription(String url, String path) {
            this.url = url;
            this.path = path;
        }
    }

    @RealObject
    private OHControlPoint real;

    private final Map<String, OHDevice> devices = new LinkedHashMap<>();
    private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();
    private final Map<String, Subscription> callbacks = new ConcurrentHashMap<>();
    private final AtomicLong paths = new AtomicLong();
    private final ExecutorService searches = Executors.newSingleThreadExecutor(ShadowOHControlPoint::daemon);
    private final ScheduledExecutorService renewals = Executors.newSingleThreadScheduledExecutor(ShadowOHControlPoint::daemon);
    private HttpServer server;

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "OHControlPoint");
        thread.setDaemon(true);
        return thread;
    }

    /** A worker thread's task: what it throws is logged, not lost with the thread or its future. */
    private static Runnable logged(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException | Error e) {
                log(e);
                throw e;
            }
        };
    }

    private static void log(Throwable e) {
        Logger.getLogger("OHControlPoint").log(Level.WARNING, "failed on a worker thread", e);
    }

    @Implementation
    protected void initUpnp() {
        real.setUpnpPtr(Handles.put(this));
        real.setContextPtr(Handles.put(real.getContext()));
    }

    @Implementation
    protected void destroy() {
        stop();
        Handles.release(real.getUpnpPtr());
        Handles.release(real.getContextPtr());
        real.setUpnpPtr(0);
        real.setContextPtr(0);
        searches.shutdown();
        renewals.shutdown();
    }

    /** Starts the NOTIFY callback server, then searches. */
    @Implementation
    protected synchronized boolean start() {
        if (server == null) {
            try {
                // The callback server listens on loopback only, so the CALLBACK address sent in a
                // SUBSCRIBE can be reached only from this machine. A device on another host would
                // get an address it cannot deliver NOTIFY to.
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                return false;
            }
            server.createContext("/", this::notified);
            server.setExecutor(Executors.newCachedThreadPool(ShadowOHControlPoint::daemon));
            server.start();
        }
        listening.add(this);
        search();
        return true;
    }

    /** A device on this machine (the phone's media server) has started or stopped: the running control points search again. */
    static void announced() {
        for (ShadowOHControlPoint controlPoint : listening) {
            controlPoint.search();
        }
    }

    /** Ends every subscription and the callback server, and forgets the devices. */
    @Implementation
    protected synchronized void stop() {
        listening.remove(this);
        for (String url : new ArrayList<>(subscriptions.keySet())) {
            unsubscribeForURL(url);
        }
        if (server != null) {
            server.stop(0);
            server = null;
        }
        synchronized (devices) {
            devices.clear();
        }
    }

    /**
     * Reads every listed description on a worker thread. Devices not known yet are offered to
     * allowJoinHandler and, when allowed, joined; known devices whose description no longer
     * answers leave.
     */
    @Implementation
    protected void search() {
        searches.execute(logged(() -> {
            Map<String, UpnpDevice> found = new LinkedHashMap<>();
            // By default the device descriptions of the stand-ins in stubs/upnp_devices.py; the phone's
            // own media server (ShadowMediaServer) is found too while it runs.
            String setting = System.getProperty("upnp.devices", "http://127.0.0.1:8200/description.xml,http://127.0.0.1:8201/description.xml,http://127.0.0.1:8202/description.xml");
            for (String location : (setting + "," + ShadowMediaServer.descriptions()).split(",")) {
                String xml = location.isBlank() ? null : Http.get(location.trim());
                try {
                    for (UpnpDevice device : xml == null ? List.<UpnpDevice>of() : UpnpDevice.parse(new URL(location.trim()), xml)) {
                        found.putIfAbsent(device.udn, device);
                    }
                } catch (Exception e) {
                    // Not a device description: nothing found there.
                }
            }
            List<OHDevice> left = new ArrayList<>();
            synchronized (devices) {
                for (Iterator<Map.Entry<String, OHDevice>> known = devices.entrySet().iterator(); known.hasNext(); ) {
                    Map.Entry<String, OHDevice> device = known.next();
                    if (found.remove(device.getKey()) == null) {
                        left.add(device.getValue());
                        known.remove();
                    }
                }
            }
            // Devices leave only when a search no longer finds their description. With no SSDP
            // here, neither a byebye nor an expired max-age removes a device between searches.
            for (OHDevice device : left) {
                handler("leaveHandler", device);
            }
            for (UpnpDevice description : found.values()) {
                OHDevice device = OHDeviceFactory.create(Handles.put(description), 0);
                if (Boolean.TRUE.equals(handler("allowJoinHandler", device))) {
                    synchronized (devices) {
                        devices.put(device.getUdn(), device);
                    }
                    handler("joinHandler", device);
                }
            }
        }));
    }

    private Object handler(String name, OHDevice device) {
        return ReflectionHelpers.callInstanceMethod(real, name, ClassParameter.from(OHDevice.class, device));
    }

    // GENA

    @Implementation
    protected boolean subscribeForURL(String url) {
        HttpServer server;
        synchronized (this) {
            server = this.server;
        }
        if (server == null) {
            return false;
        }
        Subscription subscription = new Subscription(url, "/event/" + paths.incrementAndGet());
        // Known before the device answers, so that its first NOTIFY finds it.
        callbacks.put(subscription.path, subscription);
        InetSocketAddress address = server.getAddress();
        String callback = "<http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + subscription.path + ">";
        if (!subscribe(subscription, "CALLBACK", callback, "NT", "upnp:event")) {
            callbacks.remove(subscription.path);
            return false;
        }
        subscriptions.put(url, subscription);
        return true;
    }

    /** Sends SUBSCRIBE (a new one, or a renewal with the SID), and schedules the renewal at half the timeout. */
    private boolean subscribe(Subscription subscription, String... headers) {
        String[] all = new String[headers.length + 2];
        System.arraycopy(headers, 0, all, 0, headers.length);
        all[headers.length] = "TIMEOUT";
        all[headers.length + 1] = "Second-" + TIMEOUT_SECONDS;
        try {
            HttpResponse<String> response = Http.send("SUBSCRIBE", subscription.url, null, all);
            String sid = response.headers().firstValue("SID").orElse(null);
            if (response.statusCode() != 200 || sid == null) {
                return false;
            }
            subscription.sid = sid;
            long seconds = Didl.number(response.headers().firstValue("TIMEOUT").orElse("").replace("Second-", ""));
            subscription.renewal = renewals.schedule(logged(() -> renew(subscription)),
                    Math.max(1, (seconds > 0 ? seconds : TIMEOUT_SECONDS) / 2), TimeUnit.SECONDS);
            return true;
        } catch (IOException | InterruptedException | IllegalArgumentException e) {
            return false;
        }
    }

    /** A renewal the device refuses is replaced by a new subscription to the same callback. */
    private void renew(Subscription subscription) {
        if (subscriptions.get(subscription.url) != subscription) {
            return;
        }
        if (!subscribe(subscription, "SID", subscription.sid)) {
            HttpServer server = this.server;
            if (server != null) {
                InetSocketAddress address = server.getAddress();
                subscribe(subscription, "CALLBACK", "<http://" + address.getAddress().getHostAddress() + ":"
                        + address.getPort() + subscription.path + ">", "NT", "upnp:event");
            }
        }
    }

    @Implementation
    protected boolean unsubscribeForURL(String url) {
        Subscription subscription = subscriptions.remove(url);
        if (subscription == null) {
            return false;
        }
        callbacks.remove(subscription.path);
        if (subscription.renewal != null) {
            subscription.renewal.cancel(false);
        }
        try {
            return Http.send("UNSUBSCRIBE", url, null, "SID", subscription.sid).statusCode() == 200;
        } catch (IOException | InterruptedException | IllegalArgumentException e) {
            return false;
        }
    }

    /** A NOTIFY: its property set goes to eventHandler under the address the app subscribed to. */
    private void notified(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Subscription subscription = callbacks.get(exchange.getRequestURI().getPath());
            // An unknown callback path gets 412, as an unknown SID would under UPnP eventing. The
            // SID and SEQ headers are never read here, so events are matched by path alone and
            // passed on in the order they arrive.
            if (!"NOTIFY".equals(exchange.getRequestMethod()) || subscription == null) {
                exchange.sendResponseHeaders(412, -1);
                return;
            }
            HashMap<String, String> values = new HashMap<>();
            try {
                Element set = Didl.parse(new String(body, "UTF-8")).getDocumentElement();
                for (Element property : Didl.all(set, EVENT_NS, "property")) {
                    for (Node variable = property.getFirstChild(); variable != null; variable = variable.getNextSibling()) {
                        if (variable instanceof Element) {
                            values.put(variable.getLocalName(), variable.getTextContent());
                        }
                    }
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            // Delivered before the answer, so that the device sends the next event only after it.
            ReflectionHelpers.callInstanceMethod(real, "eventHandler",
                    ClassParameter.from(String.class, subscription.url), ClassParameter.from(HashMap.class, values));
            exchange.sendResponseHeaders(200, -1);
        } catch (RuntimeException | Error e) {
            log(e);
            throw e;
        } finally {
            exchange.close();
        }
    }

    // RenderingControl

    private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

    @Implementation
    protected int getVolumeRenderingControl(String controlURL, long instanceId, String channel) {
        Map<String, String> out = Soap.call(controlURL, RENDERING_CONTROL, "GetVolume", "InstanceID", instanceId, "Channel", channel);
        return out == null ? 0 : (int) Soap.number(out, "CurrentVolume");
    }

    @Implementation
    protected boolean setVolumeRenderingControl(String controlURL, long instanceId, String channel, int desiredVolume) {
        return Soap.call(controlURL, RENDERING_CONTROL, "SetVolume", "InstanceID", instanceId, "Channel", channel,
                "DesiredVolume", desiredVolume) != null;
    }

    @Implementation
    protected boolean getMuteRenderingControl(String controlURL, long instanceId, String channel) {
        Map<String, String> out = Soap.call(controlURL, RENDERING_CONTROL, "GetMute", "InstanceID", instanceId, "Channel", channel);
        return out != null && Soap.bool(out.get("CurrentMute"));
    }

    @Implementation
    protected boolean setMuteRenderingControl(String controlURL, long instanceId, String channel, boolean desiredMute) {
        return Soap.call(controlURL, RENDERING_CONTROL, "SetMute", "InstanceID", instanceId, "Channel", channel,
                "DesiredMute", desiredMute ? "1" : "0") != null;
    }

    // OpenHome Volume

    @Implementation
    protected boolean setVolume(String controlURL, long volume) {
        return Soap.call(controlURL, OHUrn.ServiceTypeVolume(), "SetVolume", "Value", volume) != null;
    }

    @Implementation
    protected boolean setMute(String controlURL, boolean mute) {
        return Soap.call(controlURL, OHUrn.ServiceTypeVolume(), "SetMute", "Value", mute ? "1" : "0") != null;
    }

    // AVTransport

    @Implementation
    protected boolean setAVTransportURI(String controlURL, long instanceId, String currentURI, String currentURIMetadata) {
        return Soap.call(controlURL, AV_TRANSPORT, "SetAVTransportURI", "InstanceID", instanceId,
                "CurrentURI", currentURI, "CurrentURIMetaData", currentURIMetadata) != null;
    }

    @Implementation
    protected boolean setNextAVTransportURI(String controlURL, long instanceId, String nextURI, String nextURIMetadata) {
        return Soap.call(controlURL, AV_TRANSPORT, "SetNextAVTransportURI", "InstanceID", instanceId,
                "NextURI", nextURI, "NextURIMetaData", nextURIMetadata) != null;
    }

    @Implementation
    protected boolean playAVTransport(String controlURL, long instanceId, String speed) {
        return Soap.call(controlURL, AV_TRANSPORT, "Play", "InstanceID", instanceId, "Speed", speed) != null;
    }

    @Implementation
    protected boolean stopAVTransport(String controlURL, long instanceId) {
        return Soap.call(controlURL, AV_TRANSPORT, "Stop", "InstanceID", instanceId) != null;
    }

    @Implementation
    protected boolean pauseAVTransport(String controlURL, long instanceId) {
        return Soap.call(controlURL, AV_TRANSPORT, "Pause", "InstanceID", instanceId) != null;
    }

    /** The target is sent as H:MM:SS. */
    @Implementation
    protected boolean seekAVTransport(String controlURL, long instanceId, String unit, long sec) {
        // The target is always a time, even for a Unit such as TRACK_NR, where AVTransport expects
        // a track number. For example, 3725 seconds gives 1:02:05.
        String target = String.format("%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
        return Soap.call(controlURL, AV_TRANSPORT, "Seek", "InstanceID", instanceId, "Unit", unit, "Target", target) != null;
    }

    @Implementation
    protected OHControlPositionInfo getPositionInfoAVTransport(String controlURL, long instanceId) {
        Map<String, String> out = Soap.call(controlURL, AV_TRANSPORT, "GetPositionInfo", "InstanceID", instanceId);
        return out == null ? null : new OHControlPositionInfo(Soap.number(out, "Track"), Soap.text(out, "TrackDuration"),
                Soap.text(out, "TrackMetaData"), Soap.text(out, "TrackURI"), Soap.text(out, "RelTime"),
                Soap.text(out, "AbsTime"), Soap.number(out, "RelCount"), Soap.number(out, "AbsCount"));
    }

    @Implementation
    protected OHControlTransportInfo getTransportInfoAVTransport(String controlURL, long instanceId) {
        Map<String, String> out = Soap.call(controlURL, AV_TRANSPORT, "GetTransportInfo", "InstanceID", instanceId);
        return out == null ? null : new OHControlTransportInfo(Soap.text(out, "CurrentTransportState"),
                Soap.text(out, "CurrentTransportStatus"), Soap.text(out, "CurrentSpeed"));
    }

    @Implementation
    protected OHControlMediaInfo getMediaInfoAVTransport(String controlURL, long instanceId) {
        Map<String, String> out = Soap.call(controlURL, AV_TRANSPORT, "GetMediaInfo", "InstanceID", instanceId);
        return out == null ? null : new OHControlMediaInfo(Soap.number(out, "NrTracks"), Soap.text(out, "MediaDuration"),
                Soap.text(out, "CurrentURI"), Soap.text(out, "CurrentURIMetaData"), Soap.text(out, "NextURI"),
                Soap.text(out, "NextURIMetaData"), Soap.text(out, "PlayMedium"), Soap.text(out, "RecordMedium"),
                Soap.text(out, "WriteStatus"));
    }

    /** The comma-separated actions, or "" when the renderer doesn't answer. */
    @Implementation
    protected String getCurrentTransportActionsAVTransport(String controlURL, long instanceId) {
        Map<String, String> out = Soap.call(controlURL, AV_TRANSPORT, "GetCurrentTransportActions", "InstanceID", instanceId);
        return out == null ? "" : Soap.text(out, "Actions");
    }

    // ContentDirectory

    /** Items and containers of one Browse page, in the server's order; null when the server doesn't answer. */
    @Implementation
    protected ResultBrowseDirectChildren browse(String url, String objectId, String flag, String filter, long starting,
            long requestedCount, String sortCriteria) {
        Map<String, String> out = Soap.call(url, OHUrn.ServiceTypeContentDirectory(), "Browse", "ObjectID", objectId,
                "BrowseFlag", flag, "Filter", filter, "StartingIndex", starting, "RequestedCount", requestedCount,
                "SortCriteria", sortCriteria);
        if (out == null) {
            return null;
        }
        List<OHObject> objects = new ArrayList<>();
        try {
            for (Element element : Didl.objects(Soap.text(out, "Result"))) {
                long handle = Handles.put(element);
                objects.add(Didl.isA(element, "container") ? new OHContainer(handle) : new OHItem(handle));
            }
        } catch (Exception e) {
            return null;
        }
        return new ResultBrowseDirectChildren(objects, Soap.number(out, "NumberReturned"),
                Soap.number(out, "TotalMatches"), Soap.number(out, "UpdateID"));
    }

    /** The same Browse as browse. */
    @Implementation
    protected ResultBrowseDirectChildren browse2(String url, String objectId, String flag, String filter, long starting,
            long requestedCount, String sortCriteria) {
        return browse(url, objectId, flag, filter, starting, requestedCount, sortCriteria);
    }

    // OpenHome Playlist

    /** The tracks of a space-separated id list; empty when the renderer doesn't answer. */
    @Implementation
    protected ArrayList<OHTrack> readListPlaylist(String controlURL, String idList) {
        ArrayList<OHTrack> tracks = new ArrayList<>();
        Map<String, String> out = Soap.call(controlURL, OHUrn.ServiceTypePlaylist(), "ReadList", "IdList", idList);
        if (out == null) {
            return tracks;
        }
        try {
            Element list = Didl.parse(Soap.text(out, "TrackList")).getDocumentElement();
            for (Node entry = list.getFirstChild(); entry != null; entry = entry.getNextSibling()) {
                if (entry instanceof Element) {
                    long handle = Handles.put(new ShadowOHTrack.Entry(Didl.number(child((Element) entry, "Id")),
                            child((Element) entry, "Uri"), child((Element) entry, "Metadata")));
                    try {
                        tracks.add(new OHTrack(handle));
                    } finally {
                        Handles.release(handle);
                    }
                }
            }
        } catch (Exception e) {
            tracks.clear();
        }
        return tracks;
    }

    private static String child(Element entry, String name) {
        for (Node node = entry.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getLocalName())) {
                return node.getTextContent();
            }
        }
        return "";
    }

    /** The new track's id; 0 when the renderer doesn't answer. */
    @Implementation
    protected long insertPlaylist(String controlURL, long afterId, String uri, String metadata) {
        Map<String, String> out = Soap.call(controlURL, OHUrn.ServiceTypePlaylist(), "Insert", "AfterId", afterId,
                "Uri", uri, "Metadata", metadata);
        return out == null ? 0 : Soap.number(out, "NewId");
    }

    @Implementation
    protected boolean deleteAllPlaylist(String controlURL) {
        return Soap.call(controlURL, OHUrn.ServiceTypePlaylist(), "DeleteAll") != null;
    }

    @Implementation
    protected boolean deleteIdPlaylist(String controlURL, long trackId) {
        return Soap.call(controlURL, OHUrn.ServiceTypePlaylist(), "DeleteId", "Value", trackId) != null;
    }

    @Implementation
    protected boolean playPlaylist(String controlURL) {
        return Soap.call(controlURL, OHUrn.ServiceTypePlaylist(), "Play") != null;
    }

    @Implementation
    protected boolean stopPlaylist(String controlURL) {
        return Soap.call(controlURL, OHUrn.ServiceTypePlaylist(), "Stop") != null;
    }

    @Implementation
    protected boolean pausePlaylist(String controlURL) {
        return Soap.call(controlURL, OHUrn.ServiceTypePlaylist(), "Pause") != null;
    }

    @Implementation
    protected boolean nextPlaylist(String controlURL) {
        return Soap.call(controlURL, OHUrn.ServiceTypePlaylist(), "Next") != null;
    }

    @Implementation
    protected boolean previousPlaylist(String controlURL) {
        return Soap.call(controlURL, OHUrn.ServiceTypePlaylist(), "Previous") != null;
    }

    @Implementation
    protected boolean seekIdPlaylist(String controlURL, long trackId) {
        return Soap.call(controlURL, OHUrn.ServiceTypePlaylist(), "SeekId", "Value", trackId) != null;
    }

    @Implementation
    protected boolean seekSecondAbsolutePlaylist(String controlURL, long seconds) {
        return Soap.call(controlURL, OHUrn.ServiceTypePlaylist(), "SeekSecondAbsolute", "Value", seconds) != null;
    }

    /** The current track's id; 0 (no track) when the renderer doesn't answer. */
    @Implementation
    protected long trackIdPlaylist(String controlURL) {
        Map<String, String> out = Soap.call(controlURL, OHUrn.ServiceTypePlaylist(), "Id");
        return out == null ? 0 : Soap.number(out, "Value");
    }

    @Implementation
    protected boolean setRepeatPlaylist(String controlURL, boolean repeat) {
        return Soap.call(controlURL, OHUrn.ServiceTypePlaylist(), "SetRepeat", "Value", repeat ? "1" : "0") != null;
    }

    @Implementation
    protected boolean setShufflePlaylist(String controlURL, boolean shuffle) {
        return Soap.call(controlURL, OHUrn.ServiceTypePlaylist(), "SetShuffle", "Value", shuffle ? "1" : "0") != null;
    }

    // OpenHome Transport

    @Implementation
    protected boolean seekSecondAbsoluteTransport(String controlURL, long streamid, long seconds) {
        return Soap.call(controlURL, TRANSPORT, "SeekSecondAbsolute", "StreamId", streamid, "SecondAbsolute", seconds) != null;
    }

    @Implementation
    protected boolean playTransport(String controlURL) {
        return Soap.call(controlURL, TRANSPORT, "Play") != null;
    }

    @Implementation
    protected boolean stopTransport(String controlURL) {
        return Soap.call(controlURL, TRANSPORT, "Stop") != null;
    }

    @Implementation
    protected boolean pauseTransport(String controlURL) {
        return Soap.call(controlURL, TRANSPORT, "Pause") != null;
    }

    @Implementation
    protected boolean nextTransport(String controlURL) {
        return Soap.call(controlURL, TRANSPORT, "SkipNext") != null;
    }

    @Implementation
    protected boolean previousTransport(String controlURL) {
        return Soap.call(controlURL, TRANSPORT, "SkipPrevious") != null;
    }

    @Implementation
    protected boolean setRepeatTransport(String controlURL, boolean repeat) {
        return Soap.call(controlURL, TRANSPORT, "SetRepeat", "Repeat", repeat ? "1" : "0") != null;
    }

    @Implementation
    protected boolean setShuffleTransport(String controlURL, boolean shuffle) {
        return Soap.call(controlURL, TRANSPORT, "SetShuffle", "Shuffle", shuffle ? "1" : "0") != null;
    }

    // OpenHome Product

    /** Source(Index) as [SystemName, Type, Name, Visible]; null when the renderer doesn't answer. */
    @Implementation
    protected ArrayList<String> sourceProduct(String controlURL, long index) {
        Map<String, String> out = Soap.call(controlURL, OHUrn.ServiceTypeProduct(), "Source", "Index", index);
        return out == null ? null : new ArrayList<>(List.of(Soap.text(out, "SystemName"), Soap.text(out, "Type"),
                Soap.text(out, "Name"), Soap.text(out, "Visible")));
    }
}
