/*
 * Holds an isOpen flag and a list of devices, converting between the server aggregate model, this
 * object and the JSON string DeviceCache stores. Each device goes into the JSON array as a string
 * produced by DeviceObject.toJSON, not as a nested object, and fromJSON reads elements back with
 * optString and DeviceObject.fromJSON. Changing the encoding on one side breaks entries already
 * cached.
 */
package com.alibaba.android.user.settings.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.user.idl.models.PersonalDeviceAggregateModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListObject {
    private static transient IpChange $ipChange;
    public static final String KEY_IS_OPEN = "isOpen";
    public static final String KEY_DEVICE_LIST = "deviceList";

    /**
     * May be null: the aggregate constructor leaves it null for a missing or empty list, while a
     * successful fromJSON always sets a list, possibly empty.
     */
    public List<DeviceObject> mDeviceList;
    /**
     * Stays true when the aggregate model's isOpen is null or the model is null.
     */
    public boolean mIsOpen = true;

    public DeviceListObject(boolean isOpen, List<DeviceObject> deviceList) {
        mIsOpen = isOpen;
        mDeviceList = deviceList;
    }

    public DeviceListObject(PersonalDeviceAggregateModel model) {
        if (model != null) {
            if (model.isOpen != null) {
                mIsOpen = model.isOpen;
            }
            // An empty server list leaves mDeviceList null, not an empty list.
            if (model.personalDeviceModelList != null && model.personalDeviceModelList.size() > 0) {
                mDeviceList = new ArrayList<>();
                for (PersonalDeviceModel deviceModel : model.personalDeviceModelList) {
                    DeviceObject object = new DeviceObject(deviceModel);
                    // Devices with a null or empty id are dropped: three models, one without
                    // deviceId, give a list of two.
                    if (!TextUtils.isEmpty(object.mDeviceId)) {
                        mDeviceList.add(object);
                    }
                }
            }
        }
    }

    public DeviceListObject() {
    }

    public static DeviceListObject fromJSON(String json) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77848")) {
            return (DeviceListObject) change.ipc$dispatch("77848", new Object[]{json});
        }
        DeviceListObject object = new DeviceListObject();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jObj = new JSONObject(json);
                // optBoolean gives false when the key is missing, unlike the field default of
                // true; toJSON always writes this key.
                object.mIsOpen = jObj.optBoolean(KEY_IS_OPEN);
                // Created before the array is read, so parsed JSON without deviceList, which
                // toJSON writes for an empty list, still gives an empty, non-null list.
                object.mDeviceList = new ArrayList<>();
                JSONArray jArray = jObj.optJSONArray(KEY_DEVICE_LIST);
                if (jArray != null && jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        // Empty elements make DeviceObject.fromJSON return null, and those are
                        // skipped.
                        DeviceObject deviceObject = DeviceObject.fromJSON(jArray.optString(i));
                        if (deviceObject != null) {
                            object.mDeviceList.add(deviceObject);
                        }
                    }
                }
            } catch (JSONException e) {
                // If the JSONObject constructor throws, the result keeps mIsOpen true and a null
                // list.
                e.printStackTrace();
            }
        }
        return object;
    }

    public String toJSON() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77852")) {
            return (String) change.ipc$dispatch("77852", new Object[]{this});
        }
        JSONObject jObj = new JSONObject();
        String result = null;
        try {
            jObj.put(KEY_IS_OPEN, mIsOpen);
            JSONArray jArray = new JSONArray();
            // The deviceList key is written only for a non-empty list: an empty list gives
            // {"isOpen":true}.
            if (mDeviceList != null && mDeviceList.size() > 0) {
                for (int i = 0; i < mDeviceList.size(); i++) {
                    String deviceString = mDeviceList.get(i).toJSON();
                    // Devices whose toJSON returned null or an empty string are left out of the
                    // array.
                    if (!TextUtils.isEmpty(deviceString)) {
                        jArray.put(deviceString);
                    }
                }
                jObj.put(KEY_DEVICE_LIST, jArray);
            }

            result = jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null after a JSONException; DeviceCache then skips the write.
        return result;
    }
}
