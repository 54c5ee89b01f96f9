/*
 * Per-user record that SdkPreferences stores and returns. Only is_new_account and is_un_read_mail
 * have setters, so every other field is filled by reflection such as JSON binding.
 * JsBridge.isReadMail reads the stored record, sets is_un_read_mail to 0 and stores the record
 * back, which is how the unread-mail state changes without a new server record. The two nested
 * lists hold report entries and image urls.
 */
package com.garvefen.sdk.bean;

import java.util.List;

public class UserInfo {
    private String uid;
    private String token;
    private String account;
    private String password;
    /**
     * A long, and nothing here fixes its unit.
     */
    private long create_time;
    private String age;
    private String identity;
    /**
     * An int flag that is 0 when absent. By contrast, is_force_phone and is_auto_pop_up are
     * strings, so each flag has to be compared with its own type.
     */
    private int is_new_account;
    /**
     * A string, unlike the int binded_phone, so it is null rather than 0 when absent.
     */
    private String is_force_phone;
    private int binded_phone;
    private String bind_phone;
    private String headimgurl;
    /**
     * JsBridge.isReadMail sets this to 0 and writes the whole record back to SdkPreferences, so
     * the change outlives this object.
     */
    private int is_un_read_mail;
    private String is_auto_pop_up;
    /**
     * Null when the source has no such list, so iterating it needs a null check first.
     */
    private List<ReportRequiteBean> report_requite;
    private List<RealNameConfigBean> real_name_config;
    private String real_name_config_desc;
    private String action;
    private String source;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getAge() {
        return age;
    }

    public String getIdentity() {
        return identity;
    }

    public int getIs_new_account() {
        return is_new_account;
    }

    public void setIs_new_account(int is_new_account) {
        this.is_new_account = is_new_account;
    }

    public String getIs_force_phone() {
        return is_force_phone;
    }

    public int getBinded_phone() {
        return binded_phone;
    }

    public String getBind_phone() {
        return bind_phone;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getIs_un_read_mail() {
        return is_un_read_mail;
    }

    public void setIs_un_read_mail(int is_un_read_mail) {
        this.is_un_read_mail = is_un_read_mail;
    }

    public String getIs_auto_pop_up() {
        return is_auto_pop_up;
    }

    public List<ReportRequiteBean> getReport_requite() {
        return report_requite;
    }

    public List<RealNameConfigBean> getReal_name_config() {
        return real_name_config;
    }

    public String getReal_name_config_desc() {
        return real_name_config_desc;
    }

    public String getAction() {
        return action;
    }

    public String getSource() {
        return source;
    }

    public static class ReportRequiteBean {
        private String repot_role;
        private String type;
        private String update_at;

        public String getRepot_role() {
            return repot_role;
        }

        public String getType() {
            return type;
        }

        public String getUpdate_at() {
            return update_at;
        }
    }

    public static class RealNameConfigBean {
        private String image_url;

        public String getImage_url() {
            return image_url;
        }
    }
}
