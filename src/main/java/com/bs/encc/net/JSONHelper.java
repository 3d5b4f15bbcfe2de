/*
 * Wraps org.json parsing and access so that a JSONException gives null or no change, never a
 * thrown error.
 */
package com.bs.encc.net;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {
	/**
	 * 通过key和value，从JSONObject对象集合中，找出符合的集合
	 */
	public static ArrayList<JSONObject> findJSONByList(ArrayList<JSONObject> pJSONObjList,String key,String value){
		ArrayList<JSONObject> subJSONList = new ArrayList<JSONObject>();
		try{
			for (JSONObject jsonObject : pJSONObjList) {
				// getString throws when any element lacks the key, and the whole result then
				// becomes null rather than a partial list.
				if(jsonObject.getString(key).equals(value)){
					subJSONList.add(jsonObject);
				}
			}
		}catch(JSONException ex){
			subJSONList=null;
		}
		
		return subJSONList;
	}
	public static JSONObject getJSON(String jsonStr){
		JSONObject pJSONObj = null;
		// Null or empty input returns null before parsing, and malformed text also ends as null.
		if(TextUtils.isEmpty(jsonStr)){
			return null;
		}
		try {
			pJSONObj = new JSONObject(jsonStr);
		} catch (JSONException e) {
		}
		return pJSONObj;
	}
	public static JSONArray getJSONArr(String jsonStr){
		JSONArray pJSONArr = null;
		if(TextUtils.isEmpty(jsonStr)){
			return null;
		}
		try {
			pJSONArr = new JSONArray(jsonStr);
		} catch (JSONException e) {
		}
		return pJSONArr;
	}
	public static void jsonPut(JSONObject jsonObj, String key,String obj){
		try {
			jsonObj.put(key, obj);
		} catch (JSONException e) {
		}
	}
}
