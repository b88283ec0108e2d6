// Stand-in for the Gensee SDK live-class callback (com.gensee.player.OnPlayListener).
package com.gensee.player;

import com.gensee.entity.PingEntity;
import com.gensee.entity.UserInfo;

import java.util.List;

public interface OnPlayListener {
    void onJoin(int result);

    void onLeave(int reason);

    void onReconnecting();

    void onErr(int errorCode);

    void onCaching(boolean caching);

    void onUserJoin(UserInfo user);

    void onUserLeave(UserInfo user);

    void onUserUpdate(UserInfo user);

    void onRosterTotal(int total);

    void onDocSwitch(int docType, String docName);

    void onPageSize(int pos, int width, int height);

    void onVideoBegin();

    void onVideoEnd();

    void onVideoSize(int width, int height, boolean isAs);

    void onAudioLevel(int level);

    void onPublish(boolean publishing);

    void onSubject(String subject);

    void onPublicMsg(long userId, String msg);

    void onLiveText(String language, String text);

    void onRollcall(int timeout);

    void onLottery(int cmd, String info);

    void onFileShare(int cmd, String fileName, String fileUrl);

    void onFileShareDl(int ret, String fileUrl, String fileName);

    void onInvite(int type, boolean isOpen);

    void onMicNotify(int notify);

    void onScreenStatus(boolean isAs);

    void onModuleFocus(int focus);

    void onIdcList(List<PingEntity> list);
}
