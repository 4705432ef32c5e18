package jp.wellavio.fidata.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.time.Duration;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.autocolumngrid.AutoColumnGridLayoutManager;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubs.Albums;
import stubs.FirstRun;
import stubs.StandIns;

/** The left pane (its bars, the server grid, the rankings) through App and MainActivity, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LeftPaneTest {
    private static final String SERVER = "Music Server";

    private static final String RANKING_URL = System.getProperty("genrerank.base.url");

    private App app;
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        Albums.silent(new File(StandIns.start(), "Painter/Shapes"), 8000, "01 Circle.wav");
        app = (App) RuntimeEnvironment.getApplication();
        FirstRun.startProcess();
    }

    @After
    public void stop() {
        FirstRun.close(controller);
        System.setProperty("genrerank.base.url", RANKING_URL);
    }

    /** The main screen past the first run, on its left pane. */
    private View launch() {
        controller = FirstRun.launch();
        idle();
        return controller.get().findViewById(R.id.leftPane);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps the row (the nearest clickable view) that shows the text. */
    static void tap(View root, String label) {
        waitFor(label, () -> RightPaneTest.text(root, label) != null);
        View view = RightPaneTest.text(root, label);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The shown server grid under the pane, or null. */
    private static RecyclerView grid(View pane) {
        RecyclerView grid = pane.findViewById(R.id.fragment_root_list);
        return grid != null && grid.isShown() ? grid : null;
    }

    @Test
    public void theLeftPaneShowsItsBarsAndContentsAndBackGoesUpOneLevel() {
        View pane = launch();
        assertNotNull(pane.findViewById(R.id.shortcut_view));
        assertNotNull(pane.findViewById(R.id.pathRecyclerView));
        View root = pane.findViewById(R.id.rootButton);
        waitFor("the server in the grid", () -> grid(pane) != null && RightPaneTest.text(grid(pane), SERVER) != null);
        assertEquals(View.INVISIBLE, root.getVisibility());

        tap(grid(pane), SERVER);
        waitFor("the server's root open", () -> grid(pane) == null && root.getVisibility() == View.VISIBLE);
        waitFor("the server's containers in the shortcut bar", () -> RightPaneTest.texts(pane.findViewById(R.id.shortcut_view)).contains("Ranking"));

        controller.get().onBackPressed();
        idle();
        waitFor("the server grid again", () -> grid(pane) != null && root.getVisibility() == View.INVISIBLE);
        assertTrue(!controller.get().isFinishing());
    }

    /** Two fingers on the grid, moved apart (or together) from one span to the other. */
    private static void pinch(View view, float from, float to) {
        long down = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        int steps = 10;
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
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : step == steps + 1 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + step * 20L, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    @Test
    public void aPinchChangesTheServerGridsColumnsWhichAreKept() {
        View pane = launch();
        waitFor("the server grid", () -> grid(pane) != null && RightPaneTest.text(grid(pane), SERVER) != null);
        AutoColumnGridLayoutManager layout = (AutoColumnGridLayoutManager) grid(pane).getLayoutManager();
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
        int kept = after;
        waitFor("the kept columns", () -> grid(again) != null
                && ((AutoColumnGridLayoutManager) grid(again).getLayoutManager()).getCurrentScale() == kept);
        tap(grid(again), SERVER);
        waitFor("the server's root open", () -> grid(again) == null);
    }

    private View launchAgain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get().findViewById(R.id.leftPane);
    }

    /** Opens the music server's rankings from the shortcut bar. */
    private View openRankings(View pane) {
        waitFor("the server grid", () -> grid(pane) != null && RightPaneTest.text(grid(pane), SERVER) != null);
        tap(grid(pane), SERVER);
        tap(pane.findViewById(R.id.shortcut_view), "Ranking");
        waitFor("the rankings", () -> pane.findViewById(R.id.ranking_category_list) != null
                && pane.findViewById(R.id.ranking_category_list).isShown());
        return pane;
    }

    /** Taps the category tab of that title, scrolling the tabs to it. */
    private void tapCategory(RecyclerView categories, int title) {
        String label = app.getString(title);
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
        waitFor("the categories", () -> categories.getChildCount() > 2);
        // Each category tab shows that category's songs, as the service ranks them.
        tapCategory(categories, R.string.ranking_category_classic);
        waitFor("the classical songs", () -> RightPaneTest.texts(items).contains("Winter"));
        tapCategory(categories, R.string.ranking_category_jazz);
        waitFor("the jazz songs", () -> RightPaneTest.texts(items).contains("Slow Tide") && !RightPaneTest.texts(items).contains("Winter"));

        // An item's menu searches the store for it.
        items.getChildAt(0).findViewById(R.id.menuLayout).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.searchMenuTitleSearch).performClick();
        idle();
        waitFor("the store's search", () -> controller.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MusicStoreFragment));
    }

    @Test
    public void anUnreachableRankingServiceLeavesTheListEmpty() {
        System.setProperty("genrerank.base.url", "http://127.0.0.1:9/");
        View pane = openRankings(launch());
        RecyclerView categories = pane.findViewById(R.id.ranking_category_list);
        RecyclerView items = pane.findViewById(R.id.ranking_item_list);
        waitFor("the categories", () -> categories.getChildCount() > 2);
        tapCategory(categories, R.string.ranking_category_jazz);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, items.getChildCount());
        assertTrue(!controller.get().isFinishing());
    }
}
