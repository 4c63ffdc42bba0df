/*
 * Plays one bundled audio track with play, pause, stop and a seek bar, and pays for extra features
 * with ads and a coin count. A Runnable on the main Handler reposts itself each second to refresh
 * the seek bar and time label while playing. Pause, stop, the seek bar and an opened rewarded
 * video all cancel or reposition playback through the shared pausePosition and mediaPlayer fields.
 * Coins, the ad switch, offline mode and whether a rewarded ad has ever loaded are kept in one
 * private SharedPreferences file through the four get/set helpers. Each finished rewarded video
 * adds a coin, and five coins buy ad removal or skipping the network check.
 */
package com.music.mora.tagpuan;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    /**
     * Name of the preferences file every helper below reads and writes; the four keys that follow
     * are the only entries this class stores.
     */
    public static final String SHARED_NAME = "mSharedPer";
    public static final String USER_COINS = "userCoins";
    public static final String SHOW_ADS = "showAds";
    public static final String IS_ADS_WORK = "isAdsWork";
    public static final String USE_OFFLINE = "useOffline";
    /**
     * Position in milliseconds that play resumes from; pause, releasing the seek bar and an opened
     * rewarded video all write it.
     */
    int pausePosition;
    ImageView img;
    SeekBar mSeekBar;
    TextView curentTime, allTime, userCoinsNumber;
    /**
     * Track length in milliseconds, read again whenever a new player is created.
     */
    private int duration;
    LinearLayout mLinearLayout, coins;
    MediaPlayer mediaPlayer;
    Button play, pause, stop, mRemoveAdsButton, showAd, mUseOffline;
    /**
     * Main-thread Handler that carries the repeating progress update.
     */
    final Handler mHandler = new Handler();
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    private AdView mBannerAd;
    /**
     * Works in whole seconds and reposts itself every 1000 ms until removeCallbacks cancels it; a
     * 185400 ms track gives a max of 185. It reads mediaPlayer, so it is removed before the player
     * is released or set to null.
     */
    private final Runnable updateProgress = new Runnable() {
        public void run() {
            mSeekBar.setMax(duration / 1000);
            mSeekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);
            curentTime.setText(Tools.convertDuration(mediaPlayer.getCurrentPosition()));
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Starts the rewarded video request first; onRewardedVideoAdLoaded later enables the
        // show_ad button and reveals the coin panel.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        initialize();
        // IS_ADS_WORK is set the first time a rewarded ad loads, so from then on the coin panel
        // shows at startup without waiting for a new load.
        if (getBoolean(IS_ADS_WORK, false)) {
            mLinearLayout.setVisibility(View.VISIBLE);
            coins.setVisibility(View.VISIBLE);

            userCoinsNumber.setText("" + getInt(USER_COINS, 0));
            // With ads removed and offline mode bought, the ad button's label switches to the
            // support string.
            if (!getBoolean(SHOW_ADS, true) && getBoolean(USE_OFFLINE, false))
                showAd.setText(R.string.support);
            if (getBoolean(USE_OFFLINE, false))
                mUseOffline.setVisibility(View.GONE);
            else {
                // Without offline mode, a missing connection sends the user to the no-network
                // screen and closes this one.
                if (!Tools.isInternetAvailable(getApplicationContext())) {
                    startActivity(new Intent(MainActivity.this,noNetwork.class));
                    finish();
                }
            }
        }
        // SHOW_ADS defaults to true, so ads load until the user spends coins to turn them off;
        // after that the remove-ads button is hidden.
        if (getBoolean(SHOW_ADS, true)) {
            loadIntAdd();
            showBannerAd();

        } else mRemoveAdsButton.setVisibility(View.GONE);

    }

    //stop the timer and release the player when the screen goes away
    @Override
    protected void onDestroy() {
        // The repeating update is cancelled first so it cannot read a released player; the null
        // check covers a player that stop already released.
        mHandler.removeCallbacks(updateProgress);
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }

    //initialize views
    private void initialize() {

        img = (ImageView) findViewById(R.id.img);
        showAd = (Button) findViewById(R.id.show_ad);
        mSeekBar = (SeekBar) findViewById(R.id.mSeekBar);
        mBannerAd = (AdView) findViewById(R.id.banner_AdView);
        play = (Button) findViewById(R.id.play);
        mUseOffline = (Button) findViewById(R.id.use_offline);
        pause = (Button) findViewById(R.id.pause);
        stop = (Button) findViewById(R.id.stop);
        mRemoveAdsButton = (Button) findViewById(R.id.removeAdsButton);
        curentTime = (TextView) findViewById(R.id.current_time);
        allTime = (TextView) findViewById(R.id.all_time);
        mLinearLayout = (LinearLayout) findViewById(R.id.rew_ads);
        coins = (LinearLayout) findViewById(R.id.coins);
        userCoinsNumber = (TextView) findViewById(R.id.user_coins_number);

        // The player is created without starting, so the total time label can be filled in before
        // the first play.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.mussic);

        duration = mediaPlayer.getDuration();
        allTime.setText(Tools.convertDuration(duration));
        //interstitial ad

        mInterstitialAd = createNewIntAd();

        // Play, pause and stop share onClick, which tells them apart by view id.
        play.setOnClickListener(this);
        pause.setOnClickListener(this);
        stop.setOnClickListener(this);
        handleSeekBar();
    }

    //press button
    public void onClick(View view) {

        // While ads are on, each of the three buttons first shows an interstitial if one is
        // loaded, and afterwards requests a new one.
        if (getBoolean(SHOW_ADS, true))
            showIntAdd();
        switch (view.getId()) {
            case R.id.play:
                // A null player means stop released the previous one, so a new one is created and
                // starts from the beginning.
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.mussic);
                    duration = mediaPlayer.getDuration();
                    mediaPlayer.start();
                    runOnUiThread(updateProgress);
                } else if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(pausePosition);
                    mediaPlayer.start();
                    runOnUiThread(updateProgress);
                } else {
                    mediaPlayer.start();
                    runOnUiThread(updateProgress);
                }
                break;

            case R.id.pause:
                if (mediaPlayer != null) {
                    // Cancelling the update before pausing keeps the label on the paused time.
                    mHandler.removeCallbacks(updateProgress);
                    mediaPlayer.pause();
                    pausePosition = mediaPlayer.getCurrentPosition();
                }
                break;
            case R.id.stop:
                if (mediaPlayer != null) {
                    // Stop resets the display to 00:00 and releases the player; setting it to null
                    // is what makes the next play create a fresh one.
                    mHandler.removeCallbacks(updateProgress);
                    mSeekBar.setProgress(0);
                    curentTime.setText(Tools.convertDuration(0));
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                break;
        }
        if (getBoolean(SHOW_ADS, true))
            loadIntAdd();
    }

    //move SeekBar and change current time, creating a new media player at the new position if needed
    private void handleSeekBar() {

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in seconds, so it is turned back into milliseconds: a thumb at 42
                // gives 42000 ms.
                pausePosition = seekBar.getProgress() * 1000;
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(pausePosition);
                    // The label is computed from one millisecond less: 42000 becomes 41999 ms and
                    // shows 00:41, while 0 becomes -1 and shows 00:00.
                    curentTime.setText(Tools.convertDuration(pausePosition - 1));
                } else {
                    // With no player after stop, a new one is created and positioned but not
                    // started; the next play finds it paused and seeks to pausePosition.
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.mussic);
                    duration = mediaPlayer.getDuration();
                    mediaPlayer.seekTo(pausePosition);
                    curentTime.setText(Tools.convertDuration(pausePosition - 1));

                }

            }
        });
    }

    //show banner ad
    private void showBannerAd() {

        mBannerAd.loadAd(new AdRequest.Builder().build());
    }

    //create interstitial ad with an empty listener
    private InterstitialAd createNewIntAd() {

        // The listener is empty, so nothing reacts to the ad's own events; reloading is done from
        // onClick instead.
        InterstitialAd intAd = new InterstitialAd(this);
        intAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        intAd.setAdListener(new AdListener() {
        });
        return intAd;
    }

    //show interstitial ad
    private void showIntAdd() {

        // Only an ad that has finished loading is shown; otherwise the tap goes through with no
        // ad.
        if (mInterstitialAd != null && (mInterstitialAd.isLoaded())) {
            mInterstitialAd.show();
        }
    }

    //load interstitial ad
    private void loadIntAdd() {

        // Called after each button press while ads are on, so an interstitial is ready for the
        // next press.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    //Load Rewarded ad
    private void loadRewardedVideoAd() {

        mRewardedVideoAd.loadAd(getResources().getString(R.string.ad_id_video),
                new AdRequest.Builder().build());
    }

    //show rewarded ad or show my dialog
    public void showAd(View view) {
        // The show_ad button plays the rewarded video if it is ready; every other view passes its
        // id to the coin dialog, which uses it to pick the offline or remove-ads offer.
        if (view.getId() == R.id.show_ad) {
            if (mRewardedVideoAd.isLoaded())
                mRewardedVideoAd.show();
        } else
            showMyDialog(view.getId());
    }

    /**
     * When a video is ready the show button is enabled and coloured and the coin panel appears;
     * the first load ever also sets IS_ADS_WORK for later launches.
     */
    public void onRewardedVideoAdLoaded() {
        showAd.setEnabled(true);
        showAd.setTextColor(getResources().getColor(R.color.byd));
        mLinearLayout.setVisibility(View.VISIBLE);
        coins.setVisibility(View.VISIBLE);

        if (!getBoolean(IS_ADS_WORK, false)) {
            setBoolean(IS_ADS_WORK, true);
            userCoinsNumber.setText("" + getInt(USER_COINS, 0));
        }

    }

    //if video rewarded ad is open , stop the music player
    @Override
    public void onRewardedVideoAdOpened() {
        // Pauses the same way the pause button does, saving the position so play resumes there
        // after the ad.
        if (mediaPlayer != null) {
            mHandler.removeCallbacks(updateProgress);
            mediaPlayer.pause();
            pausePosition = mediaPlayer.getCurrentPosition();

        }
    }

    //if video rewarded ad is closed , load next Ad
    @Override
    public void onRewardedVideoAdClosed() {
        // Requests the next video and greys out the show button until onRewardedVideoAdLoaded
        // enables it again.
        loadRewardedVideoAd();
        showAd.setEnabled(false);
        showAd.setTextColor(getResources().getColor(R.color.gri));
    }

    //when user end watching video rewarded ad , give him 1 coin more
    @Override
    public void onRewarded(RewardItem reward) {
        // Reads, increments, stores and shows the count: 3 coins become 4.
        int c = getInt(USER_COINS, 0) + 1;
        setInt(USER_COINS, c);
        userCoinsNumber.setText(c + "");
    }

    /**
     * The remaining listener callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    //show myDialog To users
    public void showMyDialog(final int iD) {
        AlertDialog.Builder builder;

        // From Lollipop on, the dialog uses the Material alert theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        int c = getInt(USER_COINS, 0);
        // Both offers cost 5 coins; below that the dialog only offers a rewarded video, with the
        // current count formatted into its message.
        if (c < 5) {
            builder.setTitle(R.string.coins_not_enough_title)
                    .setMessage(String.format(getString(R.string.coins_not_enough_msg), c))
                    .setPositiveButton(R.string.show_ad, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // If no video has loaded yet, a toast says so instead.
                            if (mRewardedVideoAd.isLoaded())
                                mRewardedVideoAd.show();
                            else
                                Toast.makeText(getApplicationContext(), getString(R.string.ad_not_ready), Toast.LENGTH_LONG).show();

                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(R.drawable.ic_info);
        } else {
            //ask user to use offline mode or remove ads
            if (iD == R.id.use_offline)
                builder.setTitle(R.string.offline).setMessage(R.string.use_offline_msg)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //if user presses yes
                                setBoolean(USE_OFFLINE, true);
                                // Coins are taken only on yes; the count was at least 5 when the
                                // dialog opened, so 7 leaves 2.
                                int userCoins = getInt(USER_COINS, 0) - 5;
                                setInt(USER_COINS, userCoins);
                                userCoinsNumber.setText("" + userCoins);
                                mUseOffline.setVisibility(View.GONE);
                                // If ads were already removed, owning both features changes the ad
                                // button to the support label.
                                if (!getBoolean(SHOW_ADS, true))
                                    showAd.setText(R.string.support);

                            }
                        });
            else
                builder.setTitle(R.string.remove_ads).setMessage(R.string.remove_ads_msg)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //if user presses yes
                                setBoolean(SHOW_ADS, false);
                                int userCoins = getInt(USER_COINS, 0) - 5;
                                setInt(USER_COINS, userCoins);
                                userCoinsNumber.setText("" + userCoins);
                                mBannerAd.setVisibility(View.GONE);
                                mRemoveAdsButton.setVisibility(View.GONE);
                                userCoinsNumber.setText(userCoins + "");
                                if (getBoolean(USE_OFFLINE, false))
                                    showAd.setText(R.string.support);
                            }
                        }
                );

            // Both offers share the done icon and have only a yes button.
            builder.setIcon(R.drawable.ic_done);
        }

        builder.show();


    }

    //get integer from Shared Preferances
    public int getInt(String key, int defItem) {
        // Every call reopens the same private preferences file by name; a missing key returns
        // defItem.
        return getSharedPreferences(SHARED_NAME, MODE_PRIVATE).getInt(key, defItem);
    }

    //get Boolean from Shared Preferences
    public boolean getBoolean(String key, boolean defItem) {
        return getSharedPreferences(SHARED_NAME, MODE_PRIVATE).getBoolean(key, defItem);

    }

    //set Boolean to Shared Preferences
    public void setBoolean(String key, boolean Item) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees the new value.
        SharedPreferences.Editor editor = getSharedPreferences(SHARED_NAME, MODE_PRIVATE).edit();
        editor.putBoolean(key, Item);
        editor.apply();
    }

    //set Integer to Shared Preferences
    public void setInt(String key, int Number) {
        // Same as setBoolean for ints; every coin change goes through here.
        SharedPreferences.Editor editor = getSharedPreferences(SHARED_NAME, MODE_PRIVATE).edit();
        editor.putInt(key, Number);
        editor.apply();
    }

}
