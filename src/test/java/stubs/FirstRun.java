package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.HandlerThread;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import java.time.Duration;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.main.ConfirmMochidashiDialog;
import jp.wellavio.fidata.feature.main.EulaDialogFragment;
import jp.wellavio.fidata.feature.main.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Gets a launched MainActivity past the first run as a user does. */
public final class FirstRun {
    private FirstRun() {
    }

    /**
     * Creates the process-lifecycle provider that Android creates when the process starts and
     * Robolectric leaves out; its dispatcher is set up once per process, and each test has a new App.
     */
    public static void startProcess() throws ReflectiveOperationException {
        java.lang.reflect.Field initialized = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) initialized.get(null)).set(false);
        org.robolectric.Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class,
                "jp.wellavio.fidata.lifecycle-process");
    }

    /** Starts the main screen as the launcher does and gets it past the first run. */
    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        accept(controller.get());
        return controller;
    }

    /**
     * Closes the screen, lets the process go to the background, stops the app's control point and
     * ends its media library's thread (which the app keeps for the process), waiting for a pass
     * that runs, so that no pass meets the next test's database or Realm.
     */
    public static void close(ActivityController<MainActivity> controller) {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        App app = (App) RuntimeEnvironment.getApplication();
        app.fidataController.stop();
        timber.log.Timber.uprootAll();
        Object library = ReflectionHelpers.getField(app.mediaServer, "mediaLibrary");
        HandlerThread thread = ReflectionHelpers.<kotlin.Lazy<HandlerThread>>getField(library, "handlerThread$delegate").getValue();
        thread.quitSafely();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps Agree on the first run's EULA dialog, then lets the main looper settle. */
    public static void accept(MainActivity activity) {
        DialogFragment eula = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EulaDialogFragment) {
                eula = (DialogFragment) fragment;
            }
        }
        if (eula == null) {
            throw new AssertionError("no EULA dialog");
        }
        ((AlertDialog) eula.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first-run wizard follows, under the take-out folder's notice: the notice is confirmed
        // and the folder picker that it opens backed out of; back steps the wizard back through its
        // pages and closes it on its first.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmMochidashiDialog) {
                ((AlertDialog) ((DialogFragment) fragment).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
            }
        }
        if (activity.getSupportFragmentManager().findFragmentByTag("WizardFragment") == null) {
            throw new AssertionError("no wizard");
        }
        for (int page = 0; page < 20 && activity.getSupportFragmentManager().findFragmentByTag("WizardFragment") != null; page++) {
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
