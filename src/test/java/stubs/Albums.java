package stubs;

import app.preferences.PlayerController;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHObject;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** An album's tracks, browsed through the app's controller from the server's music root container. */
public final class Albums {
    private Albums() {
    }

    /** Writes the album's tracks into the music folder, each that isn't there yet, as silent 8 kHz WAV files of that many bytes. */
    public static File silent(File album, int bytes, String... names) throws IOException {
        album.mkdirs();
        for (String name : names) {
            if (!new File(album, name).exists()) {
                AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[bytes]), new AudioFormat(8000, 8, 1, true, false), bytes),
                        AudioFileFormat.Type.WAVE, new File(album, name));
            }
        }
        return album;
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
