/*
 * Tests the audio player screen against Robolectric's shadow media player, which is given a track
 * length per data source. With choreographer frames paused, advance(n) moves the clock n seconds,
 * and the screen's time labels and play-pause icon follow that clock.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MusicPlayerActivityTest extends AppTest {

    /** The player for an mp3 of the class materials, opened as the material page opens it. */
    private MusicPlayerActivity play(int lengthMs) {
        // frames come with the clock, so the spinning cover does not run the clock on by itself
        ShadowChoreographer.setPaused(true);
        // The url extra carries the address without its scheme. The media info is registered for
        // its https form, so the shadow player knows the track's length when the screen opens it.
        String url = server.baseUrl().substring("http:".length()) + "/files/ncel1-text.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("https:" + url)),
                new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
        Intent intent = new Intent(app, MusicPlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "Lesson 1 课文朗读");
        return launch(MusicPlayerActivity.class, intent);
    }

    private static int seconds(String mmss) {
        // Reads a "mm:ss" label as seconds. For example "02:05" gives 2 * 60 + 5 = 125.
        return Integer.parseInt(mmss.substring(0, 2)) * 60 + Integer.parseInt(mmss.substring(3));
    }

    private static String text(MusicPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void anAudioMaterialPlaysWithItsTimesAndPausesOnTheControl() {
        MusicPlayerActivity player = play(125000);
        assertEquals("Lesson 1 课文朗读", text(player, R.id.tv_music_title));
        advance(1);
        // 125000 ms shows as 02:05.
        assertEquals("02:05", text(player, R.id.tv_music_totletime));
        int start = seconds(text(player, R.id.tv_music_currenttime));
        advance(3);
        // Three seconds of clock add exactly three to the current time while playing.
        assertEquals(start + 3, seconds(text(player, R.id.tv_music_currenttime)));

        ImageView control = (ImageView) player.findViewById(R.id.bt_music_control);
        control.performClick();
        assertEquals(R.mipmap.play_icon, shadowOf(control.getDrawable()).getCreatedFromResId());
        int paused = seconds(text(player, R.id.tv_music_currenttime));
        advance(3);
        // While paused, moving the clock leaves the current time where it was.
        assertEquals(paused, seconds(text(player, R.id.tv_music_currenttime)));
        control.performClick();
        assertEquals(R.mipmap.stop_icon, shadowOf(control.getDrawable()).getCreatedFromResId());
        advance(2);
        // The check is at least, not equal, since a tick can land just after resuming.
        assertTrue(seconds(text(player, R.id.tv_music_currenttime)) >= paused + 2);

        player.findViewById(R.id.bt_music_back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void theEndOfTheTrackShowsPlayAgain() {
        // A 4-second track reaches its end within the 6 seconds advanced below, and the control
        // then shows the play icon again.
        MusicPlayerActivity player = play(4000);
        advance(1);
        assertEquals("00:04", text(player, R.id.tv_music_totletime));
        advance(6);
        ImageView control = (ImageView) player.findViewById(R.id.bt_music_control);
        assertEquals(R.mipmap.play_icon, shadowOf(control.getDrawable()).getCreatedFromResId());
    }
}

