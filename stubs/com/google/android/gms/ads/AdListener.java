// Stand-in for the ad network's AdListener: the ad service is not rebuilt here, and the app's
// listener overrides nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
}
