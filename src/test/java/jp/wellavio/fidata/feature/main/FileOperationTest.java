package jp.wellavio.fidata.feature.main;

import static jp.wellavio.fidata.feature.main.SelectScreensTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static jp.wellavio.fidata.feature.main.SelectScreensTest.row;
import static jp.wellavio.fidata.feature.main.SelectScreensTest.text;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.ImageIO;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts;
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationListAdapter;
import jp.wellavio.fidata.feature.main.setting.SettingsTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import stubs.Albums;
import stubs.FirstRun;
import stubs.StandIns;

/**
 * The file manager on the device's storages (the file_api stand-in), opened from the control panel's
 * operation list, as the manifest starts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationTest {
    private static final String SERVER = "Music Server";

    private File music;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String host;

    @Before
    public void start() throws Exception {
        music = StandIns.start();
        FirstRun.startProcess();
        File folder = new File(music, "Fileop/Inner");
        folder.mkdirs();
        Files.writeString(new File(folder.getParentFile(), "notes.txt").toPath(), "notes");
        new File(music + "-usb", "Backup").mkdirs();
        // The device's file API names its server by this machine's host name (short form).
        host = Files.readString(new File("/proc/sys/kernel/hostname").toPath()).trim().split("\\.")[0];
    }

    @After
    public void stop() throws Exception {
        FirstRun.close(controller);
        new File(music, "Fileop/notes.txt").delete();
        new File(music, "Fileop/memo.txt").delete();
        new File(music, "Fileop/big.wav").delete();
        new File(music, "Fileop/song.wav").delete();
        new File(music + "-usb", "notes.txt").delete();
        new File(music + "-usb", "memo.txt").delete();
        new File(music + "-usb", "big.wav").delete();
        new File(music + "-usb", "Backup").delete();
        new File(music, "Fileop/Inner/notes.txt").delete();
        new File(music, "Fileop/Inner").delete();
        new File(music, "Fileop/Made").delete();
        new File(music, "Fileop").delete();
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
        controller = FirstRun.launch();
        activity = controller.get();
        SelectScreensTest.status(activity).findViewById(R.id.fidataControlPane).performClick();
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the device's icon decoded as on a phone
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
        // The device's row shows the icon at the address that the device gives.
        SimpleDraweeView icon = row(leftList, R.id.title, host).findViewById(R.id.serverIcon);
        waitFor("the device's icon", () -> icon.getHierarchy().hasImage());
        browse(leftList, leftPath);

        // The right pane, picked by the pane picker, opens on the servers.
        screen.getView().findViewById(R.id.panePicker).performClick();
        idle();
        ViewGroup rightList = pane(screen, "FRAGMENT_TAG_RIGHT_PANE").findViewById(R.id.list_local_contents);
        ViewGroup rightPath = pane(screen, "FRAGMENT_TAG_RIGHT_PANE").findViewById(R.id.recycler_server_path);
        waitFor("the servers in the right pane", () -> shows(rightList, host));
        browse(rightList, rightPath);

        // A list cleared and filled again before the main thread applies the first: each change
        // the list is told of follows the one before it.
        FileOperationListAdapter adapter = (FileOperationListAdapter) ((RecyclerView) rightList).getAdapter();
        int[] told = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { told[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { told[0] -= count; }
        });
        List<FileItemContracts.FileItem> storages = List.copyOf(adapter.getItems());
        adapter.submitItems(List.of());
        adapter.submitItems(storages);
        SystemClock.sleep(300);
        waitFor("the storages told again", () -> told[0] == 2 && adapter.getItemCount() == 2 && shows(rightList, "internal", "usb1"));
    }

    @Test
    public void theFileManagerShowsAboveTheControlPanelAndClosesAlone() {
        Fragment screen = open();
        // Drawn above the control panel that opened it: the last view of the place that holds both.
        ViewGroup place = activity.findViewById(R.id.selectDetailPlace);
        assertEquals(screen.getView(), place.getChildAt(place.getChildCount() - 1));
        // Back closes the file manager; the control panel stays, and its own close button closes it.
        activity.onBackPressed();
        waitFor("the file manager closed", () -> activity.getSupportFragmentManager().findFragmentByTag("FileOperationFragment") == null
                && screen.getView() == null);
        assertTrue(activity.findViewById(R.id.operationListView).isShown());
        activity.findViewById(R.id.menuButton).performClick();
        waitFor("the control panel closed", () -> activity.findViewById(R.id.operationListView) == null);
    }

    /** The left pane's list, in the folder Fileop of the storage's contents. */
    private ViewGroup leftInFolder(Fragment screen) {
        ViewGroup list = pane(screen, "FRAGMENT_TAG_LEFT_PANE").findViewById(R.id.fileListRecycler);
        tap(list, "Fileop");
        waitFor("the folder's contents", () -> row(list, R.id.title, "notes.txt") != null);
        return list;
    }

    /** Opens the row's item menu and taps that entry. */
    private static void menu(Fragment screen, ViewGroup list, String name, int entry) {
        row(list, R.id.title, name).findViewById(R.id.actionMenu).performClick();
        waitFor("the item menu", () -> dialog(screen.getChildFragmentManager(), "FRAGMENT_TAG_MENU_DIALOG") != null);
        dialog(screen.getChildFragmentManager(), "FRAGMENT_TAG_MENU_DIALOG").getDialog().findViewById(entry).performClick();
        idle();
    }

    private static DialogFragment dialog(FragmentManager manager, String tag) {
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /** Taps a button of the alert dialog under that tag, once it shows. */
    private static void answer(FragmentManager manager, String tag, int button) {
        waitFor("the dialog " + tag, () -> dialog(manager, tag) != null);
        ((AlertDialog) dialog(manager, tag).getDialog()).getButton(button).performClick();
        idle();
    }

    /** The right pane's list, in the top of the device's USB storage (its folder Backup listed). */
    private ViewGroup rightOnUsb(Fragment screen) {
        ViewGroup list = pane(screen, "FRAGMENT_TAG_RIGHT_PANE").findViewById(R.id.list_local_contents);
        ViewGroup path = pane(screen, "FRAGMENT_TAG_RIGHT_PANE").findViewById(R.id.recycler_server_path);
        tap(list, host);
        tap(list, "usb1");
        waitFor("the USB storage's top", () -> path.getChildCount() == 3 && row(list, R.id.title, "Backup") != null);
        return list;
    }

    /** The text of the main screen's snackbar, or null. */
    private TextView snackbar() {
        return activity.findViewById(com.google.android.material.R.id.snackbar_text);
    }

    /** Takes notes.txt by that menu entry and pastes it into the top of the USB storage in the right pane. */
    private ViewGroup pasteByTheMenu(Fragment screen, ViewGroup left, int entry) {
        menu(screen, left, "notes.txt", entry);
        // The file waits for its place in the right pane; the paste button replaces the others.
        ViewGroup right = rightOnUsb(screen);
        View paste = screen.getView().findViewById(R.id.cancelButton);
        assertEquals(View.VISIBLE, paste.getVisibility());
        paste.performClick();
        waitFor("the file in the right pane", () -> row(right, R.id.title, "notes.txt") != null);
        assertTrue(new File(music + "-usb", "notes.txt").isFile());
        waitFor("the buttons back", () -> screen.getView().findViewById(R.id.copyButton).getVisibility() == View.VISIBLE);
        return right;
    }

    @Test
    public void copyByTheMenuPastesIntoTheOtherPane() {
        Fragment screen = open();
        pasteByTheMenu(screen, leftInFolder(screen), R.id.menuCopy);
        assertTrue(new File(music, "Fileop/notes.txt").isFile());
    }

    @Test
    public void moveByTheMenuPastesIntoTheOtherPaneAndTakesTheSourceAway() {
        Fragment screen = open();
        ViewGroup left = leftInFolder(screen);
        // The menu's first entry prepares the move.
        pasteByTheMenu(screen, left, R.id.menuOpen);
        assertFalse(new File(music, "Fileop/notes.txt").exists());
        screen.getView().findViewById(R.id.panePicker).performClick();
        waitFor("the file gone from the left pane", () -> row(left, R.id.title, "notes.txt") == null && row(left, R.id.title, "Inner") != null);
    }

    @Test
    public void copyByTheMenuFromTheRightPanePastesIntoTheLeftPanesFolder() throws Exception {
        Files.writeString(new File(music + "-usb", "memo.txt").toPath(), "memo");
        Fragment screen = open();
        screen.getView().findViewById(R.id.panePicker).performClick();
        idle();
        menu(screen, rightOnUsb(screen), "memo.txt", R.id.menuCopy);
        // The screen turns to the left pane, where the file waits while a folder is opened: the
        // paste button pastes it there.
        ViewGroup left = leftInFolder(screen);
        screen.getView().findViewById(R.id.cancelButton).performClick();
        waitFor("the file in the left pane", () -> row(left, R.id.title, "memo.txt") != null);
        assertTrue(new File(music, "Fileop/memo.txt").isFile());
    }

    @Test
    public void itsBackgroundFollowsTheTheme() {
        Fragment screen = open();
        SettingsTest.chooseTheme(SettingsTest.settings(activity), 1);
        waitFor("the White theme's background", () -> screen.requireView().getBackground() instanceof ColorDrawable
                && ((ColorDrawable) screen.requireView().getBackground()).getColor() == Color.WHITE);
    }

    @Test
    public void aCopyShowsItsProgressAndCanBeCancelled() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(new File(music, "Fileop/big.wav"), "rw")) {
            big.setLength(120L << 20);
        }
        Fragment screen = open();
        ViewGroup left = leftInFolder(screen);
        waitFor("the big file", () -> row(left, R.id.title, "big.wav") != null);
        menu(screen, left, "big.wav", R.id.menuCopy);
        ViewGroup right = rightOnUsb(screen);
        screen.getView().findViewById(R.id.cancelButton).performClick();
        waitFor("the copy's progress", () -> snackbar() != null
                && snackbar().getText().toString().startsWith("Copying… (")
                && new File(music + "-usb", "big.wav").exists());
        ((View) snackbar().getParent()).findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        answer(screen.getChildFragmentManager(), "FRAGMENT_TAG_CONFIRM_CANCEL_DIALOG", DialogInterface.BUTTON_POSITIVE);
        // The device stops the copy and takes the part it wrote away.
        waitFor("the copy gone", () -> !new File(music + "-usb", "big.wav").exists());
        waitFor("the buttons back", () -> screen.getView().findViewById(R.id.copyButton).getVisibility() == View.VISIBLE);
        assertFalse(new File(music + "-usb", "big.wav").exists());
        // The pane lists its folder again once the device has answered the cancel.
        waitFor("the copy gone from the right pane", () -> row(right, R.id.title, "big.wav") == null);
    }

    @Test
    public void renameAndDeleteByTheMenuWithTheDevicesErrors() {
        Fragment screen = open();
        ViewGroup left = leftInFolder(screen);
        FragmentManager leftDialogs = screen.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_LEFT_PANE").getChildFragmentManager();
        // A name that already exists: the device refuses it with its code.
        rename(screen, left, leftDialogs, "Inner");
        errorShown(screen, "Could not rename (409)");
        // An empty name: the device refuses it as a bad request.
        rename(screen, left, leftDialogs, "");
        errorShown(screen, "Could not rename (400)");
        assertTrue(new File(music, "Fileop/notes.txt").isFile());
        // A new name.
        rename(screen, left, leftDialogs, "memo.txt");
        waitFor("the renamed file", () -> row(left, R.id.title, "memo.txt") != null && row(left, R.id.title, "notes.txt") == null);
        assertTrue(new File(music, "Fileop/memo.txt").isFile());
        // Delete, confirmed.
        menu(screen, left, "memo.txt", R.id.menuMove);
        answer(leftDialogs, "TAG_FRAGMENT_CONFIRM_DELETE_DIALOG", DialogInterface.BUTTON_POSITIVE);
        waitFor("the file deleted", () -> row(left, R.id.title, "memo.txt") == null && row(left, R.id.title, "Inner") != null);
        assertFalse(new File(music, "Fileop/memo.txt").exists());
    }

    @Test
    public void theTagEditorSavesTitleAndGenreToTheDevice() throws Exception {
        Albums.silent(new File(music, "Fileop"), 8000, "song.wav");
        Fragment screen = open();
        ViewGroup left = leftInFolder(screen);
        waitFor("the song", () -> row(left, R.id.title, "song.wav") != null);
        AlertDialog editor = editTags(screen, left);
        ((TextView) editor.findViewById(R.id.metadataEditTitle)).setText("New Title");
        // The genre from its list.
        editor.findViewById(R.id.metadataEditGenre).performClick();
        idle();
        Fragment tags = screen.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_TAG_EDIT_DIALOG");
        waitFor("the genre list", () -> dialog(tags.getChildFragmentManager(), "FRAGMENT_TAG_GENRE_DIALOG") != null);
        ViewGroup genres = dialog(tags.getChildFragmentManager(), "FRAGMENT_TAG_GENRE_DIALOG").getDialog().findViewById(R.id.genre_list);
        waitFor("the genre Country", () -> row(genres, R.id.genreName, "Country") != null);
        row(genres, R.id.genreName, "Country").performClick();
        answer(tags.getChildFragmentManager(), "FRAGMENT_TAG_GENRE_DIALOG", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Country", ((TextView) editor.findViewById(R.id.metadataEditGenre)).getText().toString());
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Saved once the operation is over: the rows' menus take taps again, and the toolbar's delete with them.
        waitFor("the tags saved", () -> screen.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_TAG_EDIT_DIALOG") == null
                && screen.getView().findViewById(R.id.copyButton).getVisibility() == View.VISIBLE
                && screen.getView().findViewById(R.id.moveButton).isEnabled());
        // Reopened: the device reads them back.
        AlertDialog again = editTags(screen, left);
        assertEquals("New Title", ((TextView) again.findViewById(R.id.metadataEditTitle)).getText().toString());
        assertEquals("Country", ((TextView) again.findViewById(R.id.metadataEditGenre)).getText().toString());
    }

    /** Selects the row by a tap on its check area, at the row's left edge. */
    private static void select(ViewGroup list, String name) {
        View row = row(list, R.id.title, name);
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, y, 0));
        idle();
    }

    /** With a row selected, the screen's make-folder button, then the pane's, and the name typed in its dialog. */
    private static void makeFolder(Fragment screen, ViewGroup list, String name) {
        select(list, "notes.txt");
        View make = screen.getView().findViewById(R.id.fileEventButton);
        waitFor("the make-folder button enabled", make::isEnabled);
        make.performClick();
        Fragment pane = screen.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_LEFT_PANE");
        View here = pane.getView().findViewById(R.id.navigateUpButton);
        waitFor("the pane's make-folder button", () -> here.getVisibility() == View.VISIBLE);
        here.performClick();
        FragmentManager dialogs = pane.getChildFragmentManager();
        waitFor("the make-folder dialog", () -> dialog(dialogs, "TAG_FRAGMENT_MAKE_DIRECTORY_DIALOG") != null);
        ((TextView) dialog(dialogs, "TAG_FRAGMENT_MAKE_DIRECTORY_DIALOG").getDialog().findViewById(R.id.make_folder_edit_text)).setText(name);
        answer(dialogs, "TAG_FRAGMENT_MAKE_DIRECTORY_DIALOG", DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeBothPanesShowAndAFolderIsMadeWithTheDevicesError() {
        Fragment screen = open();
        RightPaneTest.draw(activity);
        View split = screen.getView().findViewById(R.id.splitView);
        assertTrue(pane(screen, "FRAGMENT_TAG_LEFT_PANE").isShown() && pane(screen, "FRAGMENT_TAG_RIGHT_PANE").isShown());
        assertEquals(split.findViewById(R.id.leftPane), pane(screen, "FRAGMENT_TAG_LEFT_PANE").getParent());
        ViewGroup left = leftInFolder(screen);
        // A name that already exists: the device refuses it with its code.
        makeFolder(screen, left, "Inner");
        errorShown(screen, "Could not make the folder (409)");
        waitFor("the buttons back", () -> screen.getView().findViewById(R.id.copyButton).getVisibility() == View.VISIBLE);
        makeFolder(screen, left, "Made");
        waitFor("the new folder", () -> row(left, R.id.title, "Made") != null);
        assertTrue(new File(music, "Fileop/Made").isDirectory());
    }

    /** Starts a drag of the row by its handle, as a touch on the handle does. */
    private static void startDrag(ViewGroup list, String name) {
        View handle = row(list, R.id.title, name).findViewById(R.id.dragHandle);
        assertTrue("the drag handle shown", handle.isShown());
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Does the system's part of the drag that the app started last: from the view it started on to the centre of the target, dropped there. */
    private void drag(View from, View to) {
        int[] start = new int[2];
        from.getLocationInWindow(start);
        int[] end = new int[2];
        to.getLocationInWindow(end);
        RightPaneTest.drag(activity.getWindow().getDecorView(), start[0] + from.getWidth() / 2f, start[1] + from.getHeight() / 2f,
                end[0] + to.getWidth() / 2f, end[1] + to.getHeight() / 2f);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void aFileDraggedToTheOtherPaneIsCopiedAndOntoAFolderMoved() {
        Fragment screen = open();
        RightPaneTest.draw(activity);
        ViewGroup left = leftInFolder(screen);
        ViewGroup right = rightOnUsb(screen);
        // To the other pane's list: a copy.
        startDrag(left, "notes.txt");
        drag(row(left, R.id.title, "notes.txt"), right);
        waitFor("the copy in the right pane", () -> row(right, R.id.title, "notes.txt") != null);
        assertTrue(new File(music + "-usb", "notes.txt").isFile());
        assertTrue(new File(music, "Fileop/notes.txt").isFile());
        waitFor("the buttons back", () -> screen.getView().findViewById(R.id.copyButton).getVisibility() == View.VISIBLE);
        // Onto a folder of its own pane: a move into it.
        startDrag(left, "notes.txt");
        drag(row(left, R.id.title, "notes.txt"), row(left, R.id.title, "Inner"));
        waitFor("the file moved into the folder", () -> new File(music, "Fileop/Inner/notes.txt").isFile());
        waitFor("the file gone from the list", () -> row(left, R.id.title, "notes.txt") == null);
        assertFalse(new File(music, "Fileop/notes.txt").exists());
    }

    /** Opens the editor's artwork menu, once it shows. */
    private static DialogFragment artworkMenu(Fragment screen, AlertDialog editor) {
        editor.findViewById(R.id.metadataEditArtworkMenu).performClick();
        idle();
        FragmentManager dialogs = screen.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_TAG_EDIT_DIALOG").getChildFragmentManager();
        waitFor("the artwork menu", () -> dialog(dialogs, "FRAGMENT_TAG_ARTWORK_MENU_DIALOG") != null);
        return dialog(dialogs, "FRAGMENT_TAG_ARTWORK_MENU_DIALOG");
    }

    @Test
    // Real pictures, on a screen tall enough for the control panel's whole list.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "h900dp")
    public void theTagEditorSavesArtworkPickedFromTheGallery() throws Exception {
        Albums.silent(new File(music, "Fileop"), 8000, "song.wav");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "png", picture);
        Fragment screen = open();
        ViewGroup left = leftInFolder(screen);
        waitFor("the song", () -> row(left, R.id.title, "song.wav") != null);
        AlertDialog editor = editTags(screen, left);
        DialogFragment menu = artworkMenu(screen, editor);
        // No artwork yet: nothing to delete.
        assertEquals(View.GONE, menu.getDialog().findViewById(R.id.artworkDelete).getVisibility());
        menu.getDialog().findViewById(R.id.artworkSecondaryAction).performClick();
        idle();
        // The app asks to read the storage; the user grants it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        // The gallery, picked from the chooser, answers with the picture.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Saved once the operation is over: the rows' menus take taps again, and the toolbar's delete with them.
        waitFor("the tags saved", () -> screen.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_TAG_EDIT_DIALOG") == null
                && screen.getView().findViewById(R.id.copyButton).getVisibility() == View.VISIBLE
                && screen.getView().findViewById(R.id.moveButton).isEnabled());
        // Reopened: the device gives the artwork back, which the menu offers to delete.
        AlertDialog again = editTags(screen, left);
        assertEquals(View.VISIBLE, artworkMenu(screen, again).getDialog().findViewById(R.id.artworkDelete).getVisibility());
        // The editor shows it from the file the app kept of what the device gave: the picked picture.
        File[] shown = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("TMP_IMG_"));
        assertEquals(1, shown.length);
        BufferedImage back = ImageIO.read(shown[0]);
        assertEquals(24, back.getWidth());
        assertEquals(16, back.getHeight());
    }

    /** Opens the tag editor of song.wav by its item menu. */
    private static AlertDialog editTags(Fragment screen, ViewGroup left) {
        // Under load the last save's status can still clear the selection as the menu opens: the menu is opened again then.
        for (int i = 0; i < 3 && dialog(screen.getChildFragmentManager(), "FRAGMENT_TAG_TAG_EDIT_DIALOG") == null; i++) {
            menu(screen, left, "song.wav", R.id.menuEditMetadata);
            try {
                waitFor("the tag editor", () -> dialog(screen.getChildFragmentManager(), "FRAGMENT_TAG_TAG_EDIT_DIALOG") != null);
            } catch (AssertionError e) {
                System.out.println("no tag editor yet");
            }
        }
        assertTrue(dialog(screen.getChildFragmentManager(), "FRAGMENT_TAG_TAG_EDIT_DIALOG") != null);
        return (AlertDialog) dialog(screen.getChildFragmentManager(), "FRAGMENT_TAG_TAG_EDIT_DIALOG").getDialog();
    }

    private void rename(Fragment screen, ViewGroup left, FragmentManager dialogs, String name) {
        menu(screen, left, row(left, R.id.title, "notes.txt") != null ? "notes.txt" : "memo.txt", R.id.menuShare);
        waitFor("the rename dialog", () -> dialog(dialogs, "TAG_FRAGMENT_RENAME_DIALOG") != null);
        ((TextView) dialog(dialogs, "TAG_FRAGMENT_RENAME_DIALOG").getDialog().findViewById(R.id.renameInput)).setText(name);
        answer(dialogs, "TAG_FRAGMENT_RENAME_DIALOG", DialogInterface.BUTTON_POSITIVE);
    }

    private void errorShown(Fragment screen, String message) {
        waitFor("the error " + message, () -> dialog(screen.getChildFragmentManager(), "FRAGMENT_TAG_ERROR_DIALOG") != null);
        AlertDialog error = (AlertDialog) dialog(screen.getChildFragmentManager(), "FRAGMENT_TAG_ERROR_DIALOG").getDialog();
        assertEquals(message, ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
