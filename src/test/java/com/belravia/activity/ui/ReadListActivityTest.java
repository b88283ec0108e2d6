/*
 * Tests the self-paced morning reading path from ReadListActivity through MrReadActivity into
 * ReadContentActivity, where each sentence's audio plays, is recorded with the Microphone shadow
 * and can be played back. The app's MPlayerUtil player is one shared instance, so tests read its
 * MediaPlayer through the singleton and release it afterwards. Every audio source reports 3000 ms,
 * so the shadow player can start any URL or file. A second test shows that a token replaced in
 * preferences sends the student back to LoginActivity.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.utils.MPlayerUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** Job: morning reading at one's own pace, from the list opened by the play-time tab. */
@Config(shadows = Microphone.class)
public class ReadListActivityTest extends AppTest {

    @Before
    public void everyAudioPlaysForThreeSeconds() {
        // Without a media info provider the shadow player has no duration for the source and
        // cannot prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** The player is shared by the whole app; leaving the screen (onStop) releases it. */
    @After
    public void releaseThePlayer() {
        MPlayerUtil.getInstance().release();
    }

    private ReadListActivity openList() {
        ReadListActivity list = launch(ReadListActivity.class, new Intent());
        // The list is empty until the server answers, so the first child is awaited.
        waitFor(() -> list.findViewById(R.id.recyclerview) != null
                && ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildCount() > 0);
        return list;
    }

    @Test
    public void eachSentenceIsHeardRecordedTriedAndMarkedDoneTillTheListSaysDone() throws Exception {
        logIn();
        ReadListActivity list = openList();
        TabLayout tabs = (TabLayout) list.findViewById(R.id.tl_readlist_index);
        assertEquals(2, tabs.getTabCount());
        assertEquals("A", tabs.getTabAt(0).getText().toString());
        assertEquals("B", tabs.getTabAt(1).getText().toString());
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.recyclerview);
        assertEquals(2, grid.getChildCount());
        // Both items start as 未完成.
        assertEquals("未完成\n", texts(grid.getChildAt(0)));

        grid.getChildAt(0).performClick();
        Intent cover = started(list);
        assertEquals(MrReadActivity.class.getName(), cover.getComponent().getClassName());
        // The first item is 801 and opens its cover screen.
        assertEquals("801", cover.getStringExtra("id"));
        MrReadActivity mrRead = launch(MrReadActivity.class, cover);
        mrRead.findViewById(R.id.bt).performClick();
        Intent content = started(mrRead);
        assertEquals(ReadContentActivity.class.getName(), content.getComponent().getClassName());

        ReadContentActivity reader = launch(ReadContentActivity.class, content);
        TextView index = (TextView) reader.findViewById(R.id.tv_index);
        waitFor(() -> "1/3".equals(index.getText().toString()));
        MediaPlayer player = MPlayerUtil.getInstance().getMediaPlayer();
        waitFor(player::isPlaying);
        // The app asks for the audio over https on the fake server's host.
        String host = server.baseUrl().replace("http:", "https:");
        assertEquals(DataSource.toDataSource(host + "/files/morning-801-1.mp3"), shadowOf(player).getDataSource());
        // Trying the recording is not possible before one exists.
        assertFalse(reader.findViewById(R.id.bt_trylisten).isClickable());

        ViewPager pager = (ViewPager) reader.findViewById(R.id.viewpager);
        // For each of the three sentences: the index must follow the page, the first record tap
        // must stop playback, and the second tap shows a popup that hides one step later and makes
        // the try-listen button clickable.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            assertEquals((i + 1) + "/3", index.getText().toString());
            advance(1);
            reader.findViewById(R.id.bt_record).performClick();
            assertFalse(player.isPlaying());
            reader.findViewById(R.id.bt_record).performClick();
            PopupWindow cup = shadowOf(app).getLatestPopupWindow();
            assertTrue(cup.isShowing());
            advance(1);
            assertFalse(cup.isShowing());
            assertTrue(reader.findViewById(R.id.bt_trylisten).isClickable());
        }

        File take = new File(android.os.Environment.getExternalStorageDirectory(), "AsRecrod/Sounds/80103.amr");
        // The last take is saved at this path and holds exactly the bytes the Microphone shadow
        // supplies.
        assertArrayEquals(Microphone.TAKE, Files.readAllBytes(take.toPath()));
        reader.findViewById(R.id.bt_trylisten).performClick();
        waitFor(player::isPlaying);
        // Try-listen plays that saved file through the same shared player.
        assertEquals(DataSource.toDataSource(take.getAbsolutePath()), shadowOf(player).getDataSource());

        reader.findViewById(R.id.back).performClick();
        assertTrue(reader.isFinishing());
        RecyclerView again = (RecyclerView) openList().findViewById(R.id.recyclerview);
        // After all three sentences the first item reads 已完成, while the second stays 未完成.
        assertEquals("已完成\n", texts(again.getChildAt(0)));
        assertEquals("未完成\n", texts(again.getChildAt(1)));
    }

    @Test
    public void aSessionTakenElsewhereSendsTheStudentToLogIn() {
        logIn();
        // A token the server does not accept makes the list finish with a toast and start
        // LoginActivity.
        prefs(app).edit().putString("access_token", "taken-over").commit();
        ReadListActivity list = launch(ReadListActivity.class, new Intent());
        waitFor(list::isFinishing);
        assertEquals("该账号在其他应用设备上已登录,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(list).getComponent().getClassName());
    }
}
