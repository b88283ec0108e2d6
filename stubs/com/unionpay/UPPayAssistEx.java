// Stand-in for the UnionPay payment plugin launcher (com.unionpay.UPPayAssistEx). The plugin
// cannot be had here: startPay starts nothing and returns -1 (plugin not found), so no
// "pay_result" ever comes back and nothing is paid. A test can deliver a "pay_result" itself
// through the activity's onActivityResult.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    private static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
