/*
 * Checks that file-backed playlist stores keep their data when a new store is built over the same
 * folder (and, for the smart playlist, the same preferences), and that each store's reset clears
 * it. Lists of items are compared as their XML strings, and name lists are sorted before
 * comparison. The last test builds the stores over the folders ProvidersModule provides and checks
 * that clearing the local playlists leaves the play counts and smart playlist tracks in the find
 * folder.
 */
package app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import app.cache.adapter.StateHolder;
import app.core.AppSchedulers;
import app.core.Option;
import app.di.ProvidersModule;
import app.data.json.ConditionFilter;
import app.data.json.SmartPlaylistSearchCondition;
import app.json.adapter.SmartPlaylistSearchConditionEntity;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import io.reactivex.observers.TestObserver;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Local playlists, the smart playlist and play counts on disk; a "restart" is a new store over the
 * same folder and preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaylistStoresTest {
    /**
     * One scheduler set is shared by every store the tests build.
     */
    private final AppSchedulers schedulers = new AppSchedulers();

    /**
     * The id serves as both the item id and the title, so items built from different ids give
     * different XML.
     */
    private static OHItem item(String id) {
        return new OHItem("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<item id=\"" + id + "\"><dc:title>" + id + "</dc:title></item></DIDL-Lite>");
    }

    /**
     * Comparing XML strings checks item content without depending on how OHItem implements
     * equality.
     */
    private static List<String> xmlOf(List<OHItem> items) {
        List<String> xml = new ArrayList<>();
        for (OHItem item : items) {
            xml.add(item.toXML());
        }
        return xml;
    }

    /**
     * Each call makes a fresh temporary directory, so tests never see each other's files; the
     * returned child folder itself is not created here.
     */
    private static File folder() throws Exception {
        return new File(Files.createTempDirectory("local_playlist").toFile(), "local_playlist");
    }

    @Test
    public void localPlaylistsSurviveARestartAndResetRemovesThem() throws Exception {
        File dir = folder();
        LocalPlaylistRepository2 repository = new LocalPlaylistRepository2(dir, schedulers);
        // Subscribing before any write lets the observer record every emission; awaitCount(1)
        // waits for the initial list.
        TestObserver<List<String>> names = repository.getLocalPlaylistNames().test();
        names.awaitCount(1);
        repository.createLocalPlaylist("Jazz", List.of(item("a"), item("b"))).blockingAwait();
        repository.createLocalPlaylist("Rock", List.of(item("c"))).blockingAwait();
        repository.updateLocalPlaylist("Rock", "Blues", List.of(item("c"), item("d"))).blockingAwait();
        // One initial value plus one per write: two creates and one update make four.
        names.awaitCount(4);
        // The last value shows the rename of Rock to Blues; sorting keeps the check independent of
        // the order of names.
        assertEquals(List.of("Blues", "Jazz"), sorted(names.values().get(names.valueCount() - 1)));

        LocalPlaylistRepository2 restarted = new LocalPlaylistRepository2(dir, schedulers);
        assertEquals(List.of("Blues", "Jazz"), sorted(restarted.getLocalPlaylistNames().blockingFirst()));
        assertEquals(xmlOf(List.of(item("a"), item("b"))), xmlOf(restarted.getOhItems("Jazz").blockingGet()));
        assertEquals(xmlOf(List.of(item("c"), item("d"))), xmlOf(restarted.getOhItems("Blues").blockingGet()));

        restarted.reset().blockingAwait();
        // A fresh store after reset finds no names, so reset removed the playlists from disk, and
        // the next line shows a missing name yields an empty list rather than an error.
        assertTrue(new LocalPlaylistRepository2(dir, schedulers).getLocalPlaylistNames().blockingFirst().isEmpty());
        assertTrue(restarted.getOhItems("Jazz").blockingGet().isEmpty());
    }

    private PlaylistStoreImpl smartPlaylist(File dir) {
        // Within one test, the same preferences name reaches the same file, so a second store sees
        // what the first wrote.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SmartPlaylistRepository", Context.MODE_PRIVATE);
        // The adapter reads and writes the list of condition entities, with the adapter from
        // StateHolder.Companion.get() registered on the builder.
        JsonAdapter<List<SmartPlaylistSearchConditionEntity>> adapter = new Moshi.Builder().add(StateHolder.Companion.get()).build()
                .adapter(Types.newParameterizedType(List.class, SmartPlaylistSearchConditionEntity.class));
        return new PlaylistStoreImpl(prefs, dir, schedulers, adapter);
    }

    @Test
    public void smartPlaylistAndItsConditionsSurviveARestart() throws Exception {
        File dir = folder();
        PlaylistStoreImpl store = smartPlaylist(dir);
        // Before anything is saved, the criteria read as Option.None.
        assertEquals(Option.None.INSTANCE, store.observeSearchCriteria().blockingGet());
        // 31,536,000,000 ms is 365 days of 86,400,000 ms after the epoch.
        Date seventies = new Date(31_536_000_000L);
        SmartPlaylistSearchCondition condition = new SmartPlaylistSearchCondition("id", true,
                SmartPlaylistSearchCondition.SearchProperty.RELEASE_YEAR, SmartPlaylistSearchCondition.SearchPredicate.EQUALS, "", seventies);
        store.saveSearchCriteria(new ConditionFilter(List.of(condition), ConditionFilter.MatchMode.MATCH_ANY)).blockingAwait();
        store.savePlaylist(List.of(item("a"), item("b"))).blockingAwait();

        PlaylistStoreImpl restarted = smartPlaylist(dir);
        ConditionFilter filter = ((Option.Some<ConditionFilter>) restarted.observeSearchCriteria().blockingGet()).getValue();
        assertEquals(ConditionFilter.MatchMode.MATCH_ANY, filter.getOption());
        SmartPlaylistSearchCondition read = filter.getConditions().get(0);
        // The id read back need not equal the one written, so the expected value copies the read
        // id and requires every other field to match.
        assertEquals(condition.copy(read.getId(), true, condition.getProperty(), condition.getPredicate(), "", seventies), read);
        assertEquals(xmlOf(List.of(item("a"), item("b"))), xmlOf(restarted.loadPlaylist().blockingGet()));

        // After reset there is no playlist file, and loading it fails as the store documents.
        restarted.reset().blockingAwait();
        assertEquals(Option.None.INSTANCE, restarted.observeSearchCriteria().blockingGet());
        // Waits up to five seconds for the load to fail with FileNotFoundException.
        restarted.loadPlaylist().test().awaitDone(5, TimeUnit.SECONDS).assertError(FileNotFoundException.class);
    }

    @Test
    public void playCountsSurviveARestartMostPlayedFirst() throws Exception {
        File dir = folder();
        // A new count store over an empty folder reports no items.
        LocalPlayCountStore counts = new LocalPlayCountStore(dir, schedulers);
        assertTrue(counts.observePlaylists().blockingGet().isEmpty());
        counts.saveItem(item("a")).blockingAwait();
        counts.saveItem(item("b")).blockingAwait();
        counts.saveItem(item("b")).blockingAwait();

        LocalPlayCountStore restarted = new LocalPlayCountStore(dir, schedulers);
        // b was saved twice and a once, so the restarted store lists b before a.
        assertEquals(xmlOf(List.of(item("b"), item("a"))), xmlOf(restarted.observePlaylists().blockingGet()));

        restarted.reset().blockingAwait();
        assertTrue(new LocalPlayCountStore(dir, schedulers).observePlaylists().blockingGet().isEmpty());
    }

    @Test
    public void playCountsAndTheSmartPlaylistLieApartFromTheLocalPlaylists() throws Exception {
        // The folders that ProvidersModule gives the stores.
        File dir = ProvidersModule.provideLocalPlaylistDirectory$fidata(RuntimeEnvironment.getApplication());
        // The find folder is derived from the local playlist folder, and both the count store and
        // the smart playlist use it below.
        File find = ProvidersModule.provideFindPlaylistDirectory$fidata(dir);
        LocalPlaylistRepository2 playlists = new LocalPlaylistRepository2(dir, schedulers);
        playlists.createLocalPlaylist("Jazz", List.of(item("a"))).blockingAwait();
        new LocalPlayCountStore(find, schedulers).saveItem(item("a")).blockingAwait();
        smartPlaylist(find).savePlaylist(List.of(item("b"))).blockingAwait();
        // Only Jazz is listed, so the count and smart playlist files in the find folder do not
        // show up as local playlists.
        assertEquals(List.of("Jazz"), playlists.getLocalPlaylistNames().blockingFirst());

        // Clearing the local playlists keeps the counts and the smart playlist's tracks.
        playlists.reset().blockingAwait();
        assertEquals(xmlOf(List.of(item("a"))), xmlOf(new LocalPlayCountStore(find, schedulers).observePlaylists().blockingGet()));
        assertEquals(xmlOf(List.of(item("b"))), xmlOf(smartPlaylist(find).loadPlaylist().blockingGet()));
    }

    /**
     * Sorts a copy in natural order (the null comparator), leaving the emitted list untouched.
     */
    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        copy.sort(null);
        return copy;
    }
}
