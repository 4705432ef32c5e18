// Stands in for the phone that starts the app: runs it in Robolectric as the README's start command does.
package start;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.preferences.SharedPreferenceSettings;
import java.io.File;
import java.io.FileOutputStream;
import jp.wellavio.fidata.feature.App;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice;
import jp.wellavio.fidata.feature.main.MainActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import stubs.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the README runs it: Robolectric creates App from the manifest and brings
 * MainActivity to resumed with the stand-ins running; it prints what the screen shows (texts and
 * ids, dialogs too) and saves a PNG of it (target/start-screen.png, or -Dstart.png=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        File music = StandIns.start();
        System.out.println("stand-ins serving " + music);
        // The phone's own music, which the app's library indexes from MediaStore.
        File phoneMusic = new File(music.getPath() + "-phone");
        phoneMusic.mkdirs();
        phone.AudioStore.install(phoneMusic);
        // The phone's media server on, as its settings switch (with the storage permission) leaves it.
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        new SharedPreferenceSettings(app.getSharedPreferences("SettingRepository", Context.MODE_PRIVATE))
                .setMediaServerEnabled(true).blockingAwait();
        // Android creates the manifest's providers when the process starts; Robolectric leaves this
        // one, which lets App follow the process's start.
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class,
                "jp.wellavio.fidata.lifecycle-process");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Lets the start's background work (settings, devices) come back to the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("application: " + activity.getApplication().getClass().getName());
        // The devices that the control point found, once the phone's server has joined them (at most 10 s).
        for (int i = 0; i < 100 && app.fidataController.getServerDevices().size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("servers found: " + app.fidataController.getServerDevices().stream().map(OHDevice::getFriendlyName).toList());
        System.out.println("renderers found: " + app.fidataController.getRendererDevices().stream().map(OHDevice::getFriendlyName).toList());
        System.out.println("activity: " + activity.getClass().getName() + " (resumed)");
        System.out.println("screen:");
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        java.util.List<View> dialogs = new java.util.ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                System.out.println("dialog " + fragment.getClass().getSimpleName() + ":");
                View dialog = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
                print(dialog, "  ");
                dialogs.add(dialog);
            }
        }
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        save(root, dialogs, png);
        System.out.println("screen saved to " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** The screen, with its dialogs drawn over it, dimmed, in the middle. */
    private static void save(View root, java.util.List<View> dialogs, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View dialog : dialogs) {
            canvas.drawColor(0x99000000);
            int width = Math.min(dialog.getWidth() > 0 ? dialog.getWidth() : root.getWidth(), root.getWidth());
            dialog.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
            dialog.layout(0, 0, dialog.getMeasuredWidth(), dialog.getMeasuredHeight());
            canvas.save();
            canvas.translate((root.getWidth() - dialog.getMeasuredWidth()) / 2f, (root.getHeight() - dialog.getMeasuredHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
