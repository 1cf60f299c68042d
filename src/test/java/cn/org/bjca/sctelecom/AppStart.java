/*
 * Starts the app's launcher screen under Robolectric against a local stub server, draws every
 * attached window into one PNG with the activity first, and prints each visible text. The server
 * runs for the whole method and is stopped in finally, even if launching or drawing fails. Native
 * graphics mode is what lets draw() put real pixels into the bitmap.
 */
package cn.org.bjca.sctelecom;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The README's start command (not part of the test run): starts the stub server, resolves the launcher activity from
 * the manifest's MAIN/LAUNCHER intent, starts it on a landscape tablet screen, writes target/start.png and prints the
 * texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.start();
        try {
            // setPackage limits the query to this app, so no other launcher activity is matched.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0);
            // Takes the first match; an empty result throws IndexOutOfBoundsException.
            String name = found.get(0).activityInfo.name;
            System.out.println("launcher: " + name);
            // The resolved class is set on the intent so the activity gets an explicit launch
            // intent.
            launcher.setClassName(RuntimeEnvironment.getApplication(), name);
            View screen = Robolectric.buildActivity(Class.forName(name).asSubclass(android.app.Activity.class), launcher)
                    .setup().get().getWindow().getDecorView();
            // Runs work posted to the main looper during startup, so any windows it adds are
            // attached before they are collected.
            ShadowLooper.idleMainLooper();

            List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
            windows.remove(screen);
            // The activity's decor moves to the front, so it is drawn first and other windows land
            // over it.
            windows.add(0, screen);
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            // Black shows wherever no window covers the screen.
            canvas.drawColor(Color.BLACK);
            for (View window : windows) {
                int save = canvas.save();
                // Each window is centred: a 600x400 window on 1280x800 shifts by (340, 200).
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                // Undoing the translate makes each window start again from the origin.
                canvas.restoreToCount(save);
                printTexts(window);
            }
            // The target directory has to exist already; FileOutputStream does not create it.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start.png (" + shot.getWidth() + "x" + shot.getHeight() + ")");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, including children marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
