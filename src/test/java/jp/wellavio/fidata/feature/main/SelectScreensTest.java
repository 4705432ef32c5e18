package jp.wellavio.fidata.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
import stubs.StandIns;

/**
 * The server and renderer selection, the device's status and power, the control panel, help and the
 * store, reached through the main screen as the manifest starts it, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectScreensTest {
    private static final String SERVER = "Music Server";

    private App app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        StandIns.start();
        app = (App) RuntimeEnvironment.getApplication();
        // As MainActivityTest: the process-lifecycle provider that Android would create.
        java.lang.reflect.Field initialized = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) initialized.get(null)).set(false);
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class,
                "jp.wellavio.fidata.lifecycle-process");
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.fidataController.stop();
    }

    /** Starts the app and gets past the EULA as a user does. */
    private void launch() {
        app.getSharedPreferences("AlreadyDisplayedWizard", Context.MODE_PRIVATE).edit()
                .putBoolean("KEY_ALREADY_DISPLAYED_WIZARD", true).apply();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        DialogFragment eula = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("EulaDialog");
        ((AlertDialog) eula.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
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
            View row = list.getChildAt(i);
            if (name.equals(text(row, textId).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Opens the server list from the header and chooses the music server; returns the list's screen. */
    private View chooseServer() {
        TextView header = activity.findViewById(R.id.currentServer);
        assertEquals("Select server", header.getText().toString());
        header.performClick();
        View detail = activity.findViewById(R.id.center_base);
        waitFor("the server list", () -> row(activity.findViewById(R.id.serverList), R.id.serverName, SERVER) != null);
        assertEquals(View.VISIBLE, detail.getVisibility());
        row(activity.findViewById(R.id.serverList), R.id.serverName, SERVER).performClick();
        waitFor("the chosen server in the header", () -> SERVER.equals(header.getText().toString()));
        return detail;
    }

    @Test
    public void theServerHeaderListsTheServersAndTheChosenOneBecomesTheDefault() {
        launch();
        chooseServer();
        String udn = app.fidataController.getCurrentServer().getUdn();
        waitFor("the default server", () -> udn.equals(app.getSharedPreferences("DefaultDeviceRepository", Context.MODE_PRIVATE)
                .getString("KEY_DEFAULT_SERVER_DEVICE_UDN", null)));
    }
}
