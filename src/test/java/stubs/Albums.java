package stubs;

import app.preferences.PlayerController;
import java.util.ArrayList;
import java.util.List;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHObject;

/** An album's tracks, browsed through the app's controller from the server's music root container. */
public final class Albums {
    private Albums() {
    }

    public static List<OHItem> tracks(PlayerController player, OHDevice server, String artist, String album) {
        OHObject root = children(player, server, "0").stream()
                .filter(o -> o instanceof OHContainer && ((OHContainer) o).isMusicRootContainer()).findFirst().orElseThrow();
        OHObject artistFolder = titled(children(player, server, root.getObjectId()), artist);
        OHObject record = titled(children(player, server, artistFolder.getObjectId()), album);
        List<OHItem> items = new ArrayList<>();
        for (OHObject track : children(player, server, record.getObjectId())) {
            items.add((OHItem) track);
        }
        return items;
    }

    private static List<OHObject> children(PlayerController player, OHDevice server, String objectId) {
        return player.browseDirectChildren(server, objectId, 0).blockingGet().getObjects();
    }

    private static OHObject titled(List<OHObject> objects, String title) {
        return objects.stream().filter(o -> o.getTitle().equals(title)).findFirst().orElseThrow();
    }
}
