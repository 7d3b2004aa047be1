/*
 * Carries one top banner entry (image, link, caption) and builds it from either a model object or
 * JSON. fromJSONArray drops entries whose three fields are all empty, so the list holds only
 * usable banners and is empty, not null, for a null or empty array.
 */
package com.alibaba.dingtalk.oabase.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.TopPicModel;

public class TopPicObject implements Serializable {
	@Expose
	public String pic;
	@Expose
	public String picLink;
	@Expose
	public String picText;

	/**
	 * A null entity gives an object with all three fields null.
	 */
	public static TopPicObject fromIDLModel(TopPicModel entity){
		TopPicObject object = new TopPicObject();
		if(entity != null){
			object.pic = entity.pic;
			object.picLink = entity.picLink;
			object.picText = entity.picText;
		}
		return object;
	}

	/**
	 * Missing keys become empty strings through optString, which lets fromJSONArray's emptiness
	 * check treat them as absent.
	 */
	public static TopPicObject fromJSON(JSONObject jsonObject){
		TopPicObject object = new TopPicObject();
		object.pic = jsonObject.optString("pic");
		object.picText = jsonObject.optString("picText");
		object.picLink = jsonObject.optString("picLink");

		return object;
	}

	public static List<TopPicObject> fromJSONArray(JSONArray jsonArray){
		List<TopPicObject> list = new ArrayList<TopPicObject>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				TopPicObject object = TopPicObject.fromJSON(jsonObject);
				// 如果空就忽略
				boolean isEmpty = TextUtils.isEmpty(object.pic) && TextUtils.isEmpty(object.picLink) && TextUtils.isEmpty(object.picText);
				if (object != null && !isEmpty) {
					list.add(object);
				}
			}
		}
		return list;
	}

}
