// Stands in for the native library's media server behind MediaServer: a UPnP MediaServer on loopback
// serving the phone's library, tracks and artwork through MediaServer's own Kotlin callbacks.
package ohnative;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import jp.wellavio.fidata.feature.mediaserver.Container;
import jp.wellavio.fidata.feature.mediaserver.ContentResponseData;
import jp.wellavio.fidata.feature.mediaserver.Item;
import jp.wellavio.fidata.feature.mediaserver.MediaServer;
import jp.wellavio.fidata.feature.mediaserver.ReferenceItem;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import phone.ShadowDetachingParcelFileDescriptor;

/** ContentDirectory Browse over the library's sorted containers and items; the control point finds the servers that run (descriptions()). */
@Implements(MediaServer.class)
public class ShadowMediaServer {
    private static final String CONTENT_DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:1";
    private static final String CONNECTION_MANAGER = "urn:schemas-upnp-org:service:ConnectionManager:1";
    private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String DIDL_OPEN = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">";
    /** The running servers' locations. */
    private static final Map<ShadowMediaServer, String> running = new ConcurrentHashMap<>();

    @RealObject
    private MediaServer real;

    private String friendlyName = "";
    private String udn = "uuid:" + UUID.randomUUID();
    private int port;
    private HttpServer server;
    private String location = "";
    private final AtomicLong systemUpdateId = new AtomicLong(1);
    private volatile String containerUpdateIds = "";

    /** The device descriptions of the media servers that run, comma-separated. */
    public static String descriptions() {
        List<String> urls = new ArrayList<>();
        for (String location : running.values()) {
            urls.add(location + "/description.xml");
        }
        return String.join(",", urls);
    }

    @Implementation
    protected static void nativeClassInit() {
    }

    @Implementation
    protected void initMupnp() {
        real.setMUpnpAvServerPtr(Handles.put(this));
        real.setContextPtr(Handles.put(real));
    }

    @Implementation
    protected void destroy() {
        stopMediaserver();
        Handles.release(real.getMUpnpAvServerPtr());
        Handles.release(real.getContextPtr());
    }

    @Implementation
    protected void setMediaserverFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    @Implementation
    protected String getMediaserverFriendlyName() {
        return friendlyName;
    }

    @Implementation
    protected void setMediaserverUdn(String udn) {
        this.udn = udn;
    }

    @Implementation
    protected String getMediaserverUdn() {
        return udn;
    }

    /** 0 takes a free port when the server starts. */
    @Implementation
    protected void setMediaserverPort(int port) {
        this.port = port;
    }

    @Implementation
    protected synchronized int getMediaserverPort() {
        return server == null ? port : server.getAddress().getPort();
    }

    /** Serves on the loopback address, whichever interface is named. */
    @Implementation
    protected synchronized boolean startMediaserver(String net) {
        if (server != null) {
            return true;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            return false;
        }
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "MediaServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        location = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        running.put(this, location);
        // No SSDP alive or byebye is multicast in this stub, unlike a UPnP device, which announces
        // itself on the network. Only the control points in this process learn of the server,
        // because they search again.
        ShadowOHControlPoint.announced();
        return true;
    }

    @Implementation
    protected synchronized void stopMediaserver() {
        running.remove(this);
        if (server != null) {
            server.stop(0);
            server = null;
            ShadowOHControlPoint.announced();
        }
    }

    @Implementation
    protected synchronized boolean isMediaserverRunning() {
        return server != null;
    }

    @Implementation
    protected synchronized String getMediaserverLocation() {
        return location;
    }

    @Implementation
    protected void setContainerUpdateIds(String updateIds) {
        // This stub only stores the value and sends no event carrying ContainerUpdateIDs or
        // SystemUpdateID. The eventSubURL that description() lists gets 404, so no subscriber ever
        // hears of a change.
        containerUpdateIds = updateIds;
    }

    @Implementation
    protected void updateSystemUpdateId() {
        systemUpdateId.incrementAndGet();
    }

    // HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String url = location + exchange.getRequestURI().getRawPath()
                    + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
            if (path.equals("/description.xml")) {
                reply(exchange, 200, "text/xml; charset=\"utf-8\"", description().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/scpd.xml")) {
                // Every service gets the same SCPD, with no actionList and no serviceStateTable. A
                // UPnP service description lists each action and state variable, so a control
                // point reading this one learns of no actions.
                reply(exchange, 200, "text/xml; charset=\"utf-8\"", "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"/>".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/control") && "POST".equals(exchange.getRequestMethod())) {
                // Any control path that does not start with /ContentDirectory is answered as
                // ConnectionManager. The switch in control() runs each action whatever the
                // service, so Browse also answers at /ConnectionManager/control.
                control(exchange, path.startsWith("/ContentDirectory") ? CONTENT_DIRECTORY : CONNECTION_MANAGER);
            } else if (path.startsWith("/contents/")) {
                content(exchange, url);
            } else if (path.startsWith("/artwork/")) {
                byte[] image = (byte[]) ReflectionHelpers.callInstanceMethod(real, "artwork", ClassParameter.from(String.class, url));
                reply(exchange, image.length == 0 ? 404 : 200, "image/jpeg", image);
            } else {
                // The eventSubURL paths that description() lists reach this branch and get 404.
                // SUBSCRIBE therefore fails in this stub, unlike a UPnP service, which accepts
                // GENA subscriptions at its eventSubURL.
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0 && !"HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseBody().write(body);
        }
    }

    private String description() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">")
                .append("<specVersion><major>1</major><minor>0</minor></specVersion><device>")
                .append("<deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType>")
                .append("<friendlyName>").append(Soap.escape(friendlyName)).append("</friendlyName>")
                .append("<manufacturer>phone</manufacturer><modelName>media server</modelName>")
                .append("<UDN>").append(Soap.escape(udn)).append("</UDN><serviceList>");
        for (String[] service : new String[][] {{CONTENT_DIRECTORY, "ContentDirectory"}, {CONNECTION_MANAGER, "ConnectionManager"}}) {
            xml.append("<service><serviceType>").append(service[0]).append("</serviceType><serviceId>urn:upnp-org:serviceId:")
                    .append(service[1]).append("</serviceId><SCPDURL>/").append(service[1]).append("/scpd.xml</SCPDURL>")
                    .append("<controlURL>/").append(service[1]).append("/control</controlURL><eventSubURL>/")
                    .append(service[1]).append("/event</eventSubURL></service>");
        }
        return xml.append("</serviceList></device></root>").toString();
    }

    /** A track: the bytes that getContentResponseData names, from its path or its descriptor. */
    private void content(HttpExchange exchange, String url) throws IOException {
        ContentResponseData data;
        try {
            data = ReflectionHelpers.callInstanceMethod(real, "getContentResponseData",
                    ClassParameter.from(String.class, url),
                    ClassParameter.from(String.class, exchange.getRequestHeaders().getFirst("Range")));
        } catch (RuntimeException e) {
            if (e.getCause() instanceof FileNotFoundException) {
                data = null;
            } else {
                throw e;
            }
        }
        File file = data == null ? null
                : new File(data.getFilePath() != null ? data.getFilePath() : "/proc/self/fd/" + data.getFd());
        if (data == null || !file.canRead()) {
            reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", data.getMimeType());
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (data.getContentRange() != null) {
            exchange.getResponseHeaders().set("Content-Range", data.getContentRange());
        }
        exchange.sendResponseHeaders(data.getContentRange() != null ? 206 : 200, data.getContentLength());
        try (RandomAccessFile input = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            input.seek(data.getOffsetBytes());
            byte[] buffer = new byte[64 * 1024];
            long left = data.getContentLength();
            for (int read; left > 0 && (read = input.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0; left -= read) {
                out.write(buffer, 0, read);
            }
        } finally {
            if (data.getFilePath() == null) {
                ShadowDetachingParcelFileDescriptor.closeDetached((int) data.getFd());
            }
        }
    }

    // SOAP

    private void control(HttpExchange exchange, String serviceType) throws IOException {
        Element action;
        Map<String, String> in = new java.util.HashMap<>();
        try (InputStream body = exchange.getRequestBody()) {
            Element envelope = Didl.parse(new String(body.readAllBytes(), StandardCharsets.UTF_8)).getDocumentElement();
            action = null;
            for (Node node = Didl.first(envelope, ENVELOPE_NS, "Body").getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    action = (Element) node;
                    break;
                }
            }
            for (Node node = action.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    in.put(node.getLocalName(), node.getTextContent());
                }
            }
        } catch (Exception e) {
            reply(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        String name = action.getLocalName();
        List<String> out = new ArrayList<>();
        int error = 0;
        switch (name) {
            case "Browse":
                error = browse(in, out);
                break;
            case "GetSystemUpdateID":
                out.add("Id");
                out.add(String.valueOf(systemUpdateId.get()));
                break;
            case "GetSearchCapabilities":
                out.add("SearchCaps");
                // The capabilities are empty, so the server offers no search. A Search action gets
                // error 401 from the default branch, and browse() never reads SortCriteria.
                out.add("");
                break;
            case "GetSortCapabilities":
                out.add("SortCaps");
                out.add("");
                break;
            case "GetProtocolInfo":
                out.add("Source");
                out.add("http-get:*:*:*");
                out.add("Sink");
                out.add("");
                break;
            default:
                // Search, and the ConnectionManager actions GetCurrentConnectionIDs and
                // GetCurrentConnectionInfo that the UPnP ConnectionManager service defines, all
                // end here as 401 Invalid Action.
                error = 401;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"")
                .append(ENVELOPE_NS).append("\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        if (error != 0) {
            xml.append("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>")
                    .append("<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>").append(error)
                    .append("</errorCode></UPnPError></detail></s:Fault>");
        } else {
            xml.append("<u:").append(name).append("Response xmlns:u=\"").append(serviceType).append("\">");
            for (int i = 0; i + 1 < out.size(); i += 2) {
                xml.append('<').append(out.get(i)).append('>').append(Soap.escape(out.get(i + 1))).append("</").append(out.get(i)).append('>');
            }
            xml.append("</u:").append(name).append("Response>");
        }
        reply(exchange, error != 0 ? 500 : 200, "text/xml; charset=\"utf-8\"",
                xml.append("</s:Body></s:Envelope>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private <T> T[] call(String method, String objectId) {
        return ReflectionHelpers.callInstanceMethod(real, method, ClassParameter.from(String.class, objectId));
    }

    /** Browse: an object's metadata, or a page of a container's children (containers, items, references). */
    private int browse(Map<String, String> in, List<String> out) {
        // Filter and SortCriteria are never read, unlike a UPnP Browse, which honours both. Every
        // object carries all of its properties, and children come in the order of the sorted*
        // lists: containers first, then items, then references.
        String objectId = in.getOrDefault("ObjectID", "");
        long start = Didl.number(in.getOrDefault("StartingIndex", "0"));
        long count = Didl.number(in.getOrDefault("RequestedCount", "0"));
        List<String> objects = new ArrayList<>();
        Container[] containers = call("containers", objectId);
        if ("BrowseMetadata".equals(in.get("BrowseFlag"))) {
            Item[] items = call("items", objectId);
            ReferenceItem[] references = call("referenceItems", objectId);
            if (containers.length > 0) {
                objects.add(container(containers[0]));
            } else if (items.length > 0) {
                objects.add(item(items[0].getObjectId(), items[0], null));
            } else if (references.length > 0) {
                objects.add(reference(references[0]));
            } else {
                return 701;
            }
        } else if ("BrowseDirectChildren".equals(in.get("BrowseFlag"))) {
            if (containers.length == 0) {
                return 701;
            }
            for (Container container : (Container[]) call("sortedContainers", objectId)) {
                objects.add(container(container));
            }
            for (Item item : (Item[]) call("sortedItems", objectId)) {
                objects.add(item(item.getObjectId(), item, null));
            }
            for (ReferenceItem reference : (ReferenceItem[]) call("sortedReferenceItems", objectId)) {
                objects.add(reference(reference));
            }
        } else {
            return 402;
        }
        int from = (int) Math.min(start, objects.size());
        int to = count > 0 ? (int) Math.min(objects.size(), from + count) : objects.size();
        out.addAll(List.of("Result", DIDL_OPEN + String.join("", objects.subList(from, to)) + "</DIDL-Lite>",
                "NumberReturned", String.valueOf(to - from), "TotalMatches", String.valueOf(objects.size()),
                "UpdateID", String.valueOf(systemUpdateId.get())));
        return 0;
    }

    /** The class of a container from where it sits: "0$1$3$x" is an artist, "0$1$7$4$x" an album, ... */
    private static String containerClass(String objectId) {
        String[] path = objectId.split("\\$");
        int category = path.length > 3 && path[2].matches("[789]") ? 3 : 2;
        int depth = path.length - category - 1;
        String kind = path.length > category ? path[category] : "";
        if (depth == 1 && kind.equals("2")) {
            return "object.container.playlistContainer";
        } else if (depth == 1 && kind.equals("3")) {
            return "object.container.person.musicArtist";
        } else if ((depth == 1 && kind.equals("4")) || (depth == 2 && kind.equals("3"))) {
            return "object.container.album.musicAlbum";
        } else if (depth == 1 && kind.equals("5")) {
            return "object.container.genre.musicGenre";
        }
        return "object.container.storageFolder";
    }

    private static String parentId(Container parent) {
        return parent == null ? "-1" : parent.getObjectId();
    }

    private static String container(Container container) {
        return "<container id=\"" + Soap.escape(container.getObjectId()) + "\" parentID=\"" + Soap.escape(parentId(container.getParent()))
                + "\" childCount=\"" + container.getChildCount() + "\" restricted=\"" + (container.isRestricted() ? 1 : 0)
                + "\" searchable=\"0\"><dc:title>" + Soap.escape(String.valueOf(container.getTitle()))
                + "</dc:title><upnp:class>" + containerClass(container.getObjectId()) + "</upnp:class></container>";
    }

    private String reference(ReferenceItem reference) {
        return item(reference.getObjectId(), reference.getReferenceItem(), reference);
    }

    private String item(String objectId, Item item, ReferenceItem reference) {
        StringBuilder xml = new StringBuilder("<item id=\"").append(Soap.escape(objectId)).append("\" parentID=\"")
                .append(Soap.escape(parentId(reference != null ? reference.getParent() : item.getParent()))).append('"');
        if (reference != null) {
            xml.append(" refID=\"").append(Soap.escape(item.getObjectId())).append('"');
        }
        xml.append(" restricted=\"1\"><dc:title>").append(Soap.escape(String.valueOf(item.getTitle()))).append("</dc:title>");
        element(xml, "upnp:artist", item.getArtist());
        element(xml, "dc:creator", item.getArtist());
        element(xml, "upnp:album", item.getAlbum());
        element(xml, "upnp:albumArtist", item.getAlbumArtist());
        element(xml, "upnp:genre", item.getGenre());
        element(xml, "upnp:author", item.getComposer());
        element(xml, "dc:date", item.getDate());
        element(xml, "upnp:originalTrackNumber", item.getTrackNumber() == null ? null : String.valueOf(item.getTrackNumber()));
        if (item.getArtwork() != null) {
            element(xml, "upnp:albumArtURI", ReflectionHelpers.callInstanceMethod(real, "getAlbumArtUri",
                    ClassParameter.from(String.class, item.getArtwork())));
        }
        xml.append("<upnp:class>object.item.audioItem.musicTrack</upnp:class><res protocolInfo=\"http-get:*:")
                .append(Soap.escape(item.getMimeType() == null ? "*" : item.getMimeType())).append(":*\"");
        if (item.getDuration() != null) {
            xml.append(" duration=\"").append(Soap.escape(item.getDuration())).append('"');
        }
        String contents = ReflectionHelpers.callInstanceMethod(real, "getContentsUri", ClassParameter.from(String.class, item.getRes()));
        return xml.append('>').append(Soap.escape(contents)).append("</res></item>").toString();
    }

    private static void element(StringBuilder xml, String name, String value) {
        if (value != null && !value.isEmpty()) {
            xml.append('<').append(name).append('>').append(Soap.escape(value)).append("</").append(name).append('>');
        }
    }
}
