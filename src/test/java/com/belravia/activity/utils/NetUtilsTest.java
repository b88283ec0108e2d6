/*
 * Checks under Robolectric that NetUtils.getNetworkType follows the active network: 3 for a
 * connected Wi-Fi network, 0 once none is active.
 */
package com.belravia.activity.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {
    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow sets what the connectivity service reports as the active network,
        // so no device is needed.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(3, NetUtils.getNetworkType(context));
        // Null means no active network at all, which covers the case where no NetworkInfo is
        // found.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, NetUtils.getNetworkType(context));
    }
}
