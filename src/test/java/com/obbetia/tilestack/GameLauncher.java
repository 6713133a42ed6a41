/*
 * Doubles as a manual run: plays the game for a while, then renders the whole decor view into an
 * ARGB bitmap saved as a PNG. runFor is shared with the activity tests to advance the frame loop.
 */
package com.obbetia.tilestack;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts GameActivity under Robolectric, the Android host here, on a 1080 x 1920 px screen, lets
 * the game run for -Dseconds of real time (5 unless given) and writes the screen to
 * target/screen.png: mvn -q test -Dtest=GameLauncher -Dseconds=20
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {
    /**
     * Runs the main looper's frames for ms of real time: the tiles time themselves with
     * System.nanoTime, which Robolectric does not fake.
     */
    static void runFor(long ms) throws InterruptedException {
        // Each pass sleeps one frame of wall time and then idles the looper by the same amount, so
        // posted steps run and see about 16 ms of nanoTime between them; ms 200 gives about 12
        // passes.
        for(long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(GameView.FRAME_MS);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(GameView.FRAME_MS));
        }
    }

    @Test
    public void launch() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Reads the system property "seconds"; with none given this is 5000 ms.
        runFor(1000 * Long.getLong("seconds", 5));

        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view, so it covers the whole screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));

        // Resolved against the working directory; the target directory must already exist or
        // opening the file fails.
        try(FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
