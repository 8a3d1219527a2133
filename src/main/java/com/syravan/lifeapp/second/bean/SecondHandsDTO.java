/*
 * Holds one second-hand goods record as strings behind read-only getters. getImgUrl is the only
 * getter that changes a value: it drops a leading '~' from the image path. Being Serializable lets
 * a record be put into an Intent extra or a Bundle.
 */
package com.syravan.lifeapp.second.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 二手商品: filled by Gson, so the field names are the server's keys.
 */
public class SecondHandsDTO implements Serializable {
    private String SHGoodsID;
    private String ReleaseUserID;
    private String ImgID;
    private String ImgUrl;
    private String GoodsName;
    /**
     * The price stays a string, exactly as the reply gave it.
     */
    private String GoodsPrice;
    private String GoodsDesc;
    private String ReleaseUserPhone;
    private String Nickname;
    private String Name;
    private String UniversityName;
    private String ReleaseDate;
    private String Ext;
    private String UserName;

    public String getSHGoodsID() {
        return SHGoodsID;
    }

    public String getReleaseUserID() {
        return ReleaseUserID;
    }

    public String getImgID() {
        return ImgID;
    }

    public String getImgUrl() {
        // Rewrites the field itself, so later calls return the stripped value; e.g.
        // "~/upload/a.jpg" becomes "/upload/a.jpg". A null or empty value passes through
        // unchanged.
        if (!TextUtils.isEmpty(ImgUrl) && ImgUrl.charAt(0) == '~') {
            ImgUrl = ImgUrl.substring(1);
        }
        return ImgUrl;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public String getGoodsPrice() {
        return GoodsPrice;
    }

    public String getGoodsDesc() {
        return GoodsDesc;
    }

    public String getReleaseUserPhone() {
        return ReleaseUserPhone;
    }

    public String getNickname() {
        return Nickname;
    }

    public String getName() {
        return Name;
    }

    public String getUniversityName() {
        return UniversityName;
    }

    public String getReleaseDate() {
        return ReleaseDate;
    }

    public String getExt() {
        return Ext;
    }

    public String getUserName() {
        return UserName;
    }
}
