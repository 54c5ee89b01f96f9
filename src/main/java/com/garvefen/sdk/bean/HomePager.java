package com.garvefen.sdk.bean;

/**
 * Where the float menu's home page last opened: its size, position and side.
 */
public class HomePager {
    private int width;
    private int x;
    private int y;
    private boolean left;

    public HomePager(int width, int x, int y, boolean left) {
        this.width = width;
        this.x = x;
        this.y = y;
        this.left = left;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isShowAtLeft() {
        return left;
    }
}
