/*
 * Test helpers that drive the app under Robolectric. serve writes draw lines to a temporary file,
 * starts DrawServer on it and makes background tasks run inline. launch and follow start
 * activities from intents and then drain the main looper. The remaining helpers read the database,
 * the myPref preferences and view text, and click a view. Tests call serve before any step that
 * downloads, and check results only after the looper has been idled.
 */
package com.garrirex.lottoyeon720;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.DrawServer;

/** Starts the app the way Android does, against the stand-in server. */
final class AppTestSupport {
    /**
     * Each draw line holds, space separated: round, draw date, group, six winning digits, six
     * bonus digits, version stamp and closing time. DRAW_1 is round 1 with group 3, digits 182945
     * and bonus 067312.
     */
    static final String DRAW_1 = "1 20200507 3 1 8 2 9 4 5 0 6 7 3 1 2 202005070001 190000";
    static final String DRAW_2 = "2 20200514 4 6 2 7 0 3 1 9 4 8 5 2 6 202005140001 190000";

    private AppTestSupport() {
    }

    /** Serves these draw lines; downloads then run on the calling thread, as one step. */
    static void serve(String... draws) throws Exception {
        Path file = Files.createTempFile("draws", ".txt");
        Files.write(file, String.join("\n", draws).getBytes("UTF-8"));
        DrawServer.start(file);
        // Runnable::run makes every AsyncTask execute on the calling thread, so a download has
        // finished before the call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher intent of the manifest, as the home screen sends it. */
    static Intent launcherIntent() {
        return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> launch(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, post-create, resume and becoming
        // visible; idling afterwards runs whatever those steps posted to the main looper.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one asked for, as Android would. */
    static <T extends Activity> ActivityController<T> follow(Activity from) throws Exception {
        // When the activity started nothing, this is null and launch then fails on the missing
        // component.
        Intent next = shadowOf(from).getNextStartedActivity();
        return launch(next);
    }

    static LottoDatabase db() {
        // Each call opens a fresh LottoDatabase on the application context.
        return new LottoDatabase(context()).open();
    }

    static SharedPreferences prefs() {
        return context().getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    /** How many tickets the database holds. */
    static int ticketCount() {
        Cursor cursor = db().getNumberCursor();
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void click(View view) {
        // Idling after the click lets work that the click posted to the main looper finish before
        // the test checks the result.
        view.performClick();
        idle();
    }
}
