/*
 * Reports whether a package with the given name is installed by scanning the package manager's
 * list of installed packages.
 */
package com.belravia.activity.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class AppExit {

    /**
     * 判断手机上是否安装了指定包名的应用（如微信、QQ、支付宝）
     */
    public static boolean isAppAvilible(Context context, String packageName) {
        // Flag 0 requests no extra package details. A null list, or no exact name match, gives
        // false.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (PackageInfo packageInfo : packageInfos) {
                if (packageInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
