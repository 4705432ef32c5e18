package jp.wellavio.fidata.feature.main.cdripping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice;
import jp.wellavio.fidata.feature.main.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubs.FirstRun;
import stubs.FoundDevices;
import stubs.StandIns;

/**
 * CD ripping on the device's drive (the rip_api stand-in), opened through MainActivity.showTitle, the
 * method that the control panel's "rip CD" calls with the device's address and name.
 */
@RunWith(RobolectricTestRunner.class)
public class CdRippingTest {
    private App app;
    private File music;
    private String device;
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        music = StandIns.start();
        app = (App) RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        FirstRun.close(controller);
        // The ripped album taken off the device's music folder again, which other tests browse.
        File album = new File(music, "Artist/Album");
        String[] ripped = album.list();
        for (int i = 0; ripped != null && i < ripped.length; i++) {
            new File(album, ripped[i]).delete();
        }
        album.delete();
    }

    /** The drive's tray, as rip_api's tray_ctrl answers the form ("" asks, "tray=close" closes it). */
    private String tray(String form) throws Exception {
        return ripApi("tray_ctrl", form);
    }

    private String ripApi(String command, String form) throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL("http://" + device + ":61055/rip_api/1/" + command).openConnection();
        call.setDoOutput(true);
        call.getOutputStream().write(form.getBytes());
        return new String(call.getInputStream().readAllBytes());
    }

    /** The ripping screen of the music server, as the control panel opens it. */
    private View openRipping() throws Exception {
        controller = FirstRun.launch();
        MainActivity activity = controller.get();
        FoundDevices found = new FoundDevices(app);
        OHDevice server = found.await("Music Server");
        found.controlPoint.stop();
        device = server.location.getHost();
        // The disc taken out and put back: the device forgets the titles that an earlier session edited.
        tray("tray=open");
        tray("tray=close");
        activity.showTitle("http://" + device, server.getFriendlyName());
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("CDRippingFragment").requireView();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void ripsTheDiscsTracksIntoTheMusicFolder() throws Exception {
        View screen = openRipping();
        RecyclerView tracks = screen.findViewById(R.id.rippingTrackList);
        waitFor("the disc's tracks", () -> tracks.getAdapter().getItemCount() == 3 && text(screen, R.id.rippingAlbumTitle).equals("Album"));
        assertEquals("Artist", text(screen, R.id.rippingArtistName));

        screen.findViewById(R.id.rippingStartButton).performClick();
        waitFor("the ripping's end", () -> text(screen, R.id.rippingAdditionalError).equals(app.getString(R.string.cd_ripping_status_finished)));
        assertTrue(text(tracks.getChildAt(0), R.id.resultText).startsWith(app.getString(R.string.cd_ripping_result_ok)));
        // The format is the device's setting (WAV or FLAC).
        String[] ripped = new File(music, "Artist/Album").list();
        java.util.Arrays.sort(ripped);
        assertEquals(3, ripped.length);
        for (int i = 1; i <= 3; i++) {
            assertTrue(ripped[i - 1], ripped[i - 1].startsWith(String.format("%02d Track %d.", i, i)));
        }
    }

    @Test
    public void aSecondRipFollowsTheFirstOnceTheScreenIsClosedAndOpenedAgain() throws Exception {
        View screen = openRipping();
        MainActivity activity = controller.get();
        waitFor("the disc's tracks", () -> text(screen, R.id.rippingAlbumTitle).equals("Album"));
        screen.findViewById(R.id.rippingStartButton).performClick();
        waitFor("the ripping's end", () -> text(screen, R.id.rippingAdditionalError).equals(app.getString(R.string.cd_ripping_status_finished)));
        // After a finished rip only the close button (which clears the disc's state) leads on.
        assertFalse(screen.findViewById(R.id.rippingStartButton).isEnabled());
        screen.findViewById(R.id.rippingRefresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CDRippingFragment"));

        activity.showTitle("http://" + device, "Music Server");
        shadowOf(Looper.getMainLooper()).idle();
        View again = activity.getSupportFragmentManager().findFragmentByTag("CDRippingFragment").requireView();
        waitFor("the disc read again", () -> text(again, R.id.rippingAlbumTitle).equals("Album") && again.findViewById(R.id.rippingStartButton).isEnabled());
        again.findViewById(R.id.rippingStartButton).performClick();
        waitFor("the second ripping's end", () -> text(again, R.id.rippingAdditionalError).equals(app.getString(R.string.cd_ripping_status_finished)));
    }

    @Test
    public void theAccurateRipSwitchTurnsOnTheDevicesAccurateRipAndLeavesItsRetries() throws Exception {
        View screen = openRipping();
        Fragment ripping = controller.get().getSupportFragmentManager().findFragmentByTag("CDRippingFragment");
        waitFor("the disc's tracks", () -> text(screen, R.id.rippingAlbumTitle).equals("Album"));
        screen.findViewById(R.id.rippingSettingsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog options = ((DialogFragment) ripping.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_OPTION")).getDialog();
        options.findViewById(R.id.switch_accurate_rip).performClick();
        options.dismiss();
        // Starting sends the settings to the device.
        screen.findViewById(R.id.rippingStartButton).performClick();
        waitFor("the ripping's end", () -> text(screen, R.id.rippingAdditionalError).equals(app.getString(R.string.cd_ripping_status_finished)));
        String settings = ripApi("get_setting", "");
        ripApi("set_setting", "AR=off");
        assertTrue(settings, settings.contains("\"AR\": \"on\"") && settings.contains("\"RETRY\": \"1\""));
    }

    @Test
    public void withTheTrayOpenedThereIsNoDisc() throws Exception {
        View screen = openRipping();
        MainActivity activity = controller.get();
        waitFor("the disc's tracks", () -> text(screen, R.id.rippingAlbumTitle).equals("Album"));
        try {
            screen.findViewById(R.id.rippingCancelButton).performClick();
            waitFor("the opened tray", () -> {
                try {
                    return tray("").contains("open");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            activity.showTitle("http://" + device, "Music Server");
            shadowOf(Looper.getMainLooper()).idle();
            Fragment ripping = activity.getSupportFragmentManager().findFragmentByTag("CDRippingFragment");
            waitFor("the no-disc message", () -> ripping.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_ERROR_DIALOG") != null);
            TextView message = ((DialogFragment) ripping.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_ERROR_DIALOG"))
                    .getDialog().findViewById(android.R.id.message);
            assertEquals(app.getString(R.string.cd_ripping_message_no_cd), message.getText().toString());
        } finally {
            tray("tray=close");
        }
    }

    @Test
    public void aTrackThatTheDeviceCannotWriteIsShownFailed() throws Exception {
        View screen = openRipping();
        RecyclerView tracks = screen.findViewById(R.id.rippingTrackList);
        waitFor("the disc's tracks", () -> tracks.getAdapter().getItemCount() == 3 && text(screen, R.id.rippingAlbumTitle).equals("Album"));
        // A file where the album's folder goes: the device can write none of the tracks.
        new File(music, "Artist").mkdirs();
        new File(music, "Artist/Album").createNewFile();
        screen.findViewById(R.id.rippingStartButton).performClick();
        waitFor("the device's error", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return text(tracks.getChildAt(0), R.id.resultText).equals(app.getString(R.string.cd_ripping_result_ng));
        });
    }
}
