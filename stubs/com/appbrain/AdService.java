/*
 * Stand-in for the AppBrain ad SDK's ad service, which no package registry serves: it never has an
 * interstitial to show.
 */
package com.appbrain;

import android.app.Activity;
import android.util.Log;

public final class AdService {
    /** Reports that no interstitial was shown: logs it and returns false. */
    public boolean showInterstitial(Activity activity) {
        Log.i("AppBrain", "no interstitial ad shown");
        return false;
    }
}
