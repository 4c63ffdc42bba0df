// Stand-in for the ad network's reward: the ad service is not rebuilt here, and the app reads
// nothing from it.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
