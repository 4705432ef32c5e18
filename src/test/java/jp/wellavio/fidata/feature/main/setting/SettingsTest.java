package jp.wellavio.fidata.feature.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.preferences.SharedPreferenceSettings;
import java.time.Duration;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.main.LayoutPattern;
import jp.wellavio.fidata.feature.main.MainActivity;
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

/** The settings, opened from the main screen as a user does, through App and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private App app;
    private SharedPreferenceSettings settings;
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        StandIns.start();
        app = (App) RuntimeEnvironment.getApplication();
        settings = new SharedPreferenceSettings(app.getSharedPreferences("SettingRepository", Context.MODE_PRIVATE));
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.fidataController.stop();
    }

    /** The main screen past the first run, with the settings opened from its header. */
    private Fragment openSettings() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FirstRun.accept(activity);
        activity.findViewById(R.id.settingsButton).performClick();
        waitFor("settings page", () -> page(activity) instanceof SettingPageFragment);
        return page(activity);
    }

    private static Fragment page(MainActivity activity) {
        Fragment settings = activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        return settings == null || !settings.isAdded() ? null : settings.getChildFragmentManager().findFragmentById(R.id.settingPage);
    }

    private static AlertDialog dialog(FragmentManager manager, String tag) {
        waitFor(tag, () -> manager.findFragmentByTag(tag) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) manager.findFragmentByTag(tag)).getDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMainPageKeepsTheLayoutTheTransferFolderAndTheSwitches() {
        Fragment page = openSettings();
        View view = page.requireView();
        FragmentManager dialogs = page.getChildFragmentManager();

        view.findViewById(R.id.setting_page_main_storage_save).performClick();
        AlertDialog layout = dialog(dialogs, "FRAGMENT_TAG_SETTING_LAYOUT_MENU_DIALOG");
        layout.findViewById(R.id.cellLayout3).performClick();
        ok(layout);
        waitFor("layout kept", () -> settings.getLayoutPattern() == LayoutPattern.TYPE_3);
        waitFor("layout shown", () -> ((TextView) view.findViewById(R.id.setting_page_main_setting_layout)).getText()
                .toString().equals(app.getString(LayoutPattern.TYPE_3.getLayoutNameRes())));

        view.findViewById(R.id.setting_page_main_info_text).performClick();
        AlertDialog transfer = dialog(dialogs, "FRAGMENT_TAG_SETTING_TRANSFER_DIALOG");
        ((EditText) transfer.findViewById(R.id.folderNameEdit)).setText("Phone");
        ok(transfer);
        waitFor("folder kept", () -> settings.getDestinationFolder().equals("Phone"));
        waitFor("folder shown", () -> ((TextView) view.findViewById(R.id.setting_page_main_folder_name)).getText()
                .toString().equals("Phone"));

        // Pausing on an incoming call needs the phone's state: turning it on asks for it.
        view.findViewById(R.id.setting_page_main_mute).performClick();
        waitFor("pause on calls kept", settings::isPauseMusic);
        assertTrue(java.util.Arrays.asList(shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        view.findViewById(R.id.setting_page_main_sound).performClick();
        waitFor("artwork colour kept", settings::isUseArtwork);
    }
}
