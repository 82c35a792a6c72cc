/*
 * Carries a user's profile, device details and follow state as a Serializable plain bean with no
 * logic beyond accessors. Almost every value, including counts and flags such as isVip, loginCount
 * and firstLogin, is kept as a String exactly as set; only isVip() turns one of them into a
 * boolean. The class declares no serialVersionUID, so Java serialization derives one from the
 * class shape. Changing its fields or non-private methods therefore makes previously serialized
 * instances fail to read back.
 */
package com.sysalor.drawshow.bean;

import java.io.Serializable;

public class CustInfoBean implements Serializable {
    /**
     * Accessed through isFollow() and setFollow(), so bean tools see it as a boolean property
     * named follow.
     */
    private boolean isFollow;

    /**
     * Device fields from here on are plain values with no validation or normalisation in this
     * class.
     */
    private String androidId;
    private String androidVer;
    private String androididMacImei;
    private String bytes;
    private int concernMe;
    private String countryCode;
    /**
     * Times are kept as Strings, so no format or time zone is checked here.
     */
    private String createTime;
    private String deviceName;
    private String email;
    private String firstLogin;
    private String id;
    private String image;
    /**
     * Typed Object, as is tocken, so any value can be stored and callers must check its type
     * before casting.
     */
    private Object imei;
    private String isAudit;
    private String isVip;
    private String languageCode;
    private String lastLoginTime;
    private String lcd;
    /**
     * A count held as a String; callers that need a number must parse it.
     */
    private String loginCount;
    private String mac;
    private int myConcern;
    private String netType;
    private String password;
    private String signature;
    /**
     * Stored separately from signature, with its own accessor pair; setting one leaves the other
     * unchanged.
     */
    private String signture;
    private String simId;
    private String thirdPartyNo;
    private String thirdPartyType;
    private Object tocken;
    private String updateTime;
    private String userName;
    private String userNo;
    private String userType;
    private String sdkVer;
    //挂件
    private String pendant = "";

    public String getAndroidId() {
        return androidId;
    }

    public boolean isFollow() {
        return isFollow;
    }

    /**
     * Sets the follow flag only; concernMe and myConcern are separate ints and are not updated
     * with it.
     */
    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAndroidVer() {
        return androidVer;
    }

    public void setAndroidVer(String androidVer) {
        this.androidVer = androidVer;
    }

    public String getAndroididMacImei() {
        return androididMacImei;
    }

    public void setAndroididMacImei(String androididMacImei) {
        this.androididMacImei = androididMacImei;
    }

    public String getBytes() {
        return bytes;
    }

    public void setBytes(String bytes) {
        this.bytes = bytes;
    }

    public int getConcernMe() {
        return concernMe;
    }

    public void setConcernMe(int concernMe) {
        this.concernMe = concernMe;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(String firstLogin) {
        this.firstLogin = firstLogin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Object getImei() {
        return imei;
    }

    /**
     * Accepts any object, including null; getImei returns exactly what was set.
     */
    public void setImei(Object imei) {
        this.imei = imei;
    }

    public String getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(String isAudit) {
        this.isAudit = isAudit;
    }

    /**
     * Returns the raw stored string, whereas isVip() below reduces it to a boolean.
     */
    public String getIsVip() {
        return isVip;
    }

    /**
     * 是否是VIP图标
     */
    public boolean isVip() {
        // True only for the exact string "1": null, "0", "true" or " 1" all give false. Calling
        // equals on the literal keeps a null field from throwing.
        return "1".equals(isVip);
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getLcd() {
        return lcd;
    }

    public void setLcd(String lcd) {
        this.lcd = lcd;
    }

    public String getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(String loginCount) {
        this.loginCount = loginCount;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getMyConcern() {
        return myConcern;
    }

    public void setMyConcern(int myConcern) {
        this.myConcern = myConcern;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns an empty string, not null, for a new instance because the field starts as ""; only
     * setPendant(null) makes it null.
     */
    public String getPendant() {
        return pendant;
    }

    public void setPendant(String pendant) {
        this.pendant = pendant;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignture() {
        return signture;
    }

    public void setSignture(String signture) {
        this.signture = signture;
    }

    public String getSimId() {
        return simId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public String getThirdPartyNo() {
        return thirdPartyNo;
    }

    public void setThirdPartyNo(String thirdPartyNo) {
        this.thirdPartyNo = thirdPartyNo;
    }

    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

    public Object getTocken() {
        return tocken;
    }

    public void setTocken(Object tocken) {
        this.tocken = tocken;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

}
