package com.syravan.lifeapp.home.bean;

/**
 * 首页分类: icon and label of one shortcut.
 */
public class HomeKind {
    private int img;
    private String name;

    public HomeKind(int img, String name) {
        this.img = img;
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
