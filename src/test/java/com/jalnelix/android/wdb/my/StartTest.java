/*
 * Launches the main screen against a freshly reset and signed-in StandInServer, draws its window
 * into a bitmap, and writes that picture and the screen's visible texts to files beside
 * test-classes. It then asserts that one expected name is among those texts. NATIVE graphics mode
 * makes root.draw paint real pixels, and the qualifiers fix the screen size. buildDir finds the
 * output folder by walking up from the compiled test class, and collectTexts gathers the shown
 * texts depth-first.
 */
package com.jalnelix.android.wdb.my;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.server.StandInServer;

/**
 * The program's start: the launcher screen with the signed-in user of the stand-in server. Writes
 * a picture of the screen to screen.png and the texts it shows to screen.txt, in the build folder
 * (target/ by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartTest {

    @Test
    public void start() throws Exception {
        // The reset comes before signIn so that server state left by another test cannot reach
        // this screen.
        StandInServer.reset();
        StandInServer.get().signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock by 100 ms and runs the tasks posted or delayed within
        // that window, so loading is done before the picture is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view, which the qualifiers fix. For
        // example, 360dp wide at xhdpi (2x) is 720 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = buildDir();
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Files.write(new File(dir, "screen.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        // The failure message is the whole collected text, so a miss shows what the screen did
        // display.
        assertTrue(texts.toString(), texts.indexOf("小林") >= 0);
    }

    /** The folder holding test-classes (target/ unless the build was told otherwise). */
    private static File buildDir() throws Exception {
        // File(URI) only accepts a file: URI, so this needs the tests to run from a class folder
        // rather than a jar.
        File f = new File(StartTest.class.getResource("StartTest.class").toURI());
        // Climbs parent folders until it reaches one named test-classes. If no ancestor has that
        // name, getParentFile eventually returns null and the loop throws NullPointerException.
        while (!f.getName().equals("test-classes")) {
            f = f.getParentFile();
        }
        return f.getParentFile();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out. Each kept text ends with a newline, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
