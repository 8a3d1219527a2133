/*
 * Static helpers that parse a complete response string and return one named object or array nested
 * under its top-level "result" object. Each call parses the string anew, and a missing key or a
 * value of the wrong type throws JSONException to the caller rather than returning null.
 */
package com.syravan.lifeapp.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonUtils {

	public static JSONObject getResultObject(String result) throws JSONException {
		JSONObject jsonobject = new JSONObject(result);
		return jsonobject.getJSONObject("result");
	}

	/**
	 * For {"result":{"data":{"UserId":"7"}}} this returns {"UserId":"7"}, while getDataArray on
	 * the same text throws because data is an object, not an array.
	 */
	public static JSONObject getDataObject(String result) throws JSONException {
		JSONObject jsonobject = new JSONObject(result);
		return jsonobject.getJSONObject("result").getJSONObject("data");
	}

	public static JSONObject getData1Object(String result) throws JSONException {
		JSONObject jsonobject = new JSONObject(result);
		return jsonobject.getJSONObject("result").getJSONObject("data1");
	}

	public static JSONArray getDataArray(String result) throws JSONException {
		JSONObject jsonobject = new JSONObject(result);
		return jsonobject.getJSONObject("result").getJSONArray("data");
	}
	public static JSONArray getData1Array(String result) throws JSONException {
		JSONObject jsonobject = new JSONObject(result);
		return jsonobject.getJSONObject("result").getJSONArray("data1");
	}
	public static JSONArray getPhotoArray(String result) throws JSONException {
		JSONObject jsonobject = new JSONObject(result);
		return jsonobject.getJSONObject("result").getJSONArray("photo");
	}

	public static JSONObject getFaburenObject(String result)
			throws JSONException {
		JSONObject jsonobject = new JSONObject(result);
		return jsonobject.getJSONObject("result").getJSONObject("faburen");
	}
}
