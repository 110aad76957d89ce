/*
 * Stand-in for the AppBrain ad SDK's banner view, which no package registry serves: an empty view
 * that the layout inflates and that never loads an ad.
 */
package com.appbrain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AppBrainBanner extends View {
    public AppBrainBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads nothing: the stand-in has no ads and no network. */
    public void requestAd() {
    }
}
