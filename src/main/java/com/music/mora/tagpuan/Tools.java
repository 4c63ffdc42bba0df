/*
 * Static helpers: a millisecond to zero-padded minutes:seconds formatter, and a check for a
 * connected active network.
 */
package com.music.mora.tagpuan;

import android.content.Context;
import android.net.ConnectivityManager;

public class Tools {

    public static boolean isAvailable;

    //Change duration to string
    public static String convertDuration(int dur) {

        // 125000 ms gives 125 s, so m is 2 and s is 5, padded to 02:05; minutes past 99 keep all
        // digits.
        int seconds = dur / 1000;
        String m = (seconds / 60) + "";
        String s = (seconds % 60) + "";

        if (m.length() < 2) {
            m = "0" + m;
        }

        if (s.length() < 2) {
            s = "0" + s;
        }

        return m + ":" + s;
    }

    public static boolean isInternetAvailable(Context mContext) {

        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();

    }
}
