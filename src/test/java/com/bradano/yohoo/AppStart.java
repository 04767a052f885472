/*
 * Drives one manual run of the app under Robolectric against an in-JVM server, which is started
 * first and stopped in the finally block whatever happens. The welcome screen is polled until it
 * starts another activity, and that intent is replayed into MainActivity. Once MainActivity has
 * settled, its decor view is walked for visible texts and drawn into a PNG.
 */
package com.bradano.yohoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradano.yohoo.activity.MainActivity;
import com.bradano.yohoo.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.YohooServer;

/**
 * The start command (mvn -B test -Pstart): starts the server replacement, runs the app from WelcomeActivity in Robolectric,
 * lets the splash hand over to MainActivity, then prints the texts on screen and writes target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        YohooServer server = YohooServer.startAndPoint();
        try {
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            Intent next = null;
            // This allows at most 1500 rounds of 10 ms looper time plus 5 ms of real sleep, about
            // 15 s in all. The sleep gives background threads time to post their answers to the
            // main looper.
            for (int i = 0; i < 1500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
                Thread.sleep(5);
                next = shadowOf(welcome).getNextStartedActivity();
            }
            System.out.println("WelcomeActivity handed over to: " + (next == null ? "nothing" : next.getComponent().getClassName()));
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // 200 idle rounds with 10 ms sleeps give MainActivity's network answers about 2 s to
            // arrive before the screen is read.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            View root = main.getWindow().getDecorView();
            System.out.println("---- texts on screen ----");
            printTexts(root);
            // The bitmap is sized from the decor view after setup has laid it out, so the PNG
            // covers the whole window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("user.dir"), "target/screenshots/main.png");
            // mkdirs creates target/screenshots on the first run; its result is ignored, so an
            // existing directory does no harm.
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("screenshot: " + out);
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE cuts off its whole
     * subtree, so a visible text inside a hidden container is not printed. Empty texts are
     * skipped.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
