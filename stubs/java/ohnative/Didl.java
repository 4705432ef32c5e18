// Stands in for the native library's DIDL-Lite objects: reads DIDL-Lite with the JDK's XML parser
// into the fields of the app's OHObject, OHItem, OHContainer, OHResource and OHProtocolInfo, and
// writes an object back as DIDL-Lite.
package ohnative;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHObject;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHProtocolInfo;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHResource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

final class Didl {
    static final String DIDL_NS = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/";
    static final String DC_NS = "http://purl.org/dc/elements/1.1/";
    static final String UPNP_NS = "urn:schemas-upnp-org:metadata-1-0/upnp/";
    static final String PV_NS = "http://www.pv.com/pvns/";
    /** The mark of a preview track (OHObject.fidataPreview), kept in the DIDL-Lite that the renderer holds. */
    static final String PREVIEW_NS = "urn:schemas-app:metadata-1-0/preview/";
    private static final String[] RES_ATTRIBUTES = {"protocolInfo", "size", "duration", "bitrate",
            "sampleFrequency", "bitsPerSample", "nrAudioChannels", "resolution"};
    private static final Pattern DURATION = Pattern.compile("\\s*(\\d+):(\\d{1,2}):(\\d{1,2})(?:\\.(\\d+)(?:/(\\d+))?)?\\s*");
    private static final Pattern YEAR = Pattern.compile("\\s*(\\d{4}).*");

    private Didl() {
    }

    static Document parse(String xml) throws Exception {
        return builder().parse(new InputSource(new StringReader(xml)));
    }

    private static DocumentBuilder builder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Errors are thrown, not printed.
        builder.setErrorHandler(new DefaultHandler());
        return builder;
    }

    /** The items and containers of a DIDL-Lite document, each copied under a DIDL-Lite root of its own. */
    static List<Element> objects(String didlXml) throws Exception {
        Element root = parse(didlXml).getDocumentElement();
        List<Element> objects = new ArrayList<>();
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (isA((Element) node, "item") || isA((Element) node, "container"))) {
                Document document = builder().newDocument();
                // The shallow copy keeps the root's namespace declarations.
                Node copy = document.appendChild(document.importNode(root, false));
                objects.add((Element) copy.appendChild(document.importNode(node, true)));
            }
        }
        return objects;
    }

    static boolean isA(Element element, String localName) {
        return localName.equals(element.getLocalName());
    }

    /** An item built from properties named as in DIDL-Lite ("dc:title", "res", "protocolInfo", ...). */
    static Element item(Map<String, String> properties) throws Exception {
        Document document = builder().newDocument();
        Element root = (Element) document.appendChild(document.createElementNS(DIDL_NS, "DIDL-Lite"));
        root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:dc", DC_NS);
        root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:upnp", UPNP_NS);
        root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:pv", PV_NS);
        root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:preview", PREVIEW_NS);
        Element item = (Element) root.appendChild(document.createElementNS(DIDL_NS, "item"));
        item.setAttribute("id", valueOr(properties.get("id"), ""));
        item.setAttribute("parentID", valueOr(properties.get("parentID"), ""));
        item.setAttribute("restricted", valueOr(properties.get("restricted"), "1"));
        Element res = document.createElementNS(DIDL_NS, "res");
        for (Map.Entry<String, String> property : properties.entrySet()) {
            String name = property.getKey();
            String value = property.getValue();
            String namespace = name.startsWith("dc:") ? DC_NS : name.startsWith("upnp:") ? UPNP_NS
                    : name.startsWith("pv:") ? PV_NS : null;
            if (value == null) {
                continue;
            }
            if (namespace != null) {
                item.appendChild(document.createElementNS(namespace, name)).setTextContent(value);
            } else if (name.equals("res")) {
                res.setTextContent(value);
            } else if (List.of(RES_ATTRIBUTES).contains(name)) {
                res.setAttribute(name, value);
            }
        }
        // The app builds items from properties only for the store's previews (the renderer plays
        // them and the store screen clears them again): they carry the preview mark.
        item.appendChild(document.createElementNS(PREVIEW_NS, "preview:preview")).setTextContent("1");
        // DIDL-Lite requires a class; items built this way are tracks.
        if (first(item, UPNP_NS, "class") == null) {
            item.appendChild(document.createElementNS(UPNP_NS, "upnp:class")).setTextContent("object.item.audioItem.musicTrack");
        }
        if (res.hasChildNodes() || res.hasAttributes()) {
            item.appendChild(res);
        }
        return item;
    }

    private static String valueOr(String value, String otherwise) {
        return value != null ? value : otherwise;
    }

    /** The object's whole DIDL-Lite document, or an empty DIDL-Lite document for none. */
    static String toXml(Element object) throws Exception {
        Document document = object != null ? object.getOwnerDocument() : builder().newDocument();
        if (object == null) {
            document.appendChild(document.createElementNS(DIDL_NS, "DIDL-Lite"));
        }
        Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        synchronized (document) {
            transformer.transform(new DOMSource(document), new StreamResult(out));
        }
        return out.toString();
    }

    static Element first(Element parent, String namespace, String localName) {
        List<Element> all = all(parent, namespace, localName);
        return all.isEmpty() ? null : all.get(0);
    }

    static List<Element> all(Element parent, String namespace, String localName) {
        List<Element> found = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && namespace.equals(node.getNamespaceURI()) && localName.equals(node.getLocalName())) {
                found.add((Element) node);
            }
        }
        return found;
    }

    static String text(Element parent, String namespace, String localName) {
        Element element = first(parent, namespace, localName);
        return element == null ? "" : element.getTextContent().trim();
    }

    /** The fields every object has: ids, title, class, artists, album, art and date. */
    static void fillObject(OHObject object, Element element) {
        object.setObjectId(element.getAttribute("id"));
        object.setParentId(element.getAttribute("parentID"));
        object.setTitle(text(element, DC_NS, "title"));
        object.setUpnpClass(text(element, UPNP_NS, "class"));
        String artist = "";
        String albumArtist = "";
        for (Element each : all(element, UPNP_NS, "artist")) {
            if (each.getAttribute("role").equalsIgnoreCase("AlbumArtist")) {
                albumArtist = albumArtist.isEmpty() ? each.getTextContent().trim() : albumArtist;
            } else if (artist.isEmpty()) {
                artist = each.getTextContent().trim();
            }
        }
        object.setArtist(artist.isEmpty() ? text(element, DC_NS, "creator") : artist);
        object.setAlbumArtist(albumArtist);
        object.setAlbum(text(element, UPNP_NS, "album"));
        List<URL> art = new ArrayList<>();
        for (Element each : all(element, UPNP_NS, "albumArtURI")) {
            try {
                art.add(new URL(each.getTextContent().trim()));
            } catch (MalformedURLException e) {
                // Not an address the app can load.
            }
        }
        object.setAlbumArtURI(art);
        object.setDate(text(element, DC_NS, "date"));
        object.setPvPersistentID(text(element, PV_NS, "persistentID"));
        object.setPvFormat(text(element, PV_NS, "format"));
        object.setPvAudioEnc(text(element, PV_NS, "audioEnc"));
        object.setPvExtension(text(element, PV_NS, "extension"));
        object.setFidataPreview(text(element, PREVIEW_NS, "preview"));
    }

    /** An item's own fields: track number, genres and resources. */
    static void fillItem(OHItem item, Element element) {
        Element track = first(element, UPNP_NS, "originalTrackNumber");
        item.setOriginalTrackNumber(track == null ? null : track.getTextContent().trim());
        for (Element genre : all(element, UPNP_NS, "genre")) {
            item.getGenre().add(genre.getTextContent().trim());
        }
        for (Element res : all(element, DIDL_NS, "res")) {
            long handle = Handles.put(res);
            try {
                item.getResources().add(new OHResource(handle));
            } finally {
                Handles.release(handle);
            }
        }
    }

    static void fillContainer(OHContainer container, Element element) {
        container.setChildCount(element.hasAttribute("childCount") ? element.getAttribute("childCount") : null);
    }

    /** A res element: its address, protocol info, duration in milliseconds and audio format. */
    static void fillResource(OHResource resource, long handle, Element res) {
        resource.setDidlObjectPropertyPtr(handle);
        if (res.hasAttribute("protocolInfo")) {
            long info = Handles.put(res.getAttribute("protocolInfo"));
            try {
                resource.setProtocolInfo(new OHProtocolInfo(info));
            } finally {
                Handles.release(info);
            }
        }
        try {
            resource.setContentURI(new URI(res.getTextContent().trim()));
        } catch (URISyntaxException e) {
            resource.setContentURI(null);
        }
        resource.setDuration(durationMillis(res.getAttribute("duration")));
        resource.setBitsPerSample(number(res.getAttribute("bitsPerSample")));
        resource.setSampleFrequency(number(res.getAttribute("sampleFrequency")));
    }

    /** "protocol:network:contentFormat:additionalInfo". */
    static void fillProtocolInfo(OHProtocolInfo info, String value) {
        String[] parts = value.split(":", 4);
        info.setProtocol(parts[0]);
        info.setNetwork(parts.length > 1 ? parts[1] : "");
        info.setContentFormat(parts.length > 2 ? parts[2] : "");
        info.setAdditionalInfo(parts.length > 3 ? parts[3] : "");
    }

    /** "H+:MM:SS" with an optional ".F+" or ".F0/F1" fraction, in milliseconds; 0 when it is no duration. */
    static long durationMillis(String duration) {
        Matcher matcher = DURATION.matcher(duration == null ? "" : duration);
        if (!matcher.matches()) {
            return 0;
        }
        long millis = ((Long.parseLong(matcher.group(1)) * 60 + Long.parseLong(matcher.group(2))) * 60
                + Long.parseLong(matcher.group(3))) * 1000;
        String fraction = matcher.group(4);
        if (fraction != null && matcher.group(5) != null) {
            long denominator = Long.parseLong(matcher.group(5));
            millis += denominator == 0 ? 0 : Long.parseLong(fraction) * 1000 / denominator;
        } else if (fraction != null) {
            millis += Long.parseLong((fraction + "00").substring(0, 3));
        }
        return millis;
    }

    /** The year that a dc:date ("2012-01-25" or "2012") starts with, or 0. */
    static long year(String date) {
        Matcher matcher = YEAR.matcher(date);
        return matcher.matches() ? Long.parseLong(matcher.group(1)) : 0;
    }

    static long number(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
