/*
 * Plain data holder for one user: id, user name, nickname, university id and name, and an extra
 * string, each with a getter and a setter and no checks on the values.
 */
package com.syravan.lifeapp.bean;

public class User {

    private String UserId;
    private String UserName;
    private String Nickname;
    private String UniversityId;
    private String UniversityName;
    /**
     * Stored as an opaque string; nothing here parses it.
     */
    private String Ext;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * LifeApplication.getUserName falls back to this value when no name has been set on the
     * application.
     */
    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getUniversityId() {
        return UniversityId;
    }

    public void setUniversityId(String universityId) {
        UniversityId = universityId;
    }

    public String getUniversityName() {
        return UniversityName;
    }

    public void setUniversityName(String universityName) {
        UniversityName = universityName;
    }

    public String getExt() {
        return Ext;
    }

    public void setExt(String ext) {
        Ext = ext;
    }
}
