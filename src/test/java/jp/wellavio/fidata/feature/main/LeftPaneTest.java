/*
 * Drives MainActivity's left pane end to end under Robolectric. Each test seeds the local music
 * server with silent album folders in start, launches past the first run, then taps, pinches,
 * presses back or drags, and waits on views or stored state until the expected result shows.
 * Helpers find the pane's contents list, the shown server grid, the rankings and a ranked song's
 * row; contents, openRankings and tapCategory are package-visible. The ranking service's address
 * is a system property read when the class loads and written back after each test, so a test that
 * points it elsewhere affects only itself. The CD test calls the device's rip_api over HTTP to
 * check the tray and then close it.
 */
package jp.wellavio.fidata.feature.main;

import static jp.wellavio.fidata.feature.main.ItemListScreen.tap;
import static jp.wellavio.fidata.feature.main.SelectScreensTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static stubs.Waits.waitFor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.facebook.drawee.view.SimpleDraweeView;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import io.reactivex.plugins.RxJavaPlugins;
import java.io.File;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.autocolumngrid.AutoColumnGridLayoutManager;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreFragment;
import jp.wellavio.fidata.twopanesplitview.TwoPaneSplitView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubs.AppLog;
import stubs.Albums;
import stubs.FirstRun;
import stubs.StandIns;

/** The left pane (its bars, the server grid, the rankings) through App and MainActivity, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LeftPaneTest {
    /**
     * The server's title as the grid and contents lists show it; every test reaches the server by
     * tapping this text.
     */
    private static final String SERVER = "Music Server";

    /**
     * Read once when the class loads, before any test changes it, so stop can write the starting
     * value back after a test that redirects the service.
     */
    private static final String RANKING_URL = System.getProperty("genrerank.base.url");

    private App app;
    /**
     * Set by launch or launchAgain; stop closes whichever controller was assigned last.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        // Gives the server an album folder with one silent track, so there is something to list
        // before any test launches.
        Albums.silent(new File(StandIns.start(), "Painter/Shapes"), 8000, "01 Circle.wav");
        // The server's "All" folder, which the app keeps as its all-music shortcut, holds a song of the
        // ranking service's jazz list under its artist.
        File all = Albums.silent(new File(StandIns.start(), "All"), 8000, "01 Slow Tide.wav");
        // The artist written beside the track is the one that rankedSong's match by title and
        // artist relies on.
        Files.writeString(new File(all, "artist").toPath(), "Blue Harbor Quartet");
        app = (App) RuntimeEnvironment.getApplication();
        // The process state has to be in place before any test calls launch.
        FirstRun.startProcess();
    }

    @After
    public void stop() {
        FirstRun.close(controller);
        // Restores the address read at class load, undoing anEmptyRankingService's local address
        // for the tests that follow.
        System.setProperty("genrerank.base.url", RANKING_URL);
    }

    /** The main screen past the first run, on its left pane. */
    private View launch() {
        controller = FirstRun.launch();
        // Lets the activity's posted work run before the pane is looked up, so the returned view
        // is the laid-out pane.
        idle();
        return controller.get().findViewById(R.id.leftPane);
    }

    /** The pane's contents list, in its upper or lower place as the layout pattern says. */
    static View contents(View pane) {
        ViewGroup top = pane.findViewById(R.id.topContentsList);
        // The list sits in only one of the two holders: an empty top holder means the bottom one
        // has it, and if neither has children yet the bottom one is returned.
        return top.getChildCount() > 0 ? top : pane.findViewById(R.id.bottomContentsList);
    }

    /** The shown server grid under the pane, or null. */
    private static RecyclerView grid(View pane) {
        RecyclerView grid = pane.findViewById(R.id.fragment_root_list);
        // A grid still in the hierarchy but hidden counts as absent, so waits on grid(pane) ==
        // null can detect that a server's root has opened.
        return grid != null && grid.isShown() ? grid : null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // bitmaps decoded as on a phone
    public void theLeftPaneShowsItsBarsAndContentsAndBackGoesUpOneLevel() throws Exception {
        View pane = launch();
        assertNotNull(pane.findViewById(R.id.shortcut_view));
        assertNotNull(pane.findViewById(R.id.pathRecyclerView));
        View root = pane.findViewById(R.id.rootButton);
        waitFor("the server in the grid", () -> grid(pane) != null && RightPaneTest.text(grid(pane), SERVER) != null);
        // Before a server is opened the root button is invisible; the wait after the tap requires
        // it visible.
        assertEquals(View.INVISIBLE, root.getVisibility());
        // Its square shows: Fresco decodes the placeholder that the grid loads by its address.
        SimpleDraweeView square = ((View) RightPaneTest.text(grid(pane), SERVER).getParent()).findViewById(R.id.image);
        waitFor("the server's square", () -> square.getHierarchy().hasImage());

        tap(grid(pane), SERVER);
        // Both conditions are needed: the grid hidden and the root button visible together mark
        // the server's root as the shown level.
        waitFor("the server's root open", () -> grid(pane) == null && root.getVisibility() == View.VISIBLE);
        waitFor("the server's containers in the shortcut bar", () -> RightPaneTest.texts(pane.findViewById(R.id.shortcut_view)).contains("Ranking"));

        // Back twice, the second before the path bar has heard of the first: the server's root, left
        // already, has no level above it.
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // Errors that RxJava routes to its global handler go into this list, so the final assert
        // can see a failure from the second back.
        RxJavaPlugins.setErrorHandler(errors::add);
        // The container hierarchy is stored in these preferences; an empty objectIds array in the
        // stored text means the first back has reached storage.
        SharedPreferences stored = app.getSharedPreferences("ContainerHierarchyRepository", Context.MODE_PRIVATE);
        try {
            controller.get().onBackPressed();
            // Polls up to 500 times at 20 ms, about 10 s, for the stored path to empty; if it
            // never does, the loop just ends and the test carries on.
            for (int i = 0; i < 500 && !stored.getAll().toString().contains("\"objectIds\":[]"); i++) {
                Thread.sleep(20);
            }
            Thread.sleep(300);
            controller.get().onBackPressed();
            idle();
            waitFor("the server grid again", () -> grid(pane) != null && root.getVisibility() == View.INVISIBLE);
        } finally {
            // Reset in finally so a failed wait does not leave the handler collecting errors into
            // later tests.
            RxJavaPlugins.setErrorHandler(null);
        }
        // An empty list means neither back raised an error through RxJava's handler.
        assertEquals(List.of(), errors);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void theSplitBarMovesAfterAFolderIsLeft() {
        View pane = launch();
        RightPaneTest.draw(controller.get());
        tap(contents(pane), SERVER);
        tap(contents(pane), "Music");
        controller.get().onBackPressed();
        idle();
        // The folder's list, gone, no longer follows the split bar.
        ((TwoPaneSplitView) controller.get().findViewById(R.id.twoPaneSplitView)).setSplitBarPercent(50, true);
        idle();
    }

    /** Two fingers on the grid, moved apart (or together) from one span to the other. */
    private static void pinch(View view, float from, float to) {
        // All events share one down time and are spaced 20 ms apart in event time.
        long down = SystemClock.uptimeMillis();
        // Both fingers sit on the horizontal line through the view's center, symmetric about it,
        // so the distance between them is exactly span.
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        int steps = 10;
        // Step 0 puts the second pointer down, steps 1 to 10 move, step 11 lifts it; Math.min
        // holds the span at to for step 11. With from 600 and to 100, step 5 gives 600 + (-500) *
        // 5 / 10 = 350, fingers at cx - 175 and cx + 175.
        for (int step = 0; step <= steps + 1; step++) {
            float span = from + (to - from) * Math.min(step, steps) / steps;
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                coords[i] = new MotionEvent.PointerCoords();
                coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
                coords[i].y = cy;
                coords[i].pressure = 1;
                coords[i].size = 1;
            }
            // Pointer index 1 is shifted into the action so the pointer-down and pointer-up name
            // the second finger; the first finger gets no separate down or up event.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : step == steps + 1 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            // Two pointers, meta and button state 0, precision 1 on both axes, device id, edge
            // flags, source and flags all 0.
            MotionEvent event = MotionEvent.obtain(down, down + step * 20L, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Lets the layout manager apply any scale change before the caller reads it.
        idle();
    }

    @Test
    public void aPinchChangesTheServerGridsColumnsWhichAreKept() {
        View pane = launch();
        waitFor("the server grid", () -> grid(pane) != null && RightPaneTest.text(grid(pane), SERVER) != null);
        AutoColumnGridLayoutManager layout = (AutoColumnGridLayoutManager) grid(pane).getLayoutManager();
        // A pinch in can leave the scale unchanged when it already sits at its limit, so a pinch
        // out is tried when the first pinch changes nothing.
        int before = layout.getCurrentScale();
        pinch(grid(pane), 600, 100);
        int after = layout.getCurrentScale();
        if (after == before) {
            pinch(grid(pane), 100, 600);
            after = layout.getCurrentScale();
        }
        assertNotEquals(before, after);

        // The app started again shows the grid with the columns chosen.
        controller.pause().stop().destroy();
        idle();
        View again = launchAgain();
        // Copied into an effectively final local so the lambda below can read it.
        int kept = after;
        waitFor("the kept columns", () -> grid(again) != null
                && ((AutoColumnGridLayoutManager) grid(again).getLayoutManager()).getCurrentScale() == kept);
        // Opening the server afterwards checks that the restored grid still takes taps.
        tap(grid(again), SERVER);
        waitFor("the server's root open", () -> grid(again) == null);
    }

    private View launchAgain() {
        // Unlike launch, builds the activity straight through setup with no first-run step.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get().findViewById(R.id.leftPane);
    }

    /** Opens the music server's rankings from the shortcut bar. */
    static View openRankings(View pane) {
        waitFor("the server grid", () -> grid(pane) != null && RightPaneTest.text(grid(pane), SERVER) != null);
        tap(grid(pane), SERVER);
        tap(pane.findViewById(R.id.shortcut_view), "Ranking");
        // Checks both presence and isShown, since the list can be in the hierarchy before it is
        // visible.
        waitFor("the rankings", () -> pane.findViewById(R.id.ranking_category_list) != null
                && pane.findViewById(R.id.ranking_category_list).isShown());
        return pane;
    }

    /** Taps the category tab of that title, scrolling the tabs to it. */
    static void tapCategory(RecyclerView categories, int title) {
        String label = categories.getContext().getString(title);
        // Scrolls one position at a time until the label's tab is bound or every position has been
        // tried; tap is then called whether or not it appeared.
        for (int i = 0; RightPaneTest.text(categories, label) == null && i < categories.getAdapter().getItemCount(); i++) {
            categories.scrollToPosition(i);
            idle();
        }
        tap(categories, label);
    }

    @Test
    public void theRankingsShowTheServicesListPerCategoryAndAnItemsMenuSearchesTheStore() {
        View pane = openRankings(launch());
        RecyclerView categories = pane.findViewById(R.id.ranking_category_list);
        RecyclerView items = pane.findViewById(R.id.ranking_item_list);
        // Waits for more than two tab views, so the category list is populated before one is
        // tapped.
        waitFor("the categories", () -> categories.getChildCount() > 2);
        // Each category tab shows that category's songs, as the service ranks them.
        tapCategory(categories, R.string.ranking_category_classic);
        waitFor("the classical songs", () -> RightPaneTest.texts(items).contains("Winter"));
        tapCategory(categories, R.string.ranking_category_jazz);
        // Winter must be gone from the jazz list, so the items were replaced on the tab change and
        // not appended.
        waitFor("the jazz songs", () -> RightPaneTest.texts(items).contains("Slow Tide") && !RightPaneTest.texts(items).contains("Winter"));

        // An item's menu searches the store for it.
        items.getChildAt(0).findViewById(R.id.menuLayout).performClick();
        idle();
        // The item's menu is a plain dialog, so ShadowDialog's latest dialog is that menu.
        ShadowDialog.getLatestDialog().findViewById(R.id.searchMenuTitleSearch).performClick();
        idle();
        // A MusicStoreFragment among the activity's fragments shows that the search reached the
        // store.
        waitFor("the store's search", () -> controller.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MusicStoreFragment));
    }

    @Test
    public void anUnreachableRankingServiceLeavesTheListEmpty() {
        // A local address that the test expects to refuse connections; the wait below looks for
        // the resulting ConnectException in the app's log.
        System.setProperty("genrerank.base.url", "http://127.0.0.1:9/");
        // Log capture starts before launch so an error logged while the rankings load is not
        // missed.
        AppLog log = AppLog.keep();
        View pane = openRankings(launch());
        RecyclerView categories = pane.findViewById(R.id.ranking_category_list);
        RecyclerView items = pane.findViewById(R.id.ranking_item_list);
        waitFor("the categories", () -> categories.getChildCount() > 2);
        tapCategory(categories, R.string.ranking_category_jazz);
        // The app logs the failed request (the list's load error), then the list is checked.
        waitFor("the ranking's load error", () -> log.has("ConnectException"));
        idle();
        // Zero children after idle is the check that the failed load left no rows.
        assertEquals(0, items.getChildCount());
    }

    /** The jazz list's row of the song, once the song is linked to the server's song of its title and artist (its add button shown). */
    private View rankedSong(View pane, String title) {
        RecyclerView categories = pane.findViewById(R.id.ranking_category_list);
        RecyclerView items = pane.findViewById(R.id.ranking_item_list);
        waitFor("the categories", () -> categories.getChildCount() > 2);
        tapCategory(categories, R.string.ranking_category_jazz);
        // The add button is required shown, not just the row present, so the wait also covers the
        // song's link to the server's song.
        waitFor("the song on the server", () -> RightPaneTest.text(items, title) != null
                && ranked(items, title).findViewById(R.id.addButton).isShown());
        return ranked(items, title);
    }

    private static View ranked(RecyclerView items, String title) {
        View view = RightPaneTest.text(items, title);
        // Climbs from the title's text view to the list's direct child, the whole row; the text
        // has to be under items for the walk to stop there.
        while (view.getParent() != items) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void aRankedSongOnTheServerGoesToTheRenderersPlaylistFromItsMenu() {
        View pane = openRankings(launch());
        List<String> playlist = RightPaneTest.playlist(app.fidataControllerRepository, "OpenHome Renderer");
        // Counted before the action so the wait can require exactly one more Slow Tide, whatever
        // the playlist already held.
        long before = RightPaneTest.count(playlist, "Slow Tide");
        rankedSong(pane, "Slow Tide").performLongClick();
        idle();
        // The long click opens the add menu as a dialog; the option tapped is the one labeled with
        // the play-later string.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.fragment_item_list_contents_playlist_adding_mode_later));
        waitFor("the song in the renderer's playlist", () -> RightPaneTest.count(playlist, "Slow Tide") == before + 1);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void aRankedSongDraggedByItsAddButtonIsDroppedOnThePlaylist() {
        View pane = launch();
        RightPaneTest.draw(controller.get());
        openRankings(pane);
        List<String> playlist = RightPaneTest.playlist(app.fidataControllerRepository, "OpenHome Renderer");
        long before = RightPaneTest.count(playlist, "Slow Tide");
        // A single ACTION_DOWN at (1, 1) on the add button begins the drag, which
        // RightPaneTest.dropOnPlaylist then carries to the playlist.
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        rankedSong(pane, "Slow Tide").findViewById(R.id.addButton).dispatchTouchEvent(down);
        down.recycle();
        RightPaneTest.dropOnPlaylist(controller.get());
        waitFor("the song in the renderer's playlist", () -> RightPaneTest.count(playlist, "Slow Tide") == before + 1);
    }

    /** The device's CD tray, as rip_api's tray_ctrl answers the form ("" asks, "tray=close" closes it). */
    private static String tray(String form) {
        try {
            HttpURLConnection tray = (HttpURLConnection) new URL("http://127.0.0.1:61055/rip_api/1/tray_ctrl").openConnection();
            // setDoOutput makes the request a POST with the form as its body; both the body and
            // the answer use the platform default charset.
            tray.setDoOutput(true);
            tray.getOutputStream().write(form.getBytes());
            return new String(tray.getInputStream().readAllBytes());
        } catch (java.io.IOException e) {
            // Wrapped unchecked so the method can be called inside waitFor's lambda.
            throw new UncheckedIOException(e);
        }
    }

    /** The dialog of that tag that a screen under the manager shows, or null. */
    private static androidx.fragment.app.DialogFragment shown(androidx.fragment.app.FragmentManager fragments, String tag) {
        // Looks in this manager first, then recurses depth-first into each fragment's child
        // manager.
        if (fragments.findFragmentByTag(tag) instanceof androidx.fragment.app.DialogFragment) {
            return (androidx.fragment.app.DialogFragment) fragments.findFragmentByTag(tag);
        }
        for (androidx.fragment.app.Fragment each : fragments.getFragments()) {
            // Fragments that are not added are skipped, as getChildFragmentManager on an
            // unattached fragment throws.
            androidx.fragment.app.DialogFragment found = each.isAdded() ? shown(each.getChildFragmentManager(), tag) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void theCdContainersMenuOpensTheDrivesTray() {
        View pane = launch();
        ItemListScreen.tap(contents(pane), SERVER);
        // The disc in the drive shows as a CD container beside the folders.
        waitFor("the CD container in the shortcut bar", () -> RightPaneTest.texts(pane.findViewById(R.id.shortcut_view)).contains("Album"));
        ItemListScreen.tap(contents(pane), "Music");
        // Album is the CD container's row; its long click opens the container's menu dialog.
        ItemListScreen.row(contents(pane), "Album").performLongClick();
        waitFor("the CD container's menu", () -> shown(controller.get().getSupportFragmentManager(), "FRAGMENT_TAG_CONTAINER_MENU_DIALOG") != null);
        // Looked up again after the wait, since the wait's lambda returns only a boolean.
        View cd = shown(controller.get().getSupportFragmentManager(), "FRAGMENT_TAG_CONTAINER_MENU_DIALOG").getDialog().findViewById(R.id.menuCd);
        assertTrue("the menu offers the tray", cd.isShown());
        cd.performClick();
        // An empty form asks for the tray's state; an answer containing open shows that the menu's
        // action reached the drive.
        waitFor("the tray open", () -> tray("").contains("open"));
        // Closes the tray again so the drive does not stay open for later tests.
        tray("tray=close");
    }
}
