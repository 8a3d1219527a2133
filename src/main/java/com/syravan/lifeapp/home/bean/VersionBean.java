/*
 * Holds a version record as three strings (forced-update flag, version number and system type),
 * each with a plain getter and setter.
 */
package com.syravan.lifeapp.home.bean;

public class VersionBean {
    /**
     * IsForcedUpdate : 1.0
     * VerNo : 1.0
     * SystemType : L2
     */

    private String IsForcedUpdate;
    private String VerNo;
    private String SystemType;

    /**
     * The flag stays raw text; no boolean conversion happens here.
     */
    public String getIsForcedUpdate() {
        return IsForcedUpdate;
    }

    public void setIsForcedUpdate(String IsForcedUpdate) {
        this.IsForcedUpdate = IsForcedUpdate;
    }

    public String getVerNo() {
        return VerNo;
    }

    public void setVerNo(String VerNo) {
        this.VerNo = VerNo;
    }

    public String getSystemType() {
        return SystemType;
    }

    public void setSystemType(String SystemType) {
        this.SystemType = SystemType;
    }
}
