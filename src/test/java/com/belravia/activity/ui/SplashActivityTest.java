package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.fragment.ClassFragment;
import com.youth.banner.Banner;

import org.junit.Test;

public class SplashActivityTest extends AppTest {
    private SplashActivity startFromLauncher() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(SplashActivity.class, type);
        return (SplashActivity) launch(type, intent);
    }

    @Test
    public void guideImagesShowThenTheCountdownTapOpensHomeWithTheClassTab() throws Exception {
        final SplashActivity splash = startFromLauncher();
        final Banner banner = (Banner) splash.findViewById(R.id.vp_splash_content);
        waitFor(() -> findPager(banner).getAdapter() != null && findPager(banner).getAdapter().getCount() > 0);

        splash.findViewById(R.id.cdview).performClick();
        Intent home = started(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity activity = launch(HomeActivity.class, home);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof ClassFragment);
    }

    @Test
    public void theCountdownRunsOutIntoHome() throws Exception {
        SplashActivity splash = startFromLauncher();
        waitFor(() -> {
            advance(1);
            return peek(splash) != null;
        });
        assertEquals(HomeActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void maintenanceOpensTheMaintenanceScreenWithTheServersMessage() throws Exception {
        server.setMaintenance("系统维护中");
        SplashActivity splash = startFromLauncher();
        waitFor(() -> peek(splash) != null);
        Intent intent = started(splash);
        assertEquals(MainTainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("系统维护中", intent.getStringExtra("message"));
        MainTainActivity screen = launch(MainTainActivity.class, intent);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("系统维护中"));
    }

    private static ViewPager findPager(Banner banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) banner.getChildAt(i);
            }
        }
        throw new AssertionError("no pager");
    }
}
