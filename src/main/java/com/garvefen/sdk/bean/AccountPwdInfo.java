package com.garvefen.sdk.bean;

/**
 * A saved account and its password, for the account drop-down.
 */
public class AccountPwdInfo {
    private String account;
    private String pwd;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
