// Stands in for the native library's SOAP client: one UPnP action to a control address, its out
// arguments by name, or null when the device doesn't answer or answers with a fault.
package ohnative;

import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Soap {
    private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private Soap() {
    }

    /** In arguments come as name, value, name, value, ... in the action's order. */
    static Map<String, String> call(String controlUrl, String serviceType, String action, Object... arguments) {
        String type = UpnpDevice.serviceTypeAt(controlUrl, serviceType);
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<s:Envelope xmlns:s=\"").append(ENVELOPE_NS)
                .append("\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                .append("<u:").append(action).append(" xmlns:u=\"").append(type).append("\">");
        for (int i = 0; i + 1 < arguments.length; i += 2) {
            body.append('<').append(arguments[i]).append('>').append(escape(String.valueOf(arguments[i + 1])))
                    .append("</").append(arguments[i]).append('>');
        }
        body.append("</u:").append(action).append("></s:Body></s:Envelope>");
        try {
            HttpResponse<String> response = Http.send("POST", controlUrl, body.toString(),
                    "Content-Type", "text/xml; charset=\"utf-8\"", "SOAPACTION", "\"" + type + "#" + action + "\"");
            if (response.statusCode() != 200) {
                return null;
            }
            Element envelope = Didl.parse(response.body()).getDocumentElement();
            for (Node result = Didl.first(envelope, ENVELOPE_NS, "Body").getFirstChild(); result != null;
                    result = result.getNextSibling()) {
                if (result instanceof Element && (action + "Response").equals(result.getLocalName())) {
                    Map<String, String> out = new HashMap<>();
                    for (Node node = result.getFirstChild(); node != null; node = node.getNextSibling()) {
                        if (node instanceof Element) {
                            out.put(node.getLocalName(), node.getTextContent());
                        }
                    }
                    return out;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static long number(Map<String, String> out, String name) {
        String value = out.get(name);
        return value == null ? 0 : Didl.number(value);
    }

    static String text(Map<String, String> out, String name) {
        String value = out.get(name);
        return value == null ? "" : value;
    }

    static boolean bool(String value) {
        return value != null && (value.trim().equals("1") || value.trim().equalsIgnoreCase("true")
                || value.trim().equalsIgnoreCase("yes"));
    }
}
