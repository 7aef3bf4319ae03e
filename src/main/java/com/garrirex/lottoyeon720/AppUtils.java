/*
 * Shows toasts in three presets that all go through one private helper, and empties the app's
 * cache directory by walking it recursively; every method is static and acts on the Context it is
 * given.
 */
package com.garrirex.lottoyeon720;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

public class AppUtils {

    public static void showCenterToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void showBottomToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    public static void showLongToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    private static void showToast(Context context, String text, int duration, int gravity) {
        Toast t = Toast.makeText(context, text, duration);
        // Only bottom toasts are lifted 150 pixels off the edge; centered toasts keep a zero
        // offset.
        t.setGravity(gravity, 0, gravity == Gravity.BOTTOM ? 150 : 0);
        t.show();
    }

    // 앱의 캐시 폴더를 비운다.
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a directory or cannot be read, and the
        // walk then stops quietly.
        if (files == null) {
            return;
        }
        for (File f : files) {
            // A subdirectory is emptied before its own delete, because File.delete fails on a
            // directory that still has entries.
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }
}
