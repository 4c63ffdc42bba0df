// Stand-in for the ad network's banner view: the ad service is not rebuilt here. A load completes
// on the main thread, and the banner then draws a plain grey placeholder; before that, nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only paints grey; the library fetches a banner.
     */
    public void loadAd(AdRequest request) {
        post(new Runnable() {
            public void run() {
                setBackgroundColor(Color.GRAY);
            }
        });
    }
}
