/*
 * Launches the app's main screen under Robolectric with native graphics after the draw server is
 * up, then waits for the first download to settle. Once it has, collectTexts walks the decor view
 * depth first and gathers every visible, non-empty text. The same decor view is then drawn into a
 * bitmap and saved as a PNG.
 */
package com.garrirex.lottoyeon720;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Path;

import stubserver.DrawServer;

/**
 * The app's start (see README): the stand-in server serves stubs/draws.txt, Android's launcher
 * intent starts the main screen, its texts are printed and target/screen-main.png is written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the launch because the screen's first resume already asks this server for
        // draws.
        DrawServer.start(Path.of("stubs/draws.txt"));
        Activity activity = AppTestSupport.launch(AppTestSupport.launcherIntent()).get();

        // The first resume downloads the draws on a background thread; wait for its result.
        View loading = activity.findViewById(R.id.txtTransWinMsg);
        // Stops when the loading view is no longer visible or after 100 rounds of 100 ms, about
        // ten seconds; on timeout the test goes on without failing.
        for (int i = 0; i < 100 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            AppTestSupport.idle();
        }

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + texts);

        // createBitmap throws if the decor view has zero width or height, so the window must be
        // laid out by now; quality 100 is ignored for lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen-main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen-main.png");
    }

    /**
     * Depth first in child order; a view that is INVISIBLE or GONE is skipped with its whole
     * subtree, because the check comes before the recursion. Buttons are TextViews, so they are
     * listed too, with a [button] mark.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(view instanceof android.widget.Button ? " [button]" : "").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
