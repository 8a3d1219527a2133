/*
 * Turns server JSON into beans with Gson. Most methods expect an envelope whose "result" object
 * holds either an array, which is mapped element by element to the given class, or an object,
 * which is mapped to one instance. The key is fixed ("data", "data1", "data2") or given by the
 * caller. getList2 instead parses a bare top-level array. JSONExceptions are swallowed: list
 * methods return what was collected so far, usually empty. getMsg falls back to 0 and
 * returnAmountSum to zero. Gson's own parse exceptions are not JSONExceptions, so they reach the
 * caller.
 */
package com.syravan.lifeapp.utils;

import android.util.Log;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json2list {

	public Json2list() {

	}

	/*****
	 * car 类型jsonarray string 调用 List<car> carlist=new Json2list().getList
	 * (string,car.class);
	 ******/
	public <T> List<T> getList(String json, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		try {
			// 最外面的JSONObject
			JSONObject jsonObject = new JSONObject(json);
			// JSONArray
			JSONObject jsonObject1 = jsonObject.getJSONObject("result");
			JSONArray jsonArray2 = jsonObject1.getJSONArray("data");

			Gson gson =  new Gson();
			for (int i = 0; i < jsonArray2.length(); i++) {
				// Each element is turned back into JSON text so Gson can map it to cls. For a
				// primitive element this is just its text.
				String temp = jsonArray2.get(i).toString();
				T t = gson.fromJson(temp, cls);
				list.add(t);
			}
		} catch (JSONException e) {
			Log.e("json", e.toString());
			e.printStackTrace();
		}
		return list;
	}

	public Object getSingle(String json, Class clas) {
		// If parsing fails, the caller gets this plain Object, not an instance of clas.
		Object t = new Object();
		try {
			JSONObject jsonObject = new JSONObject(json);

			JSONObject jsonObject1 = jsonObject.getJSONObject("result");
			JSONObject jsonObject2 = jsonObject1.getJSONObject("data");

			Gson gson = new Gson();
			String data = jsonObject2.toString();
			t = gson.fromJson(data, clas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return t;
	}
	
	public static  <T> List<T> getList2(String json,Class<T> cls){
		List<T> list = new ArrayList<T>();
		try {
			JSONArray jsonArray =new JSONArray(json);
			for(int i=0;i<jsonArray.length();i++){
				// getString returns the JSON text of an object element, which Gson then maps.
				String temp=jsonArray.getString(i);
				Gson gson =  new Gson();
				T t=gson.fromJson(temp, cls);
				list.add(t);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads result.AccountBalance as a double. BigDecimal.valueOf goes through Double.toString, so
	 * 12.5 becomes exactly 12.5 and not a long binary expansion. A missing key or bad JSON gives
	 * 0.0.
	 */
	public BigDecimal returnAmountSum(String result){
		Double balance;
		BigDecimal bd = null;
		try {
			JSONObject jsonObject =new JSONObject(result);
			JSONObject jsonObject1 =jsonObject.getJSONObject("result");
			balance = jsonObject1.getDouble("AccountBalance");
			 bd = BigDecimal.valueOf(balance);
			
		} catch (JSONException e) {
			bd = BigDecimal.valueOf(0.0);
		}
		return bd;
	}

	/**
	 * Maps result.status.msg to a code: "flunk" to 3, "fail" to 0, "succ" to 1, "nopower" to 2 and
	 * the user-exists text to 4. Any other message gives 0. optString returns "" when msg is
	 * absent, so the null check never skips the comparisons.
	 */
	public int getMsg(String result) {
		int code = 0;// 失败
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject jsonObject1 = jsonObject.getJSONObject("result");
			JSONObject jsonObject2 = jsonObject1.getJSONObject("status");
			String msg = jsonObject2.optString("msg");
			if (msg != null) {
				if (msg.equals("flunk"))
					code = 3;
				else if (msg.equals("fail"))
					code = 0;
				else if (msg.equals("succ"))
					code = 1;// 成功
				else if (msg.equals("nopower"))
					code = 2;// 没有权限
				else if (msg.equals("该用户已存在"))
					code = 4;// 用户名存在
			}

		} catch (Exception e) {
			// Any exception gives the failure code 0, including one caused by null input.
			code = 0;
		}
		return code;
	}

	public <T> List<T> getList3(String json, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		try {
			// 最外面的JSONObject
			JSONObject jsonObject = new JSONObject(json);
			// JSONArray
			JSONObject jsonObject1 = jsonObject.getJSONObject("result");
			// Same mapping as getList, but it reads "data2" and prints the whole response once for
			// each element.
			JSONArray jsonArray2 = jsonObject1.getJSONArray("data2");

			Gson gson =  new Gson();
			for (int i = 0; i < jsonArray2.length(); i++) {
				String temp = jsonArray2.get(i).toString();
				T t = gson.fromJson(temp, cls);
				list.add(t);
				
				System.out.println(json);
			}
		} catch (JSONException e) {
			Log.e("json", e.toString());
			e.printStackTrace();
		}
		return list;
	}
	
	public <T> List<T> getList4(String json, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		try {
			// 最外面的JSONObject
			JSONObject jsonObject = new JSONObject(json);
			// JSONArray
			JSONObject jsonObject1 = jsonObject.getJSONObject("result");
			// Same as getList3, but it reads "data1".
			JSONArray jsonArray2 = jsonObject1.getJSONArray("data1");

			Gson gson =  new Gson();
			for (int i = 0; i < jsonArray2.length(); i++) {
				String temp = jsonArray2.get(i).toString();
				T t = gson.fromJson(temp, cls);
				list.add(t);
				
				System.out.println(json);
			}
		} catch (JSONException e) {
			Log.e("json", e.toString());
			e.printStackTrace();
		}
		return list;
	}
	public <T> List<T> getitem(String json, Class<T> cls,String condition) {
		List<T> list = new ArrayList<T>();
		try {
			// 最外面的JSONObject
			JSONObject jsonObject = new JSONObject(json);
			// JSONArray
			JSONObject jsonObject1 = jsonObject.getJSONObject("result");
			// The caller names the array under result. A missing key gives an empty list.
			JSONArray jsonArray2 = jsonObject1.getJSONArray(condition);

			Gson gson =  new Gson();
			for (int i = 0; i < jsonArray2.length(); i++) {
				String temp = jsonArray2.get(i).toString();
				T t = gson.fromJson(temp, cls);
				list.add(t);
				
				System.out.println(json);
			}
		} catch (JSONException e) {
			Log.e("json", e.toString());
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Does the same as getitem but prints nothing. It overloads the two-argument getList by taking
	 * the key from factor.
	 */
	public <T> List<T> getList(String json, Class<T> cls,String factor) {
		List<T> list = new ArrayList<T>();
		try {
			// 最外面的JSONObject
			JSONObject jsonObject = new JSONObject(json);
			// JSONObject
			JSONObject jsonObject1 = jsonObject.getJSONObject("result");
			JSONArray jsonArray =jsonObject1.getJSONArray(factor);

			Gson gson =  new Gson();
			for (int i = 0; i < jsonArray.length(); i++) {
				String temp = jsonArray.get(i).toString();
				T t = gson.fromJson(temp, cls);
				list.add(t);
			}
		} catch (JSONException e) {
			Log.e("json", e.toString());
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Maps the object under result.factor. On failure it returns a plain Object, like the other
	 * getSingle.
	 */
	public Object getSingle(String json, Class cls,String factor) {
		Object t = new Object();
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			JSONObject jsonObject1 = jsonObject.getJSONObject("result");
			JSONObject jsonObject2 = jsonObject1.getJSONObject(factor);
			
			Gson gson = new Gson();
			String data1 = jsonObject2.toString();
			t = gson.fromJson(data1, cls);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return t;
	}
}
