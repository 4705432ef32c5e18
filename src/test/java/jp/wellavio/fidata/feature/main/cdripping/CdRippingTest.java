package jp.wellavio.fidata.feature.main.cdripping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.SelectScreensTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubs.FirstRun;
import stubs.StandIns;

/** CD ripping on the device's drive (the rip_api stand-in), opened from the control panel's "Rip CD". */
@RunWith(RobolectricTestRunner.class)
public class CdRippingTest {
    private App app;
    private File music;
    private String device;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        music = StandIns.start();
        app = (App) RuntimeEnvironment.getApplication();
        FirstRun.startProcess();
    }

    @After
    public void stop() throws Exception {
        FirstRun.close(controller);
        if (device != null) {
            // The drive's speed back to its default, and the disc taken out and put back: the device
            // forgets the titles that a test edited.
            ripApi("set_setting", "SPEED=max");
            tray("tray=open");
            tray("tray=close");
        }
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

    /**
     * Opens the ripping screen from the music server's control panel, as a user does: the first
     * time from the app's start, then from the panel still open below the screen.
     */
    private View openRipping() throws Exception {
        if (controller == null) {
            controller = FirstRun.launch();
            activity = controller.get();
            SelectScreensTest.status(activity).findViewById(R.id.fidataControlPane).performClick();
        }
        waitFor("the control panel's Rip CD", () -> ripCd() != null);
        ripCd().performClick();
        waitFor("the CD ripping screen", () -> ripping() != null && ripping().getView() != null);
        device = new URL(ripping().requireArguments().getString("ARGS_LOCATION_URL")).getHost();
        return ripping().requireView();
    }

    private View ripCd() {
        ViewGroup operations = activity.findViewById(R.id.operationListView);
        return operations == null ? null : SelectScreensTest.row(operations, R.id.operationTitle, "Rip CD");
    }

    private Fragment ripping() {
        return activity.getSupportFragmentManager().findFragmentByTag("CDRippingFragment");
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether a track shows progress past its start; every progress shown must be within 0-100 %. */
    private static boolean progressShown(RecyclerView tracks) {
        boolean shown = false;
        for (int i = 0; i < tracks.getChildCount(); i++) {
            CDRippingIndicatorView progress = tracks.getChildAt(i).findViewById(R.id.indicatorImage);
            if (progress.isShown()) {
                assertTrue(progress.getPercentage() + " %", progress.getPercentage() >= 0 && progress.getPercentage() <= 100);
                // Below 0.3 % it shows 0.3 %.
                shown |= progress.getPercentage() > 0.3f;
            }
        }
        return shown;
    }

    @Test
    public void ripsTheDiscsTracksIntoTheMusicFolderAndASecondRipIsCancelled() throws Exception {
        View screen = openRipping();
        RecyclerView tracks = screen.findViewById(R.id.rippingTrackList);
        waitFor("the disc's tracks", () -> tracks.getAdapter().getItemCount() == 3 && text(screen, R.id.rippingAlbumTitle).equals("Album"));
        assertEquals("Artist", text(screen, R.id.rippingArtistName));

        screen.findViewById(R.id.rippingStartButton).performClick();
        waitFor("the ripping's end", () -> {
            progressShown(tracks);
            return text(screen, R.id.rippingAdditionalError).equals(app.getString(R.string.cd_ripping_status_finished));
        });
        assertTrue(text(tracks.getChildAt(0), R.id.resultText).startsWith(app.getString(R.string.cd_ripping_result_ok)));
        // The format is the device's setting (WAV or FLAC).
        String[] ripped = new File(music, "Artist/Album").list();
        java.util.Arrays.sort(ripped);
        assertEquals(3, ripped.length);
        for (int i = 1; i <= 3; i++) {
            assertTrue(ripped[i - 1], ripped[i - 1].startsWith(String.format("%02d Track %d.", i, i)));
        }
        // After a finished rip only the close button (which clears the disc's state) leads on.
        assertFalse(screen.findViewById(R.id.rippingStartButton).isEnabled());
        screen.findViewById(R.id.rippingRefresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ripping());

        // Opened again, a second rip starts; read at the drive's lowest speed, it runs long enough to be cancelled.
        View again = openRipping();
        RecyclerView againTracks = again.findViewById(R.id.rippingTrackList);
        TextView start = again.findViewById(R.id.rippingStartButton);
        waitFor("the disc read again", () -> text(again, R.id.rippingAlbumTitle).equals("Album") && start.isEnabled());
        ripApi("set_setting", "SPEED=1");
        start.performClick();
        waitFor("the second ripping's progress", () -> progressShown(againTracks));
        // While ripping the start button cancels.
        assertEquals(app.getString(R.string.cd_ripping_cancel), start.getText().toString());
        assertTrue(start.isEnabled());
        start.performClick();
        waitFor("the cancelled ripping's end", () -> text(again, R.id.rippingAdditionalError).equals(app.getString(R.string.cd_ripping_status_finished)));
        assertEquals(app.getString(R.string.cd_ripping_result_ng), text(againTracks.getChildAt(2), R.id.resultText));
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
        // The switch is stored on an io thread, as a user's next tap comes well after.
        waitFor("the switch stored", () -> app.getSharedPreferences("CDRipping", android.content.Context.MODE_PRIVATE)
                .getBoolean("KEY_CD_RIP_OPTION_ACCURATE_RIP", false));
        options.dismiss();
        // Starting sends the settings to the device.
        screen.findViewById(R.id.rippingStartButton).performClick();
        waitFor("the ripping's end", () -> text(screen, R.id.rippingAdditionalError).equals(app.getString(R.string.cd_ripping_status_finished)));
        String settings = ripApi("get_setting", "");
        ripApi("set_setting", "AR=off");
        assertTrue(settings, settings.contains("\"AR\": \"on\"") && settings.contains("\"RETRY\": \"1\""));
    }

    @Test
    public void withNoTrackSelectedTheTrayOpensAndThenThereIsNoDisc() throws Exception {
        View screen = openRipping();
        waitFor("the disc's tracks", () -> text(screen, R.id.rippingAlbumTitle).equals("Album")
                && screen.findViewById(R.id.rippingStartButton).isEnabled());
        try {
            // No track selected: nothing to rip, and the closed tray opens.
            screen.findViewById(R.id.rippingNextDropButton).performClick();
            waitFor("the start button disabled", () -> !screen.findViewById(R.id.rippingStartButton).isEnabled());
            assertTrue(screen.findViewById(R.id.rippingCancelButton).isEnabled());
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
            View again = openRipping();
            Fragment ripping = ripping();
            waitFor("the no-disc message", () -> ripping.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_ERROR_DIALOG") != null);
            // The open tray can't be opened again.
            assertFalse(again.findViewById(R.id.rippingCancelButton).isEnabled());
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
