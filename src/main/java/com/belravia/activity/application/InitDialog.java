/*
 * Static factories that return dialog builders already given a title and a Chinese prompt; adding
 * buttons and showing the dialog are left to the caller.
 */
package com.belravia.activity.application;

import android.content.Context;

import com.belravia.activity.view.CustomDialog;
import com.belravia.activity.view.NetDialog;

public class InitDialog {
    private Context mContext;

    public InitDialog(Context context) {
        mContext = context;
    }

    /**
     * Builds a CustomDialog builder that asks whether to abandon the current form, warning that
     * leaving discards unsaved input.
     */
    public static CustomDialog.Builder initDialog(Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("是否放弃当前操作，放弃将返回上一页，且不保存当前填写的信息！" + '\n' +
                "如有疑问，请联系班主任4001234567");
        builder.setTitle("提醒");
        return builder;
    }


    /**
     * Uses the same abandon-form text as initDialog, but on the NetDialog builder type.
     */
    public static NetDialog.Builder netDialog(Context context) {
        NetDialog.Builder builder = new NetDialog.Builder(context);
        builder.setMessage("是否放弃当前操作，放弃将返回上一页，且不保存当前填写的信息！" + '\n' +
                "如有疑问，请联系班主任4001234567");
        builder.setTitle("提醒");
        return builder;
    }

    /**
     * Logout confirmation that tells the user they can sign in again from the app icon.
     */
    public static NetDialog.Builder exitDialog(Context context) {
        NetDialog.Builder builder = new NetDialog.Builder(context);
        builder.setMessage("确定退出当前账号?退出后您可点击示例学堂APP图标重新登录.如有疑问,请联系班主任4001234567");
        builder.setTitle("退出提醒");
        return builder;
    }
}
