/*
 * Stand-in for the AppBrain ad SDK, which no package registry serves. It only lets the app run:
 * it fetches and shows no ads and touches no network.
 */
package com.appbrain;

import android.content.Context;

public final class AppBrain {
    private static final AdService ADS = new AdService();

    private AppBrain() {
    }

    /** Nothing to set up: the stand-in has no ads to fetch. */
    public static void init(Context context) {
    }

    public static AdService getAds() {
        return ADS;
    }
}
