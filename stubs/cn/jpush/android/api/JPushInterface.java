// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface). Push registration is an
// outside service that cannot be reached here, so this install never has a registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * Answers that this install has no push registration: an empty string. The callers then fall
     * back to their own id (a random UUID or the mobile number).
     */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
