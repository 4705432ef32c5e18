/*
 * Builds a small music folder with WAV tracks, a genre file and an M3U playlist, and registers it
 * as the phone's media store. It then checks that MediaLibrary indexes it into Realm containers
 * for songs, artists, albums, genres and playlists. Passes counts finished sync passes through the
 * delegate callback, so the test can wait for each one, and titles reads a container's children
 * back from the default Realm. The folder is then changed and rescanned, to show that a later pass
 * follows the change, and reset plus sync(0) rebuilds it. library() is shared with
 * MediaServerTest.
 */
package jp.wellavio.fidata.feature.mediaserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import app.preferences.MediaServerPreferences;
import app.preferences.SharedPreferenceSettings;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import phone.AudioStore;
import phone.Tracks;

/** The phone's music indexed into the library from MediaStore (AudioStore over a folder). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaLibraryTest {
    /** Counts finished passes. */
    public static final class Passes implements MediaLibraryDelegate {
        /**
         * Starts with zero permits and gains one per finished pass, so await consumes exactly one
         * pass, and a pass that ends before await is called is not lost.
         */
        final Semaphore finished = new Semaphore(0);

        @Override
        public void libraryDidStartSync(MediaLibrary library) {
        }

        @Override
        public void libraryDidFinishSync(MediaLibrary library) {
            finished.release();
        }

        @Override
        public void libraryDidUpdatesContainer(List<String> objectIds) {
        }

        /** Waits for the next pass; the test clock moves on meanwhile, for passes the library delays. */
        public void await() throws InterruptedException {
            // Up to 100 rounds of a 200 ms real wait, each followed by one second of shadow time:
            // at most about 20 s real and 100 s of test clock before failing.
            for (int i = 0; i < 100; i++) {
                if (finished.tryAcquire(200, TimeUnit.MILLISECONDS)) {
                    return;
                }
                // Robolectric's SystemClock only moves when advanced, so a pass the library
                // schedules for later would never become due from waiting alone.
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            }
            throw new AssertionError("no pass finished");
        }
    }

    /**
     * Collects the titles of the container's child containers, its items, and the items its
     * references point to; an unknown objectId gives an empty list.
     */
    public static List<String> titles(String objectId) {
        List<String> titles = new ArrayList<>();
        // try-with-resources closes this Realm instance, which keeps open instances from piling up
        // across calls.
        try (Realm realm = Realm.getDefaultInstance()) {
            Container container = realm.where(Container.class).equalTo("objectId", objectId).findFirst();
            if (container != null) {
                for (Container child : container.getContainers()) {
                    titles.add(child.getTitle());
                }
                for (Item item : container.getItems()) {
                    titles.add(item.getTitle());
                }
                for (ReferenceItem reference : container.getReferenceItems()) {
                    titles.add(reference.getReferenceItem().getTitle());
                }
            }
        }
        // Sorting with a null comparator uses natural String order, so the expected lists are
        // alphabetical whatever order the library stores.
        titles.sort(null);
        return titles;
    }

    public static MediaLibrary library(Context context) {
        // Realm must be initialised before any configuration or instance is used.
        Realm.init(context);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("default.realm").build());
        // Deleting the default file gives each test an empty database; Realm refuses to delete a
        // realm that still has open instances.
        Realm.deleteRealm(new RealmConfiguration.Builder().name("default.realm").build());
        // MediaServerTest reads the same MediaServerSettingRepository file through its own
        // MediaServerPreferences.
        return new MediaLibrary(context,
                new SharedPreferenceSettings(context.getSharedPreferences("settings", Context.MODE_PRIVATE)),
                new MediaServerPreferences(context.getSharedPreferences("MediaServerSettingRepository", Context.MODE_PRIVATE)));
    }

    @Test
    public void indexesTheMusicAndFollowsItsChanges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File music = Files.createTempDirectory("phone-music").toFile();
        Tracks.wav(new File(music, "Artist A/Album One/01 First.wav"), 0.2);
        Tracks.wav(new File(music, "Artist A/Album One/02 Second.wav"), 0.2);
        // Only Album One gets a genre file, so Jazz is the single genre expected.
        Files.writeString(new File(music, "Artist A/Album One/genre").toPath(), "Jazz");
        Tracks.wav(new File(music, "Artist B/Album Two/01 Third.wav"), 0.2);
        // Entries are relative paths listed Third before First, an order the reference check below
        // expects to be kept.
        Files.writeString(new File(music, "Mix.m3u").toPath(), "Artist B/Album Two/01 Third.wav\nArtist A/Album One/01 First.wav\n");
        AudioStore store = AudioStore.install(music);
        // The scan happens before the library starts, so the first pass already sees all three
        // tracks.
        store.scan();

        MediaLibrary library = library(context);
        Passes passes = new Passes();
        // The library holds the delegate only weakly, so passes stays in a local for the whole
        // test.
        library.setDelegate(new WeakReference<>(passes));
        library.start();
        passes.await();

        assertEquals(List.of("First", "Second", "Third"), titles(MediaLibrary.OBJECTID_LIBRARY_SONGS));
        assertEquals(List.of("Artist A", "Artist B"), titles(MediaLibrary.OBJECTID_ANDROID_ARTISTS));
        assertEquals(List.of("Album One", "Album Two"), titles(MediaLibrary.OBJECTID_LIBRARY_ALBUMS));
        assertEquals(List.of("Jazz"), titles(MediaLibrary.OBJECTID_LIBRARY_GENRES));
        assertEquals(List.of("Mix"), titles(MediaLibrary.OBJECTID_LIBRARY_PLAYLISTS));
        try (Realm realm = Realm.getDefaultInstance()) {
            // Playlist references keep file order, unlike titles(), which sorts.
            Container mix = realm.where(Container.class).equalTo("title", "Mix").findFirst();
            assertEquals("Third", mix.getReferenceItems().get(0).getReferenceItem().getTitle());
            assertEquals("First", mix.getReferenceItems().get(1).getReferenceItem().getTitle());
        }

        // The music changes: the media scanner's notice starts a pass.
        Tracks.wav(new File(music, "Artist C/Album Three/01 Fourth.wav"), 0.2);
        // Second is removed and Fourth added: after the pass, songs are First, Fourth, Third, and
        // Artist A stays because First remains.
        new File(music, "Artist A/Album One/02 Second.wav").delete();
        store.scan();
        passes.await();
        assertEquals(List.of("First", "Fourth", "Third"), titles(MediaLibrary.OBJECTID_LIBRARY_SONGS));
        assertEquals(List.of("Artist A", "Artist B", "Artist C"), titles(MediaLibrary.OBJECTID_ANDROID_ARTISTS));

        // A reset drops the library; the next pass builds it again.
        library.reset();
        // After the reset, the same three songs show the rebuild read the store again rather than
        // leaving the library empty.
        library.sync(0);
        passes.await();
        assertEquals(List.of("First", "Fourth", "Third"), titles(MediaLibrary.OBJECTID_LIBRARY_SONGS));
        library.stop();
    }
}
