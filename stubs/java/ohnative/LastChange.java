// Stands in for the native library's LastChange parser: the variables that a UPnP AVTransport or
// RenderingControl LastChange event sets for one InstanceID, by name (the Master channel's value
// where a variable comes per channel).
package ohnative;

import java.util.HashMap;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class LastChange {
    private LastChange() {
    }

    /** Null when the text is no LastChange event. */
    static HashMap<String, String> parse(String xml, String instanceId) {
        HashMap<String, String> values = new HashMap<>();
        try {
            Element event = Didl.parse(xml).getDocumentElement();
            for (Node instance = event.getFirstChild(); instance != null; instance = instance.getNextSibling()) {
                if (!(instance instanceof Element) || !"InstanceID".equals(instance.getLocalName())
                        || !instanceId.equals(((Element) instance).getAttribute("val"))) {
                    continue;
                }
                for (Node node = instance.getFirstChild(); node != null; node = node.getNextSibling()) {
                    if (node instanceof Element) {
                        Element variable = (Element) node;
                        String channel = variable.getAttribute("channel");
                        if (channel.isEmpty() || channel.equals("Master") || !values.containsKey(variable.getLocalName())) {
                            values.put(variable.getLocalName(), variable.getAttribute("val"));
                        }
                    }
                }
            }
            return values;
        } catch (Exception e) {
            return null;
        }
    }
}
