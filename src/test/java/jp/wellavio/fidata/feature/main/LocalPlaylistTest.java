/*
 * Exercises MainActivity's local playlists panel end to end under Robolectric. start seeds the
 * server with a three-track album, play makes the renderer's playlist from those tracks, and store
 * saves it through the panel's save screen into a .dat file in the app's files directory. Tests
 * read that file back with storedTitles, so both what the panel shows and what is on disk are
 * checked. openPanel launches the activity on its first call and reuses it afterwards, so store
 * can run before a test opens the panel itself. Views and dialogs are found through panel(), the
 * fragment tagged FRAGMENT_LOCAL_PLAYLIST, recursing into its child fragments.
 */
package jp.wellavio.fidata.feature.main;

import static jp.wellavio.fidata.feature.main.SelectScreensTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubs.Waits.waitFor;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.preferences.PlayerController;
import io.reactivex.disposables.Disposable;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.SaveLocalPlaylistDialogFragment;
import jp.wellavio.fidata.feature.main.foregroundservice.FidataForegroundService;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistMenuDialogFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import stubs.AppLog;
import stubs.Albums;
import stubs.FirstRun;
import stubs.StandIns;

/** The local playlists' panel (its list, save, edit, recently played) through App and MainActivity, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class LocalPlaylistTest {
    private App app;
    /**
     * Null until openPanel's first call launches the activity; later calls reuse it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        // Three tracks, Circle, Square and Star, so tests can tell order, selection and removal
        // apart.
        Albums.silent(new File(StandIns.start(), "Painter/Shapes"), 8000 * 60, "01 Circle.wav", "02 Square.wav", "03 Star.wav");
        app = (App) RuntimeEnvironment.getApplication();
        FirstRun.startProcess();
    }

    @After
    public void stop() {
        FirstRun.close(controller);
    }

    /** The file that the app keeps a stored playlist in. */
    private File stored(String name) {
        // One .dat file per playlist, named after it; anEmptyNameSavesNothing lists this folder to
        // count the stored playlists.
        return new File(app.getFilesDir(), "fidata/local_playlist/" + name + ".dat");
    }

    private PlayerController player() {
        return app.fidataControllerRepository;
    }

    /** The album's tracks on the music server. */
    private List<OHItem> album() {
        // Looked up through the controller on the device titled Music Server, under artist Painter
        // and album Shapes.
        return Albums.tracks(player(), Albums.device(app, "Music Server"), "Painter", "Shapes");
    }

    /** Makes the renderer's playlist those tracks, as the app's controller does, the renderer kept as the default that
     *  the app selects at its start (else its start may select none, the default's place being empty). Waits until the
     *  playlist that the save screen takes holds the tracks added (the renderer's ids rise): the renderer connected again
     *  first lists the tracks that it held, from this test or the one before, then none while they are replaced, and a
     *  save screen opened then lists none. */
    private void play(List<OHItem> items) {
        // Starts as an empty list so the wait can read it before the first emission.
        AtomicReference<List<OHTrack>> read = new AtomicReference<>(List.of());
        // Overwritten on each emission of the added tracks, so it holds the id carried by the
        // latest one.
        AtomicReference<Long> firstAdded = new AtomicReference<>();
        Disposable reading = player().getPlaylist().subscribe(read::set);
        Disposable adding = player().getAddedTracks().subscribe(added -> firstAdded.set(added.getTrackId()));
        Albums.select(app, "OpenHome Renderer");
        // blockingAwait returns once the play call completes, but the renderer's playlist can
        // still be changing, hence the wait below.
        player().playItemAt(items, items.get(0), null).blockingAwait();
        // Needs an id from the added stream, a playlist as long as items, and every track id at
        // least that id; since the renderer's ids rise, tracks left from before carry lower ids
        // and fail it.
        waitFor("the renderer's playlist", () -> firstAdded.get() != null && read.get().size() == items.size()
                && read.get().stream().allMatch(track -> track.getTrackId() >= firstAdded.get()));
        // Both subscriptions are disposed so later emissions no longer write to these locals.
        reading.dispose();
        adding.dispose();
    }

    private List<String> renderersTitles() {
        List<String> titles = new ArrayList<>();
        // Null is read as an empty playlist, so waits can poll before the controller knows any
        // playlist.
        List<OHTrack> tracks = app.fidataController.getPlaylist();
        for (OHTrack track : tracks == null ? new ArrayList<OHTrack>() : tracks) {
            titles.add(track.getMetadata().getTitle());
        }
        return titles;
    }

    /** Stores a playlist of the album's tracks under that name through the save screen, the renderer playing them. */
    private void store(String name) {
        play(album());
        openPanel();
        newPlaylist();
        // The save screen is ready once its name field shows and the panel lists all three tracks.
        waitFor("the new playlist's tracks", () -> shown(R.id.editName) != null
                && RightPaneTest.texts(panel().getView()).containsAll(List.of("Circle", "Square", "Star")));
        ((EditText) shown(R.id.editName)).setText(name);
        shown(R.id.saveButton).performClick();
        // Saved means the file exists and the name field is gone, the panel back on its list.
        waitFor("the playlist saved", () -> stored(name).exists() && shown(R.id.editName) == null);
    }

    /** The titles of a stored playlist's tracks. */
    @SuppressWarnings("unchecked")
    private List<String> storedTitles(String name) {
        List<String> titles = new ArrayList<>();
        // The file holds a Java-serialized List of OHItem XML strings; each string is parsed back
        // for its title.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(stored(name)))) {
            for (String xml : (List<String>) in.readObject()) {
                titles.add(new OHItem(xml).getTitle());
            }
        } catch (Exception e) {
            // Any failure, a missing file included, surfaces as an AssertionError carrying the
            // cause.
            throw new AssertionError(e);
        }
        return titles;
    }

    /** The right pane's new-playlist button, on its pane, as the user reaches it; then back on the left pane. */
    private void newPlaylist() {
        controller.get().findViewById(R.id.rightPaneButton).performClick();
        // Idling after each click lets each pane switch finish before the next button is looked
        // up.
        idle();
        controller.get().findViewById(R.id.button_add_to_queue).performClick();
        idle();
        controller.get().findViewById(R.id.leftPaneButton).performClick();
        idle();
    }

    /** The shown view of that id under the panel, or null. */
    private <T extends View> T shown(int id) {
        // Guards both a missing panel and one whose view is not created yet, so waits can poll it
        // in any state.
        View view = panel() == null || panel().getView() == null ? null : panel().getView().findViewById(id);
        @SuppressWarnings("unchecked")
        T found = view != null && view.isShown() ? (T) view : null;
        return found;
    }

    /** The main screen past the first run (launched once), with the local playlists' panel opened from the server grid's entry. */
    private View openPanel() {
        if (controller == null) {
            controller = FirstRun.launch();
        }
        // The entry is tapped only when the panel is absent, so a second openPanel keeps whatever
        // screen the panel shows.
        if (panel() == null) {
            ItemListScreen.tap(controller.get().findViewById(R.id.leftPane), app.getString(R.string.server_list_local_playlist));
        }
        // The panel's view is created after the fragment is added, so both are waited for.
        waitFor("the panel", () -> panel() != null && panel().getView() != null);
        return panel().getView();
    }

    private Fragment panel() {
        return controller.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_LOCAL_PLAYLIST");
    }

    /** The dialog of that class shown by a fragment under the panel, or null. */
    private <T extends DialogFragment> T dialog(Class<T> type) {
        return find(panel(), type);
    }

    /** The first fragment of that class under the parent, at any depth, or null. */
    static <T extends Fragment> T find(Fragment parent, Class<T> type) {
        // Depth-first over child managers, checking each child before its own children; the first
        // match in that order wins.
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
        // The second store reuses the launched activity and the panel already open.
        store("Morning");
        View panel = openPanel();
        waitFor("the stored playlists and the find entries", () -> RightPaneTest.texts(panel)
                .containsAll(List.of("Morning", "Road trip", "Recently played", "Search playlist")));

        View row = RightPaneTest.text(panel, "Road trip");
        // Climbs from the title text to the ancestor row that holds the overflow button.
        while (row.findViewById(R.id.overflowButton) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.overflowButton).performClick();
        idle();
        waitFor("the playlist's menu", () -> dialog(LocalPlaylistMenuDialogFragment.class) != null
                && dialog(LocalPlaylistMenuDialogFragment.class).getDialog() != null);
        dialog(LocalPlaylistMenuDialogFragment.class).getDialog().findViewById(R.id.deleteLocalPlaylistButton).performClick();
        waitFor("the playlist deleted", () -> !stored("Road trip").exists() && !RightPaneTest.texts(panel).contains("Road trip"));
        // Deleting one playlist must leave the other both on disk and in the list.
        assertTrue(stored("Morning").exists());
        assertTrue(RightPaneTest.texts(panel).contains("Morning"));
    }
    @Test
    public void theRenderersPlaylistIsSavedAsANewPlaylistAndATakenNameAsksToOverwrite() throws Exception {
        List<OHItem> album = album();
        play(album);
        View panel = openPanel();
        waitFor("the find entries", () -> RightPaneTest.texts(panel).contains("Recently played"));

        newPlaylist();
        // The first save on an empty store suggests New playlist as the name.
        waitFor("the new playlist's name and tracks", () -> shown(R.id.editName) != null
                && ((EditText) shown(R.id.editName)).getText().toString().equals("New playlist")
                && RightPaneTest.texts(panel().getView()).containsAll(List.of("Circle", "Square", "Star")));
        shown(R.id.saveButton).performClick();
        waitFor("the playlist saved and the list again", () -> stored("New playlist").exists() && shown(R.id.editName) == null
                && RightPaneTest.texts(panel().getView()).contains("New playlist"));
        assertEquals(List.of("Circle", "Square", "Star"), storedTitles("New playlist"));

        // A one-track playlist, so an overwrite shows as Square alone in the file.
        play(List.of(album.get(1)));
        newPlaylist();
        // With New playlist taken, the suggestion becomes New playlist(1); the name is then set
        // back to the taken one to bring up the question.
        waitFor("a free name", () -> shown(R.id.editName) != null
                && ((EditText) shown(R.id.editName)).getText().toString().equals("New playlist(1)"));
        ((EditText) shown(R.id.editName)).setText("New playlist");
        shown(R.id.saveButton).performClick();
        waitFor("the overwrite question", () -> dialog(SaveLocalPlaylistDialogFragment.class) != null
                && dialog(SaveLocalPlaylistDialogFragment.class).getDialog() != null);
        AlertDialog question = (AlertDialog) dialog(SaveLocalPlaylistDialogFragment.class).getDialog();
        assertEquals("Overwrite New playlist?", ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the playlist overwritten", () -> shown(R.id.editName) == null && storedTitles("New playlist").equals(List.of("Square")));
        // Overwriting saves only under the typed name; the suggested free name is never written.
        assertFalse(stored("New playlist(1)").exists());
    }

    @Test
    public void anEmptyNameSavesNothing() throws Exception {
        play(album());
        openPanel();
        newPlaylist();
        // Waits for a suggested name first, so the clearing below is what makes the name empty.
        waitFor("the new playlist's name", () -> shown(R.id.editName) != null
                && ((EditText) shown(R.id.editName)).getText().length() > 0);
        ((EditText) shown(R.id.editName)).setText("");
        shown(R.id.saveButton).performClick();
        idle();
        // The name field is still shown after idle, so the empty name neither saved nor closed the
        // screen.
        assertTrue(shown(R.id.editName) != null);
        // A name then saves after it: the one stored playlist is that one.
        ((EditText) shown(R.id.editName)).setText("Kept");
        shown(R.id.saveButton).performClick();
        waitFor("the named playlist saved", () -> stored("Kept").exists() && shown(R.id.editName) == null);
        // stored("x") only supplies the folder; its .dat files must be exactly Kept.dat, so
        // nothing was written for the empty name.
        assertEquals(List.of("Kept.dat"), List.of(stored("x").getParentFile().list((dir, name) -> name.endsWith(".dat"))));
    }

    @Test
    public void aStoredPlaylistOpensWithItsTracksAndIsRenamed() throws Exception {
        store("Road trip");
        View panel = openPanel();
        ItemListScreen.tap(panel, "Road trip");
        waitFor("the playlist's name and tracks", () -> shown(R.id.editLocalPlaylistTitleV) != null
                && ((TextView) shown(R.id.editLocalPlaylistTitleV)).getText().toString().equals("Road trip")
                && RightPaneTest.texts(panel().getView()).containsAll(List.of("Circle", "Square", "Star")));

        // Rename opens the edit screen with the current name in the field.
        shown(R.id.editLocalPlaylistRenameV).performClick();
        waitFor("the name to edit", () -> shown(R.id.editName) != null
                && ((EditText) shown(R.id.editName)).getText().toString().equals("Road trip"));
        ((EditText) shown(R.id.editName)).setText("Drive");
        shown(R.id.saveButton).performClick();
        // Renaming moves the file: the new name exists, the old is gone, and the title view shows
        // the new name.
        waitFor("the playlist renamed", () -> stored("Drive").exists() && !stored("Road trip").exists()
                && shown(R.id.editLocalPlaylistTitleV) != null
                && ((TextView) shown(R.id.editLocalPlaylistTitleV)).getText().toString().equals("Drive"));
        assertEquals(List.of("Circle", "Square", "Star"), storedTitles("Drive"));
    }

    @Test
    public void anOpenPlaylistsCheckedTracksAndOneOfItsAlbumsAreAddedAfterTheRenderersPlaylist() throws Exception {
        List<OHItem> album = album();
        store("Road trip");
        // The renderer holds Square alone before the add, so the expected order below shows the
        // added tracks go after it.
        play(List.of(album.get(1)));
        View panel = openPanel();
        ItemListScreen.tap(panel, "Road trip");
        waitFor("the playlist's tracks", () -> shown(R.id.editLocalPlaylistAddTrackV) != null
                && RightPaneTest.texts(panel().getView()).containsAll(List.of("Circle", "Square", "Star")));

        // Only Square and Star are added afterwards, so this tap takes Circle out of the tracks
        // that the add button sends.
        ItemListScreen.tap(panel().getView(), "Circle");
        shown(R.id.editLocalPlaylistAddTrackV).performClick();
        View rightPane = controller.get().findViewById(R.id.rightPane);
        // The renderer's Square, then the playlist's Square and Star; the right pane must show
        // Star and no Circle.
        waitFor("the checked tracks after the renderer's", () -> renderersTitles().equals(List.of("Square", "Square", "Star"))
                && RightPaneTest.texts(rightPane).contains("Star") && !RightPaneTest.texts(rightPane).contains("Circle"));

        controller.get().findViewById(R.id.leftPaneButton).performClick();
        idle();
        // Shapes is the album row; tapping it opens the album's add menu as a dialog fragment
        // under the panel.
        ItemListScreen.tap(panel().getView(), "Shapes");
        waitFor("the album's menu", () -> find(panel(), DialogFragment.class) != null && find(panel(), DialogFragment.class).getDialog() != null);
        ItemListScreen.tap(find(panel(), DialogFragment.class).getDialog().getWindow().getDecorView(),
                app.getString(R.string.fragment_item_list_contents_playlist_adding_mode_later));
        // Adding later appends the whole album, all three tracks, after the three already there.
        waitFor("the album after them", () -> renderersTitles().equals(List.of("Square", "Square", "Star", "Circle", "Square", "Star")));
    }

    @Test
    public void aTrackDraggedUpAndOneRemovedAreSavedAndTheReopenedPlaylistShowsThem() throws Exception {
        store("Road trip");
        View panel = openPanel();
        ItemListScreen.tap(panel, "Road trip");
        waitFor("the playlist's tracks", () -> shown(R.id.editLocalPlaylistRenameV) != null
                && RightPaneTest.texts(panel().getView()).containsAll(List.of("Circle", "Square", "Star")));
        shown(R.id.editLocalPlaylistRenameV).performClick();
        // The drag handle shows only in edit mode, so this wait also confirms the edit screen is
        // up.
        waitFor("the tracks to edit", () -> shown(R.id.editName) != null && RightPaneTest.text(panel().getView(), "Star") != null
                && RightPaneTest.row(panel().getView(), "Star").findViewById(R.id.dragHandle).isShown());

        View star = RightPaneTest.row(panel().getView(), "Star");
        // The row's parent is the track list, kept so titles can read the order from row
        // positions.
        RecyclerView list = (RecyclerView) star.getParent();
        RightPaneTest.dragUpPast(star, RightPaneTest.row(panel().getView(), "Square"));
        idle();
        // Star moved above Square gives Circle, Star, Square.
        waitFor("the new order", () -> titles(list).equals(List.of("Circle", "Star", "Square")));

        RightPaneTest.row(panel().getView(), "Circle").findViewById(R.id.actionMenu).performClick();
        // dialog(DialogFragment.class) returns the first dialog found under the panel, here the
        // remove question.
        waitFor("the track's remove question", () -> dialog(DialogFragment.class) != null && dialog(DialogFragment.class).getView() != null);
        dialog(DialogFragment.class).getView().findViewById(R.id.dialog_ok).performClick();
        waitFor("the track removed", () -> titles(list).equals(List.of("Star", "Square")));

        shown(R.id.saveButton).performClick();
        // The file must hold the edited order without Circle, not just the screen.
        waitFor("the playlist saved", () -> shown(R.id.editName) == null && storedTitles("Road trip").equals(List.of("Star", "Square")));
        shown(R.id.editLocalPlaylistCloseV).performClick();
        // Reopening after close shows the playlist as read back, so the new order and the removal
        // have to come from storage.
        ItemListScreen.tap(panel().getView(), "Road trip");
        waitFor("the reopened playlist in its new order", () -> shown(R.id.editLocalPlaylistTitleV) != null
                && RightPaneTest.texts(panel().getView()).containsAll(List.of("Star", "Square")));
        List<String> texts = RightPaneTest.texts(panel().getView());
        assertTrue(texts.indexOf("Star") < texts.indexOf("Square"));
        assertFalse(texts.contains("Circle"));
    }

    /** The titles of the tracks that the list shows, from its top down. */
    private static List<String> titles(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        // Rows are sorted by their y position because a RecyclerView's child order need not match
        // screen order after a move.
        rows.sort((a, b) -> Float.compare(a.getY(), b.getY()));
        List<String> titles = new ArrayList<>();
        for (View row : rows) {
            for (String text : RightPaneTest.texts(row)) {
                // Only the three track titles are kept, dropping any other text that a row shows.
                if (List.of("Circle", "Square", "Star").contains(text)) {
                    titles.add(text);
                }
            }
        }
        return titles;
    }

    @Test
    public void recentlyPlayedShowsTheTracksByTheirPlayCounts() throws Exception {
        View panel = openPanel();
        // The app's service (started as the system does for the app) counts each track played: Star twice, Circle once.
        ServiceController<FidataForegroundService> service = Robolectric.buildService(FidataForegroundService.class).create();
        // Start flags 0 and start id 1.
        service.startCommand(0, 1);
        // Log capture begins before the plays, so each play's count line is seen.
        AppLog log = AppLog.keep();
        for (String title : new String[] {"Star", "Circle", "Star"}) {
            // Counting the lines before each play and waiting for one more makes each wait cover
            // only that play, Star's second play included.
            long before = log.count(title + ": Completed play count update");
            // The last argument is 2 for Star and 0 for Circle, their positions in the album's
            // order Circle, Square, Star.
            Albums.play(app, "OpenHome Renderer", "Painter", "Shapes", title.equals("Star") ? 2 : 0);
            waitFor("the play of " + title + " counted", () -> log.count(title + ": Completed play count update") == before + 1);
        }
        // Destroyed only after all three counts have been logged.
        service.destroy();
        ItemListScreen.tap(panel, "Recently played");
        waitFor("the played tracks", () -> RightPaneTest.texts(panel().getView()).containsAll(List.of("Star", "Circle")));
        List<String> texts = RightPaneTest.texts(panel().getView());
        // Star, played twice, is listed above Circle, played once; Square, never played, is
        // absent.
        assertTrue(texts.indexOf("Star") < texts.indexOf("Circle"));
        assertFalse(texts.contains("Square"));
    }
}
