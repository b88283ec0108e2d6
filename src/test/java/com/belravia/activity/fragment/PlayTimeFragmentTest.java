/*
 * Drives the play-time tab of the home screen under Robolectric. openPlayTime launches
 * HomeActivity, clicks the tab's radio button and waits until the title text is filled, and each
 * test starts from there. The tests cover three things: the daily quote, whose audio plays from
 * the test server over https and which the random button stops and replaces; a play click without
 * network, which only shows a toast; and the reading and poem entries, which open the login screen
 * until logIn() has run. Every MediaPlayer source gets a three-second length before each test, and
 * the app-wide player is released after each.
 */
package com.belravia.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.ui.HomeActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.PoemListActivity;
import com.belravia.activity.ui.ReadListActivity;
import com.belravia.activity.utils.MPlayerUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Morning reading, the daily quote and the poems start here: the play-time tab of the home screen. */
public class PlayTimeFragmentTest extends AppTest {
    /**
     * Set by openPlayTime and read by title() and the assertions, so each test must open the tab
     * first.
     */
    private HomeActivity home;

    @Before
    public void everyAudioPlaysForThreeSeconds() {
        // Every data source is answered with MediaInfo(3000, 0): a 3000 ms duration and no
        // preparation delay, so preparing finishes at once and isPlaying can turn true inside
        // waitFor.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** The player is shared by the whole app; leaving the screen (onStop) releases it. */
    @After
    public void releaseThePlayer() {
        // MPlayerUtil.getInstance() hands every test the same player, so it is released here so
        // that no playback state carries into the next test.
        MPlayerUtil.getInstance().release();
    }

    private HomeActivity openPlayTime() {
        home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.rb_home_playtime).performClick();
        // The title is empty until the quote answer arrives, so waiting for any text means the
        // network answer is in before the first assertion.
        waitFor(() -> title().getText().length() > 0);
        return home;
    }

    private TextView title() {
        return (TextView) home.findViewById(R.id.tv_playtime_title);
    }

    @Test
    public void dailyQuoteLoadsPlaysAndAnotherOneReplacesIt() {
        openPlayTime();
        assertEquals("书山有路勤为径，学海无涯苦作舟。", title().getText().toString());
        assertEquals("韩愈", ((TextView) home.findViewById(R.id.tv_playtime_subtitle)).getText().toString());

        home.findViewById(R.id.icon_play).performClick();
        MediaPlayer player = MPlayerUtil.getInstance().getMediaPlayer();
        waitFor(player::isPlaying);
        // The player must get the server's base URL with http: swapped for https:, followed by the
        // quote's file path.
        assertEquals(DataSource.toDataSource(server.baseUrl().replace("http:", "https:") + "/files/rhesis-1.mp3"),
                shadowOf(player).getDataSource());

        home.findViewById(R.id.icon_random).performClick();
        // Playback stops at the click itself, before the new quote's text has arrived.
        assertFalse(player.isPlaying());
        waitFor(() -> title().getText().toString().equals("少壮不努力，老大徒伤悲。"));
        assertEquals("《长歌行》", ((TextView) home.findViewById(R.id.tv_playtime_subtitle)).getText().toString());
    }

    @Test
    public void playWithoutNetworkOnlyToasts() {
        openPlayTime();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity check sees no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.icon_play).performClick();
        assertEquals("当前网络不可用，请检查您的网络后再尝试", ShadowToast.getTextOfLatestToast());
        // Only the toast appears: the shared player never starts.
        assertFalse(MPlayerUtil.getInstance().isPlaying());
    }

    @Test
    public void readingAndPoemsAskForLoginFirst() {
        openPlayTime();
        home.findViewById(R.id.rl_playtime_reading).performClick();
        assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
        home.findViewById(R.id.rl_playtime_poem).performClick();
        assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());

        // After logging in, the same two entries open their list screens instead of the login
        // screen.
        logIn();
        home.findViewById(R.id.rl_playtime_reading).performClick();
        assertEquals(ReadListActivity.class.getName(), started(home).getComponent().getClassName());
        home.findViewById(R.id.rl_playtime_poem).performClick();
        assertEquals(PoemListActivity.class.getName(), started(home).getComponent().getClassName());
    }
}
