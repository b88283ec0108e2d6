// Stand-in for the Udesk customer-service chat SDK (cn.udesk.UdeskSDKManager). The chat service
// cannot be reached here: the manager keeps the user data it is given and opens no chat screen.
package cn.udesk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class UdeskSDKManager {
    private static final UdeskSDKManager sInstance = new UdeskSDKManager();

    private String mSdkToken;
    private Map<String, String> mUserInfo;
    private String mRegisterId;
    private String mAgentId;
    private boolean mChatOpened;

    private UdeskSDKManager() {
    }

    public static UdeskSDKManager getInstance() {
        return sInstance;
    }

    /** Keeps the token and a copy of the user fields (nick_name, cellphone, ...). */
    public void setUserInfo(Context context, String sdkToken, Map<String, String> info) {
        mSdkToken = sdkToken;
        mUserInfo = info == null ? null : new HashMap<String, String>(info);
    }

    /** Keeps the id the chat push channel would be registered under. */
    public void setRegisterId(Context context, String registerId) {
        mRegisterId = registerId;
    }

    /** Would open the chat screen; no chat service exists here, so no screen is started. */
    public void entryChat(Context context) {
        mAgentId = null;
        mChatOpened = true;
    }

    /** Would open a chat with one agent; no screen is started, the agent id is kept. */
    public void lanuchChatByAgentId(Context context, String agentId) {
        mAgentId = agentId;
        mChatOpened = true;
    }

    /** Drops the chat connection, which here is only the flag set by the two calls above. */
    public void disConnectXmpp() {
        mChatOpened = false;
    }

    public String getSdkToken() {
        return mSdkToken;
    }

    public Map<String, String> getUserInfo() {
        return mUserInfo;
    }

    public String getRegisterId() {
        return mRegisterId;
    }

    public String getAgentId() {
        return mAgentId;
    }

    /** Whether entryChat or lanuchChatByAgentId was asked for since the last disConnectXmpp. */
    public boolean isChatOpened() {
        return mChatOpened;
    }
}
