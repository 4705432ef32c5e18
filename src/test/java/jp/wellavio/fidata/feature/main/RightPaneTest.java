package jp.wellavio.fidata.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.preferences.PlayerController;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.fidatacontrol.TransportState;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubs.Albums;
import stubs.StandIns;

/** The right pane's screens (playlist, buttons, player, large player, footer) through App and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class RightPaneTest {
    private App app;
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        File album = new File(StandIns.start(), "Painter/Shapes");
        album.mkdirs();
        for (String name : new String[] {"01 Circle.wav", "02 Square.wav", "03 Star.wav"}) {
            byte[] silence = new byte[8000 * 60];
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), new AudioFormat(8000, 8, 1, true, false),
                    silence.length), AudioFileFormat.Type.WAVE, new File(album, name));
        }
        app = (App) RuntimeEnvironment.getApplication();
        accepted();
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.fidataController.stop();
    }

    /** Past the EULA and the wizard, as a user who accepted them leaves the app. */
    private void accepted() {
        app.getSharedPreferences("EULA", Context.MODE_PRIVATE).edit().putInt("KEY_EULA_VIRSION", 2).apply();
        app.getSharedPreferences("AlreadyDisplayedWizard", Context.MODE_PRIVATE).edit()
                .putBoolean("KEY_ALREADY_DISPLAYED_WIZARD", true).apply();
    }

    /** The main screen, flipped to the right pane as the user does with its button. */
    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.rightPaneButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    private PlayerController player() {
        return app.fidataControllerRepository;
    }

    private static OHDevice named(List<List<OHDevice>> seen, String name) {
        return seen.isEmpty() ? null
                : seen.get(seen.size() - 1).stream().filter(d -> d.getFriendlyName().equals(name)).findFirst().orElse(null);
    }

    /** Selects the renderer and plays the album's track at index through the app's controller. */
    private void play(String rendererName, int index) {
        if (!app.fidataController.isConnected()) {
            app.fidataController.connect();
        }
        List<List<OHDevice>> servers = new ArrayList<>();
        List<List<OHDevice>> renderers = new ArrayList<>();
        player().getServerDevices().subscribe(servers::add);
        player().getRendererDevices().subscribe(renderers::add);
        waitFor("the devices", () -> named(servers, "Music Server") != null && named(renderers, rendererName) != null);
        List<OHItem> items = Albums.tracks(player(), named(servers, "Music Server"), "Painter", "Shapes");
        player().connectDevice(named(renderers, rendererName)).blockingAwait();
        player().playItemAt(items, items.get(index), null).blockingAwait();
        waitFor("the renderer playing", () -> player().getPlaybackState() == TransportState.playing);
    }

    /** The texts shown under the view, in tree order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void theRightPaneShowsTheRenderersPlaylistAndFollowsARendererChange() {
        MainActivity activity = launch();
        View pane = activity.findViewById(R.id.rightPane);
        assertNotNull(pane.findViewById(R.id.button_control_row_layout));
        play("OpenHome Renderer", 1);
        waitFor("the playlist", () -> texts(pane).containsAll(List.of("OpenHome Renderer", "Shapes", "Circle", "Square")));
        play("AV Renderer", 2);
        waitFor("the other renderer's playlist", () -> texts(pane).contains("AV Renderer"));
    }

    @Test
    public void theFooterShowsThePlayingTracksFormat() {
        MainActivity activity = launch();
        play("OpenHome Renderer", 0);
        TextView format = activity.findViewById(R.id.trackFormatText);
        waitFor("the format", () -> format.getVisibility() == View.VISIBLE && format.getText().toString().contains("kHz"));
    }
}
