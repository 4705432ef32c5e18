package jp.wellavio.fidata.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static jp.wellavio.fidata.feature.main.RightPaneTest.texts;
import static jp.wellavio.fidata.feature.main.SelectScreensTest.idle;
import static stubs.Waits.waitFor;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.preferences.SharedPreferenceSettings;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.fileoperation.DownloaderService;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.UsbTransferViewModel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import phone.AudioStore;
import phone.FolderDocuments;
import stubs.Albums;

/**
 * The item list's menus through App and MainActivity's left pane: a song's details from the device,
 * the file manager, the transfer to the device's USB storage, a container's CD information, and the download
 * to the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ItemMenusTest extends ItemListScreen {
    private File usb;

    @Before
    public void albums() throws Exception {
        // The device's USB storage (the stand-in's folder beside the music folder), plugged in and empty.
        usb = new File(music.getPath() + "-usb");
        remove(usb);
        usb.mkdirs();
        // An album that the CD-information service knows, by the catalogue's artist.
        Albums.silent(new File(music, "Blue Harbor Quartet/Harbor Lights"), 8000, "01 Morning Pier.wav");
    }

    private static void remove(File folder) throws Exception {
        if (folder.exists()) {
            Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    /** Waits up to a minute for a file that the device writes (its copies wait for the folders it makes). */
    private static void waitForFile(File file) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !file.exists(); Thread.sleep(100)) {
            if (System.currentTimeMillis() > end) {
                fail("no " + file);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private Fragment shownOverThePanes(String tag) {
        idle();
        return controller.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The container's menu, from a long press on the container in the shown item list. */
    private View containerMenu(String container) {
        waitFor(container, () -> shows(container));
        row(list(), container).performLongClick();
        idle();
        return dialog("FRAGMENT_TAG_CONTAINER_MENU_DIALOG").getDialog().getWindow().getDecorView();
    }

    /** The CD information's candidates for the container of the artist's folder. */
    private RecyclerView candidates(String artist, String album) {
        openServer();
        tapItem(artist);
        containerMenu(album).findViewById(R.id.menuArtistAlbum).performClick();
        waitFor("the candidates", () -> shownOverThePanes("CdJournalMenuDialog") != null);
        RecyclerView list = ((DialogFragment) shownOverThePanes("CdJournalMenuDialog")).getDialog().findViewById(R.id.albumList);
        idle();
        return list;
    }

    @Test
    public void aSongsDetailsComeFromTheDevice() {
        View pane = openAlbum();
        tap(songMenu(pane, "Square"), app.getString(R.string.fragment_item_list_contents_song_detail));
        View details = dialog("FRAGMENT_TAG_TRACK_METADATA").getDialog().getWindow().getDecorView();
        // The song's file on the device, as its rpc gives it.
        waitFor("the song's details", () -> texts(details).contains("Square")
                && texts(details).contains("/contents/Painter/Shapes/02 Square.wav"));
    }

    @Test
    public void aSongsFileOperationOpensTheFileManagerInTheSongsFolder() {
        View pane = openAlbum();
        tap(songMenu(pane, "Star"), app.getString(R.string.dialog_fragment_contents_menu_fileop));
        waitFor("the file manager", () -> shownOverThePanes("FileOperationFragment") != null);
        Fragment left = shownOverThePanes("FileOperationFragment").getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_LEFT_PANE");
        // The left pane opens on the device's internal storage, in the song's folder: its path is the root,
        // the server, internal, contents, Painter and Shapes.
        waitFor("the song's folder", () -> left.getView() != null
                && texts(left.getView().findViewById(R.id.fileListRecycler)).containsAll(List.of("01 Circle.wav", "02 Square.wav", "03 Star.wav"))
                && ((RecyclerView) left.getView().findViewById(R.id.serverPathRecycler)).getAdapter().getItemCount() == 6);
        assertEquals("internal", ((TextView) ((RecyclerView) left.getView().findViewById(R.id.serverPathRecycler))
                .getChildAt(2).findViewById(R.id.pathName)).getText().toString());
    }

    /** Waits for the song's menu to offer the transfer again (the menu offers none while a transfer runs). */
    private void waitForTransferOffered(View pane, String song, String transfer) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(500)) {
            boolean offered = row(songMenu(pane, song), transfer).isEnabled();
            dialog("FRAGMENT_TAG_SONG_MENU_DIALOG").dismiss();
            idle();
            if (offered) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the transfer is not offered again");
            }
        }
    }

    @Test
    public void aSongGoesToTheUsbStorageAndOverwritesItsCopyWhenAskedAgain() throws Exception {
        View pane = openAlbum();
        String transfer = app.getString(R.string.dialog_fragment_contents_container_menu_transfer_usb);
        tap(songMenu(pane, "Square"), transfer);
        // The only USB storage is taken; the device copies the song under the transfer folder, artist and album.
        File copy = new File(usb, "Music/Painter/Shapes/02 Square.wav");
        waitForFile(copy);
        // The transfer ends once the device reports the copy done.
        waitForTransferOffered(pane, "Square", transfer);
        // The file operations end half a second after the last copy is done, and their end resets the transfer
        // (its storage too), so a transfer asked for before then would find no storage when told to overwrite:
        // the test waits for that reset.
        waitFor("the transfer's end", () -> new ViewModelProvider(itemList()).get(UsbTransferViewModel.class).getStorage() == null);
        // The copy on the USB storage changed since, so the device's new copy shows.
        Files.writeString(copy.toPath(), "old");
        tap(songMenu(pane, "Square"), transfer);
        DialogFragment overwrite = dialog("FRAGMENT_TAG_USB_TRANSFER_CONFIRM_OVER_WRITE");
        assertTrue(texts(overwrite.getDialog().getWindow().getDecorView()).contains("02 Square.wav"));
        ((androidx.appcompat.app.AlertDialog) overwrite.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the song copied over the old file", () -> copy.length() == new File(music, "Painter/Shapes/02 Square.wav").length());
    }

    @Test
    public void aContainerGoesWholeToTheUsbStorage() throws Exception {
        openServer();
        tapItem("Painter");
        containerMenu("Shapes").findViewById(R.id.menuTransferUsb).performClick();
        idle();
        // The device copies each song of the container, one after the other.
        for (String song : new String[] {"01 Circle.wav", "02 Square.wav", "03 Star.wav"}) {
            waitForFile(new File(usb, "Music/Painter/Shapes/" + song));
        }
    }

    @Test
    public void aContainersSongsAreAllAddedToTheRenderersPlaylistFromItsMenu() {
        openServer();
        tapItem("Painter");
        List<String> playlist = renderer();
        containerMenu("Shapes").findViewById(R.id.menuAddToPlaylist).performClick();
        waitFor("the album's songs in the renderer's playlist", () -> playlist.containsAll(List.of("Circle", "Square", "Star")));
    }

    @Test
    public void withTwoUsbStoragesTheTransferAsksWhichAndCopiesToThePickedOne() throws Exception {
        // A second USB storage plugged in beside the first.
        File usb2 = new File(music.getPath() + "-usb2");
        remove(usb2);
        usb2.mkdirs();
        try {
            View pane = openAlbum();
            tap(songMenu(pane, "Circle"), app.getString(R.string.dialog_fragment_contents_container_menu_transfer_usb));
            View storages = dialog("FRAGMENT_TAG_USB_TRANSFER_STORAGE_SELECT").getDialog().getWindow().getDecorView();
            assertTrue(texts(storages).containsAll(List.of("usb1", "usb2")));
            tap(storages, "usb2");
            waitForFile(new File(usb2, "Music/Painter/Shapes/01 Circle.wav"));
            assertFalse(new File(usb, "Music/Painter/Shapes/01 Circle.wav").exists());
        } finally {
            remove(usb2);
        }
    }

    @Test
    public void aFullUsbStorageKeepsNoCopyAndTheTransferIsOfferedAgain() throws Exception {
        // The USB storage holds 1 KB, less than a song: the device answers the copy with "no space".
        File size = new File(music.getPath() + ".usb-size");
        Files.writeString(size.toPath(), "1024");
        try {
            View pane = openAlbum();
            String transfer = app.getString(R.string.dialog_fragment_contents_container_menu_transfer_usb);
            tap(songMenu(pane, "Circle"), transfer);
            waitForFile(new File(usb, "Music/Painter/Shapes"));
            // The transfer ends on the device's error: the song's menu offers it again, and nothing was copied.
            waitForTransferOffered(pane, "Circle", transfer);
            assertFalse(new File(usb, "Music/Painter/Shapes/01 Circle.wav").exists());
        } finally {
            size.delete();
        }
    }

    @Test
    public void withTheUsbStorageTakenOutASongHasNoTransfer() throws Exception {
        View pane = openAlbum();
        remove(usb);
        try {
            View menu = songMenu(pane, "Circle");
            assertTrue(texts(menu).contains(app.getString(R.string.fragment_item_list_contents_song_detail)));
            assertFalse(texts(menu).contains(app.getString(R.string.dialog_fragment_contents_container_menu_transfer_usb)));
        } finally {
            usb.mkdirs();
        }
    }

    @Test
    public void aContainersCdInformationShowsTheServicesCandidates() {
        RecyclerView list = candidates("Blue Harbor Quartet", "Harbor Lights");
        // The two albums that match, and "search on the web".
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        waitFor("the CD journal", () -> shownOverThePanes("CDJournalFragment") != null);
    }

    /** The phone's download folder as the settings' folder picker gives it, with room on the storage. */
    private File downloadFolder() throws Exception {
        File phone = Files.createTempDirectory("phone-storage").toFile();
        SharedPreferenceSettings settings = new SharedPreferenceSettings(app.getSharedPreferences("SettingRepository", Context.MODE_PRIVATE));
        settings.setMochidashiDrive(FolderDocuments.install(phone).toString()).blockingAwait();
        settings.setMochidashiPath(phone.getPath()).blockingAwait();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
        return phone;
    }

    /** Downloads from the opened menu to the phone's folder; the album's song saved, once its .meta is written. */
    private File download(View menu, String song, File phone) throws Exception {
        // The system's part for the download service: it binds and starts it as the app asks.
        ServiceController<DownloaderService> service = Robolectric.buildService(DownloaderService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloaderService.class),
                service.get().onBind(new Intent(app, DownloaderService.class)));

        row(menu, app.getString(R.string.dialog_fragment_menu_download)).performClick();
        File saved = new File(phone, "fidataOfflineLib/Painter/Shapes/" + song + ".wav");
        File meta = new File(saved.getPath() + ".meta");
        // The start is handed on at once, between two of the main thread's tasks: the queue takes a service not
        // started within half a second for stopped. The app's io thread adds its start and bind to Robolectric's
        // unsynchronised list of started services: this thread reads it once the bind has reached the service (its
        // message read), and until it is empty. Read while they were added, a start was once seen only at the next
        // download, where it had the app take the service for running and not start it.
        for (long end = System.currentTimeMillis() + 60000; !meta.exists() || meta.length() == 0
                || shadowOf(app).peekNextStartedService() != null; ) {
            if (System.currentTimeMillis() > end) {
                fail("no " + saved);
            }
            for (Intent start; service.get().getTitles() != null && (start = shadowOf(app).getNextStartedService()) != null; ) {
                if (start.getComponent().getClassName().equals(DownloaderService.class.getName())) {
                    service.withIntent(start).startCommand(0, 1);
                }
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The service stops itself once done, and the system destroys it.
        waitFor("the download service stopped", () -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        return saved;
    }

    @Test
    public void aSongIsDownloadedToThePhonesFolder() throws Exception {
        File phone = downloadFolder();
        File saved = download(songMenu(openAlbum(), "Star"), "Star", phone);
        assertEquals(new File(music, "Painter/Shapes/03 Star.wav").length(), saved.length());
        assertTrue(Files.readString(new File(saved.getPath() + ".meta").toPath()).contains("Star"));
    }

    @Test
    public void anAlbumIsDownloadedWholeFromItsMenu() throws Exception {
        File phone = downloadFolder();
        View album = openAlbum();
        row(album, "Shapes").performLongClick();
        idle();
        download(dialog("FRAGMENT_TAG_ALBUM_MENU_DIALOG").getDialog().getWindow().getDecorView(), "Star", phone);
        waitFor("the album's songs saved", () -> Stream.of("Circle", "Square", "Star")
                .allMatch(song -> new File(phone, "fidataOfflineLib/Painter/Shapes/" + song + ".wav.meta").exists()));
    }

    @Test
    public void aDownloadedSongIsDeletedFromThisDevicesDownloadedSongs() throws Exception {
        File phone = downloadFolder();
        // The phone's media scanner over its storage, and its media server on, as its settings switch (with the storage permission) leaves it.
        AudioStore.install(phone).scan();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        new SharedPreferenceSettings(app.getSharedPreferences("SettingRepository", Context.MODE_PRIVATE)).setMediaServerEnabled(true).blockingAwait();
        View album = openAlbum();
        download(songMenu(album, "Circle"), "Circle", phone);
        // The library's observer drops a change within 2 s (wall clock) of the pass it last scheduled, which runs on
        // Robolectric's clock, here before the change (on a phone, after it): each change waits those 2 s.
        Thread.sleep(2100);
        File saved = download(songMenu(album, "Star"), "Star", phone);

        // Back to the server grid by the path bar's root, then this device's downloaded songs (its library's
        // "Mochidashi", through the filter box).
        View pane = controller.get().findViewById(R.id.leftPane);
        ((RecyclerView) pane.findViewById(R.id.pathRecyclerView)).getChildAt(0).performClick();
        idle();
        tap(pane.findViewById(R.id.fragment_root_list), app.getString(R.string.server_list_this_device));
        tapItem("Library");
        waitFor("the library", () -> shows("Album"));
        ((androidx.appcompat.widget.SearchView) list().findViewById(R.id.searchView)).setQuery("Mochi", false);
        tapItem("Mochidashi");
        tapItem("Songs");
        waitFor("the downloaded songs", () -> shows("Circle") && shows("Star") && !shows("Artist"));
        Thread.sleep(2100);
        tap(songMenu(list(), "Star"), app.getString(R.string.dialog_fragment_menu_delete_download));
        waitFor("the copy deleted", () -> !saved.exists() && !new File(saved.getPath() + ".meta").exists());
        // The library's pass after the delete removes the song: the list, opened again after it, shows only the other.
        waitFor("the song gone from the list opened again", () -> {
            controller.get().onBackPressed();
            tapItem("Songs");
            waitFor("the songs", () -> shows("Circle"));
            return !shows("Star");
        });
    }
}
