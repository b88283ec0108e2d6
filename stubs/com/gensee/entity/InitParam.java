// Stand-in for the Gensee SDK join parameters (com.gensee.entity.InitParam): keeps what it is given;
// the player stand-ins read the domain, number and service type.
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

    public void setServiceType(ServiceType serviceType) {
        mServiceType = serviceType;
    }

    public ServiceType getServiceType() {
        return mServiceType;
    }

    public void setJoinPwd(String joinPwd) {
        mJoinPwd = joinPwd;
    }

    public void setK(String k) {
        mK = k;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }

    public void setLoginPwd(String loginPwd) {
        mLoginPwd = loginPwd;
    }

    public void setVodPwd(String vodPwd) {
        mVodPwd = vodPwd;
    }
}
