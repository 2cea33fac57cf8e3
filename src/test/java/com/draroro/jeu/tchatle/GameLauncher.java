/*
 * Runs the real Game under Robolectric for a set time against the host and port of its resources,
 * then prints the chat log and saves a screenshot. It asserts nothing, so it passes unless
 * something throws.
 */
package com.draroro.jeu.tchatle;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the program: Game, with Robolectric as its Android host, connected to the server that
 * its setting names. Run with mvn test -Dtest=GameLauncher [-Dseconds=N]; it prints the chat log
 * and saves the screen as target/game.png.
 */
@RunWith(RobolectricTestRunner.class)
// wide enough for Tchat's five tabs of 100 px
@Config(qualifiers = "w540dp-h960dp")
public class GameLauncher {
    @Test
    public void run() throws Exception {
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        // The seconds system property sets the run time, 5 by default.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 5);
        while (System.currentTimeMillis() < end) {
            // Robolectric's main looper runs the packets posted by the reader thread only when
            // idled, so this loop is what lets them reach the views; the sleep leaves time for the
            // network threads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the log is the first view that Tchat puts in its frame
        System.out.println("Chat log:" + ((TextView) ((FrameLayout) game.findViewById(R.id.tchat)).getChildAt(0)).getText());
        View screen = game.getWindow().getDecorView();
        // The decor view's size comes from the qualifiers above.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/game.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
