/*
 * Base activity for runtime permissions. requestPermission narrows the given permissions to those
 * not yet granted, calls permissionSuccess at once when none are left, and otherwise asks the
 * system for the rest. onRequestPermissionsResult then reports success only when every returned
 * result is granted. Subclasses override permissionSuccess and permissionFail, which both receive
 * the request code last passed to requestPermission.
 */
package com.belravia.activity.utils;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.belravia.activity.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请基类
 */
public class MPermissionsActivity extends BaseActivity {

    /**
     * Overwritten by each requestPermission call; results carrying any other code are passed only
     * to super, so only the most recent request is answered here.
     */
    private int REQUEST_CODE_PERMISSION = 0x00099;

    /**
     * 请求权限，已全部授予时直接回调permissionSuccess，否则只申请未授予的权限
     *
     * @param permissions 请求的权限
     * @param requestCode 请求权限的请求码
     */
    public void requestPermission(String[] permissions, int requestCode) {
        this.REQUEST_CODE_PERMISSION = requestCode;
        List<String> needPermissions = getDeniedPermissions(permissions);
        if (needPermissions.isEmpty()) {
            // No system dialog appears in this case, and the callback runs synchronously inside
            // requestPermission.
            permissionSuccess(REQUEST_CODE_PERMISSION);
        } else {
            ActivityCompat.requestPermissions(this,
                    needPermissions.toArray(new String[needPermissions.size()]), REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * 系统请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (verifyPermissions(grantResults)) {
                permissionSuccess(REQUEST_CODE_PERMISSION);
            } else {
                permissionFail(REQUEST_CODE_PERMISSION);
            }
        }
    }

    /**
     * 确认所有的权限是否都已授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as failure, so permissionFail runs rather than
        // permissionSuccess.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            // One denial fails the whole request; for example {granted, denied} returns false.
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取权限成功，子类按需重写
     */
    public void permissionSuccess(int requestCode) {
    }

    /**
     * 权限获取失败，子类按需重写
     */
    public void permissionFail(int requestCode) {
    }
}
