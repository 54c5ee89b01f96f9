/*
 * Pop-up description: url, image, position, size and timing values. All but num have no setter, so
 * reflection such as JSON binding fills them. num is the one field code can rewrite afterwards,
 * and size alone is a double.
 */
package com.garvefen.sdk.bean;

public class H5PopInfo {
    private String url;
    private String image_url;
    private String position;
    private double size;
    private int width;
    private int height;
    private int time;
    private int num;

    public String getUrl() {
        return url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getPosition() {
        return position;
    }

    public double getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTime() {
        return time;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
