/*
 * Mutable user record. The three-argument constructor sets uid, token and login_time but leaves
 * age null, so age needs setAge. The no-argument constructor leaves the strings null and
 * login_time at 0.
 */
package com.garvefen.sdk.bean;

/**
 * The logged-in user handed to the game by NewSDKCallBack.loginSuccess.
 */
public class SDKLoginUser {
    private String uid;
    private String token;
    /**
     * A long whose unit is set by whoever creates the object, since nothing here converts it.
     */
    private long login_time;
    private String age;

    public SDKLoginUser() {
    }

    public SDKLoginUser(String uid, String token, long login_time) {
        this.uid = uid;
        this.token = token;
        this.login_time = login_time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getLogin_time() {
        return login_time;
    }

    public void setLogin_time(long login_time) {
        this.login_time = login_time;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
