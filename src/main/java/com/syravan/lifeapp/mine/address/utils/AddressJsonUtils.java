/*
 * Turns server response JSON into SelfAddress objects: a single address from the data object, or a
 * list from the data array. Both unwrap the payload through BaseJsonUtils and map each JSON object
 * field by field in getAddressEntity. A JSONException is printed and swallowed, so callers get
 * null or a partly filled list instead of an exception.
 */
package com.syravan.lifeapp.mine.address.utils;

import com.syravan.lifeapp.base.BaseJsonUtils;
import com.syravan.lifeapp.mine.address.bean.SelfAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressJsonUtils extends BaseJsonUtils {
    /**
     * Returns null when unwrapping the data object throws JSONException.
     */
    public static SelfAddress getDefaultAddress(String json) {
        SelfAddress address = null;
        try {
            JSONObject data = BaseJsonUtils.getDataObject(json);
            address = getAddressEntity(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return address;
    }

    private static SelfAddress getAddressEntity(JSONObject data) {
        SelfAddress address = new SelfAddress();
        // optString never throws: a missing key gives "", and a JSON null comes through as the
        // text "null", which several SelfAddress getters then map to "".
        String RSID = data.optString("RSID");
        String Province = data.optString("Province");
        String City = data.optString("City");
        String Area = data.optString("Area");
        String University = data.optString("University");
        String DetailAddress = data.optString("DetailAddress");
        String MobilePhone = data.optString("MobilePhone");
        String Telephone = data.optString("Telephone");
        String Email = data.optString("Email");
        String ReceiveUserName = data.optString("ReceiveUserName");
        String UserID = data.optString("UserID");
        String BuildingID = data.optString("BuildingID");
        String RegionID = data.optString("RegionID");
        String RegionName = data.optString("RegionName");
        String Biulind = data.optString("Biulind");
        String UniversityID = data.optString("UniversityID");
        // A missing key gives false, so the address is then shown as not default.
        boolean IsDefault = data.optBoolean("IsDefault");
        address.setRSID(RSID);
        address.setBuildingID(BuildingID);
        address.setRegionID(RegionID);
        address.setRegionName(RegionName);
        address.setBiulind(Biulind);
        address.setProvince(Province);
        address.setCity(City);
        address.setUniversityID(UniversityID);
        address.setArea(Area);
        address.setUniversity(University);
        address.setDetailAddress(DetailAddress);
        address.setMobilePhone(MobilePhone);
        address.setTelephone(Telephone);
        address.setEmail(Email);
        address.setReceiveUserName(ReceiveUserName);
        address.setUserID(UserID);
        address.setIsDefault(IsDefault);
        return address;
    }

    public static List<SelfAddress> getAddressList(String json) {
        List<SelfAddress> list = new ArrayList<>();
        try {
            JSONArray data = BaseJsonUtils.getDataArray(json);
            // Parsing stops at the first element that is not an object. Earlier entries are kept:
            // three elements with a bad second one give a list of one.
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                SelfAddress address = getAddressEntity(object);
                list.add(address);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
