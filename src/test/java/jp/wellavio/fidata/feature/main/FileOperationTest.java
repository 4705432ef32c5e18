package jp.wellavio.fidata.feature.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.App;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubs.FirstRun;
import stubs.StandIns;

/**
 * The file manager on the device's storages (the file_api stand-in), opened from the control panel's
 * operation list, as the manifest starts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationTest {
    private static final String SERVER = "Music Server";

    private App app;
    private File music;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String host;

    @Before
    public void start() throws Exception {
        music = StandIns.start();
        app = (App) RuntimeEnvironment.getApplication();
        FirstRun.startProcess();
        File folder = new File(music, "Fileop/Inner");
        folder.mkdirs();
        Files.writeString(new File(folder.getParentFile(), "notes.txt").toPath(), "notes");
        // The device's file API names its server by this machine's host name (short form).
        host = Files.readString(new File("/proc/sys/kernel/hostname").toPath()).trim().split("\\.")[0];
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.fidataController.stop();
        new File(music, "Fileop/notes.txt").delete();
        new File(music, "Fileop/Inner").delete();
        new File(music, "Fileop").delete();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    /** The visible row of that text in a list, or null. */
    private static View row(ViewGroup list, int textId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(textId);
            if (title != null && name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the list shows just these rows' titles, in this order. */
    private static boolean shows(ViewGroup list, String... names) {
        if (list.getChildCount() != names.length) {
            return false;
        }
        for (int i = 0; i < names.length; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title == null || !names[i].equals(title.getText().toString())) {
                return false;
            }
        }
        return true;
    }

    /** Taps the row of that title, once the list shows it. */
    private static void tap(ViewGroup list, String name) {
        waitFor("the row " + name, () -> row(list, R.id.title, name) != null);
        row(list, R.id.title, name).performClick();
    }

    /** Starts the app, chooses the music server and opens the file manager from its control panel. */
    private Fragment open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        FirstRun.accept(activity);
        idle();
        TextView header = activity.findViewById(R.id.currentServer);
        header.performClick();
        waitFor("the server list", () -> row(activity.findViewById(R.id.serverList), R.id.serverName, SERVER) != null);
        row(activity.findViewById(R.id.serverList), R.id.serverName, SERVER).performClick();
        waitFor("the chosen server in the header", () -> SERVER.equals(header.getText().toString()));
        waitFor("the list closed", () -> activity.findViewById(R.id.center_base).getVisibility() == View.GONE);
        header.performClick();
        waitFor("the device's network", () -> !"-".equals(text(activity.findViewById(R.id.fidata_status), R.id.networkNameText).getText().toString()));
        activity.findViewById(R.id.fidataControlPane).performClick();
        waitFor("the control panel", () -> activity.findViewById(R.id.operationListView) != null
                && row(activity.findViewById(R.id.operationListView), R.id.operationTitle, "File operation") != null);
        row(activity.findViewById(R.id.operationListView), R.id.operationTitle, "File operation").performClick();
        waitFor("the file manager", () -> activity.getSupportFragmentManager().findFragmentByTag("FileOperationFragment") != null);
        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag("FileOperationFragment");
        waitFor("both panes", () -> pane(screen, "FRAGMENT_TAG_LEFT_PANE") != null && pane(screen, "FRAGMENT_TAG_RIGHT_PANE") != null);
        return screen;
    }

    private static View pane(Fragment screen, String tag) {
        Fragment pane = screen.getChildFragmentManager().findFragmentByTag(tag);
        return pane == null ? null : pane.getView();
    }

    /**
     * Walks a pane from the servers down to the folder through the storages, then back up to the
     * storages by the path bar.
     */
    private void browse(ViewGroup list, ViewGroup path) {
        tap(list, host);
        waitFor("the device's storages", () -> shows(list, "internal", "usb1"));
        tap(list, "internal");
        waitFor("the internal storage's top", () -> shows(list, "contents"));
        tap(list, "contents");
        waitFor("the folders of the storage", () -> row(list, R.id.title, "Fileop") != null);
        tap(list, "Fileop");
        waitFor("the folder's contents", () -> shows(list, "Inner", "notes.txt"));
        // root, server, storage, contents, Fileop
        assertEquals(5, path.getChildCount());
        // Back up to the storages by the path bar's server.
        path.getChildAt(1).performClick();
        waitFor("the storages again", () -> shows(list, "internal", "usb1"));
        assertEquals(2, path.getChildCount());
    }

    @Test
    public void theControlPanelOpensBothPanesAndEachBrowsesTheDevice() {
        Fragment screen = open();
        ViewGroup leftList = pane(screen, "FRAGMENT_TAG_LEFT_PANE").findViewById(R.id.fileListRecycler);
        ViewGroup leftPath = pane(screen, "FRAGMENT_TAG_LEFT_PANE").findViewById(R.id.serverPathRecycler);
        // The left pane opens in the chosen device's internal storage, in its contents folder.
        waitFor("the contents folder in the left pane", () -> row(leftList, R.id.title, "Fileop") != null && leftPath.getChildCount() == 4);
        assertEquals("contents", text(leftPath.getChildAt(3), R.id.pathName).getText().toString());
        // Up to the servers by the path bar's top, then down again.
        leftPath.getChildAt(0).performClick();
        waitFor("the servers in the left pane", () -> shows(leftList, host));
        browse(leftList, leftPath);

        // The right pane, picked by the pane picker, opens on the servers.
        screen.getView().findViewById(R.id.panePicker).performClick();
        idle();
        ViewGroup rightList = pane(screen, "FRAGMENT_TAG_RIGHT_PANE").findViewById(R.id.list_local_contents);
        ViewGroup rightPath = pane(screen, "FRAGMENT_TAG_RIGHT_PANE").findViewById(R.id.recycler_server_path);
        waitFor("the servers in the right pane", () -> shows(rightList, host));
        browse(rightList, rightPath);
    }
}
