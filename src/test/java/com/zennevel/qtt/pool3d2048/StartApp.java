/*
 * Follows the chain of started activities. Each activity gets up to 700 rounds of 10 ms to start
 * another or to finish, and the next started intent becomes the next activity built. A started
 * intent without a component is treated as a permission request and is answered by granting it.
 * When nothing is started, the looper runs ten seconds more, the screen is captured again and the
 * loop ends. show lays out a frame, collects visible non-empty texts through collect, draws the
 * decor view into a numbered PNG and prints one line.
 */
package com.zennevel.qtt.pool3d2048;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The README's start command (run only by name: `mvn -q test -Dtest=StartApp`): the host's part of a
 * cold start. With the stand-in server up, it creates the Application, starts the launcher activity,
 * then every activity a screen starts, printing each screen's texts and writing it to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    /**
     * A path relative to the working directory; shots numbers the captures in order across all
     * activities.
     */
    private final File dir = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        StandInServer.start();
        // the clock moves only as the host waits, also while views animate
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        dir.mkdirs();
        // Null when the package has no launcher activity, in which case the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            show(activity, "opened");
            intent = null;
            // Up to 700 rounds, about seven seconds of both wall and looper time, ending early
            // once an intent is started or the activity finishes.
            for (int i = 0; i < 700 && intent == null && !activity.isFinishing(); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                intent = shadowOf(activity).getNextStartedActivity();
                // A started intent with no component is answered as a permission request and then
                // dropped, so waiting goes on for a real next screen.
                if (intent != null && intent.getComponent() == null) {
                    answerPermissions(activity);
                    intent = null;
                }
            }
            if (intent == null) {
                // Reached only when nothing was started. intent stays null here, so this last
                // capture ends the while loop.
                ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
                show(activity, "later");
            }
        }
    }

    /** The user allows what the screen asks for. */
    private static void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println(activity.getClass().getName() + " asks for " + Arrays.toString(request.requestedPermissions) + ": allowed");
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    private void show(Activity activity, String when) throws Exception {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame: layout and drawing
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // For example, the third capture, taken of UnityPlayerActivity, is written as
        // "3-UnityPlayerActivity.png".
        File png = new File(dir, ++shots + "-" + activity.getClass().getSimpleName() + ".png");
        // Relies on the frame idled above having laid out the decor view, because createBitmap
        // rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getName() + " (" + when + "): " + texts + " -> " + png);
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and everything under them are skipped; newlines are replaced so that each
        // text stays on one printed line.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
