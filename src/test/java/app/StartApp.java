package app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the app as Android would, in Robolectric. It creates the
 * manifest's application, starts the launcher activity through its MAIN/LAUNCHER intent, lets the
 * main looper run, prints the texts the screen shows and saves a screenshot in target/start/. Like
 * the system it goes on with each activity the app starts next. Unless -Dbackend.url names a
 * running backend, it starts the backend stand-in (stubs/backend) and points the app at it. The app's own exitProcess calls
 * end the app's process, not this run: the activity started before is what the user sees next. As the device it grants
 * the location permission, gives the position -Dstart.position=LAT,LON (Berlin unless given) and reports the network up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Caps both the screens followed and the dialog steps per screen, so an app that keeps opening
     * screens or dialogs still ends the run.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        // Installed before the app can call exitProcess.
        ProcessExit.install();
        if (System.getProperty("backend.url") == null) {
            // Port 0 lets the system pick a free port. The URL is set before the application is
            // created.
            BackendServer backend = BackendServer.start(0);
            System.setProperty("backend.url", "http://127.0.0.1:" + backend.port() + "/");
        }
        System.out.println("backend: " + System.getProperty("backend.url"));
        // Creates the application named in the manifest.
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        String[] position = System.getProperty("start.position", "52.52,13.405").split(",");
        AppRun.givePosition(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
        System.out.println("position: " + position[0] + "," + position[1]);
        // like a user, answer the consent message with its forward button (accept)
        com.sourcepoint.cmplibrary.creation.ConsentMessage.userChooses(com.sourcepoint.cmplibrary.model.exposed.ActionType.ACCEPT_ALL);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        // The first launcher activity is taken. get(0) throws if the manifest declares none.
        intent.setClassName(app, launchers.get(0).activityInfo.name);

        // Ends when no activity was started next or after MAX_SCREENS.
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            System.out.println("== screen " + screen + ": " + intent.getComponent().getClassName());
            Activity activity;
            try {
                activity = launch(intent);
            } catch (RuntimeException e) {
                System.out.println("  could not start: " + e);
                if (Boolean.getBoolean("start.log")) e.printStackTrace(System.out);
                // A screen that cannot start ends the run without failing it.
                break;
            }
            printTexts();
            saveScreenshot(activity, new File("target/start/screen-" + screen + ".png"));
            // like a user, answer each onboarding dialog with its forward button
            for (int step = 1; !ProcessExit.exited() && step <= MAX_SCREENS && answerDialog(); step++) {
                AppRun.settle();
                printTexts();
                saveScreenshot(activity, new File("target/start/screen-" + screen + "-" + step + ".png"));
            }
            // Null when nothing was started. After an exit, the activity started earlier is what
            // comes next.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null && ProcessExit.exited()) {
                System.out.println("(the app ended its process)");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException, InterruptedException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Installed again, so a start after the app ended its process counts as a new process.
        ProcessExit.install(); // each start after the app ended its process is a fresh process
        return AppRun.start(cls, intent);
    }

    /** Clicks the forward button of the dialog on top, if it has one; false when there is none. */
    private static boolean answerDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed.
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        // Tried in this order, and the first shown button is clicked.
        for (int id : new int[] {de.ralvatia.R.id.dialogNoticeAccept, de.ralvatia.R.id.nextButton, de.ralvatia.R.id.startButton}) {
            View button = dialog.findViewById(id);
            if (button != null && button.isShown()) {
                // Buttons without text are named by their resource entry name.
                System.out.println("-- clicks \"" + (button instanceof TextView ? ((TextView) button).getText() : dialog.getContext().getResources().getResourceEntryName(id)) + "\"");
                try {
                    // exitProcess surfaces here as ProcessExit.Exit. Catching it keeps the run
                    // going, and the loop sees exited().
                    button.performClick();
                } catch (ProcessExit.Exit e) {
                    // the app ended its process
                }
                return true;
            }
        }
        return false;
    }

    private static List<View> rootViews() {
        Object global = WindowManagerGlobal.getInstance();
        // A copy of the window manager's private mViews list, so windows opening or closing while
        // printing or drawing do not change the iteration.
        return new ArrayList<>((List<View>) ReflectionHelpers.getField(global, "mViews"));
    }

    private static void printTexts() {
        for (View root : rootViews()) {
            if (root.isShown()) {
                collectTexts(root);
            }
        }
    }

    private static void collectTexts(View view) {
        // Hidden views and everything under them are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i));
            }
        }
    }

    private static void saveScreenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // At least 1 px, as createBitmap rejects a zero width or height.
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : rootViews()) {
            if (root.isShown()) {
                int[] location = new int[2];
                root.getLocationOnScreen(location);
                canvas.save();
                // Other windows, such as dialogs, are centred on the decor. For example, an 880 px
                // dialog on a 1080 px decor is drawn 100 px in.
                canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
                if (root == decor) {
                    // The decor itself is drawn at the origin, without the offset.
                    canvas.restore();
                    canvas.save();
                }
                root.draw(canvas);
                canvas.restore();
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and the quality value does not change it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }
}
