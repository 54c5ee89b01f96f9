/*
 * Carries the result of an app update check: whether a newer version exists, whether updating is
 * forced, a description, the download URL and the version string. The class has plain getters and
 * setters, and the boolean getters are named isIs_new and isIs_force after their fields.
 */
package com.garvefen.sdk.bean;

public class UpdateInfo {

    private boolean is_new;
    private boolean is_force;
    private String describe;
    private String download_url;
    private String app_version;

    public String getApp_version() {
        return app_version;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDownload_url() {
        return download_url;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public boolean isIs_new() {
        return is_new;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    @Override
    public String toString() {
        // Booleans print bare and strings print in single quotes, so a null string shows as
        // 'null'.
        return "UpdateInfo{" +
                "is_new=" + is_new +
                ", is_force=" + is_force +
                ", describe='" + describe + '\'' +
                ", download_url='" + download_url + '\'' +
                ", app_version='" + app_version + '\'' +
                '}';
    }
}
