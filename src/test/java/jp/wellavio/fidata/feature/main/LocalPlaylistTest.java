package jp.wellavio.fidata.feature.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.os.Looper;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import app.preferences.PlayerController;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistMenuDialogFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stubs.Albums;
import stubs.FirstRun;
import stubs.StandIns;

/** The local playlists' panel (its list, save, edit, recently played) through App and MainActivity, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class LocalPlaylistTest {
    private App app;
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        Albums.silent(new File(StandIns.start(), "Painter/Shapes"), 8000 * 60, "01 Circle.wav", "02 Square.wav", "03 Star.wav");
        app = (App) RuntimeEnvironment.getApplication();
        FirstRun.startProcess();
    }

    @After
    public void stop() {
        FirstRun.close(controller);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The file that the app keeps a stored playlist in. */
    private File stored(String name) {
        return new File(app.getFilesDir(), "fidata/local_playlist/" + name + ".dat");
    }

    /** Stores a playlist of the album's tracks as the app does. */
    private void store(String name) throws Exception {
        PlayerController player = app.fidataControllerRepository;
        if (!app.fidataController.isConnected()) {
            app.fidataController.connect();
        }
        List<List<OHDevice>> servers = new ArrayList<>();
        player.getServerDevices().subscribe(servers::add);
        waitFor("the music server", () -> !servers.isEmpty() && servers.get(servers.size() - 1).stream()
                .anyMatch(d -> d.getFriendlyName().equals("Music Server")));
        OHDevice server = servers.get(servers.size() - 1).stream().filter(d -> d.getFriendlyName().equals("Music Server")).findFirst().get();
        ArrayList<String> items = new ArrayList<>();
        for (OHItem item : Albums.tracks(player, server, "Painter", "Shapes")) {
            items.add(item.toXML());
        }
        stored(name).getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(stored(name)))) {
            out.writeObject(items);
        }
    }

    /** The main screen past the first run, with the local playlists' panel opened from the server grid's entry. */
    private View openPanel() {
        controller = FirstRun.launch();
        View pane = controller.get().findViewById(R.id.leftPane);
        tap(pane, app.getString(R.string.server_list_local_playlist));
        waitFor("the panel", () -> panel() != null && panel().getView() != null);
        return panel().getView();
    }

    private Fragment panel() {
        return controller.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_LOCAL_PLAYLIST");
    }

    /** Taps the row (the nearest clickable view) that shows the text. */
    private static void tap(View root, String label) {
        waitFor(label, () -> RightPaneTest.text(root, label) != null);
        View view = RightPaneTest.text(root, label);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The dialog of that class shown by a fragment under the panel, or null. */
    private <T extends DialogFragment> T dialog(Class<T> type) {
        return find(panel(), type);
    }

    private static <T extends Fragment> T find(Fragment parent, Class<T> type) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void thePanelListsTheStoredPlaylistsWithTheFindEntriesAndDeletesOneFromItsMenu() throws Exception {
        store("Road trip");
        store("Morning");
        View panel = openPanel();
        waitFor("the stored playlists and the find entries", () -> RightPaneTest.texts(panel)
                .containsAll(List.of("Morning", "Road trip", "Recently played", "Search playlist")));

        View row = RightPaneTest.text(panel, "Road trip");
        while (row.findViewById(R.id.overflowButton) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.overflowButton).performClick();
        idle();
        waitFor("the playlist's menu", () -> dialog(LocalPlaylistMenuDialogFragment.class) != null
                && dialog(LocalPlaylistMenuDialogFragment.class).getDialog() != null);
        dialog(LocalPlaylistMenuDialogFragment.class).getDialog().findViewById(R.id.deleteLocalPlaylistButton).performClick();
        waitFor("the playlist deleted", () -> !stored("Road trip").exists() && !RightPaneTest.texts(panel).contains("Road trip"));
        assertTrue(stored("Morning").exists());
        assertTrue(RightPaneTest.texts(panel).contains("Morning"));
        assertFalse(controller.get().isFinishing());
    }
}
