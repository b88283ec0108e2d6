// Stand-in for a UnionPay SDK internal class (com.unionpay.sdk.ab) that three message tasks import
// for its static Context. Nothing in the SDK stand-ins sets it: the app must set it (for example
// from its Application) before a task reads it.
package com.unionpay.sdk;

import android.content.Context;

public class ab {
    public static Context mContext;
}
