package com.q2.app.core;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.q2.app.core.ui.MainActivity;
import com.q2.backend.MobileWsBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start in its host here: `mvn -B test -Dtest=AppStart`. Starts the backend stand-in,
 * launches MainActivity, saves a picture of the first screen to target/app-start.png and prints
 * the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** The port of the base URL in the settings file (src/main/assets/settings.json). */
    private static final int BACKEND_PORT = 8777;

    @Test
    public void start() throws Exception {
        // The app reads its base URL from the settings file, so the backend must listen on that
        // port, not a free one.
        MobileWsBackend backend = new MobileWsBackend(BACKEND_PORT);
        backend.start();
        try {
            showFirstScreen();
        } finally {
            backend.stop();
        }
    }

    private void showFirstScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what setup posted to the main thread, so the first screen is complete before
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The qualifiers give a 360 by 640 dp screen at xhdpi, 720 by 1280 pixels; drawing real
        // pixels needs NATIVE mode.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/app-start.png; texts on the screen:");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // A hidden view is skipped with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets; with no hint, [null].
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
