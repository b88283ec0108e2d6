// Stand-in for the NetEase NIM UIKit progress-dialog helper
// (com.netease.nim.uikit.common.ui.dialog.DialogMaker). The app never asks it to show a dialog, so
// there is never one to update or dismiss; the last message is kept.
package com.netease.nim.uikit.common.ui.dialog;

public class DialogMaker {
    private static String sMessage;

    public static void updateLoadingMessage(String message) {
        sMessage = message;
    }

    public static void dismissProgressDialog() {
        sMessage = null;
    }
}
