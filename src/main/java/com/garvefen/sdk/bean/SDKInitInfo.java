/*
 * Holds the SDK's initialisation settings as plain fields with getters and setters, and the
 * accessor names follow the snake_case field names. Most switches are ints rather than booleans;
 * for example, HomePageWindow keeps a module only when its is_open equals SdkConfig.SWITCH_ON. Two
 * nested beans hold structured parts. AppModuleBean is one entry of the app_module map, and
 * YiDunProtectorBean is a pair of string IDs. getApp_module creates an empty map on demand, so it
 * never returns null, while the other reference getters return whatever was set, including null.
 */
package com.garvefen.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class SDKInitInfo {

    /**
     * This field has no null guard, so getH5_page returns null until a map is set.
     */
    private Map<String, String> h5_page;
    private int assistive_touch;
    private int prevention_of_addiction;
    private String one_click_login_key;
    private int app_announce_status;
    /**
     * Keys name the modules. The bean objects in this map are shared with HomePageWindow, which
     * writes each key into its bean.
     */
    private Map<String, AppModuleBean> app_module;
    private String wx_appid;
    private int real_name_auth;
    private int only_phone_register;
    private int simulator_check;
    private int redpack_rule_open;
    private String douyin_login_key;
    private int enable_charge;
    private String official_account_name;
    private String wy_one_click_login_key;
    private YiDunProtectorBean yd_check_param;



    public int getApp_announce_status() {
        return app_announce_status;
    }

    public Map<String, AppModuleBean> getApp_module() {
        // A null map is replaced by a new empty HashMap that is stored in the field, so later
        // calls return the same live map. Entries that callers add change this object, until
        // setApp_module replaces the map.
        if (app_module == null) {
            app_module = new HashMap<>();
        }
        return app_module;
    }

    public int getAssistive_touch() {
        return assistive_touch;
    }

    public String getDouyin_login_key() {
        return douyin_login_key;
    }

    public int getEnable_charge() {
        return enable_charge;
    }

    public Map<String, String> getH5_page() {
        return h5_page;
    }

    public String getOfficial_account_name() {
        return official_account_name;
    }

    public String getOne_click_login_key() {
        return one_click_login_key;
    }

    public int getOnly_phone_register() {
        return only_phone_register;
    }

    public int getPrevention_of_addiction() {
        return prevention_of_addiction;
    }

    public int getReal_name_auth() {
        return real_name_auth;
    }

    /**
     * Both getRed_packet_rule and getRedpack_rule_open read redpack_rule_open, so they always
     * return the same value.
     */
    public int getRed_packet_rule() {
        return redpack_rule_open;
    }

    public int getRedpack_rule_open() {
        return redpack_rule_open;
    }

    public int getSimulator_check() {
        return simulator_check;
    }

    public String getWx_appid() {
        return wx_appid;
    }

    public String getWy_one_click_login_key() {
        return wy_one_click_login_key;
    }

    public YiDunProtectorBean getYd_check_param() {
        return yd_check_param;
    }

    public void setApp_announce_status(int app_announce_status) {
        this.app_announce_status = app_announce_status;
    }

    public void setApp_module(Map<String, AppModuleBean> app_module) {
        this.app_module = app_module;
    }

    public void setAssistive_touch(int assistive_touch) {
        this.assistive_touch = assistive_touch;
    }

    public void setDouyin_login_key(String douyin_login_key) {
        this.douyin_login_key = douyin_login_key;
    }

    public void setEnable_charge(int enable_charge) {
        this.enable_charge = enable_charge;
    }

    public void setH5_page(Map<String, String> h5_page) {
        this.h5_page = h5_page;
    }

    public void setOfficial_account_name(String official_account_name) {
        this.official_account_name = official_account_name;
    }

    public void setOne_click_login_key(String one_click_login_key) {
        this.one_click_login_key = one_click_login_key;
    }

    public void setOnly_phone_register(int only_phone_register) {
        this.only_phone_register = only_phone_register;
    }

    public void setPrevention_of_addiction(int prevention_of_addiction) {
        this.prevention_of_addiction = prevention_of_addiction;
    }

    public void setReal_name_auth(int real_name_auth) {
        this.real_name_auth = real_name_auth;
    }

    /**
     * This writes the same field as setRedpack_rule_open, so the setter that runs last decides the
     * value.
     */
    public void setRed_packet_rule(int red_packet_rule) {
        this.redpack_rule_open = red_packet_rule;
    }

    public void setRedpack_rule_open(int redpack_rule_open) {
        this.redpack_rule_open = redpack_rule_open;
    }

    public void setSimulator_check(int simulator_check) {
        this.simulator_check = simulator_check;
    }

    public void setWx_appid(String wx_appid) {
        this.wx_appid = wx_appid;
    }

    public void setWy_one_click_login_key(String wy_one_click_login_key) {
        this.wy_one_click_login_key = wy_one_click_login_key;
    }

    public void setYd_check_param(YiDunProtectorBean yd_check_param) {
        this.yd_check_param = yd_check_param;
    }

    /**
     * key is not read with the other fields here; HomePageWindow.loadModules copies the map key
     * into it. is_open is compared with SdkConfig.SWITCH_ON, not treated as a yes/no flag.
     */
    public static class AppModuleBean {

        private String name;
        private String key;
        private String img_url;
        private String url;
        private double size;
        private int type;
        private int is_open;
        private String position;

        public String getImg_url() {
            return img_url;
        }

        public int getIs_open() {
            return is_open;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public double getSize() {
            return size;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setIs_open(int is_open) {
            this.is_open = is_open;
        }

        /**
         * loadModules calls this on the bean instances held in the map, so each run overwrites the
         * key in place rather than working on a copy.
         */
        public void setKey(String key) {
            this.key = key;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setSize(double size) {
            this.size = size;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Returned by getYd_check_param. It is null until one is set, and either ID inside may be
     * null.
     */
    public static class YiDunProtectorBean {
        /**
         * product_id
         */
        private String product_id;
        private String business_id;

        public String getBusiness_id() {
            return business_id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setBusiness_id(String business_id) {
            this.business_id = business_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }
    }

}
