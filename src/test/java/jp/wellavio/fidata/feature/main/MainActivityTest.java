/*
 * Drives the real application object and MainActivity under Robolectric, and checks the main
 * screen from start-up to the notification, the phone-call pause and the repeat-one notice. Before
 * each test, start() writes a two-track silent album with a red folder.jpg under the directory
 * StandIns.start() returns. It then runs FirstRun.startProcess and opens the SettingRepository
 * preferences. After each test, stop() destroys every activity that launch() recorded and then
 * stops the app's controller. The helpers settle, fling and play advance the main looper in real
 * time, so that work done on other threads and posted back has finished before an assertion reads
 * the screen or the player.
 */
package jp.wellavio.fidata.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import app.preferences.PlayerController;
import app.preferences.SharedPreferenceSettings;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.fidatacontrol.RepeatMode;
import jp.wellavio.fidata.feature.fidatacontrol.TransportState;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import jp.wellavio.fidata.feature.main.foregroundservice.FidataForegroundService;
import jp.wellavio.fidata.flipview.FlipView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import stubs.Albums;
import stubs.FirstRun;
import stubs.StandIns;

/**
 * The start and the main screen's jobs, through the app as the manifest starts it (App, its Dagger
 * graph, MainActivity), against the device stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Device names that Albums looks devices up by; the server holds the album, and the two
     * renderers play it.
     */
    private static final String SERVER = "Music Server";
    private static final String OPENHOME = "OpenHome Renderer";
    private static final String AV = "AV Renderer";

    /**
     * Taken from Robolectric's application, so the tests reach the same Dagger-built fields
     * (fidataController, mediaServer, fidataControllerRepository) that the activity uses.
     */
    private App app;
    /**
     * Wraps the SettingRepository preferences file, so a test changes a setting by storing it and
     * waits on blockingAwait until the write completes.
     */
    private SharedPreferenceSettings settings;
    /**
     * Every controller that launch() created, so stop() can take each one down, including the
     * second launch in the tests that restart the screen.
     */
    private final List<ActivityController<MainActivity>> activities = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // The album folder is Painter/Colours under the StandIns directory, holding 01 Red.wav and
        // 02 Blue.wav; play(0) plays Red and play(1) plays Blue.
        File album = Albums.silent(new File(StandIns.start(), "Painter/Colours"), 8000 * 20, "01 Red.wav", "02 Blue.wav");
        File art = new File(album, "folder.jpg");
        // The cover is written only when absent, so a folder that already has one keeps it.
        if (!art.exists()) {
            BufferedImage red = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 32; x++) {
                for (int y = 0; y < 32; y++) {
                    // 0xC00000 sets red to 192 and green and blue to 0; the artwork-theme test
                    // accepts red above 150 and green and blue below 40, which leaves room for
                    // JPEG's lossy encoding.
                    red.setRGB(x, y, 0xC00000);
                }
            }
            ImageIO.write(red, "jpg", art);
        }
        app = (App) RuntimeEnvironment.getApplication();
        FirstRun.startProcess();
        // Opened after FirstRun.startProcess, so it reads the preferences as that call left them.
        settings = new SharedPreferenceSettings(app.getSharedPreferences("SettingRepository", Context.MODE_PRIVATE));
    }

    @After
    public void stop() {
        for (ActivityController<MainActivity> each : activities) {
            // The lifecycle runs in the order an activity leaves the screen: paused, then stopped,
            // then destroyed.
            each.pause().stop().destroy();
        }
        // The process goes to the background, as it does when its last activity is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // app is still null when start() threw before assigning it; in that case there is no
        // controller to stop.
        if (app != null) {
            app.fidataController.stop();
        }
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible, as a launch from
        // the manifest does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activities.add(controller);
        // Half a second of real time gives the start-up work on other threads time to post its
        // results to the main looper.
        settle(500);
        return controller.get();
    }

    /**
     * Loops on the wall clock. Each round advances the main looper by 100 ms of its own time and
     * then sleeps 50 ms. A 500 ms settle therefore runs at most about ten rounds, moving the
     * looper up to about one second ahead.
     */
    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // An interrupt is turned into a test failure instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    /** A quick horizontal swipe across the view, as a finger makes it. */
    private static void fling(View view, float fromX, float toX) {
        // All three events share one down time t, and their event times are t, t+50 and t+100. The
        // gesture lasts 100 ms.
        long t = android.os.SystemClock.uptimeMillis();
        // The swipe runs along the view's vertical middle.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        // Lets the flip's animation and the pane-button update run before the caller asserts.
        settle(300);
    }

    /**
     * Looks only at the activity's own fragment manager, not at child managers. It returns the
     * first fragment of the given type, or null when none is attached.
     */
    private static DialogFragment dialog(MainActivity activity, Class<? extends DialogFragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private PlayerController player() {
        // The controller is the app's fidataControllerRepository, the same object the screens use,
        // so state read here is what they show.
        return app.fidataControllerRepository;
    }

    /** Plays the album on the OpenHome renderer through the app's controller; returns the renderer. */
    private OHDevice play(int index) {
        OHDevice renderer = Albums.play(app, OPENHOME, "Painter", "Colours", index);
        // Returns only once the controller reports playing, so every caller starts from a playing
        // renderer.
        waitFor("the renderer playing", () -> player().getPlaybackState() == TransportState.playing);
        return renderer;
    }

    @Test
    public void theAppStartsItsChannelsLibraryControlPointMediaServerAndService() {
        // Granted before the launch, together with the media-server setting, so the start-up sees
        // both.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        settings.setMediaServerEnabled(true).blockingAwait();
        FirstRun.accept(launch());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Exactly two channels; the one the running service posts to must be among them.
        assertEquals(2, notifications.getNotificationChannels().size());
        assertNotNull(notifications.getNotificationChannel("NOTIFICATION_CHANNEL_ID_RUNNING_FIDATA"));
        // At least one network callback must be registered with ConnectivityManager.
        assertFalse(shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().isEmpty());
        assertTrue(app.fidataController.isConnected());
        // getNextStartedService returns the first service intent the app started.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FidataForegroundService.class.getName(), service.getComponent().getClassName());
        // The media server comes up asynchronously, so this waits instead of asserting.
        waitFor("the media server", () -> app.mediaServer.isRunning());
    }

    @Test
    public void theEulaIsShownOnTheFirstRunUntilAcceptedAndNotAgain() {
        MainActivity first = launch();
        DialogFragment eula = dialog(first, EulaDialogFragment.class);
        assertNotNull(eula);
        assertFalse("the app stays behind it", eula.isCancelable());
        // The usage-log switch starts on; the user turns it off.
        eula.getDialog().findViewById(R.id.logEnableSwitch).performClick();
        FirstRun.accept(first);
        // After acceptance the stored EULA version is 2; the default of 0 means nothing was
        // stored.
        assertEquals(2, app.getSharedPreferences("EULA", Context.MODE_PRIVATE).getInt("KEY_EULA_VIRSION", 0));
        assertFalse(settings.isAnalyticsEnabled());

        // A second launch in the same process, with the preferences from the first still present.
        MainActivity second = launch();
        assertNull(dialog(second, EulaDialogFragment.class));
        // Neither the first-run EULA nor the later confirmation dialog may appear.
        assertNull(dialog(second, EulaDialog.class));
    }

    @Test
    public void aNewEulaIsConfirmedOnceTheWizardWasSeen() {
        // Marks the wizard as already seen. With that flag, the launch shows EulaDialog instead of
        // the first-run EulaDialogFragment.
        app.getSharedPreferences("AlreadyDisplayedWizard", Context.MODE_PRIVATE).edit()
                .putBoolean("KEY_ALREADY_DISPLAYED_WIZARD", true).apply();
        MainActivity activity = launch();
        assertNull(dialog(activity, EulaDialogFragment.class));
        DialogFragment eula = dialog(activity, EulaDialog.class);
        assertFalse(eula.isCancelable());
        ((androidx.appcompat.app.AlertDialog) eula.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        assertEquals(2, app.getSharedPreferences("EULA", Context.MODE_PRIVATE).getInt("KEY_EULA_VIRSION", 0));
    }

    @Test
    public void theMainScreenShowsItsPanesInTheStoredPatternAndSwitchesThem() {
        MainActivity activity = launch();
        FirstRun.accept(activity);
        FlipView flip = activity.findViewById(R.id.flipView);
        // Child 0 is the left pane, the one shown on a fresh start.
        assertEquals(0, flip.getDisplayedChild());
        ViewGroup contents = activity.findViewById(R.id.mainContents);
        View footer = activity.findViewById(R.id.footerPlace);
        // In the stored default pattern the footer is the last child of mainContents.
        assertEquals(contents.getChildCount() - 1, contents.indexOfChild(footer));

        // A leftward fling over the view flips to the right pane, a rightward one back; the buttons follow.
        View left = activity.findViewById(R.id.leftPaneButton);
        // From x=300 to x=20 is a leftward fling, which shows child 1, the right pane.
        fling(flip, 300, 20);
        assertEquals(1, flip.getDisplayedChild());
        assertTrue(activity.findViewById(R.id.rightPaneButton).isSelected());
        assertFalse(left.isSelected());
        fling(flip, 20, 300);
        assertEquals(0, flip.getDisplayedChild());
        assertTrue(left.isSelected());

        activity.findViewById(R.id.rightPaneButton).performClick();
        settle(300);
        assertEquals(1, flip.getDisplayedChild());
        assertTrue(activity.findViewById(R.id.rightPaneButton).isSelected());
        assertFalse(activity.findViewById(R.id.leftPaneButton).isSelected());

        // Pattern TYPE_3 moves the footer to index 1, above the panes; the wait covers the
        // asynchronous layout change.
        activity.settingRepository.setLayoutPattern(LayoutPattern.TYPE_3).blockingAwait();
        waitFor("the footer above the panes", () -> contents.indexOfChild(footer) == 1);

        // The pane and the pattern are kept for the next start.
        MainActivity next = launch();
        // The right pane chosen before is shown again, and so is TYPE_3's footer position.
        assertEquals(1, ((FlipView) next.findViewById(R.id.flipView)).getDisplayedChild());
        assertEquals(1, ((ViewGroup) next.findViewById(R.id.mainContents)).indexOfChild(next.findViewById(R.id.footerPlace)));
    }

    @Test
    public void theThemeTakesThePlayingTracksArtworkColourWhenThatSettingIsOn() {
        MainActivity activity = launch();
        FirstRun.accept(activity);
        View main = activity.findViewById(R.id.mainLayout);
        // The setting is stored before playing, so the first artwork loaded already drives the
        // theme.
        activity.settingRepository.setUseArtwork(true).blockingAwait();
        play(0);
        waitFor("the artwork's colour", () -> {
            int color = ((ColorDrawable) main.getBackground()).getColor();
            // Red above 150 with green and blue below 40 matches the cover's 0xC00000 after JPEG
            // encoding.
            return Color.red(color) > 150 && Color.green(color) < 40 && Color.blue(color) < 40;
        });

        // Off again: the stored theme's colour comes back.
        activity.settingRepository.setUseArtwork(false).blockingAwait();
        // With the setting off, the background returns to the stored theme's colour, which is
        // black here.
        waitFor("the theme's own colour", () -> ((ColorDrawable) main.getBackground()).getColor() == Color.BLACK);
    }

    @Test
    public void theNotificationShowsTheTrackAndItsButtonsActOnTheRenderer() {
        MainActivity activity = launch();
        FirstRun.accept(activity);
        play(0);
        // The service is built directly, because the start recorded by the app is only an intent
        // under Robolectric.
        ServiceController<FidataForegroundService> service = Robolectric.buildService(FidataForegroundService.class).create();
        // startId 1; each later command uses the next id, from 2 to 6.
        service.startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        waitFor("the track in the notification", () -> {
            // The service builds its notifications on its own thread.
            for (android.os.Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
                // Only the looper whose thread is named FidataForegroundService is idled, so the
                // service's queued notification work runs.
                if (looper.getThread().getName().equals("FidataForegroundService")) {
                    shadowOf(looper).idle();
                }
            }
            // The service's notification has id 1, and its title must be the first track's title.
            Notification shown = shadowOf(notifications).getNotification(1);
            return shown != null && "Red".equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        });
        // The play is counted, in the play counts' own folder apart from the local playlists.
        waitFor("count of the play", () -> new File(app.getFilesDir(), "fidata/local_playlist/find/play_count.dat").length() > 0);
        Notification notification = shadowOf(notifications).getNotification(1);
        // Four actions while playing; the third one (index 2) is pause.
        assertEquals(4, notification.actions.length);
        assertEquals("pause", notification.actions[2].title.toString());

        // Each transport action arrives as an intent to the running service, as a notification
        // button sends it, and is checked on the controller's state.
        service.withIntent(new Intent("ACTION_PAUSE")).startCommand(0, 2);
        waitFor("the renderer paused", () -> player().getPlaybackState() == TransportState.paused);
        service.withIntent(new Intent("ACTION_PLAY")).startCommand(0, 3);
        waitFor("the renderer playing", () -> player().getPlaybackState() == TransportState.playing);
        service.withIntent(new Intent("ACTION_NEXT")).startCommand(0, 4);
        // RightPaneTest.playing reads the title of the controller's current track.
        waitFor("the next track", () -> "Blue".equals(RightPaneTest.playing(player())));
        service.withIntent(new Intent("ACTION_PREV")).startCommand(0, 5);
        waitFor("the track before", () -> "Red".equals(RightPaneTest.playing(player())));

        service.withIntent(new Intent("ACTION_STOP_SERVICE")).startCommand(0, 6);
        settle(200);
        // Stopping the service from its notification also finishes the activity.
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void anIncomingCallPausesPlaybackOnlyWhenThatSettingIsOn() {
        FirstRun.accept(launch());
        play(0);
        // The broadcast the system sends when the phone starts ringing.
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);

        app.sendBroadcast(ringing);
        // One second is enough time for a pause to happen if the app were going to pause; with the
        // setting off, playback must still be playing.
        settle(1000);
        assertEquals("the setting is off", TransportState.playing, player().getPlaybackState());

        settings.setPauseMusic(true).blockingAwait();
        app.sendBroadcast(ringing);
        waitFor("the renderer paused", () -> player().getPlaybackState() == TransportState.paused);
    }

    @Test
    public void repeatOneIsCancelledWithANoticeWhenTheRenderersTrackChangedMeanwhile() throws Exception {
        MainActivity activity = launch();
        FirstRun.accept(activity);
        // The AV renderer, whose chosen track the app keeps under the renderer's UDN.
        OHDevice renderer = Albums.device(app, AV);
        List<OHItem> items = Albums.tracks(player(), Albums.device(app, SERVER), "Painter", "Colours");
        player().connectDevice(renderer).blockingAwait();
        // Repeat-one is set before playing, so the track that starts is the one recorded.
        player().setRepeatMode(RepeatMode.one);
        player().playItemAt(items, items.get(1), null).blockingAwait();
        SharedPreferences repeatTracks = app.getSharedPreferences("RenderersRepeatTrackRepository", Context.MODE_PRIVATE);
        // The stored value is the index of the repeated track: 1 for Blue, the item played above.
        waitFor("the repeated track kept", () -> repeatTracks.getInt(renderer.getUdn(), -1) == 1);

        // Away from the renderer, another controller plays the first track on it.
        player().connectDevice(null).blockingAwait();
        // Gives the disconnect time to finish on the main looper before the renderer is changed
        // behind the app's back.
        settle(300);
        // A SetAVTransportURI request naming the first track's URI. It is what another control
        // point would send, so the renderer now holds Red while the app remembers Blue.
        String call = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID>"
                + "<CurrentURI>" + items.get(0).getResources().get(0).getContentURI() + "</CurrentURI>"
                + "<CurrentURIMetaData></CurrentURIMetaData></u:SetAVTransportURI></s:Body></s:Envelope>";
        // The control URL is resolved against the renderer's description location;
        // setDoOutput(true) turns the request into a POST.
        java.net.HttpURLConnection control = (java.net.HttpURLConnection)
                new java.net.URL(renderer.getLocation(), "/AVTransport/control").openConnection();
        control.setDoOutput(true);
        control.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"");
        control.getOutputStream().write(call.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // getResponseCode sends the request and waits for the reply; 200 means the renderer took
        // the new URI.
        assertEquals(200, control.getResponseCode());

        // The app switches renderers off the main thread, whose looper runs on meanwhile.
        Thread switching = new Thread(() -> player().connectDevice(renderer).blockingAwait());
        switching.start();
        // The connect blocks on its own thread while this thread keeps running the main looper's
        // tasks until that thread ends.
        while (switching.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor("the notice", () -> dialog(activity, RepeatConflictDialog.class) != null);
        // Repeat-one is turned off along with the notice.
        assertEquals(RepeatMode.off, player().getRepeatMode());
    }
}
