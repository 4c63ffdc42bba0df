/*
 * Robolectric tests drive MainActivity through the player buttons, the seek bar, the coin dialogs
 * and the network check, each starting from Start.launch, which tells ShadowMediaPlayer the track
 * length and idles the main looper one second before returning. The helpers move the looper's
 * virtual clock, so posted and delayed tasks (player ticks, ad loads) run only when a test waits.
 * Coin counts and purchases are kept in the activity's shared preferences, so a later launch in
 * the same test sees what an earlier one bought or earned.
 */
package com.music.mora.tagpuan;

import static com.music.mora.tagpuan.Start.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Advances the main looper's clock and runs every task due by then; wait(0) runs only what is
     * already due.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void seek(MainActivity a, int second) {
        a.mSeekBar.setProgress(second);
        // Setting progress alone does not reach the activity; firing onStopTrackingTouch runs the
        // same path as a user letting go of the thumb.
        shadowOf(a.mSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.mSeekBar);
    }

    /**
     * Clicks the positive button of the most recent dialog and then runs the tasks that click
     * posted.
     */
    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        wait(0);
    }

    private static boolean interstitialLoaded(MainActivity a) {
        // Reads the private field by name, as the activity exposes no accessor for it.
        return ReflectionHelpers.<InterstitialAd>getField(a, "mInterstitialAd").isLoaded();
    }

    private static void setNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @Test
    public void launchShowsTrackLengthAndCoinPanelOnceVideoLoads() throws IOException {
        MainActivity a = launch();
        // The track is 65 seconds long, as read from the WAV header in launch, hence 01:05.
        assertEquals("01:05", a.allTime.getText().toString());
        assertEquals("00:00", a.curentTime.getText().toString());
        // Launch idles one second, so the rewarded video, whose load completes after a 1000 ms
        // delay, is ready.
        assertEquals(View.VISIBLE, a.coins.getVisibility());
        assertEquals("0", a.userCoinsNumber.getText().toString());
        assertTrue(a.showAd.isEnabled());
    }

    @Test
    public void playPauseResumeStopAndPlayFromZero() throws IOException {
        MainActivity a = launch();
        a.play.performClick();
        // Three virtual seconds of playback move the bar and the label to 3.
        wait(3);
        assertEquals(65, a.mSeekBar.getMax());
        assertEquals(3, a.mSeekBar.getProgress());
        assertEquals("00:03", a.curentTime.getText().toString());
        a.pause.performClick();
        wait(2);
        assertFalse(a.mediaPlayer.isPlaying());
        // Two seconds while paused leave the position at 3000 ms.
        assertEquals(3000, a.mediaPlayer.getCurrentPosition());
        a.play.performClick();
        wait(1);
        // Resuming at 3 s plus one second gives 00:04.
        assertEquals("00:04", a.curentTime.getText().toString());
        a.stop.performClick();
        // Stop releases the player and clears the field, resetting bar and label.
        assertNull(a.mediaPlayer);
        assertEquals(0, a.mSeekBar.getProgress());
        assertEquals("00:00", a.curentTime.getText().toString());
        wait(1);
        a.play.performClick();
        // Play after stop builds a fresh player at 0.
        assertEquals(0, a.mediaPlayer.getCurrentPosition());
        assertTrue(a.mediaPlayer.isPlaying());
        MediaPlayer old = a.mediaPlayer;
        a.recreate();
        wait(2);
        // Recreating the activity must release the player it held, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
    }

    @Test
    public void seekMovesPlayerAndAfterStopPreparesOneThere() throws IOException {
        MainActivity a = launch();
        a.play.performClick();
        seek(a, 42);
        wait(0);
        // A seek of 42 on the bar is 42000 ms on the player.
        assertEquals(42000, a.mediaPlayer.getCurrentPosition());
        assertEquals("00:41", a.curentTime.getText().toString());
        a.stop.performClick();
        seek(a, 10);
        wait(0);
        assertFalse(a.mediaPlayer.isPlaying());
        // After stop, a seek prepares a new player at 10 s without starting it, and play then
        // resumes from there.
        assertEquals(10000, a.mediaPlayer.getCurrentPosition());
        a.play.performClick();
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(10000, a.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void watchedVideoPausesMusicAndEarnsOneCoin() throws IOException {
        MainActivity a = launch();
        a.play.performClick();
        // RewardedVideoAd.show calls every listener callback at once, so the coin is counted
        // before the click returns.
        a.showAd.performClick();
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals("1", a.userCoinsNumber.getText().toString());
        // The button stays disabled and grey until the next video loads, 1000 ms later.
        assertFalse(a.showAd.isEnabled());
        assertEquals(a.getResources().getColor(R.color.gri), a.showAd.getCurrentTextColor());
        wait(1);
        assertTrue(a.showAd.isEnabled());
        // A fresh launch reads the coin back from preferences.
        assertEquals("1", launch().userCoinsNumber.getText().toString());
    }

    @Test
    public void tooFewCoinsOffersVideoOrSaysNoneIsReady() throws IOException {
        MainActivity a = launch();
        a.mRemoveAdsButton.performClick();
        // The message is formatted with the current count, 0.
        assertEquals(a.getString(R.string.coins_not_enough_msg, 0),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Yes plays the video and stores one coin.
        answerYes();
        assertEquals(1, a.getInt(MainActivity.USER_COINS, 0));
        a.mUseOffline.performClick();
        answerYes();
        // The next video is still loading, as its 1000 ms delay has not passed, so a toast
        // replaces it.
        assertEquals(a.getString(R.string.ad_not_ready), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAdsForFiveCoins() throws IOException {
        MainActivity a = launch();
        // Removing ads costs five, so six leaves one.
        a.setInt(MainActivity.USER_COINS, 6);
        a.mRemoveAdsButton.performClick();
        answerYes();
        assertEquals("1", a.userCoinsNumber.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.banner_AdView).getVisibility());
        assertEquals(View.GONE, a.mRemoveAdsButton.getVisibility());
        a.play.performClick();
        // With ads removed, play no longer shows the interstitial, so it stays loaded.
        assertTrue(interstitialLoaded(a));
        MainActivity next = launch();
        next.play.performClick();
        wait(0);
        assertFalse(interstitialLoaded(next));
        // In a later launch no ad is loaded: the interstitial stays unloaded and the banner never
        // gets its grey background.
        assertNull(next.findViewById(R.id.banner_AdView).getBackground());
        assertEquals(View.GONE, next.mRemoveAdsButton.getVisibility());
    }

    @Test
    public void unlockOfflineForFiveCoins() throws IOException {
        MainActivity a = launch();
        // Exactly five coins is enough and leaves zero.
        a.setInt(MainActivity.USER_COINS, 5);
        a.mUseOffline.performClick();
        answerYes();
        assertEquals("0", a.userCoinsNumber.getText().toString());
        assertEquals(View.GONE, a.mUseOffline.getVisibility());
        setNetwork(null);
        MainActivity next = launch();
        // Once offline use is bought, a launch with no network keeps running.
        assertFalse(next.isFinishing());
        assertEquals(View.GONE, next.mUseOffline.getVisibility());
    }

    @Test
    public void supportLabelOnceBothAreBought() throws IOException {
        MainActivity a = launch();
        a.setInt(MainActivity.USER_COINS, 10);
        a.mUseOffline.performClick();
        answerYes();
        // The label changes to support only once both items are bought.
        assertEquals(a.getString(R.string.show_ad), a.showAd.getText().toString());
        a.mRemoveAdsButton.performClick();
        answerYes();
        assertEquals(a.getString(R.string.support), a.showAd.getText().toString());
        assertEquals(a.getString(R.string.support), launch().showAd.getText().toString());
        // Clearing preferences resets purchases and coins, so the second round checks the other
        // purchase order.
        a.getSharedPreferences(MainActivity.SHARED_NAME, 0).edit().clear().commit();
        MainActivity b = launch();
        b.setInt(MainActivity.USER_COINS, 10);
        b.mRemoveAdsButton.performClick();
        answerYes();
        b.mUseOffline.performClick();
        answerYes();
        assertEquals(b.getString(R.string.support), b.showAd.getText().toString());
    }

    @Test
    public void noConnectionOpensNoNetworkScreen() throws IOException {
        // The first launch runs with a network; only later launches see none.
        launch();
        setNetwork(null);
        assertTrue(launch().isFinishing());
        // A disconnected Wi-Fi network counts as no connection just as a null one does.
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainActivity a = launch();
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(noNetwork.class.getName(), next.getComponent().getClassName());
        // The started intent is replayed to build the no-network screen, whose content holds a
        // single text view.
        noNetwork screen = Robolectric.buildActivity(noNetwork.class, next).setup().get();
        assertEquals(screen.getString(R.string.no_network),
                ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0))
                        .getText().toString());
    }

    @Test
    public void adsShowAndReloadOnEachPlayerButton() throws IOException {
        MainActivity a = launch();
        // The interstitial load and the banner's grey background are both posted to the main
        // looper and done by the end of launch.
        assertTrue(interstitialLoaded(a));
        assertTrue(a.findViewById(R.id.banner_AdView).getBackground() != null);
        a.pause.performClick();
        // Pause shows the interstitial, using it up, and a reload posted then completes at
        // wait(0).
        assertFalse(interstitialLoaded(a));
        wait(0);
        assertTrue(interstitialLoaded(a));
    }
}
