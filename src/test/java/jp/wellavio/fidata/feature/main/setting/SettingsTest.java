/*
 * Drives the app's settings screens through a launched MainActivity under Robolectric: it taps
 * rows, fills the dialogs they open, confirms them with OK, and then checks both the value stored
 * in the "SettingRepository" preferences and the text the page shows. Each test gets its activity
 * controller from openSettings or FirstRun.launch, and stop closes it afterwards. page finds the
 * settings page currently shown inside the SettingsFragment, and dialog waits for a tagged
 * DialogFragment before handing back its AlertDialog. Stored values are polled with waitFor
 * instead of being asserted right after a click. settings and chooseTheme are public static so
 * other tests can open the page and pick a theme the same way.
 */
package jp.wellavio.fidata.feature.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.webkit.WebView;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.preferences.SharedPreferenceSettings;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.main.AppTheme;
import jp.wellavio.fidata.feature.main.LayoutPattern;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.DeviceDetailFragment;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.SettingPageMagicalFinderDeviceListFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.StorageVolumeBuilder;
import phone.FolderDocuments;
import stubs.FirstRun;
import stubs.StandIns;

/** The settings, opened from the main screen as a user does, through App and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Robolectric application, used for string resources, shared preferences and the
     * StorageManager service.
     */
    private App app;
    /**
     * Reads the same preferences file the app writes, so a test can check a stored value without
     * going through the UI.
     */
    private SharedPreferenceSettings settings;
    /**
     * Stays null until a test launches the activity, and it is handed to FirstRun.close in every
     * case.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        // Runs at the start of every test, before the application or its preferences are read.
        StandIns.start();
        app = (App) RuntimeEnvironment.getApplication();
        // Built anew for each test, so it reads the preferences of that test's application.
        settings = new SharedPreferenceSettings(app.getSharedPreferences("SettingRepository", Context.MODE_PRIVATE));
    }

    @After
    public void stop() {
        // Runs even when a test fails, so a failed test still has its controller closed.
        FirstRun.close(controller);
    }

    /** The main screen past the first run, with the settings opened from its header. */
    private Fragment openSettings() {
        // Stored in the field so stop can close it and other helpers can reach the activity.
        controller = FirstRun.launch();
        return settings(controller.get());
    }

    /** Opens the settings from the main screen's header; returns their page. */
    public static Fragment settings(MainActivity activity) {
        // The settings page is only found once the fragment is added, hence the wait. The page is
        // then looked up again rather than kept from the wait's check.
        activity.findViewById(R.id.settingsButton).performClick();
        waitFor("settings page", () -> page(activity) instanceof SettingPageFragment);
        return page(activity);
    }

    /** Picks the theme at that place of the theme row's list. */
    public static void chooseTheme(Fragment page, int index) {
        // This row opens the theme dialog. The index is a list position, so chooseTheme(page, 1)
        // selects whatever theme is second; theMainPageKeepsItsRows expects THEME_WHITE for it.
        page.requireView().findViewById(R.id.setting_page_main_title).performClick();
        AlertDialog theme = dialog(page.getChildFragmentManager(), "FRAGMENT_TAG_SETTING_APP_THEME_DIALOG");
        shadowOf(theme.getListView()).performItemClick(index);
        ok(theme);
    }

    private static Fragment page(MainActivity activity) {
        // Returns null instead of throwing while SettingsFragment is missing or not yet added, so
        // waitFor predicates can call page repeatedly. Otherwise it returns whatever page fills
        // the settingPage container, which changes as pages open.
        Fragment settings = activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        return settings == null || !settings.isAdded() ? null : settings.getChildFragmentManager().findFragmentById(R.id.settingPage);
    }

    private static AlertDialog dialog(FragmentManager manager, String tag) {
        // Waits for the tagged fragment, then idles the main looper so pending work such as
        // showing the dialog runs before getDialog is read.
        waitFor(tag, () -> manager.findFragmentByTag(tag) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) manager.findFragmentByTag(tag)).getDialog();
    }

    private static void ok(AlertDialog dialog) {
        // Idling after the click lets work the button posts to the main looper run before the
        // caller checks its effect.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMainPageKeepsItsRows() {
        Fragment page = openSettings();
        View view = page.requireView();
        FragmentManager dialogs = page.getChildFragmentManager();

        // The layout dialog opens from this row, and cellLayout3 is the cell the test expects to
        // store as TYPE_3.
        view.findViewById(R.id.setting_page_main_storage_save).performClick();
        AlertDialog layout = dialog(dialogs, "FRAGMENT_TAG_SETTING_LAYOUT_MENU_DIALOG");
        layout.findViewById(R.id.cellLayout3).performClick();
        ok(layout);
        // The stored value and the shown row text are waited for separately, since either may
        // change after the other.
        waitFor("layout kept", () -> settings.getLayoutPattern() == LayoutPattern.TYPE_3);
        waitFor("layout shown", () -> ((TextView) view.findViewById(R.id.setting_page_main_setting_layout)).getText()
                .toString().equals(app.getString(LayoutPattern.TYPE_3.getLayoutNameRes())));

        view.findViewById(R.id.setting_page_main_info_text).performClick();
        AlertDialog transfer = dialog(dialogs, "FRAGMENT_TAG_SETTING_TRANSFER_DIALOG");
        ((EditText) transfer.findViewById(R.id.folderNameEdit)).setText("Phone");
        ok(transfer);
        // The folder name typed into folderNameEdit is expected back from getDestinationFolder.
        waitFor("folder kept", () -> settings.getDestinationFolder().equals("Phone"));
        waitFor("folder shown", () -> ((TextView) view.findViewById(R.id.setting_page_main_folder_name)).getText()
                .toString().equals("Phone"));

        chooseTheme(page, 1);
        waitFor("theme kept", () -> settings.getAppTheme() == AppTheme.THEME_WHITE);

        view.findViewById(R.id.setting_page_main_about).performClick();
        AlertDialog limits = dialog(dialogs, "FRAGMENT_TAG_SETTING_MUSIC_REGISTRATION_DIALOG");
        ((EditText) limits.findViewById(R.id.shabondama_register_count)).setText("25");
        ((EditText) limits.findViewById(R.id.shabondama_register_timeout)).setText("40");
        ok(limits);
        // The count field maps to getMaxMusic and the timeout field to timeoutSeconds.
        waitFor("limits kept", () -> settings.getMaxMusic() == 25 && settings.timeoutSeconds() == 40);

        // Pausing on an incoming call needs the phone's state: turning it on asks for it.
        view.findViewById(R.id.setting_page_main_mute).performClick();
        waitFor("pause on calls kept", settings::isPauseMusic);
        // Only the most recent permission request is inspected, so no other request may come
        // between the tap and this check.
        assertTrue(java.util.Arrays.asList(shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        view.findViewById(R.id.setting_page_main_sound).performClick();
        // This second switch has no permission step, so only its stored flag is checked.
        waitFor("artwork colour kept", settings::isUseArtwork);
    }

    @Test
    public void theTakeOutFolderRowShowsTheFolderThatTheFirstRunsNoticeAskedFor() throws Exception {
        controller = FirstRun.launch();
        // The first activity is taken all the way to destroyed before a second one is built on the
        // same application.
        controller.pause().stop().destroy();
        // The notice's folder picker was backed out of: the next start asks again, and a folder is chosen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Confirming the notice starts the folder picker, whose result is delivered below.
        ok(dialog(activity.getSupportFragmentManager(), "ConfirmMochidashiDialog"));
        File storage = Files.createTempDirectory("phone").toFile();
        // A temporary directory is registered as the primary mounted volume before the picker's
        // result arrives.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", storage, "Phone", Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        // The picked folder comes back as RESULT_OK to the very activity the notice started,
        // carrying the Uri from FolderDocuments.install for that directory.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(FolderDocuments.install(storage)));
        activity.findViewById(R.id.settingsButton).performClick();
        waitFor("settings page", () -> page(activity) instanceof SettingPageFragment);
        page(activity).requireView().findViewById(R.id.setting_page_main_license).performClick();
        AlertDialog takeOut = dialog(page(activity).getChildFragmentManager(), "FRAGMENT_TAG_SETTING_MOCHIDASHI_DIALOG");
        // The row shows the volume's absolute path with a trailing slash, as the folder that was
        // picked.
        assertEquals(storage.getAbsolutePath() + "/", ((TextView) takeOut.findViewById(R.id.destination_folder)).getText().toString());
    }

    @Test
    public void onAFreshInstallTheTakeOutRowOpensOnThePrimaryVolumesMusicFolder() throws Exception {
        // The first run's folder picker was left without a choice (FirstRun backs out of it).
        Fragment page = openSettings();
        File storage = Files.createTempDirectory("phone").toFile();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", storage, "Phone", Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        page.requireView().findViewById(R.id.setting_page_main_license).performClick();
        AlertDialog takeOut = dialog(page.getChildFragmentManager(), "FRAGMENT_TAG_SETTING_MOCHIDASHI_DIALOG");
        // With no folder picked, the row falls back to the primary volume's path plus "/Music".
        assertEquals(storage.getAbsolutePath() + "/Music", ((TextView) takeOut.findViewById(R.id.destination_folder)).getText().toString());
    }

    /** Taps a row of the page shown, and waits for the page it opens. */
    private Fragment open(Fragment from, int row, Class<? extends Fragment> type) {
        // Generic over the page class: it waits until the container holds that type and its view
        // exists, then returns it.
        from.requireView().findViewById(row).performClick();
        MainActivity activity = controller.get();
        waitFor(type.getSimpleName(), () -> type.isInstance(page(activity)) && page(activity).getView() != null);
        return page(activity);
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void theCachesTheOfflineLibraryAndAllSettingsAreClearedEachAfterItsConfirm() {
        Fragment page = openSettings();
        FragmentManager dialogs = page.getChildFragmentManager();
        // A value is put in the MusicStore preferences first, so the clear has something to
        // remove; getAll must then be empty.
        app.getSharedPreferences("MusicStore", Context.MODE_PRIVATE).edit().putInt("KEY_ITEM_ID", 3).commit();
        page.requireView().findViewById(R.id.setting_page_main_open_source).performClick();
        ok(dialog(dialogs, "FRAGMENT_TAG_SETTING_CONFIRM_CLEAR_CACHE"));
        assertTrue(app.getSharedPreferences("MusicStore", Context.MODE_PRIVATE).getAll().isEmpty());

        ImageRequest art = ImageRequest.fromUri("http://127.0.0.1:8200/art.jpg");
        // A 1x1 bitmap goes into Fresco's memory cache under the key for this request, so clearing
        // the artwork can be seen through isInBitmapMemoryCache.
        Fresco.getImagePipeline().getBitmapMemoryCache().cache(DefaultCacheKeyFactory.getInstance().getBitmapCacheKey(art, null),
                CloseableReference.of(new CloseableStaticBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888),
                        SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, 0)));
        assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(art));
        page.requireView().findViewById(R.id.setting_page_main_auto_save_text).performClick();
        ok(dialog(dialogs, "FRAGMENT_TAG_SETTING_CONFIRM_CLEAR_ARTWORK"));
        assertTrue(!Fresco.getImagePipeline().isInBitmapMemoryCache(art));

        // blockingAwait stores TYPE_2 before the reset is tapped, so reaching the default layout
        // shows that the reset ran.
        settings.setLayoutPattern(LayoutPattern.TYPE_2).blockingAwait();
        page.requireView().findViewById(R.id.setting_page_main_language).performClick();
        ok(dialog(dialogs, "FRAGMENT_TAG_SETTING_CONFIRM_RESET_ALL_SETTINGS"));
        waitFor("settings reset", () -> settings.getLayoutPattern() == LayoutPattern.Companion.getDefault());
    }

    @Test
    public void theLogConsentAndAboutShowTheVersionPrivacyPageLicencesAndEula() {
        Fragment main = openSettings();
        // This row opens LogSettingFragment, whose send button turns analytics on.
        Fragment log = open(main, R.id.setting_page_main_clear_cache_text, LogSettingFragment.class);
        log.requireView().findViewById(R.id.log_send_button).performClick();
        waitFor("log consent kept", settings::isAnalyticsEnabled);
        waitFor("log consent shown", () -> text(log, R.id.log_send_state).equals(app.getString(R.string.fragment_setting_page_log_send)));
        ((SettingsFragment) controller.get().getSupportFragmentManager().findFragmentByTag("SettingsFragment")).goBack();

        // After goBack, the main page is looked up afresh rather than reusing the earlier
        // reference.
        Fragment about = open(page(controller.get()), R.id.setting_page_main_file_transfer, AboutSettingFragment.class);
        assertTrue(text(about, R.id.appVersion).contains("1.4.1"));
        about.requireView().findViewById(R.id.privacyPolicy).performClick();
        // The privacy row starts an activity whose data is the settings_privacy_url string.
        Intent privacy = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(app.getString(R.string.settings_privacy_url), privacy.getDataString());
        Fragment licences = open(about, R.id.termsOfUse, LicenseFragment.class);
        // The WebView is the first child of the webViewPosition container, and it must have loaded
        // the bundled licences asset.
        WebView web = (WebView) ((android.view.ViewGroup) licences.requireView().findViewById(R.id.webViewPosition)).getChildAt(0);
        assertEquals("file:///android_asset/licenses.html", shadowOf(web).getLastLoadedUrl());
        ((SettingsFragment) controller.get().getSupportFragmentManager().findFragmentByTag("SettingsFragment")).goBack();
        // Going back from the licences returns to the About page, not to the main page.
        waitFor("about again", () -> page(controller.get()) instanceof AboutSettingFragment);
        Fragment eula = open(page(controller.get()), R.id.settingItem, EulaFragment.class);
        // The EULA text may fill in after the page shows, so only a non-blank result is waited
        // for.
        waitFor("EULA text", () -> text(eula, R.id.eulaText).trim().length() > 0);
    }

    @Test
    public void theMediaServerPageTurnsItOnNamesItAndLeadsToTheAppSettingsWhenStorageIsRefused() {
        Fragment page = open(openSettings(), R.id.setting_page_main_theme, MediaServerFragment.class);
        FragmentManager dialogs = page.getChildFragmentManager();
        page.requireView().findViewById(R.id.fragment_setting_page_media_server_enable).performClick();
        waitFor("server on", settings::isServerEnabled);

        page.requireView().findViewById(R.id.fragment_setting_page_media_server_name_setting).performClick();
        AlertDialog name = dialog(dialogs, "FRAGMENT_TAG_SETTING_FRIENDLY_NAME_DIALOG");
        ((EditText) name.findViewById(R.id.fragment_setting_dialog_dms_friendlyname_name)).setText("");
        ok(name);
        // Asserted straight after OK, with no wait: an emptied name leaves the stored name equal
        // to getDefaultFriendlyName.
        assertEquals(settings.getDefaultFriendlyName(), settings.getMediaServerFriendlyName());
        page.requireView().findViewById(R.id.fragment_setting_page_media_server_name_setting).performClick();
        name = dialog(dialogs, "FRAGMENT_TAG_SETTING_FRIENDLY_NAME_DIALOG");
        ((EditText) name.findViewById(R.id.fragment_setting_dialog_dms_friendlyname_name)).setText("Phone");
        ok(name);
        waitFor("name kept", () -> settings.getMediaServerFriendlyName().equals("Phone"));
        waitFor("name shown", () -> text(page, R.id.fragment_setting_page_media_server_name).equals("Phone"));

        // The storage the server serves is refused: its dialog leads to the app's system settings.
        page.requireView().findViewById(R.id.fragment_setting_page_media_server_enable).performClick();
        page.requireView().findViewById(R.id.fragment_setting_page_media_server_enable).performClick();
        // After the two taps on the enable row, the last permission request is answered as denied.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // A single denied result is passed for the request; the warning dialog that follows leads,
        // on OK, to the application details settings screen.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        ok(dialog(dialogs, "FRAGMENT_TAG_SETTING_STORAGE_PERMISSION_WARNING_DIALOG"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
    }

    /** Turns the dialog's number picker to the value, as a user's scroll does. */
    private static void pick(AlertDialog dialog, int value) {
        android.widget.NumberPicker picker = dialog.findViewById(R.id.valuePicker);
        int old = picker.getValue();
        // setValue does not call the change listener, so the listener is called by hand with the
        // old and new values.
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    @Test
    public void theVolumePageKeepsTheLimitTheDimmerAndDimmerOrMute() {
        // The limit dialog opens from dimmer_row and the dimmer dialog from type_row; the test
        // relies on these pairings.
        Fragment page = open(openSettings(), R.id.setting_page_main_settings_save, VolumeSettingFragment.class);
        FragmentManager dialogs = page.getChildFragmentManager();
        page.requireView().findViewById(R.id.dimmer_row).performClick();
        AlertDialog limit = dialog(dialogs, "FRAGMENT_TAG_SETTING_LIMIT_VOLUME_DIALOG");
        pick(limit, 40);
        ok(limit);
        waitFor("limit kept", () -> settings.getMaxVolume() == 40);
        page.requireView().findViewById(R.id.type_row).performClick();
        AlertDialog dimmer = dialog(dialogs, "FRAGMENT_TAG_SETTING_DIMMER_DIALOG");
        pick(dimmer, 30);
        ok(dimmer);
        waitFor("dimmer kept", () -> settings.getDimmerPercentage() == 30);
        // The current flag is read first so that the item picked, 0 when it is on and 1 when it is
        // off, always flips it; the wait then only checks that it changed.
        boolean dimmerButton = settings.isShowDimmerButton();
        page.requireView().findViewById(R.id.volume_row).performClick();
        AlertDialog type = dialog(dialogs, "FRAGMENT_TAG_SETTING_VOLUME_TYPE");
        shadowOf(type.getListView()).performItemClick(dimmerButton ? 0 : 1);
        ok(type);
        waitFor("dimmer or mute kept", () -> settings.isShowDimmerButton() != dimmerButton);
    }

    private static void type(Fragment page, int id, String text) {
        ((EditText) page.requireView().findViewById(id)).setText(text);
    }

    /** The message the finder's pages show over the settings, closed with OK. */
    private String message() {
        // Messages from the finder's pages are looked up in SettingsFragment's child manager, not
        // the page's own.
        FragmentManager settings = controller.get().getSupportFragmentManager().findFragmentByTag("SettingsFragment")
                .getChildFragmentManager();
        AlertDialog dialog = dialog(settings, "FRAGMENT_TAG_MESSAGE_DIALOG");
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        ok(dialog);
        // Waiting until the fragment is gone keeps a later message() call from picking up this
        // closed dialog under the same tag.
        waitFor("message closed", () -> settings.findFragmentByTag("FRAGMENT_TAG_MESSAGE_DIALOG") == null);
        return text;
    }

    @Test
    public void theFinderListsTheDevicesAndChangesOneAfterItsPassword() {
        Fragment list = open(openSettings(), R.id.setting_page_main_jump_interval, SettingPageMagicalFinderDeviceListFragment.class);
        androidx.recyclerview.widget.RecyclerView devices = list.requireView().findViewById(R.id.deviceList);
        // Both the adapter count and the laid-out children must reach two, because the loop below
        // reads the child views.
        waitFor("two devices", () -> devices.getAdapter().getItemCount() == 2 && devices.getChildCount() == 2);
        View second = null;
        for (int i = 0; i < 2; i++) {
            // The row is chosen by its shown address; second stays null if no row shows 127.0.0.2.
            if (((TextView) devices.getChildAt(i).findViewById(R.id.ipaddress)).getText().toString().equals("127.0.0.2")) {
                second = devices.getChildAt(i);
            }
        }
        second.performClick();
        MainActivity activity = controller.get();
        waitFor("device page", () -> page(activity) instanceof DeviceDetailFragment && page(activity).getView() != null);
        Fragment device = page(activity);
        assertEquals("nas_02", text(device, R.id.host_name_text));
        // Reading the edit button before the content shows could hit a hidden view.
        waitFor("the content shown while no search runs",
                () -> device.requireView().findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        device.requireView().findViewById(R.id.test_connection_button).performClick();
        // Testing the connection opens the device's address as the data of a started activity.
        assertEquals("http://127.0.0.2", shadowOf(activity).getNextStartedActivity().getDataString());

        device.requireView().findViewById(R.id.edit_button).performClick();
        AlertDialog password = dialog(device.getChildFragmentManager(), "FRAGMENT_TAG_AUTHENTICATION_DIALOG");
        ((EditText) password.findViewById(R.id.password)).setText("wrong");
        ok(password);
        // A rejected password shows only the authentication error, and the page stays out of edit
        // mode.
        assertEquals(app.getString(R.string.settings_magical_finder_authentication_error_message), message());

        device.requireView().findViewById(R.id.edit_button).performClick();
        password = dialog(device.getChildFragmentManager(), "FRAGMENT_TAG_AUTHENTICATION_DIALOG");
        ((EditText) password.findViewById(R.id.password)).setText("secret2");
        ok(password);
        // With the accepted password, the save button becomes visible as the mark of edit mode.
        waitFor("edit mode", () -> device.requireView().findViewById(R.id.save_button).getVisibility() == View.VISIBLE);
        // An invalid address is not sent: the page stays as it is.
        type(device, R.id.ip_address_edit, "127.0.0.300");
        device.requireView().findViewById(R.id.save_button).performClick();
        // One second of main-looper time lets any delayed work run; the save button still being
        // visible shows the address was not sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, device.requireView().findViewById(R.id.save_button).getVisibility());
        type(device, R.id.ip_address_edit, "127.0.0.2");
        type(device, R.id.host_name_edit, "nas_12");
        device.requireView().findViewById(R.id.save_button).performClick();
        // The valid address and the new host name give the update-complete message, after which
        // the page returns to the list.
        assertEquals(app.getString(R.string.settings_magical_finder_update_complete_message), message());
        waitFor("list again", () -> page(activity) instanceof SettingPageMagicalFinderDeviceListFragment);
        page(activity).requireView().findViewById(R.id.refreshButton).performClick();
        androidx.recyclerview.widget.RecyclerView again = page(activity).requireView().findViewById(R.id.deviceList);
        // The refreshed list is scanned row by row until a device shows the new host name.
        waitFor("the new name", () -> {
            for (int i = 0; i < again.getChildCount(); i++) {
                if (((TextView) again.getChildAt(i).findViewById(R.id.deviceName)).getText().toString().equals("nas_12")) {
                    return true;
                }
            }
            return false;
        });
    }
}
