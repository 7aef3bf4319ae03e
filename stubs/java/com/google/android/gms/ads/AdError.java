// Stand-in for the ad service (no ads can be had here): every load ends in "no fill".
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
