/*
 * Payment configuration: a global enable flag plus a list of channel entries, both read-only and
 * filled by reflection. Each ListBean exposes setters only for is_default and clickable, so code
 * can move the default mark or toggle an entry without touching the server fields. is_default and
 * count are boxed Integers, so they are null when the source omits them.
 */
package com.garvefen.sdk.bean;

import java.util.List;

public class PayConfig {
    private boolean is_enable_charge;
    private List<ListBean> config_info;

    public boolean is_enable_charge() {
        return is_enable_charge;
    }

    public List<ListBean> getConfig_info() {
        return config_info;
    }

    public static class ListBean {
        private String name;
        private String pay_channel;
        private String type;
        private String image;
        /**
         * Boxed, so it can be null, and auto-unboxing a null throws NullPointerException.
         */
        private Integer is_default;
        private Integer count;
        private boolean clickable;

        public String getName() {
            return name;
        }

        public String getPay_channel() {
            return pay_channel;
        }

        public String getType() {
            return type;
        }

        public String getImage() {
            return image;
        }

        public Integer getIs_default() {
            return is_default;
        }

        public void setIs_default(Integer is_default) {
            this.is_default = is_default;
        }

        public Integer getCount() {
            return count;
        }

        public boolean isClickable() {
            return clickable;
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }
    }
}
