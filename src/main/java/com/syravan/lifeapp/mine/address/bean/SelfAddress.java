/*
 * Holds one address as string fields plus a default flag. The getters for province, city, area,
 * university, region name and Biulind replace a null or the literal text "null" with "" and write
 * that back into the field. Text built from them therefore never carries those values, while the
 * other getters return fields as stored. Field names match the keys AddressJsonUtils reads, and
 * Gson uses field names when the adapter serializes an address.
 */
package com.syravan.lifeapp.mine.address.bean;

public class SelfAddress {

    private String RSID;
    private String Province;
    private String City;
    private String Area;
    private String University;
    private String DetailAddress;
    private String MobilePhone;
    private String Telephone;
    private String Email;
    private String ReceiveUserName;
    private String UserID;
    private String RegionID;
    private String RegionName;
    private String BuildingID;
    /**
     * The name must stay spelled "Biulind", since that is the JSON key read for it.
     */
    private String Biulind;
    /**
     * Shown in the list's checkbox. Gson writes it under the key "IsDefault", not under the
     * accessor names.
     */
    private boolean IsDefault;

    private String UniversityID;

    public String getUniversityID() {
        return UniversityID;
    }

    public void setUniversityID(String universityID) {
        UniversityID = universityID;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean IsDefault) {
        this.IsDefault = IsDefault;
    }

    public String getRSID() {
        return RSID;
    }

    public void setRSID(String RSID) {
        this.RSID = RSID;
    }

    public String getRegionName() {
        // Example: a stored "null" becomes "" here, and because the field is overwritten, later
        // calls and Gson output both see "".
        if (RegionName == null || "null".equals(RegionName)) RegionName = "";
        return RegionName;
    }

    public void setRegionName(String regionName) {
        RegionName = regionName;
    }

    public String getBiulind() {
        // Same clean-up as the region name. The adapter depends on it when it joins the address
        // text.
        if (Biulind == null || "null".equals(Biulind)) Biulind = "";
        return Biulind;
    }

    public void setBiulind(String biulind) {
        Biulind = biulind;
    }

    public String getRegionID() {
        return RegionID;
    }

    public void setRegionID(String regionID) {
        RegionID = regionID;
    }

    public String getBuildingID() {
        return BuildingID;
    }

    public void setBuildingID(String buildingID) {
        BuildingID = buildingID;
    }

    public String getProvince() {
        if (Province == null || "null".equals(Province)) Province = "";
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        if (City == null || "null".equals(City)) City = "";
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getArea() {
        if (Area == null || "null".equals(Area)) Area = "";
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getUniversity() {
        if (University == null || "null".equals(University)) University = "";
        return University;
    }

    public void setUniversity(String university) {
        University = university;
    }

    /**
     * Returned as stored, without the null-to-"" step the location getters apply.
     */
    public String getDetailAddress() {
        return DetailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        DetailAddress = detailAddress;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getReceiveUserName() {
        return ReceiveUserName;
    }

    public void setReceiveUserName(String receiveUserName) {
        ReceiveUserName = receiveUserName;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }
}
