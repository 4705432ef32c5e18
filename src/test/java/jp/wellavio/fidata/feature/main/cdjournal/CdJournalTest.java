package jp.wellavio.fidata.feature.main.cdjournal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;
import app.preferences.BrowseRepository;
import app.preferences.PlayerController;
import java.io.File;
import java.time.Duration;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.main.CdRecoViewModel;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stubs.Albums;
import stubs.FirstRun;
import stubs.StandIns;

/**
 * CD information (the CD journal) through App and MainActivity: the playing track's album tapped in
 * the player searches the CD-information stand-in for it, the candidates' dialog picks one, and the CD
 * journal's tabs show it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class CdJournalTest {
    /**
     * The application, cast so that its player repository can be reached.
     */
    private App app;
    /** The CD-information service's address that the tests' settings give. */
    private final String service = System.getProperty("cdreco.base.url");
    /**
     * Set by playing and closed in stop.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        File music = StandIns.start();
        // One album that the service knows, by the catalogue's artist, and one that it doesn't.
        Albums.silent(new File(music, "Blue Harbor Quartet/Harbor Lights"), 8000 * 60, "01 Morning Pier.wav", "02 Slow Tide.wav");
        Albums.silent(new File(music, "Unknown Band/Unheard Songs"), 8000 * 60, "01 Nothing.wav");
        app = (App) RuntimeEnvironment.getApplication();
        FirstRun.startProcess();
    }

    @After
    public void stop() {
        FirstRun.close(controller);
        // Put back after the activity is closed, so that the unreachable address set by
        // anUnreachableServiceShowsNoCandidates does not leak into later tests.
        System.setProperty("cdreco.base.url", service);
    }

    private PlayerController player() {
        return app.fidataControllerRepository;
    }

    /** The main screen past the first run, playing the album from the music server on the OpenHome renderer. */
    private MainActivity playing(String artist, String album) {
        controller = FirstRun.launch();
        // blockingAwait makes sure the server device is set before the album is played from it.
        player().setServerDevice(Albums.device(app, "Music Server")).blockingAwait();
        Albums.play(app, "OpenHome Renderer", artist, album, 0);
        MainActivity activity = controller.get();
        // Each poll idles the main looper, because the footer's album text is only updated by
        // tasks posted to it.
        waitFor("the player showing the album", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return album.equals(text(activity.findViewById(R.id.footerPlace), R.id.albumText));
        });
        return activity;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * not under the parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Fragment tagged(MainActivity activity, String tag) {
        // Idling first runs pending fragment transactions, so a fragment just added or removed is
        // seen by the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The album in the player tapped: the CD information's candidates, in their dialog. */
    private RecyclerView candidates(MainActivity activity) {
        activity.findViewById(R.id.footerPlace).findViewById(R.id.albumText).performClick();
        waitFor("the candidates", () -> tagged(activity, "CdJournalMenuDialog") != null);
        DialogFragment menu = (DialogFragment) tagged(activity, "CdJournalMenuDialog");
        // The list lives in the dialog's window, not in the fragment's view, so it is found
        // through getDialog.
        RecyclerView list = menu.getDialog().findViewById(R.id.albumList);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The candidate at this position chosen: the CD journal over the panes. */
    private static View chosen(MainActivity activity, RecyclerView candidates, int position) {
        // getChildAt takes a laid-out child's index, so the position must be a row on screen
        // without scrolling.
        candidates.getChildAt(position).performClick();
        waitFor("the CD journal", () -> tagged(activity, "CDJournalFragment") != null
                && tagged(activity, "CDJournalFragment").getView() != null);
        return tagged(activity, "CDJournalFragment").requireView();
    }

    /** Taps the CD journal's tab at this position and returns its page. */
    private static View tab(MainActivity activity, View journal, int position) {
        // The clickable tabs are the children of the tab layout's first child, its strip.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) journal.findViewById(R.id.tabLayout)).getChildAt(0);
        tabs.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = journal.findViewById(R.id.viewPager);
        assertEquals(position, pager.getCurrentItem());
        // The ViewPager keeps neighbouring pages attached, so the page is chosen by both its
        // parent and its class: 0 album, 1 artist, 2 discography, 3 news. A position above 3
        // throws ArrayIndexOutOfBoundsException.
        for (Fragment page : tagged(activity, "CDJournalFragment").getChildFragmentManager().getFragments()) {
            if (page.getView() != null && page.getView().getParent() == pager
                    && page.getClass() == new Class<?>[] {CDJournalAlbumFragment.class, CDJournalArtistFragment.class,
                            CDJournalDiscographyFragment.class, CDJournalNewsFragment.class}[position]) {
                return page.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void showsTheChosenAlbumsCdJournalWithItsTabs() {
        MainActivity activity = playing("Blue Harbor Quartet", "Harbor Lights");
        RecyclerView list = candidates(activity);
        // The two albums that match, and "search on the web".
        assertEquals(3, list.getAdapter().getItemCount());
        View journal = chosen(activity, list, 0);
        assertEquals("Blue Harbor Quartet", text(journal, R.id.titleText));
        assertEquals("Harbor Lights", text(journal, R.id.subtitleText));

        View album = tab(activity, journal, 0);
        assertEquals("Harbor Lights", text(album, R.id.albumTitleText));
        assertEquals(app.getString(R.string.cdjournal_album_edition_normal), text(album, R.id.editionText));
        assertEquals("Their first album.", text(album, R.id.commentText));
        // Polled, because the songs list fills after the album tab is shown.
        waitFor("the songs", () -> ((RecyclerView) album.findViewById(R.id.songsList)).getAdapter().getItemCount() == 3);

        View artist = tab(activity, journal, 1);
        assertEquals("Blue Harbor Quartet", text(artist, R.id.albumArtistText));
        assertEquals("A jazz quartet from a port town.", text(artist, R.id.albumText));

        // The artist's albums; one tapped opens in the second panel, whose close button closes it.
        View discography = tab(activity, journal, 2);
        GridView grid = discography.findViewById(R.id.grid_albums);
        waitFor("the artist's albums", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            // Idled on each poll, since the artist's albums arrive after the tab is opened.
            return grid.getAdapter().getCount() == 3;
        });
        // Position and id 2 pick the third album of the grid.
        grid.performItemClick(null, 2, 2);
        waitFor("the second panel", () -> tagged(activity, "CDJournalSecondaryFragment") != null
                && tagged(activity, "CDJournalSecondaryFragment").getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_ALBUM_INFO") != null);
        Fragment secondary = tagged(activity, "CDJournalSecondaryFragment");
        View secondAlbum = secondary.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_ALBUM_INFO").requireView();
        waitFor("the second album", () -> "Night Road".equals(text(secondAlbum, R.id.albumTitleText)));
        secondary.requireView().findViewById(R.id.closeButton).performClick();
        // Checked without a wait, because tagged idles the looper, which runs the close before the
        // lookup.
        assertNull(tagged(activity, "CDJournalSecondaryFragment"));
        assertNotNull(tagged(activity, "CDJournalFragment"));

        // The artist's news, read in pages of ten.
        View news = tab(activity, journal, 3);
        RecyclerView newsList = news.findViewById(R.id.list);
        waitFor("the news", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            // 25 items means the news came in more than one page of ten, so the later pages must
            // have been read as well.
            return newsList.getAdapter().getItemCount() == 25;
        });
        assertEquals("Harbor news 1", text(newsList.getChildAt(0), R.id.title));

        // Closed and chosen again, the journal shows its pages anew.
        activity.onBackPressed();
        View again = chosen(activity, candidates(activity), 0);
        assertEquals("Harbor Lights", text(tab(activity, again, 0), R.id.albumTitleText));
    }

    @Test
    public void searchesTheAlbumInAMusicStoreFromTheAlbumTab() {
        MainActivity activity = playing("Blue Harbor Quartet", "Harbor Lights");
        // Candidate 1 is the second matching album, whose title is the live one.
        View journal = chosen(activity, candidates(activity), 1);
        View album = tab(activity, journal, 0);
        waitFor("the album", () -> "Harbor Lights (Live)".equals(text(album, R.id.albumTitleText)));
        album.findViewById(R.id.searchButton).performClick();
        // The album tab is searched for among the journal's child fragments, because the search
        // menu is a child of that tab. If several match, the last one wins.
        Fragment albumTab = null;
        for (Fragment page : tagged(activity, "CDJournalFragment").getChildFragmentManager().getFragments()) {
            if (page instanceof CDJournalAlbumFragment) {
                albumTab = page;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) albumTab.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_SEARCH_MENU_DIALOG");
        // The first option is the one that opens the music store.
        menu.getDialog().findViewById(R.id.first_option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean store = false;
        // Any MusicStoreFragment among the activity's fragments counts. The flag is ORed, so the
        // order of the fragments does not matter.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            store |= fragment instanceof MusicStoreFragment;
        }
        assertEquals(true, store);
    }

    @Test
    public void anAlbumTheServiceDoesntKnowHasOnlyTheWebSearch() {
        MainActivity activity = playing("Unknown Band", "Unheard Songs");
        RecyclerView list = candidates(activity);
        // Only the web-search row is left when the service knows no album.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        // The tapped row starts an activity instead of opening the journal, so its intent is read
        // from the shadow.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        // The query is the album title, then the artist.
        assertEquals("Unheard Songs Unknown Band", search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void anUnreachableServiceShowsNoCandidates() {
        // Nothing listens on the service's port.
        System.setProperty("cdreco.base.url", "http://127.0.0.1:9/");
        MainActivity activity = playing("Blue Harbor Quartet", "Harbor Lights");
        activity.findViewById(R.id.footerPlace).findViewById(R.id.albumText).performClick();
        // Scoped to the activity, so this provider returns the same view model that the player's
        // tap uses.
        CdRecoViewModel search = new ViewModelProvider(activity).get(CdRecoViewModel.class);
        waitFor("the search's failure", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            // The search state is an enum value, so it is compared by identity.
            return search.getSelectedAlbum() == BrowseRepository.BrowseState.error;
        });
        // A further second of looper time lets delayed tasks run, such as hiding the busy
        // indicator, before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.busyIndicator).getVisibility());
        assertNull(tagged(activity, "CdJournalMenuDialog"));
        assertNull(tagged(activity, "CDJournalFragment"));
    }
}
