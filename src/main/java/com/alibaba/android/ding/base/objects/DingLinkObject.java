/*
 * Holds the data of a link card (type, title, text, picture media id, link url, a string extension
 * map and two auth strings) and converts it to and from an Android Parcel, the DingLinkModel model
 * and a JSON string. The Parcel constructor has to read fields in exactly the order writeToParcel
 * writes them: the int type, a four-string array, the extension map as a count followed by
 * key/value pairs, then authMediaId and authCode. In JSON the extension map is not an object but a
 * string value produced and read by MapJsonUtils.
 */
package com.alibaba.android.ding.base.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.ding.base.objects.idl.DingLinkModel;
import com.alibaba.fastjson.annotation.JSONField;
import com.pnf.dex2jar5;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MapJsonUtils;
import unnamed.ValueUtils;

public class DingLinkObject implements Parcelable, Serializable {
    @JSONField(name = "type")
    public int type;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "text")
    public String text;

    @JSONField(name = "picMediaId")
    public String picMediaId;

    @JSONField(name = "linkUrl")
    public String linkUrl;

    @JSONField(name = "extension")
    public Map<String, String> extension;

    @JSONField(name = "authMediaId")
    public String authMediaId;

    @JSONField(name = "authCode")
    public String authCode;

    /**
     * Parcelable requires this public static CREATOR. createFromParcel passes the parcel to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<DingLinkObject> CREATOR = new Parcelable.Creator<DingLinkObject>() {

		@Override
		public DingLinkObject createFromParcel(Parcel source) {
			return new DingLinkObject(source);
		}

		@Override
		public DingLinkObject[] newArray(int size) {
			return new DingLinkObject[size];
		}

	};
	
	public DingLinkObject(Parcel source) {
		type = source.readInt();
		// Parcel.readStringArray fills this array in place, and its length has to match the
		// written one. It therefore stays 4, mirroring the four strings writeToParcel writes.
		String[] strs = new String[4];
		source.readStringArray(strs);
		title = strs[0];
		text = strs[1];
		picMediaId = strs[2];
		linkUrl = strs[3];
		// readFromParcel returns a map even when the count is 0. After a parcel round trip, a null
		// extension comes back as an empty map.
		extension = readFromParcel(source);
		authMediaId = source.readString();
		authCode = source.readString();
	}
	
	public DingLinkObject(DingLinkModel model) {
		if (model != null) {
			type = ValueUtils.getOrDefault(model.type, 0);
			title = model.title;
			text = model.text;
			picMediaId = model.picMediaId;
			linkUrl = model.linkUrl;
			authMediaId = model.authMediaId;
			authCode = model.authCode;
			if (model.extension != null) {
				// Copying into a new HashMap keeps later edits to the model's map away from this
				// object. A null model map leaves extension null, and a null model leaves every
				// field at its default.
				extension = new HashMap<String, String>(model.extension);
			}
		}
	}
	
	public DingLinkObject() {
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dex2jar5.b(dex2jar5.a() ? 1 : 0);
		dest.writeInt(type);
		// The array order title, text, picMediaId, linkUrl is the index order the Parcel
		// constructor reads back. Change both places together.
		dest.writeStringArray(new String[]{
			title, text, picMediaId, linkUrl
		});
		writeToParcel(dest, extension);
		dest.writeString(authMediaId);
		dest.writeString(authCode);
	}

	/**
	 * Writes the count and then each key and value; for example {a=1} is written as 1, "a", "1". A
	 * null map and an empty map both write just 0.
	 */
	public void writeToParcel(Parcel out, Map<String, String> val) {
		dex2jar5.b(dex2jar5.a() ? 1 : 0);
		if (null == val || val.isEmpty()) {
			out.writeInt(0);
		} else {
			out.writeInt(val.size());

			for (Map.Entry<String, String> entry : val.entrySet()) {
				out.writeString(entry.getKey());
				out.writeString(entry.getValue());
			}
		}

	}
	
	/**
	 * Mirrors writeToParcel(Parcel, Map): it reads a count, then that many key/value string pairs.
	 * A count of 0 yields an empty map, never null.
	 */
	private Map<String, String> readFromParcel(Parcel in) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        Map<String, String> extValues = new HashMap<String, String>();
        int size = in.readInt();

        for (int i = 0; i < size; ++i) {
            String key = in.readString();
            String value = in.readString();
            extValues.put(key, value);
        }

        return extValues;
    }

	public static DingLinkModel toIDLModel(DingLinkObject object) {
		if (object == null) {
			return null;
		}
		DingLinkModel model = new DingLinkModel();
		model.type = object.type;
		model.title = object.title;
		model.text = object.text;
		model.picMediaId = object.picMediaId;
		model.linkUrl = object.linkUrl;
		if (object.extension != null) {
			model.extension = new HashMap<String, String>(object.extension);
		}
		model.authMediaId = object.authMediaId;
		model.authCode = object.authCode;
		return model;
	}
	
	/**
	 * A null object gives "" rather than null. org.json's put removes a key whose value is null,
	 * so null strings are left out of the output. A JSONException keeps only the keys put before
	 * it.
	 */
	public static String toJson(DingLinkObject object) {
		if (object == null) {
			return "";
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", object.type);
			jsonObject.put("title", object.title);
			jsonObject.put("text", object.text);
			jsonObject.put("picMediaId", object.picMediaId);
			jsonObject.put("linkUrl", object.linkUrl);
			String str = MapJsonUtils.toJson(object.extension);
			jsonObject.put("extension", str);
			jsonObject.put("authMediaId", object.authMediaId);
			jsonObject.put("authCode", object.authCode);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Null or empty input gives null. Malformed JSON gives an object with all fields at their
	 * defaults, because the JSONObject constructor throws first. Missing keys read as 0 or "", so
	 * a title that was null before toJson comes back as "".
	 */
	public static DingLinkObject fromJson(String linkJson) {
		if (TextUtils.isEmpty(linkJson)) {
			return null;
		}
		DingLinkObject linkObject = new DingLinkObject();
		try {
			JSONObject jsonObject = new JSONObject(linkJson);
			linkObject.type = jsonObject.optInt("type");
			linkObject.title = jsonObject.optString("title");
			linkObject.text = jsonObject.optString("text");
			linkObject.picMediaId = jsonObject.optString("picMediaId");
			linkObject.linkUrl = jsonObject.optString("linkUrl");
			String str = jsonObject.optString("extension");
			linkObject.extension = MapJsonUtils.fromJson(str);
			linkObject.authMediaId = jsonObject.optString("authMediaId");
			linkObject.authCode = jsonObject.optString("authCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return linkObject;
	}
}
