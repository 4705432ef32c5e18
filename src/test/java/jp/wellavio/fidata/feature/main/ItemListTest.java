/*
 * Robolectric tests for the left pane's item list, run on the Painter/Shapes album and the empty
 * Nobody folder that ItemListScreen sets up. Each test opens the music server's Music folder
 * through openServer or openAlbum. It then filters, touches the index strip, opens the empty
 * folder, drops the server, or taps a song in the adding mode or in the new-playlist mode. It
 * waits on what the screen shows, or on the renderer's playlist, through shows and waitFor.
 */
package jp.wellavio.fidata.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static jp.wellavio.fidata.feature.main.RightPaneTest.texts;
import static jp.wellavio.fidata.feature.main.SelectScreensTest.idle;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.preferences.AddingModePreferences;
import java.time.Duration;
import java.util.List;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemNameIndexFastScrollRecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.AppLog;

/** The item list (browsing, adding in the adding mode) through App and MainActivity's left pane. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ItemListTest extends ItemListScreen {
    @Test
    public void browsesFromTheServersRootToAnAlbumsSongsAndBackWithTheFilterBox() {
        openServer();
        waitFor("the artists", () -> shows("Painter") && shows("Nobody"));
        SearchView search = list().findViewById(R.id.searchView);
        // Passing false only types the query without submitting it, so the list filters as typed:
        // "Pai" keeps Painter and drops Nobody.
        search.setQuery("Pai", false);
        idle();
        waitFor("the filtered artists", () -> shows("Painter") && !shows("Nobody"));
        tapItem("Painter");
        tapItem("Shapes");
        waitFor("the album's songs", () -> shows("Circle") && shows("Square") && shows("Star"));

        // One back press pops one level, to Painter's albums, so Shapes shows and the songs such
        // as Circle no longer do.
        controller.get().onBackPressed();
        idle();
        waitFor("the artist's albums again", () -> shows("Shapes") && !shows("Circle"));
    }

    @Test
    public void aTouchOnTheIndexStripTakesItsLetterAndOpensNoRow() {
        openServer();
        waitFor("the artists", () -> shows("Painter") && shows("Nobody"));
        ItemNameIndexFastScrollRecyclerView containers = list().findViewById(R.id.containerItemRecyclerView);
        // The letter P, in the middle of the strip, touched on the window as a finger does.
        int[] at = new int[2];
        containers.getLocationInWindow(at);
        // The touch is dispatched on the root view, so the strip's window position from
        // getLocationInWindow is added to its own offsets. x is the strip's horizontal middle.
        float x = at[0] + containers.getSx() + containers.getScaledWidth() / 2;
        // y is the middle of P's slot, with each slot taken as getScaledHeight() plus getSy()
        // tall. If P is the third section (index 2), y is 2.5 slots below the top.
        float y = at[1] + (List.of(containers.getSections()).indexOf("P") + 0.5f) * (containers.getScaledHeight() + containers.getSy());
        containers.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The strip showing its letter on the down event proves that the strip, not the row under
        // it, took the touch.
        assertTrue("the strip took the touch", containers.getShowLetter());
        containers.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Two seconds of main-looper time let any delayed click run, so a row opened by the touch
        // would show before the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("no row opened", shows("Painter") && !shows("Shapes"));
    }

    @Test
    public void anEmptyFolderShowsNoItems() {
        openServer();
        waitFor("the artists", () -> shows("Nobody"));
        Fragment artists = itemList();
        // The log is kept before the tap so that the server's answer, logged after it, is caught.
        AppLog log = AppLog.keep();
        tapItem("Nobody");
        // A new fragment instance marks the folder's list, since shows cannot tell an empty list
        // from one still loading.
        waitFor("the empty folder", () -> itemList() != artists);
        // The server's answer, logged by the app as it takes it, then its list shown.
        waitFor("the folder's answer", () -> log.has("numberReturned=0"));
        idle();
        RecyclerView containers = list().findViewById(R.id.containerItemRecyclerView);
        RecyclerView items = list().findViewById(R.id.mixedItemRecyclerView);
        // Both the containers' and the mixed items' adapters must be empty.
        assertEquals(0, containers.getAdapter().getItemCount());
        assertEquals(0, items.getAdapter().getItemCount());
    }

    @Test
    public void withTheServerGoneTheListGoesBackToTheServersLeft() {
        openServer();
        waitFor("the artists", () -> shows("Painter"));
        View pane = controller.get().findViewById(R.id.leftPane);
        System.setProperty("upnp.devices", "http://127.0.0.1:8201/description.xml,http://127.0.0.1:8202/description.xml");
        try {
            // The control point's search loses the server: the left pane goes back to the server grid, without it.
            player().resetController().blockingAwait();
            waitFor("the server grid without the server", () -> texts(pane).equals(List.of(app.getString(R.string.server_list_local_playlist))));
        } finally {
            // Clearing the property in finally keeps these device addresses out of later tests.
            System.clearProperty("upnp.devices");
        }
    }

    @Test
    public void aTappedSongGoesToTheRenderersPlaylistInTheAddingMode() {
        View pane = openAlbum();
        // The renderer is selected and followed before the tap, so the playlist list sees the song
        // arrive.
        List<String> playlist = renderer();
        tap(pane, "Square");
        waitFor("the song in the renderer's playlist", () -> playlist.contains("Square"));
    }

    @Test
    public void inTheNewPlaylistModeATappedSongsAlbumBecomesThePlaylistAfterTheAttention() {
        // The mode is written and awaited before openAlbum launches the screen.
        new AddingModePreferences(app.getSharedPreferences("PlaylistItemAddingModeRepository", Context.MODE_PRIVATE))
                .setAddingMode(DeviceController.AddingMode.valueOf("new")).blockingAwait();
        View pane = openAlbum();
        List<String> playlist = renderer();
        tap(pane, "Square");
        ((AlertDialog) dialog("FRAGMENT_TAG_NEW_PLAYLIST_ATTENTION_DIALOG").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the album as the renderer's new playlist", () -> playlist.equals(List.of("Circle", "Square", "Star")));
    }
}
