/*
 * Checks that stores backed by SharedPreferences keep their values when a new store is built over
 * the same preferences name, notify observers, and return to defaults or to empty after reset. The
 * settings test also covers how some values come back changed, such as the timeout and the
 * destination folder, and how an unknown theme falls back to the default. One test runs a reader
 * thread against the media server view mode while the test thread keeps setting it, and another
 * shows that a corrupt stored hierarchy reads the same as none at all.
 */
package app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import app.cache.adapter.StateHolder;
import app.data.json.ContainerHierarchy;
import app.data.json.DimmerSetting;
import app.data.json.DimmerSettings;
import app.data.json.DiscoveredFidataJson;
import app.data.json.FidataInfo;
import app.json.adapter.ContainerHierarchyEntity;
import com.squareup.moshi.Moshi;
import io.reactivex.observers.TestObserver;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import jp.wellavio.fidata.feature.main.AppTheme;
import jp.wellavio.fidata.feature.main.setting.SettingsViewModel;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings and state stores over SharedPreferences; a "restart" is a new store over the same file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingStoresTest {
    /**
     * Shared Moshi instance with the adapter from StateHolder.Companion.get() registered; the
     * JSON-backed stores take their adapters from it.
     */
    private final Moshi moshi = new Moshi.Builder().add(StateHolder.Companion.get()).build();

    /**
     * Within one test, the same name returns the same preferences file, which is how a "restart"
     * sees earlier writes.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void settingsKeepWhatIsWrittenTellObserversAndResetToDefaults() {
        SharedPreferences prefs = prefs("SettingRepository");
        SharedPreferenceSettings settings = new SharedPreferenceSettings(prefs);
        // Defaults before any write: max volume 100, black theme, notification on.
        assertEquals(100, settings.getMaxVolume());
        assertEquals(AppTheme.THEME_BLACK, settings.getAppTheme());
        assertTrue(settings.isNotifyWhenPlaylistUpdated());

        // Observers subscribe before the writes; as the assertions show, each first emits the
        // current value.
        TestObserver<Integer> maxVolume = settings.observeMaxVolume().test();
        TestObserver<Boolean> notify = settings.observeNotifySettings().test();
        TestObserver<String> drive = settings.observeMochidashiDrive().test();
        settings.setMochidashiDrive("content://usb").blockingAwait();
        settings.setMaxVolume(40).blockingAwait();
        settings.setAppTheme(AppTheme.THEME_WHITE).blockingAwait();
        settings.setTimeOut(5).blockingAwait();
        settings.setDestinationFolder("Jazz/Live: 2").blockingAwait();
        settings.setNotifySettings(false).blockingAwait();
        // Only one volume write happened, so the observer holds the initial 100 and then 40.
        maxVolume.assertValues(100, 40);

        SharedPreferenceSettings restarted = new SharedPreferenceSettings(prefs);
        assertEquals(40, restarted.getMaxVolume());
        assertEquals(AppTheme.THEME_WHITE, restarted.getAppTheme());
        // A timeout written as 5 reads back as 10 seconds.
        assertEquals(10, restarted.timeoutSeconds());
        // Slash and colon each become a space: "Jazz/Live: 2" gives "Jazz Live: 2" and then "Jazz
        // Live  2", hence the double space.
        assertEquals("Jazz Live  2", restarted.getDestinationFolder());
        assertFalse(restarted.isNotifyWhenPlaylistUpdated());

        // Reset goes through the first instance, yet the live observers each emit the default
        // again and the drive ends at "".
        settings.resetToDefaults().blockingAwait();
        maxVolume.assertValues(100, 40, 100);
        notify.assertValues(true, false, true);
        drive.assertValueAt(drive.valueCount() - 1, "");
        // The restarted instance, built before the reset, now reads the defaults: black theme, 30
        // seconds and "Music".
        assertEquals(AppTheme.THEME_BLACK, restarted.getAppTheme());
        assertEquals(30, restarted.timeoutSeconds());
        assertEquals("Music", restarted.getDestinationFolder());

        // A stored theme that no AppTheme has reads as the default.
        prefs.edit().putInt("KEY_APP_THEME", 99).commit();
        // The stored 99 matches no AppTheme, so the getter returns the default.
        assertEquals(AppTheme.THEME_BLACK, restarted.getAppTheme());
    }

    @Test
    public void storesKeepWhatIsWrittenAcrossARestartAndResetClearsThem() {
        SharedPreferences deviceFile = prefs("DeviceSelection");
        // Written through one instance and read through a second one over the same file.
        new DeviceSelectionPreferences(deviceFile).setDefaultServerDeviceUdn("uuid:server");
        DeviceSelectionPreferences devices = new DeviceSelectionPreferences(deviceFile);
        assertEquals("uuid:server", devices.getDefaultServerDeviceUdn());
        // This reset is called directly, while the UdnIntStore reset below returns a Completable
        // that must be awaited.
        devices.reset();
        assertNull(devices.getDefaultServerDeviceUdn());

        SharedPreferences repeatFile = prefs("RepeatTrack");
        new UdnIntStore(repeatFile).putIntValue("uuid:renderer", 3);
        UdnIntStore repeat = new UdnIntStore(repeatFile);
        assertEquals(Integer.valueOf(3), repeat.getIntValue("uuid:renderer"));
        // A UDN that was never written reads as null, not 0.
        assertNull(repeat.getIntValue("uuid:other"));
        repeat.reset().blockingAwait();
        assertNull(repeat.getIntValue("uuid:renderer"));

        SharedPreferences dimmerFile = prefs("Dimmer");
        DimmerPreferences dimmer = new DimmerPreferences(dimmerFile, moshi.adapter(DimmerSettings.class));
        // The dimmer-changed stream first emits false, then true after a setting is written.
        TestObserver<Boolean> changed = dimmer.observeDimmerChanged().test();
        // An unknown UDN reads as the default setting, off at 100.
        assertEquals(new DimmerSetting(false, 100), dimmer.getDimmerSetting("uuid:a"));
        dimmer.setDimmerSetting("uuid:b", new DimmerSetting(true, 30));
        changed.assertValues(false, true);
        DimmerPreferences dimmerRestarted = new DimmerPreferences(dimmerFile, moshi.adapter(DimmerSettings.class));
        assertEquals(new DimmerSetting(true, 30), dimmerRestarted.getDimmerSetting("uuid:b"));
        dimmerRestarted.reset().blockingAwait();
        assertEquals(new DimmerSetting(false, 100), dimmerRestarted.getDimmerSetting("uuid:b"));

        SharedPreferences discoveredFile = prefs("DiscoveredFidata");
        // One discovered device keyed by its UDN, written by one store and read back by another.
        Map<String, FidataInfo> found = Collections.singletonMap("uuid:a", new FidataInfo("Living room", "00:11:22:33:44:55", "Model 1"));
        new DiscoveredFidataStore(discoveredFile, moshi.adapter(DiscoveredFidataJson.class)).setDimmerSettings(found);
        DiscoveredFidataStore discovered = new DiscoveredFidataStore(discoveredFile, moshi.adapter(DiscoveredFidataJson.class));
        assertEquals(found, discovered.getDimmerSettings());
        discovered.reset();
        assertTrue(discovered.getDimmerSettings().isEmpty());
    }

    @Test
    public void mediaServerSettingsReadEachValueFromTheKeyItWasWrittenTo() {
        SharedPreferences file = prefs("MediaServerSettingRepository");
        MediaServerPreferences written = new MediaServerPreferences(file);
        Date synced = new Date(1_700_000_000_000L);
        // Each field gets a distinct value, so a getter reading another field's key would fail the
        // checks below.
        written.setSortOrder(49152);
        written.setPageSize(120);
        written.setPageIndex(7);
        written.setStartDate(synced);
        written.setName("uuid:phone");

        MediaServerPreferences restarted = new MediaServerPreferences(file);
        assertEquals(49152, restarted.getSortOrder());
        assertEquals(120, restarted.getPageSize());
        assertEquals(7, restarted.getPageIndex());
        assertEquals(synced, restarted.getStartDate());
        assertEquals("uuid:phone", restarted.getName());

        restarted.reset().blockingAwait();
        // After reset the page size reads as Integer.MAX_VALUE, and the date and name read as
        // null.
        assertEquals(Integer.MAX_VALUE, restarted.getPageSize());
        assertNull(restarted.getStartDate());
        assertNull(restarted.getName());
    }

    /** The server's thread sets the state while the settings screen reads it on another. */
    @Test
    public void theServerStateStaysTheLastOneSetWhileAnotherThreadReadsIt() throws Exception {
        MediaServerPreferences preferences = new MediaServerPreferences(prefs("MediaServerSettingRepository"));
        AtomicBoolean reading = new AtomicBoolean(true);
        AtomicLong reads = new AtomicLong();
        // The reader calls getViewMode in a loop and counts each completed read until the flag is
        // cleared.
        Thread reader = new Thread(() -> {
            while (reading.get()) {
                preferences.getViewMode();
                reads.incrementAndGet();
            }
        });
        reader.start();
        try {
            for (int round = 0; round < 1000; round++) {
                preferences.setViewMode(SettingsViewModel.SyncState.STOPPING);
                // Waiting for new reads makes each set happen while the other thread is reading.
                awaitReads(reads, 1);
                preferences.setViewMode(SettingsViewModel.SyncState.STOPPED);
                awaitReads(reads, 2);
                // After the reads that overlap the writes, the last value set must still be the
                // one returned, in each of 1000 rounds.
                assertEquals("round " + round, SettingsViewModel.SyncState.STOPPED, preferences.getViewMode());
            }
        } finally {
            // Clearing the flag in finally lets the reader exit even when an assertion fails, and
            // join waits for it.
            reading.set(false);
            reader.join();
        }
    }

    private static void awaitReads(AtomicLong reads, int more) {
        // If the count is 10 at the call and more is 2, the loop spins until it reaches 12, so at
        // least one read that began after the call has finished.
        long until = reads.get() + more;
        while (reads.get() < until) {
            Thread.onSpinWait();
        }
    }

    @Test
    public void containerHierarchyComesBackAfterARestartAndACorruptValueReadsAsFirstTime() {
        SharedPreferences file = prefs("ContainerHierarchy");
        // Two containers with different flag values, so a round trip that lost or swapped a flag
        // would not compare equal.
        ContainerHierarchy hierarchy = new ContainerHierarchy("uuid:server", List.of(
                new ContainerHierarchy.Container("0", "Root", true, false),
                new ContainerHierarchy.Container("0$1", "Music", false, true)));
        new ContainerHierarchyPrefStore(file, moshi.adapter(ContainerHierarchyEntity.class))
                .persistHierarchy(hierarchy).blockingAwait();

        ContainerHierarchyPrefStore store = new ContainerHierarchyPrefStore(file, moshi.adapter(ContainerHierarchyEntity.class));
        // A stored hierarchy comes back paired with false.
        assertEquals(new Pair<>(hierarchy, false), store.fetchHierarchy("uuid:server").blockingGet());

        ContainerHierarchy empty = new ContainerHierarchy("uuid:server", List.of());
        // The store keeps the hierarchy under the server UDN key, so this overwrites it with text
        // that is not JSON.
        file.edit().putString("uuid:server", "{not json").commit();
        // Unparseable JSON reads as an empty hierarchy paired with true, the same as a server
        // never stored.
        assertEquals(new Pair<>(empty, true), store.fetchHierarchy("uuid:server").blockingGet());

        store.persistHierarchy(hierarchy).blockingAwait();
        store.reset().blockingAwait();
        // After reset, the result matches the corrupt case: empty and true.
        assertEquals(new Pair<>(empty, true), store.fetchHierarchy("uuid:server").blockingGet());
    }
}
