/*
 * Drives MainActivity through its first run the way a user would. It accepts the EULA and the
 * take-out notice, which opens the wizard, whose pager grows from one page to fourteen once the
 * model image is tapped. The test steps pages with next and back, and picks a server and a
 * renderer from the discovery lists. It checks that the confirm page shows both, then finishes on
 * the let's-start page, which opens the guide URL and removes the wizard. A second launch then
 * shows no wizard. StandIns.start runs before each test, and FirstRun.close tears down afterwards.
 */
package jp.wellavio.fidata.feature.main.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.time.Duration;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.main.ConfirmMochidashiDialog;
import jp.wellavio.fidata.feature.main.EulaDialogFragment;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.WizardChildConfirmDefaultDeviceFragment;
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererFragment;
import jp.wellavio.fidata.feature.main.wizard.selectserver.WizardChildSelectServerFragment;
import jp.wellavio.fidata.feature.main.wizard.start.LetsStartFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubs.FirstRun;
import stubs.StandIns;

/** The first-run wizard after the EULA, gone through as a user does, through App and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {
    /**
     * The running App, used to reach its device controller and its string resources.
     */
    private App app;
    /**
     * Set by each launch(), so after a relaunch only the latest activity is handed to
     * FirstRun.close; the earlier one is destroyed by the test itself.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        StandIns.start();
        app = (App) RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        // FirstRun.close accepts a null controller when no launch happened, and also stops the
        // app's control point and joins the media library's thread, so no work spills into the
        // next test.
        FirstRun.close(controller);
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets main-looper work posted during startup run for 500 ms of shadow time, so dialogs
        // shown from it exist before the caller looks for them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller.get();
    }

    /**
     * Returns the first fragment of that type that is also resumed, or null when there is none, so
     * waits can poll on it becoming non-null; fragments of the type that exist but are not resumed
     * are skipped.
     */
    private static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Clicks the positive button of every fragment of that dialog type; if none is present it only
     * idles, without failing.
     */
    private static void ok(MainActivity activity, Class<? extends DialogFragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                ((AlertDialog) ((DialogFragment) fragment).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // Idling runs the click's follow-up work, such as dismissal or the next dialog, before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first row of a page's device list, once the list shows the device of that name. */
    private static void choose(Fragment page, int list, String name) {
        // list is the view id of the RecyclerView inside the page's layout.
        RecyclerView devices = page.requireView().findViewById(list);
        // Devices reach the list asynchronously from discovery, and only laid-out child rows are
        // searched, so this holds once a row with that name has been bound.
        waitFor(name, () -> devices.getChildCount() > 0 && rowOf(devices, name) != null);
        rowOf(devices, name).performClick();
    }

    /**
     * Scans attached child views, not adapter positions, and compares the deviceFriendlyName text
     * exactly; returns null for an empty list or when no row matches.
     */
    private static View rowOf(RecyclerView devices, String name) {
        for (int i = 0; i < devices.getChildCount(); i++) {
            View row = devices.getChildAt(i);
            if (((TextView) row.findViewById(R.id.deviceFriendlyName)).getText().toString().equals(name)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void theWizardFollowsTheEulaOnceAndSetsTheDefaultDevices() {
        MainActivity activity = launch();
        // The EULA comes first and the take-out notice follows; ok() idles after each click, so
        // the second dialog exists when it is looked for.
        ok(activity, EulaDialogFragment.class);
        ok(activity, ConfirmMochidashiDialog.class);
        // The notice asks for the take-out folder.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivity().getAction());
        // The wizard is added under this tag; the later null checks on the same tag are how the
        // test knows it has closed.
        WizardFragment wizard = (WizardFragment) activity.getSupportFragmentManager().findFragmentByTag("WizardFragment");
        View view = wizard.requireView();
        // The intro video's URI is set after the view exists, so the test waits for it before
        // asserting on its ending.
        waitFor("the intro video", () -> shadowOf((VideoView) view.findViewById(R.id.wizardVideo)).getVideoURIString() != null);
        assertTrue(shadowOf((VideoView) view.findViewById(R.id.wizardVideo)).getVideoURIString().endsWith("/2131755009"));
        ViewPager pager = view.findViewById(R.id.wizardPager);
        // Before a model is chosen, the pager holds a single page.
        assertEquals(1, pager.getAdapter().getCount());

        // Tapping the model image loads that model's pages, 14 in all, and moves the pager to
        // index 1.
        view.findViewById(R.id.fidataImage).performClick();
        waitFor("the model's pages", () -> pager.getAdapter().getCount() == 14 && pager.getCurrentItem() == 1);
        // Each next tap is followed by an idle, so getCurrentItem reflects the tap before the loop
        // checks it again; the loop stops at index 8.
        while (pager.getCurrentItem() < 8) {
            view.findViewById(R.id.nextButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Back steps back a page.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // From 8, back lands on 7; the next tap below returns to 8, the server page.
        assertEquals(7, pager.getCurrentItem());
        view.findViewById(R.id.nextButton).performClick();
        waitFor("server page", () -> page(activity, WizardChildSelectServerFragment.class) != null);
        // The server list fills only from discovery through the app's controller, so it is
        // connected here if it is not already.
        if (!app.fidataController.isConnected()) {
            app.fidataController.connect();
        }
        // Choosing the server moves the pager on by itself to 9, the renderer page; choosing the
        // renderer then moves it to 10.
        choose(page(activity, WizardChildSelectServerFragment.class), R.id.server_list, "Music Server");
        waitFor("renderer page", () -> pager.getCurrentItem() == 9);
        choose(page(activity, WizardChildSelectRendererFragment.class), R.id.rendererList, "OpenHome Renderer");
        waitFor("confirm page", () -> pager.getCurrentItem() == 10);
        View confirm = page(activity, WizardChildConfirmDefaultDeviceFragment.class).requireView();
        // The confirm page shows the server as the default device and the renderer as the selected
        // device; its text is filled in asynchronously, hence the wait.
        waitFor("the chosen devices", () -> ((TextView) confirm.findViewById(R.id.default_device_name)).getText().toString().equals("Music Server")
                && ((TextView) confirm.findViewById(R.id.selected_device_name)).getText().toString().equals("OpenHome Renderer"));

        // Steps through pages 10 to 13 with next; 13 is the last of the 14 pages.
        while (pager.getCurrentItem() < 13) {
            view.findViewById(R.id.nextButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor("let's start", () -> page(activity, LetsStartFragment.class) != null);
        // The let's-start page's own next button, not the wizard's, finishes: it starts the guide
        // activity and removes the wizard fragment.
        page(activity, LetsStartFragment.class).requireView().findViewById(R.id.nextButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        // The guide intent's data must be exactly the wizard_lets_start_guide_url string.
        assertEquals(app.getString(R.string.wizard_lets_start_guide_url), guide.getDataString());
        waitFor("the wizard closed", () -> activity.getSupportFragmentManager().findFragmentByTag("WizardFragment") == null);

        // The first activity is destroyed before the relaunch; because the wizard's completion
        // outlives it, the new activity has no WizardFragment.
        controller.pause().stop().destroy();
        MainActivity again = launch();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("WizardFragment"));
    }
}
