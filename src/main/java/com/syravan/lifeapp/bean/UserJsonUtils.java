/*
 * Builds a User from a response whose result.data object carries the user's fields, copying each
 * one by name.
 */
package com.syravan.lifeapp.bean;

import com.syravan.lifeapp.base.BaseJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonUtils extends BaseJsonUtils {

	public static User getUser(String json) {
		User user = new User();
		// optString yields an empty string for a missing key, so only getDataObject can throw; on
		// malformed JSON or a missing result or data, no setter runs and an empty User is
		// returned, never null.
		try {
			JSONObject data = getDataObject(json);
			String UserId = data.optString("UserId");
			String UserName = data.optString("UserName");
			String Nickname = data.optString("Nickname");
			String UniversityId = data.optString("UniversityId");
			String UniversityName = data.optString("UniversityName");
			String Ext = data.optString("Ext");
			user.setNickname(Nickname);
			user.setUniversityName(UniversityName);
			user.setUniversityId(UniversityId);
			user.setExt(Ext);
			user.setUserName(UserName);
			user.setUserId(UserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;

	}
}
