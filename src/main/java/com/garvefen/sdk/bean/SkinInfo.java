/*
 * Skin layout description, read through getters and filled by reflection. view is a two-level map:
 * an outer key, then an inner key, then a ViewBean. image maps string keys to string values. A
 * missing key at either level returns null, and a map itself is null when the source omitted it.
 */
package com.garvefen.sdk.bean;

import java.util.Map;

public class SkinInfo {
    private String first_view;
    private Map<String, String> image;
    private Map<String, Map<String, ViewBean>> view;

    public String getFirst_view() {
        return first_view;
    }

    public Map<String, String> getImage() {
        return image;
    }

    public Map<String, Map<String, ViewBean>> getView() {
        return view;
    }

    /**
     * Colours are kept as strings, so nothing in this class parses or validates them.
     */
    public static class ViewBean {
        private String jump;
        private int pw;
        private int ph;
        private int px;
        private int py;
        private String textColor;
        private String textHintColor;
        private int textSize;

        public String getJump() {
            return jump;
        }

        public int getPw() {
            return pw;
        }

        public int getPh() {
            return ph;
        }

        public int getPx() {
            return px;
        }

        public int getPy() {
            return py;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getTextHintColor() {
            return textHintColor;
        }

        public int getTextSize() {
            return textSize;
        }
    }
}
