/*
 * Drives the right pane's screens through the real App and MainActivity under Robolectric on an
 * 800dp-tall screen. start() writes a three-track silent album, Painter/Shapes (Circle, Square,
 * Star), under the directory StandIns.start() returns. Most tests then open the main screen
 * through FirstRun.launch and flip to the right pane. Tests play tracks on a named renderer
 * through Albums and the app's PlayerController. They wait on the controller's state and on the
 * texts shown, which they find by walking the view tree. Static helpers such as playing, playlist,
 * draw, drag and dropOnPlaylist are package-visible; MainActivityTest calls playing.
 */
package jp.wellavio.fidata.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.content.DialogInterface;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import app.core.Option;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack;
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ConfirmDeletePlaylistDialog;
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTogglePlaylistAddingModeButton;
import jp.wellavio.fidata.flipview.FlipView;
import android.widget.SeekBar;
import android.widget.TextView;
import jp.wellavio.fidata.feature.fidatacontrol.RepeatMode;
import app.preferences.PlayerController;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.fidatacontrol.TransportState;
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
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import stubs.Albums;
import stubs.FirstRun;
import stubs.StandIns;

/** The right pane's screens (playlist, buttons, player, large player, footer) through App and MainActivity. */
@RunWith(RobolectricTestRunner.class)
// A phone tall enough for the playlist's rows under the headers and the player.
@Config(qualifiers = "h800dp")
public class RightPaneTest {
    /**
     * The application object whose Dagger-built fields the screens also use.
     */
    private App app;
    /**
     * The current screen's controller. stop() closes whatever it holds last, so a test that
     * restarts the screen assigns the new controller here.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        // Three tracks: index 0 is Circle, 1 is Square and 2 is Star.
        Albums.silent(new File(StandIns.start(), "Painter/Shapes"), 8000 * 60, "01 Circle.wav", "02 Square.wav", "03 Star.wav");
        app = (App) RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        FirstRun.close(controller);
        // Cleared here as well as in the test that sets it, so a failure midway does not leave the
        // renderer list changed for later tests.
        System.clearProperty("upnp.devices");
    }

    /** The main screen past the first run, flipped to the right pane as the user does with its button. */
    private MainActivity launch() {
        // FirstRun.launch returns the controller of a main screen already past the first-run
        // dialogs.
        controller = FirstRun.launch();
        return flip();
    }

    private MainActivity flip() {
        controller.get().findViewById(R.id.rightPaneButton).performClick();
        // One second of looper time lets the flip finish before the pane's views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    private PlayerController player() {
        return app.fidataControllerRepository;
    }

    /** Selects the renderer and plays the album's track at index through the app's controller. */
    private void play(String rendererName, int index) {
        // Always the Shapes album. Returns only once the controller reports playing.
        playItemAt(rendererName, "Shapes", index);
        waitFor("the renderer playing", () -> player().getPlaybackState() == TransportState.playing);
    }

    /** Selects the renderer and asks it, through the app's controller, to play the painter's album from the track at index. */
    private void playItemAt(String rendererName, String album, int index) {
        Albums.play(app, rendererName, "Painter", album, index);
    }

    /** The texts shown under the view, in tree order. */
    static List<String> texts(View view) {
        // Walks the tree depth-first and collects only shown TextViews. Hidden groups are still
        // walked, but isShown() checks every ancestor, so their texts are left out.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void theRightPaneShowsTheRenderersPlaylistAndFollowsARendererChange() {
        MainActivity activity = launch();
        View pane = activity.findViewById(R.id.rightPane);
        // The button-control row is part of the pane before anything plays.
        assertNotNull(pane.findViewById(R.id.button_control_row_layout));
        play("OpenHome Renderer", 1);
        // The pane shows the renderer's name, the album title and the first two track titles once
        // the album plays from Square.
        waitFor("the playlist", () -> texts(pane).containsAll(List.of("OpenHome Renderer", "Shapes", "Circle", "Square")));
        play("AV Renderer", 2);
        // Selecting the other renderer swaps the pane's header and list to that renderer.
        waitFor("the other renderer's playlist", () -> texts(pane).contains("AV Renderer"));
    }

    /** The view under the pane whose text is that, or null. */
    static TextView text(View view, String text) {
        // Returns the first shown TextView, in depth-first order, whose text equals the given text
        // exactly.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        // The instanceof test in the loop condition ends the search at a leaf that did not match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The playlist row that shows the title. */
    static View row(View pane, String title) {
        // Climbs from the title's TextView to the ancestor whose parent is the RecyclerView, that
        // is, to the row itself. The title must be shown inside a list row.
        View view = text(pane, title);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The title of the track that the renderer plays, or null. */
    static String playing(PlayerController player) {
        // Collects only what getCurrentTrack delivers while the subscription is open; it is
        // disposed straight away. If nothing arrives, or the first value is None, the result is
        // null.
        List<Option<OHTrack>> tracks = new ArrayList<>();
        player.getCurrentTrack().subscribe(tracks::add).dispose();
        return tracks.isEmpty() || tracks.get(0) instanceof Option.None ? null
                : ((Option.Some<OHTrack>) tracks.get(0)).getValue().getMetadata().getTitle();
    }

    /**
     * Searches the host fragment's child manager, not the activity's. Unlike MainActivityTest's
     * lookup, it throws an AssertionError naming the type when nothing matches.
     */
    private static AlertDialog dialog(Fragment host, Class<?> type) {
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void aTrackIsPlayedByATapRemovedFromItsMenuAndItsMenuGoesToItsFolder() {
        MainActivity activity = launch();
        View pane = activity.findViewById(R.id.rightPane);
        play("OpenHome Renderer", 0);
        waitFor("the playlist", () -> text(pane, "Square") != null);
        // A tap on a row plays that row's track on the renderer.
        row(pane, "Square").performClick();
        waitFor("the tapped track playing", () -> "Square".equals(playing(player())));

        // The row's remove button opens the track's menu as a child dialog of the playlist
        // fragment.
        row(pane, "Circle").findViewById(R.id.remove).performClick();
        // Idling attaches the dialog fragment, so the lookup by tag below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        // The playlist fragment is a child of the right-pane fragment, tagged
        // FRAGMENT_ID_PLAYLIST.
        Fragment playlist = activity.getSupportFragmentManager().findFragmentById(R.id.rightPane)
                .getChildFragmentManager().findFragmentByTag("FRAGMENT_ID_PLAYLIST");
        playlist.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_TRACK_MENU_DIALOG").getView()
                .findViewById(R.id.delete_button).performClick();
        // Star must still be shown, so the wait passes only when Circle alone was removed, not
        // when the list emptied.
        waitFor("the track removed", () -> text(pane, "Circle") == null && text(pane, "Star") != null);

        row(pane, "Star").findViewById(R.id.remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu's add button opens the track's folder, which lives in the left pane, so the
        // flip view returns to child 0.
        playlist.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_TRACK_MENU_DIALOG").getView()
                .findViewById(R.id.add_button).performClick();
        waitFor("the left pane", () -> ((FlipView) activity.findViewById(R.id.flipView)).getDisplayedChild() == 0);
    }

    /** A touch on the list at that point. */
    private static void touch(RecyclerView list, int action, float x, float y) {
        // Down time 0 and the current uptime as event time. Each event is recycled after dispatch
        // and followed by 100 ms of looper time.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Drags the list's row by its handle up past the other row's top, and lets go. */
    static void dragUpPast(View row, View other) {
        // The row must be a direct child of its RecyclerView, as row() returns it.
        RecyclerView list = (RecyclerView) row.getParent();
        View handle = row.findViewById(R.id.dragHandle);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The handle's centre in the list's coordinates. For example, a handle at (300, 520) in
        // the window, the list at (0, 400) and a 40×40 handle give x = 320 and y = 140.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        // The distance between the two rows' tops; it is positive when the other row is above.
        int step = row.getTop() - other.getTop();
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Five moves, each a quarter of step further up. With step = 60 the moves go to y−15, −30,
        // −45, −60 and −75, ending a quarter row above the other row's top.
        for (int i = 1; i <= 5; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y - step * i / 4f);
        }
        // Released at the last move's point, y − 5/4 of step.
        touch(list, MotionEvent.ACTION_UP, x, y - step * 5 / 4f);
    }

    @Test
    public void aTrackDraggedByItsHandleMovesOnTheRenderersPlaylist() {
        MainActivity activity = launch();
        View pane = activity.findViewById(R.id.rightPane);
        // The album added, not played: once the renderer reports the track it plays, the app sets the pane's rows
        // again, which drops a drag under way. The renderer's playlist is followed from before the drag.
        List<String> titles = playlist(player(), "OpenHome Renderer");
        // Adds the album's tracks to the renderer's playlist without playing them. The titles list
        // is already following, so it sees the reorder.
        player().addItemsLater(Albums.tracks(player(), Albums.device(app, "Music Server"), "Painter", "Shapes"), null).blockingAwait();
        waitFor("the playlist", () -> text(pane, "Star") != null);
        dragUpPast(row(pane, "Star"), row(pane, "Square"));
        // Star, dragged above Square, must end between Circle and Square on the renderer's own
        // list.
        waitFor("the renderer's new order", () -> titles.equals(List.of("Circle", "Star", "Square")));
    }

    @Test
    public void theButtonBarKeepsTheAddingModeAndClearsThePlaylistAfterItsConfirm() {
        MainActivity activity = launch();
        View pane = activity.findViewById(R.id.rightPane);
        play("OpenHome Renderer", 0);
        waitFor("the playlist", () -> text(pane, "Circle") != null);
        ThemeColorSwitchableTogglePlaylistAddingModeButton toggle = pane.findViewById(R.id.toggle_playlist_adding_mode_button);
        // On a narrow pane the adding modes share one toggle button.
        assertTrue("the narrow pane shows one toggle", toggle.isShown());
        toggle.performClick();
        // The mode after one click, read from the button itself and compared with what the
        // preferences file holds.
        int stored = toggle.getCurrentAddingMode().ordinal();
        // Mode 0 is Context.MODE_PRIVATE. The default of -1 stands for a mode never written.
        waitFor("the mode stored", () -> app.getSharedPreferences("PlaylistItemAddingModeRepository", 0).getInt("KEY_ADDING_MODE", -1) == stored);

        pane.findViewById(R.id.button_control_clear_btn).performClick();
        // Idling attaches the confirm dialog before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The button-control fragment is a child of the right-pane fragment, tagged
        // FRAGMENT_ID_BUTTON_CONTROL, and it hosts the confirm dialog.
        Fragment buttons = activity.getSupportFragmentManager().findFragmentById(R.id.rightPane)
                .getChildFragmentManager().findFragmentByTag("FRAGMENT_ID_BUTTON_CONTROL");
        dialog(buttons, ConfirmDeletePlaylistDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The item count must reach zero as well, so a list that only scrolled Circle away does
        // not pass.
        waitFor("an empty playlist", () -> text(pane, "Circle") == null
                && ((RecyclerView) pane.findViewById(R.id.playlistRecyclerView)).getAdapter().getItemCount() == 0);

        // The old screen is destroyed by hand because the field is about to be replaced; stop()
        // then closes the new one.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // flip() works on the controller field, so it flips the screen just set up.
        MainActivity again = flip();
        ThemeColorSwitchableTogglePlaylistAddingModeButton kept = again.findViewById(R.id.rightPane)
                .findViewById(R.id.toggle_playlist_adding_mode_button);
        // The new screen restores the stored mode, not the button's default.
        waitFor("the mode kept", () -> kept.getCurrentAddingMode().ordinal() == stored);
    }

    @Test
    public void theRenderersPlaylistGoesWithTheRendererGoneWhilePlayingAndComesBackWithIt() {
        MainActivity activity = launch();
        View pane = activity.findViewById(R.id.rightPane);
        // Played on the AV renderer, the one the renderer list below leaves out.
        play("AV Renderer", 0);
        waitFor("the playlist", () -> text(pane, "Circle") != null);

        // The property lists the server's and the OpenHome renderer's locations, separated by a
        // comma, without the AV renderer's. After the reset, the renderer that was playing is
        // expected to be gone.
        System.setProperty("upnp.devices", Albums.device(app, "Music Server").getLocation() + ","
                + Albums.device(app, "OpenHome Renderer").getLocation());
        player().resetController().blockingAwait();
        waitFor("an empty playlist", () -> text(pane, "Circle") == null
                && ((RecyclerView) pane.findViewById(R.id.playlistRecyclerView)).getAdapter().getItemCount() == 0);
        TextView title = activity.findViewById(R.id.playerLayout).findViewById(R.id.titleText);
        // With the renderer gone, the small player's title is emptied too.
        waitFor("the player emptied", () -> title.getText().length() == 0);

        System.clearProperty("upnp.devices");
        // With the property cleared, a second reset brings the AV renderer back, and the pane
        // shows its playlist again.
        player().resetController().blockingAwait();
        waitFor("the renderer's playlist again", () -> text(pane, "Circle") != null);
    }

    @Test
    public void aTrackTheRendererRefusesDoesNotPlayAndTheNextOneDoes() throws Exception {
        // The AV renderer plays FLAC alone (its sink protocols): it refuses the album's WAV track (its error 714).
        File sink = new File(StandIns.start().getPath() + ".av-sink");
        Albums.silent(new File(StandIns.start(), "Painter/Formats"), 8000 * 60, "01 Wave.wav", "02 Flake.flac");
        // The file holds the one MIME type the AV renderer accepts.
        java.nio.file.Files.writeString(sink.toPath(), "audio/flac");
        try {
            View pane = launch().findViewById(R.id.rightPane);
            // The tracks that the app's player makes current, as it tells the app's screens.
            List<String> current = new java.util.concurrent.CopyOnWriteArrayList<>();
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each track-change broadcast adds the new track's title; a null track is
                    // recorded as an empty string.
                    OHTrack track = (OHTrack) intent.getSerializableExtra("currentTrack");
                    current.add(track == null ? "" : track.getMetadata().getTitle());
                }
            }, new IntentFilter("FidataController.CurrentTrackDidChange"));
            playItemAt("AV Renderer", "Formats", 0);
            // Both tracks are listed even though the first one was refused.
            waitFor("the playlist", () -> text(pane, "Wave") != null && text(pane, "Flake") != null);
            // StandIns.said must report that the renderer refused the WAV track.
            assertTrue("the renderer's refusal", StandIns.said("upnp_devices: the AV renderer refused audio/wav (714)"));

            // The player sends its requests to the renderer one after another: the next track plays once the
            // refusal has been handled, and the refused track was never the current one.
            row(pane, "Flake").performClick();
            waitFor("the next track playing", () -> "Flake".equals(playing(player())) && player().getPlaybackState() == TransportState.playing);
            // Wave never reached the broadcast list, so the screens never showed it as current.
            assertFalse("the refused track played", current.contains("Wave"));
        } finally {
            // Deleted in finally, so the sink file is gone even when an assertion fails.
            sink.delete();
        }
    }

    /** Pauses, goes to the next track and back through the player's buttons, from the first track playing. */
    private void pauseNextPrevious(View view, int pause, int next, int previous) {
        view.findViewById(pause).performClick();
        waitFor("paused", () -> player().getPlaybackState() == TransportState.paused);
        view.findViewById(next).performClick();
        // The wait needs both the renderer and the view to show Square, so the screen followed the
        // track change.
        waitFor("the next track", () -> "Square".equals(playing(player())) && texts(view).contains("Square"));
        view.findViewById(previous).performClick();
        waitFor("the previous track", () -> "Circle".equals(playing(player())));
    }

    private Object volume(String key) {
        // Reads the first map that getVolumeState delivers while subscribed. The map holds
        // "volume" as a Long and "mute" as a Boolean, and the test fails if nothing arrives.
        List<java.util.Map<String, Object>> states = new ArrayList<>();
        player().getVolumeState().subscribe(states::add).dispose();
        return states.get(0).get(key);
    }

    @Test
    public void thePlayerShowsThePlayingTrackAndItsControlsDriveTheRendererUnderTheVolumeLimit() {
        MainActivity activity = launch();
        play("OpenHome Renderer", 0);
        View view = activity.findViewById(R.id.playerLayout);
        waitFor("the track", () -> texts(view).containsAll(List.of("Circle", "Shapes", "Painter")));
        TextView position = view.findViewById(R.id.positionText);
        // Any text other than 0:00 shows that the position updates while playing.
        waitFor("the position moving", () -> !position.getText().toString().equals("0:00"));
        pauseNextPrevious(view, R.id.playButton, R.id.nextButton, R.id.previousButton);
        SeekBar seek = view.findViewById(R.id.playerSeekBar);
        seek.setProgress(30);
        // setProgress does not notify a seek, so the listener's end-of-touch is called directly,
        // as a finger lifted from the bar would trigger it.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitFor("the seek", () -> { List<Long> at = new ArrayList<>();
            player().getTimeInfo().subscribe(t -> at.add(t.getPosition().getSeconds())).dispose();
            return !at.isEmpty() && at.get(0) >= 30; });
        RepeatMode repeat = player().getRepeatMode();
        boolean shuffle = player().isShuffle();
        view.findViewById(R.id.repeatButton).performClick();
        view.findViewById(R.id.shuffleButton).performClick();
        // Repeat moves to the next of three modes, wrapping: ordinal 2 becomes 0. Shuffle flips.
        waitFor("repeat and shuffle", () -> player().getRepeatMode() == RepeatMode.values()[(repeat.ordinal() + 1) % 3]
                && player().isShuffle() != shuffle);
        // Restored on the controller, so the later checks do not run under a changed repeat or
        // shuffle.
        player().setRepeatMode(repeat);
        player().setShuffle(shuffle);

        view.findViewById(R.id.volumeButton).performClick();
        // The volume button opens a popup window; its content view holds the volume controls.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        long before = (Long) volume("volume");
        popup.findViewById(R.id.volumeUpButton).performClick();
        waitFor("the volume up", () -> (Long) volume("volume") == before + 1);
        popup.findViewById(R.id.muteButton).performClick();
        waitFor("muted", () -> Boolean.TRUE.equals(volume("mute")) && popup.findViewById(R.id.muteButton).isSelected());
        popup.findViewById(R.id.muteButton).performClick();
        waitFor("unmuted", () -> Boolean.FALSE.equals(volume("mute")));
        // A limit 5 under the current volume, which is lowered to the limit and shown in the
        // popup.
        activity.settingRepository.setMaxVolume((int) before - 5).blockingAwait();
        TextView shown = popup.findViewById(R.id.volumeValueText);
        waitFor("the volume held under the limit", () -> (Long) volume("volume") == before - 5
                && shown.getText().toString().equals(String.valueOf(before - 5)));
        // Up at the limit sends nothing: a step down after it leaves the volume one under the limit.
        popup.findViewById(R.id.volumeUpButton).performClick();
        popup.findViewById(R.id.volumeDownButton).performClick();
        // Starting at before − 5, the ignored up leaves it there and the down step gives before −
        // 6.
        waitFor("the volume one under the limit", () -> (Long) volume("volume") == before - 6);
    }

    @Test
    public void theLargePlayerOpensFromTheArtworkWithTheControlsAndItsScreenModesAndASwipeClosesIt() {
        MainActivity activity = launch();
        play("OpenHome Renderer", 0);
        View small = activity.findViewById(R.id.playerLayout);
        waitFor("the track", () -> texts(small).contains("Circle"));
        // Tapping the small player's artwork opens the large player, whose root is
        // backgroundLayout.
        small.findViewById(R.id.artworkArea).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View large = activity.findViewById(R.id.backgroundLayout);
        waitFor("the large player's track", () -> texts(large).containsAll(List.of("Circle", "Shapes", "Painter")));
        pauseNextPrevious(large, R.id.focusButton, R.id.screenButton, R.id.playButton);
        // Its volume popup in the single-window layout: its own controls, with the renderer's volume.
        large.findViewById(R.id.volumeButton).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // The large player's popup uses its single-window view and shows the renderer's current
        // volume.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.singleWindowView).getVisibility());
        assertEquals(String.valueOf(volume("volume")), ((TextView) popup.findViewById(R.id.public_fragment_player_volume)).getText().toString());
        shadowOf(app).getLatestPopupWindow().dismiss();

        View swipe = large.findViewById(R.id.screenModeSwipeView);
        // Each tap on the swipe view toggles the screen mode: the first hides enlargedHideGroup,
        // the second shows it again.
        swipe.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, large.findViewById(R.id.enlargedHideGroup).getVisibility());
        swipe.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, large.findViewById(R.id.enlargedHideGroup).getVisibility());
        long now = android.os.SystemClock.uptimeMillis();
        // A downward drag from y = 10 to 400 over 40 ms closes the large player, so its layout is
        // no longer found.
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_MOVE, 10, 200, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 40, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, activity.findViewById(R.id.backgroundLayout));
    }

    @Test
    public void theFooterShowsThePlayingTracksFormat() {
        MainActivity activity = launch();
        play("OpenHome Renderer", 0);
        TextView format = activity.findViewById(R.id.trackFormatText);
        // The footer's format text becomes visible and includes the sample rate in kHz.
        waitFor("the format", () -> format.getVisibility() == View.VISIBLE && format.getText().toString().contains("kHz"));
    }

    /** Selects the renderer as the renderer list does, and returns the titles of its playlist, followed as it changes. */
    static List<String> playlist(PlayerController player, String rendererName) {
        // Holds the renderer's track titles. The subscription is never disposed, so each emission
        // clears the list and refills it for the rest of the test.
        List<String> titles = new java.util.concurrent.CopyOnWriteArrayList<>();
        List<Boolean> seen = new ArrayList<>();
        player.getPlaylist().subscribe(tracks -> {
            titles.clear();
            tracks.forEach(track -> titles.add(track.getMetadata().getTitle()));
            // Marks that at least one playlist has arrived, so the caller never reads titles
            // before the first emission.
            seen.add(true);
        });
        // Selects the renderer only after subscribing, so its first playlist is not missed.
        Albums.select((App) RuntimeEnvironment.getApplication(), rendererName);
        waitFor("the renderer's playlist", () -> !seen.isEmpty());
        return titles;
    }

    /** Draws the screen once, as its first frame does on a device (the split view places its bar and panes then). */
    static void draw(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap has the decor view's size. Bitmap.createBitmap throws when either side is
        // zero, so the window must already be laid out.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        SelectScreensTest.idle();
    }

    /**
     * Counts every occurrence, so a title added a second time is seen as one more.
     */
    static long count(List<String> titles, String title) {
        return titles.stream().filter(title::equals).count();
    }

    /**
     * Does the system's part of the drag that the app started last in the window under root: starts it at
     * (startX, startY), takes it to (x, y) and drops it there.
     */
    static void drag(View root, float startX, float startY, float x, float y) {
        // The clip of the last drag the app started; it is cleared at the end, so every drag
        // checks for a new one.
        ClipData started = ShadowWindowManagerGlobal.getLastDragClipData();
        assertNotNull("no drag started", started);
        // The clip goes through the system to the window it is dropped on, parcelled.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        started.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading, so the clip is read back from its start as a separate
        // copy.
        parcel.setDataPosition(0);
        ClipData clip = ClipData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The system's four drag events in order. Only STARTED uses the start point, only DROP
        // carries the clip, and only ENDED reports a true result.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP,
                DragEvent.ACTION_DRAG_ENDED}) {
            boolean start = action == DragEvent.ACTION_DRAG_STARTED;
            root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(start ? startX : x).setY(start ? startY : y)
                    .setClipDescription(clip.getDescription()).setClipData(action == DragEvent.ACTION_DROP ? clip : null)
                    .setResult(action == DragEvent.ACTION_DRAG_ENDED).build());
            SelectScreensTest.idle();
        }
        // Cleared so that the next call's assertion needs a new drag.
        ShadowWindowManagerGlobal.clearLastDragClipData();
    }

    /** Does the system's part of the drag that the app started last: takes it over the playlist's foot and drops it there. */
    static void dropOnPlaylist(MainActivity activity) {
        View list = activity.findViewById(R.id.playlistRecyclerView);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The playlist's horizontal middle, 2 px above its bottom edge, in window coordinates. The
        // drag starts and drops at the same point.
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + list.getHeight() - 2;
        drag(activity.getWindow().getDecorView(), x, y, x, y);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void aSongDraggedFromTheContentsListByItsHandleIsDroppedOnThePlaylist() throws Exception {
        // Runs the process start again under this test's own screen configuration before
        // launching.
        FirstRun.startProcess();
        controller = FirstRun.launch();
        MainActivity activity = controller.get();
        // The first frame places the split view's bar and panes, which the handle check below
        // needs.
        draw(activity);
        List<String> playlist = playlist(player(), "OpenHome Renderer");
        View pane = activity.findViewById(R.id.leftPane);
        // Taps down the library's levels from the server to the Shapes album.
        for (String level : new String[] {"Music Server", "Music", "Painter", "Shapes"}) {
            ItemListScreen.tap(LeftPaneTest.contents(pane), level);
        }
        // Taken before the drop, so the check is one more Square than before, whatever the
        // playlist already held.
        long before = count(playlist, "Square");
        View handle = ItemListScreen.row(LeftPaneTest.contents(pane), "Square").findViewById(R.id.dragHandle);
        assertTrue("the handle shown beside the playlist", handle.isShown());
        // A down event on the handle starts the app's drag; the system side of it is played by
        // dropOnPlaylist.
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        handle.dispatchTouchEvent(down);
        down.recycle();
        dropOnPlaylist(activity);
        waitFor("the song in the renderer's playlist", () -> count(playlist, "Square") == before + 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text of its real width, on a phone's
    @Config(qualifiers = "w320dp-h800dp")
    public void anAlbumsRowAndTheHeadersReadOnAPhonesWidth() {
        MainActivity activity = launch();
        play("OpenHome Renderer", 0);
        View pane = activity.findViewById(R.id.rightPane);
        waitFor("the album's tracks", () -> text(pane, "Star") != null);
        // The album's title and artist each read whole on its line, its tracks below its row.
        TextView title = text(pane, "Shapes");
        for (TextView line : new TextView[] {title, text(pane, "Painter")}) {
            // No ellipsis on the first line of either the album title or the artist.
            assertEquals(0, line.getLayout().getEllipsisCount(0));
        }
        int[] row = new int[2];
        int[] track = new int[2];
        ((View) title.getParent().getParent().getParent()).getLocationInWindow(row);
        text(pane, "Circle").getLocationInWindow(track);
        assertTrue(track[1] >= row[1] + ((View) title.getParent().getParent().getParent()).getHeight());
        for (int header : new int[] {R.id.currentServer, R.id.currentRenderer}) {
            Layout name = ((TextView) activity.findViewById(header)).getLayout();
            // Only each header's last line is checked for an ellipsis, the line where a cut-off
            // name would show one.
            assertEquals(0, name.getEllipsisCount(name.getLineCount() - 1));
        }
    }
}
