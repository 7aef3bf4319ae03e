// Stand-in for the ad service (no ads can be had here): every load ends in "no fill".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Reports "no fill" on the main looper, after the loading call has returned. */
    public static void postNoFill(Consumer<LoadAdError> callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.accept(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")));
    }
}
