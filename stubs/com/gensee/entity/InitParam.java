// Stand-in for the Gensee SDK join parameters (com.gensee.entity.InitParam): keeps what it is given.
package com.gensee.entity;

import com.gensee.common.ServiceType;

public class InitParam {
    private String mDomain;
    private String mNumber;
    private String mNickName;
    private ServiceType mServiceType;
    private String mJoinPwd;
    private String mK;
    private long mUserId;
    private String mLoginPwd;
    private String mVodPwd;

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public String getDomain() {
        return mDomain;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setServiceType(ServiceType serviceType) {
        mServiceType = serviceType;
    }

    public ServiceType getServiceType() {
        return mServiceType;
    }

    public void setJoinPwd(String joinPwd) {
        mJoinPwd = joinPwd;
    }

    public String getJoinPwd() {
        return mJoinPwd;
    }

    public void setK(String k) {
        mK = k;
    }

    public String getK() {
        return mK;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setLoginPwd(String loginPwd) {
        mLoginPwd = loginPwd;
    }

    public String getLoginPwd() {
        return mLoginPwd;
    }

    public void setVodPwd(String vodPwd) {
        mVodPwd = vodPwd;
    }

    public String getVodPwd() {
        return mVodPwd;
    }
}
