package jp.wellavio.fidata.feature.main;

import static jp.wellavio.fidata.feature.main.SelectScreensTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static jp.wellavio.fidata.feature.main.ItemListScreen.tap;
import static org.robolectric.Shadows.shadowOf;
import static jp.wellavio.fidata.feature.main.LocalPlaylistTest.find;
import static stubs.Waits.waitFor;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SmartPlaylistFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.SearchConditionItemFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.ChoiceDialog;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.DeleteConfirmDialog;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.KeywordDialog;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.SearchConditionsDialog;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.LocalPlaylistUploadFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import stubs.Albums;
import stubs.FirstRun;
import stubs.StandIns;

/**
 * The local playlists' smart playlist (its search conditions, the search of the default server's
 * music) and the upload of a playlist to the device, through App and MainActivity, against the
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class SmartPlaylistTest {
    private static final String SERVER = "Music Server";

    private App app;
    private File music;
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        // The server's "All" container holds every track: the app keeps it as the all-music shortcut.
        music = StandIns.start();
        Albums.silent(new File(music, "All"), 8000, "01 Morning Song.wav", "02 Evening Song.wav");
        app = (App) RuntimeEnvironment.getApplication();
        FirstRun.startProcess();
    }

    @After
    public void stop() {
        FirstRun.close(controller);
    }

    /** Opens the server (the default one, and its all-music container) and comes back to the grid. */
    private void openServer() {
        controller = FirstRun.launch();
        View pane = controller.get().findViewById(R.id.leftPane);
        // A cold start under load can take longer than one wait to find the server.
        for (int i = 0; i < 3 && RightPaneTest.text(pane, SERVER) == null; i++) {
            try {
                waitFor("the server in the grid", () -> RightPaneTest.text(pane, SERVER) != null);
            } catch (AssertionError e) {
                System.out.println("still no server in the grid");
            }
        }
        tap(pane, SERVER);
        waitFor("the server's containers in the shortcut bar",
                () -> RightPaneTest.texts(pane.findViewById(R.id.shortcut_view)).contains("All"));
        controller.get().onBackPressed();
        idle();
    }

    /** The smart playlist, opened from the panel that the server grid's entry opens. */
    private SmartPlaylistFragment openSmartPlaylist() {
        View pane = controller.get().findViewById(R.id.leftPane);
        tap(pane, app.getString(R.string.server_list_local_playlist));
        waitFor("the panel", () -> panel() != null && panel().getView() != null);
        tap(panel().getView(), app.getString(R.string.local_playlist_section_find_search_playlist));
        waitFor("the smart playlist", () -> find(panel(), SmartPlaylistFragment.class) != null
                && find(panel(), SmartPlaylistFragment.class).isResumed());
        return find(panel(), SmartPlaylistFragment.class);
    }

    private Fragment panel() {
        return controller.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_LOCAL_PLAYLIST");
    }

    /** The shown dialog of that class under the panel. */
    private <T extends DialogFragment> T dialog(Class<T> type) {
        waitFor(type.getSimpleName(), () -> find(panel(), type) != null && find(panel(), type).getDialog() != null
                && find(panel(), type).getDialog().isShowing());
        return find(panel(), type);
    }

    /** The conditions dialog's top screen: the list, or the condition that it opened. */
    private View conditions() {
        SearchConditionItemFragment item = find(panel(), SearchConditionItemFragment.class);
        return item != null ? item.getView() : dialog(SearchConditionsDialog.class).getView();
    }

    private void answer(DialogFragment dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle();
    }

    /** Types the keyword into the condition open in the dialog. */
    private void enterKeyword(String keyword) {
        conditions().findViewById(R.id.keyword_item).performClick();
        idle();
        KeywordDialog keywordDialog = dialog(KeywordDialog.class);
        ((EditText) keywordDialog.getDialog().findViewById(android.R.id.edit)).setText(keyword);
        answer(keywordDialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks the row of that text in the choice dialog that the view opens. */
    private void choose(View view, String text) {
        view.performClick();
        idle();
        ChoiceDialog choice = dialog(ChoiceDialog.class);
        AlertDialog alert = (AlertDialog) choice.getDialog();
        for (int i = 0; i < alert.getListView().getCount(); i++) {
            if (alert.getListView().getItemAtPosition(i).toString().equals(text)) {
                alert.getListView().performItemClick(null, i, i);
            }
        }
        idle();
    }

    private static void back(View screen) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** Sets the only condition's keyword in the dialog and saves the conditions, which searches. */
    private void searchFor(String keyword, String shown) {
        tap(conditions(), shown);
        enterKeyword(keyword);
        back(conditions());
        conditions().findViewById(R.id.save_button).performClick();
        waitFor("the conditions dialog closed", () -> find(panel(), SearchConditionsDialog.class) == null);
    }

    /** The texts of the track list's rows, each scrolled to. */
    private List<String> tracks(SmartPlaylistFragment smart) {
        RecyclerView list = smart.requireView().findViewById(R.id.localPlaylist);
        List<String> texts = new ArrayList<>();
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            texts.addAll(RightPaneTest.texts(list));
        }
        return texts;
    }

    @Test
    public void theConditionsAreEditedSearchTheServersMusicAndAreKeptOverARestart() throws Exception {
        openServer();
        SmartPlaylistFragment smart = openSmartPlaylist();
        // With no conditions yet, the conditions open by themselves, with one default condition.
        dialog(SearchConditionsDialog.class);
        waitFor("the default condition", () -> RightPaneTest.texts(conditions()).contains("Title Keywords contains"));

        // A condition added, chosen, set to a decade of release years, then deleted.
        Toolbar toolbar = conditions().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.add_search_condition, 0);
        idle();
        waitFor("two conditions", () -> RightPaneTest.texts(conditions()).stream().filter("Title Keywords contains"::equals).count() == 2);
        View rows = conditions().findViewById(R.id.condition_list);
        ((android.view.ViewGroup) rows).getChildAt(1).performClick();
        waitFor("the condition", () -> find(panel(), SearchConditionItemFragment.class) != null);
        idle();
        choose(conditions().findViewById(R.id.property_item), "Release year");
        choose(conditions().findViewById(R.id.keyword_item), "80s");
        choose(conditions().findViewById(R.id.predicate_item), "is not");
        assertTrue(RightPaneTest.texts(conditions()).containsAll(List.of("Release year", "80s", "is not")));
        back(conditions());
        waitFor("the release year condition", () -> RightPaneTest.texts(conditions()).contains("Release year 80s is not"));
        ((android.view.ViewGroup) conditions().findViewById(R.id.condition_list)).getChildAt(1).performClick();
        idle();
        conditions().findViewById(R.id.delete_button).performClick();
        idle();
        answer(dialog(DeleteConfirmDialog.class), DialogInterface.BUTTON_POSITIVE);
        waitFor("the condition deleted", () -> !RightPaneTest.texts(conditions()).contains("Release year 80s is not"));

        // The keyword condition saved searches the default server's music.
        searchFor("Morning", "Title Keywords contains");
        waitFor("the matching track", () -> tracks(smart).contains("Morning Song"));
        assertFalse(tracks(smart).contains("Evening Song"));
        // The controls come back once the tracks found are stored.
        waitFor("the tracks stored", () -> smart.requireView().findViewById(R.id.scanButton).isEnabled());

        // The app started again shows the conditions and the tracks found.
        controller.pause().stop().destroy();
        idle();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // It opens on the server last browsed: back goes up to the server grid.
        waitFor("the server's root", () -> RightPaneTest.texts(controller.get().findViewById(R.id.leftPane)).contains("Photos"));
        controller.get().onBackPressed();
        idle();
        SmartPlaylistFragment again = openSmartPlaylist();
        waitFor("the kept tracks", () -> tracks(again).contains("Morning Song"));
        assertFalse(tracks(again).contains("Evening Song"));
        assertEquals(null, find(panel(), SearchConditionsDialog.class));
        again.requireView().findViewById(R.id.editSearchCriteriaButton).performClick();
        idle();
        dialog(SearchConditionsDialog.class);
        waitFor("the kept condition", () -> RightPaneTest.texts(conditions()).contains("Title Morning contains"));
    }

    /** Uploads the smart playlist's tracks under that name: true when the dialog closes. */
    private LocalPlaylistUploadFragment upload(SmartPlaylistFragment smart, String name) {
        smart.requireView().findViewById(R.id.editLocalPlaylistButton).performClick();
        idle();
        LocalPlaylistUploadFragment upload = dialog(LocalPlaylistUploadFragment.class);
        View view = upload.requireView();
        waitFor("the device to upload to", () -> RightPaneTest.texts(view.findViewById(R.id.serverList)).contains(SERVER));
        ((EditText) view.findViewById(R.id.filename)).setText(name);
        ((Toolbar) view.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.upload, 0);
        idle();
        return upload;
    }

    @Test
    public void theSearchResultIsUploadedToTheDeviceAsAnM3uAndATakenNameIsRefused() throws Exception {
        openServer();
        SmartPlaylistFragment smart = openSmartPlaylist();
        dialog(SearchConditionsDialog.class);
        searchFor("Song", "Title Keywords contains");
        waitFor("the tracks", () -> tracks(smart).containsAll(List.of("Morning Song", "Evening Song")));

        File m3u = new File(music, "Playlists/Songs.m3u");
        LocalPlaylistUploadFragment upload = upload(smart, "Songs");
        waitFor("the m3u on the device", () -> m3u.exists() && find(panel(), LocalPlaylistUploadFragment.class) == null);
        List<String> lines = Files.readAllLines(m3u.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith("/All/01 Morning Song.wav"));
        assertFalse(upload.isAdded());

        // The same name again: the device refuses it, and the dialog stays open.
        upload(smart, "Songs");
        waitFor("the refusal", () -> app.getString(R.string.local_playlist_upload_toast_error_duplicate_filename)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(find(panel(), LocalPlaylistUploadFragment.class) != null);
        assertEquals(2, Files.readAllLines(m3u.toPath()).size());
    }
}
