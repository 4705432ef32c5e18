package jp.wellavio.fidata.feature.main;

import static jp.wellavio.fidata.feature.main.RightPaneTest.text;
import static jp.wellavio.fidata.feature.main.SelectScreensTest.idle;
import static stubs.Waits.waitFor;

import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.preferences.PlayerController;
import java.io.File;
import java.util.List;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.App;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubs.Albums;
import stubs.FirstRun;
import stubs.StandIns;

/** The main screen as the manifest starts it, its left pane's item list on the music server, for the item list's tests. */
abstract class ItemListScreen {
    private static final String SERVER = "Music Server";

    App app;
    File music;
    ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        music = StandIns.start();
        Albums.silent(new File(music, "Painter/Shapes"), 8000, "01 Circle.wav", "02 Square.wav", "03 Star.wav");
        new File(music, "Nobody").mkdirs();
        app = (App) RuntimeEnvironment.getApplication();
        FirstRun.startProcess();
    }

    @After
    public void stop() {
        FirstRun.close(controller);
    }

    /** The row (the nearest view with a click listener) that shows the text. */
    static View row(View root, String label) {
        waitFor(label, () -> text(root, label) != null);
        View view = text(root, label);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void tap(View root, String label) {
        row(root, label).performClick();
        idle();
    }

    /** The main screen past the first run, its left pane on the music server's folder Painter/Shapes. */
    View openAlbum() {
        openServer();
        tapItem("Painter");
        tapItem("Shapes");
        waitFor("the album's songs", () -> shows("Circle") && shows("Square") && shows("Star"));
        return list();
    }

    /** The main screen past the first run, its left pane on the music server's music folder. */
    void openServer() {
        controller = FirstRun.launch();
        idle();
        View pane = controller.get().findViewById(R.id.leftPane);
        tap(pane.findViewById(R.id.fragment_root_list), SERVER);
        tapItem("Music");
    }

    /** The view of the item list shown in the left pane. */
    View list() {
        waitFor("the item list", () -> itemList() != null);
        return itemList().requireView();
    }

    /** Whether the item list shown shows the text. */
    boolean shows(String label) {
        Fragment shown = itemList();
        return shown != null && text(shown.requireView(), label) != null;
    }

    /** Taps the item of the shown item list, once it shows it. */
    void tapItem(String label) {
        waitFor(label, () -> shows(label));
        tap(list(), label);
    }

    /** The item list's dialog of that tag, once shown. */
    DialogFragment dialog(String tag) {
        waitFor(tag, () -> itemList() != null && itemList().getChildFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) itemList().getChildFragmentManager().findFragmentByTag(tag);
        idle();
        return dialog;
    }

    /** The item list shown on top of the contents list (the last one added). */
    Fragment itemList() {
        Fragment top = null;
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        for (Fragment left : fragments.getFragments()) {
            for (Fragment contents : left.getChildFragmentManager().getFragments()) {
                for (Fragment shown : contents.getChildFragmentManager().getFragments()) {
                    if (shown.getView() != null && shown.getView().isShown()
                            && shown.getClass().getSimpleName().equals("ItemListContentsFragment")) {
                        top = shown;
                    }
                }
            }
        }
        return top;
    }

    /** Opens the song's menu from its row's menu button. */
    View songMenu(View pane, String song) {
        row(pane, song).findViewById(R.id.actionMenu).performClick();
        idle();
        return dialog("FRAGMENT_TAG_SONG_MENU_DIALOG").getDialog().getWindow().getDecorView();
    }

    PlayerController player() {
        return app.fidataControllerRepository;
    }

    /** Selects the OpenHome renderer (as the renderer list does) and the titles of its playlist, followed as it changes. */
    List<String> renderer() {
        return RightPaneTest.playlist(player(), "OpenHome Renderer");
    }
}
