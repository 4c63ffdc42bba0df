// Stand-in for the ad network's interstitial ad: the ad service is not rebuilt here. A load
// completes later on the main thread; show uses the loaded ad up, and without one shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored; the library throws on load without it.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
        mHandler.post(new Runnable() {
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
