package stubs;

import android.content.Context;
import app.preferences.DeviceSelectionPreferences;
import app.preferences.PlayerController;
import io.reactivex.disposables.Disposable;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHObject;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** An album's tracks, written into the music folder, browsed through the app's controller from the server's music root container, and played. */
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

    /** The server or renderer of that name, once the app's controller has found it (its control point started if it isn't). */
    public static OHDevice device(App app, String name) {
        if (!app.fidataController.isConnected()) {
            app.fidataController.connect();
        }
        AtomicReference<OHDevice> found = new AtomicReference<>();
        io.reactivex.functions.Consumer<List<OHDevice>> seen = devices -> devices.stream()
                .filter(d -> d.getFriendlyName().equals(name)).findFirst().ifPresent(found::set);
        Disposable servers = app.fidataControllerRepository.getServerDevices().subscribe(seen);
        Disposable renderers = app.fidataControllerRepository.getRendererDevices().subscribe(seen);
        Waits.waitFor(name, () -> found.get() != null);
        servers.dispose();
        renderers.dispose();
        return found.get();
    }

    /**
     * Selects the renderer as the renderer list does, the app keeping it as its default renderer (which it would
     * otherwise store only once the selection has reached its screens, and a device found meanwhile has the app
     * select the stored default, none, in its place).
     */
    public static void select(App app, String name) {
        OHDevice renderer = device(app, name);
        new DeviceSelectionPreferences(app.getSharedPreferences("DefaultDeviceRepository", Context.MODE_PRIVATE))
                .setDefaultRendererDeviceUdn(renderer.getUdn());
        app.fidataControllerRepository.connectDevice(renderer).blockingAwait();
    }

    /** Connects the app's controller to the renderer and has it play the music server's album from the track at index; returns the renderer. */
    public static OHDevice play(App app, String renderer, String artist, String album, int index) {
        PlayerController player = app.fidataControllerRepository;
        List<OHItem> items = tracks(player, device(app, "Music Server"), artist, album);
        OHDevice device = device(app, renderer);
        player.connectDevice(device).blockingAwait();
        player.playItemAt(items, items.get(index), null).blockingAwait();
        return device;
    }

    private static List<OHObject> children(PlayerController player, OHDevice server, String objectId) {
        return player.browseDirectChildren(server, objectId, 0).blockingGet().getObjects();
    }

    private static OHObject titled(List<OHObject> objects, String title) {
        return objects.stream().filter(o -> o.getTitle().equals(title)).findFirst().orElseThrow();
    }
}
