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

    @Before
    public void start() throws Exception {
        music = StandIns.start();
        app = (App) RuntimeEnvironment.getApplication();
        FirstRun.startProcess();
        File folder = new File(music, "Fileop/Inner");
        folder.mkdirs();
        Files.writeString(new File(folder.getParentFile(), "notes.txt").toPath(), "notes");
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
        return activity.getSupportFragmentManager().findFragmentByTag("FileOperationFragment");
    }

    /** Walks a pane's list from the storage's top down to the folder, and back up by the path bar. */
    private void browse(ViewGroup list, ViewGroup path) {
        // The pane opens on the chosen device's internal storage.
        waitFor("the storage's top in the pane", () -> row(list, R.id.title, "contents") != null);
        int top = path.getChildCount();
        row(list, R.id.title, "contents").performClick();
        waitFor("the folders of the storage", () -> row(list, R.id.title, "Fileop") != null);
        row(list, R.id.title, "Fileop").performClick();
        waitFor("the folder's contents", () -> row(list, R.id.title, "Inner") != null && row(list, R.id.title, "notes.txt") != null);
        assertEquals(top + 2, path.getChildCount());
        // Back up to the storage's top by the path bar.
        path.getChildAt(top - 1).performClick();
        waitFor("the storage's top again", () -> row(list, R.id.title, "contents") != null && row(list, R.id.title, "Fileop") == null);
    }

    @Test
    public void theControlPanelOpensBothPanesAndTheLeftOneBrowsesTheDevice() {
        Fragment screen = open();
        Fragment left = screen.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_LEFT_PANE");
        Fragment right = screen.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_RIGHT_PANE");
        waitFor("both panes", () -> left.getView() != null && right.getView() != null);
        browse(left.getView().findViewById(R.id.fileListRecycler), left.getView().findViewById(R.id.serverPathRecycler));
        screen.getView().findViewById(R.id.panePicker).performClick();
        idle();
        // The right pane lists the device's places too (its browsing is not covered yet).
        ViewGroup rightList = right.getView().findViewById(R.id.list_local_contents);
        waitFor("the right pane's list", () -> rightList.getChildCount() > 0);
        assertEquals(View.VISIBLE, screen.getView().getVisibility());
    }
}
