/*
 * One device record (id, title, model, token) that converts to and from the server
 * PersonalDeviceModel and a flat JSON object string. DeviceListObject stores each device as the
 * string toJSON returns and rebuilds it through fromJSON. The JSON keys are the KEY_ constants, so
 * renaming one stops older cached entries from reading back.
 */
package com.alibaba.android.user.settings.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceObject {
    private static transient IpChange $ipChange;
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_DEVICE_TITLE = "deviceTitle";
    public static final String KEY_DEVICE_MODEL = "deviceModel";
    public static final String KEY_DEVICE_TOKEN = "deviceToken";

    public String mDeviceId;
    public String mTitle;
    public String mModel;
    public String mToken;

    public DeviceObject() {

    }

    /**
     * Only this constructor trims the title: a 45-character title keeps its first 30 chars; the
     * other constructors and fromJSON keep titles as given.
     */
    public DeviceObject(String id, String title, String model, String token) {
        mDeviceId = id;
        mTitle = title;
        if (!TextUtils.isEmpty(mTitle) && mTitle.length() > 30) {
            mTitle = mTitle.substring(0, 30);
        }
        mModel = model;
        mToken = token;
    }

    /**
     * Fields stay null for a null model or for null values in it.
     */
    public DeviceObject(PersonalDeviceModel deviceModel) {
        if (deviceModel != null) {
            if (deviceModel.deviceId != null) {
                mDeviceId = deviceModel.deviceId;
            }
            if (deviceModel.title != null) {
                mTitle = deviceModel.title;
            }
            if (deviceModel.model != null) {
                mModel = deviceModel.model;
            }
            if (deviceModel.token != null) {
                mToken = deviceModel.token;
            }
        }
    }

    /**
     * Returns null only for null or empty input. Malformed JSON still gives an object with all
     * fields null, because the parse fails before any field is set.
     */
    public static DeviceObject fromJSON(String json) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77859")) {
            return (DeviceObject) change.ipc$dispatch("77859", new Object[]{json});
        }
        DeviceObject deviceObject = null;
        if (!TextUtils.isEmpty(json)) {
            deviceObject = new DeviceObject();
            try {
                JSONObject jObj = new JSONObject(json);
                // optString returns an empty string for a missing key, so a field left out by
                // toJSON reads back as "" rather than null.
                deviceObject.mDeviceId = jObj.optString(KEY_DEVICE_ID);
                deviceObject.mTitle = jObj.optString(KEY_DEVICE_TITLE);
                deviceObject.mModel = jObj.optString(KEY_DEVICE_MODEL);
                deviceObject.mToken = jObj.optString(KEY_DEVICE_TOKEN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceObject;
    }

    /**
     * Copies the four fields as they are into a new server model.
     */
    public PersonalDeviceModel getModel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77862")) {
            return (PersonalDeviceModel) change.ipc$dispatch("77862", new Object[]{this});
        }
        PersonalDeviceModel model = new PersonalDeviceModel();
        model.deviceId = mDeviceId;
        model.title = mTitle;
        model.model = mModel;
        model.token = mToken;
        return model;
    }

    public String toJSON() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77864")) {
            return (String) change.ipc$dispatch("77864", new Object[]{this});
        }
        JSONObject jObj = new JSONObject();
        String result = null;
        try {
            // org.json drops a key whose value is null, so null fields are missing from the
            // output.
            jObj.put(KEY_DEVICE_ID, mDeviceId);
            jObj.put(KEY_DEVICE_TITLE, mTitle);
            jObj.put(KEY_DEVICE_MODEL, mModel);
            jObj.put(KEY_DEVICE_TOKEN, mToken);
            result = jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null only after a JSONException.
        return result;
    }
}
