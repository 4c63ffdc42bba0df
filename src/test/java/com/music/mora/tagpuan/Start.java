package com.music.mora.tagpuan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here, as the launcher would, and prints what the
 * screen shows: the visible views' texts in order.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void show() throws IOException {
        print(launch().getWindow().getDecorView());
    }

    /**
     * Each test calls this for a fresh activity; the track length must be registered before the
     * activity sets its player up.
     */
    static MainActivity launch() throws IOException {
        // Robolectric's MediaPlayer plays nothing: it is told the track's length, read from the
        // WAV header (data size at 40 over byte rate at 28).
        byte[] header = new byte[44];
        new DataInputStream(RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.mussic)).readFully(header);
        ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.music.mora.tagpuan/" + R.raw.mussic),
                new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second lets posted loads finish, the stub's rewarded video included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static void print(View view) {
        // Hidden views, and all below them, are left out.
        if (!view.isShown())
            return;
        if (view instanceof TextView)
            System.out.println(((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
