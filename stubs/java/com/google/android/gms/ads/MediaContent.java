// Stand-in for the ad service (no ads can be had here): every load ends in "no fill".
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();

    float getAspectRatio();
}
