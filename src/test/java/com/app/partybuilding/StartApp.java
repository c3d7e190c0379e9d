/*
 * Builds the main activity with native graphics, waits three seconds of wall-clock time, then
 * draws its window's decor view into a bitmap and writes it out as a PNG.
 */
package com.app.partybuilding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.partybuilding.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): launches MainActivity against the API server stand-in and saves a
 * picture of the screen as target/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The deadline is fixed once before waiting, so the condition below only compares the
        // clock with it and waitUntil returns about three seconds after setup.
        long end = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > end);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            // PNG is lossless, so the quality of 100 has no effect; the relative path resolves
            // against the working directory, and try-with-resources closes the file even if
            // compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/main.png");
    }
}
