/*
 * Holds one device record built from server models: a full DeviceInfoModel, or a DeviceBriefModel
 * plus a cast code passed in separately. fromIDLModel copies the identity fields and derives the
 * cast code from the local IP stored in the model's extension JSON. The object can be copied,
 * reset for reuse, and sent through a Parcel. writeToParcel and the Parcel constructor must keep
 * the same field order. Equality looks only at deviceUid.
 */
package com.alibaba.android.projection.data;

import ali.mmpc.util.VerfCodeGenerator;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceBriefModel;
import unnamed.DeviceInfoModel;

/**
 * 设备对象(跟IDL解析而来)
 */
public class FocusDeviceObject implements Parcelable, Serializable {
    /**
     * Only the ordinal goes into the parcel, so the order of these constants fixes the int each
     * value is written as. EDITABLE is the default set by the no-arg, IDL and brief constructors
     * and by reset.
     */
    public enum ShowType {
        UNKNOWN,
        EDITABLE,
        LOADING,
        RUNNING;
    }

    /**
     * The value under this key is read as text and then parsed again. optString returns text for
     * both a nested object and a string holding JSON, so either form parses.
     */
    private static final String MAIN_KEY = "net_state";
    private static final String KEY_IP_ADDR = "dev_local_ip";
    private static final String KEY_MAC_ADDR = "dev_mac_addr";
    private static final String KEY_ROUTER_NAME = "router_name";

    public long deviceUid;                               //设备ID
    public long orgId;                                   //所属租户ID
    public long creatorUid;                              //创建人UID
    public String deviceNick;                            //设备名称
    public String description;                           //设备描述
    public int deviceStatus;                             // 状态
    public long deviceId;                                // 设备识别码
    public String deviceCastCode;                        //投屏码
    public boolean beMainDevice;
    public String runningStatus;
    public String deviceRemarks;                         //设备备注
    public String deviceNickPinyin;                      //nick拼音
    public ShowType showType;                            //显示样式

    public boolean beCached;                             //是否缓存的数据

    public FocusDeviceObject() {
        this.showType = ShowType.EDITABLE;
    }

    /**
     * Copies field by field, so the strings and the enum value are shared references. A null model
     * throws NullPointerException on the first read.
     */
    public FocusDeviceObject(FocusDeviceObject model) {
        this.deviceUid = model.deviceUid;
        this.orgId = model.orgId;
        this.creatorUid = model.creatorUid;
        this.deviceNick = model.deviceNick;
        this.description = model.description;
        this.deviceStatus = model.deviceStatus;
        this.deviceId = model.deviceId;
        this.deviceCastCode = model.deviceCastCode;
        this.beMainDevice = model.beMainDevice;
        this.runningStatus = model.runningStatus;
        this.deviceRemarks = model.deviceRemarks;
        this.deviceNickPinyin = model.deviceNickPinyin;
        this.showType = model.showType;
        this.beCached = model.beCached;
    }

    /**
     * With a null model, only showType is set and every other field keeps its default.
     */
    public FocusDeviceObject(DeviceInfoModel model) {
        this.showType = ShowType.EDITABLE;
        if (null != model) {
            fromIDLModel(model);
        }
    }

    /**
     * Fills only id, name and cast code. The cast code is stored as passed, without the
     * upper-casing fromIDLModel applies. deviceUid is 0, so equals treats any two objects built
     * this way as the same device.
     */
    public FocusDeviceObject(DeviceBriefModel briefModel, String verfCode) {
        this.showType = ShowType.EDITABLE;
        if (null != briefModel) {
            this.deviceId = briefModel.deviceId;
            this.deviceNick = briefModel.deviceName;
            this.deviceCastCode = verfCode;
            this.deviceUid = 0;
            this.beCached = false;
        }
    }

    /**
     * Overwrites the identity fields from the model and returns this, so the call can be chained.
     * A null model leaves the object unchanged.
     */
    public FocusDeviceObject fromIDLModel(DeviceInfoModel model) {
        if (null != model) {
            this.orgId = model.orgId;
            this.deviceNick = model.nick;
            this.deviceUid = model.uid;
            this.creatorUid = model.creatorUid;
            this.description = model.description;
            this.deviceStatus = model.status;
            // model.deviceId must not be null. Its full 64-bit value is kept in the long field.
            this.deviceId = model.deviceId.longValue();

            // The cast code is replaced only when extension holds net_state with a non-empty
            // dev_local_ip. Otherwise deviceCastCode keeps the value it had before this call.
            if (!TextUtils.isEmpty(model.extension)) {
                try {
                    JSONObject root = new JSONObject(model.extension);
                    if (null != root && root.has(MAIN_KEY)) {
                        String mainKey = root.optString(MAIN_KEY);
                        if (!TextUtils.isEmpty(mainKey)) {
                            JSONObject jsonObject = new JSONObject(mainKey);
                            if (null != jsonObject) {
                                String ip = jsonObject.optString(KEY_IP_ADDR);

                                if (!TextUtils.isEmpty(ip)) {
                                    this.deviceCastCode = VerfCodeGenerator.getVerfCodeFromLocalIp(ip);
                                    // Upper-cases only a non-empty result, so a null or empty code
                                    // from the generator is stored as it came back.
                                    if (!TextUtils.isEmpty(this.deviceCastCode)) {
                                        this.deviceCastCode = this.deviceCastCode.toUpperCase();
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged. Fields assigned above stay set, the cast code
                    // keeps its earlier value, and the two flags below are still reset because
                    // they come after the try block.
                    e.printStackTrace();
                }
            }

            this.beMainDevice = false;
            this.beCached = false;
        }
        return this;
    }

    /**
     * Returns every field to the state the no-arg constructor leaves, so one object can be reused
     * for another device.
     */
    public void reset() {
        deviceUid = 0;
        orgId = 0;
        creatorUid = 0;
        deviceNick = null;
        description = null;
        deviceStatus = 0;
        deviceId = 0;
        deviceCastCode = null;
        beMainDevice = false;
        runningStatus = null;
        deviceRemarks = null;
        deviceNickPinyin = null;
        showType = ShowType.EDITABLE;
        beCached = false;
    }

    public static final Parcelable.Creator<FocusDeviceObject> CREATOR = new Parcelable.Creator<FocusDeviceObject>() {
        public FocusDeviceObject createFromParcel(Parcel in) {
            return new FocusDeviceObject(in);
        }

        public FocusDeviceObject[] newArray(int size) {
            return new FocusDeviceObject[size];
        }
    };

    /**
     * Reads the groups in exactly the order and sizes writeToParcel writes them: 4 longs, 1 int, 2
     * booleans, 6 strings, then the ShowType ordinal. Parcel's array readers throw when the stored
     * length differs from the length of the array passed in.
     */
    public FocusDeviceObject(Parcel parcel) {
        long[] longs = new long[4];
        parcel.readLongArray(longs);
        this.deviceUid = longs[0];
        this.orgId = longs[1];
        this.creatorUid = longs[2];
        this.deviceId = longs[3];

        int[] ints = new int[1];
        parcel.readIntArray(ints);
        this.deviceStatus = ints[0];

        boolean[] booleans = new boolean[2];
        parcel.readBooleanArray(booleans);
        this.beMainDevice = booleans[0];
        this.beCached = booleans[1];

        String[] strings = new String[6];
        parcel.readStringArray(strings);
        this.deviceNick = strings[0];
        this.description = strings[1];
        this.runningStatus = strings[2];
        this.deviceRemarks = strings[3];
        this.deviceNickPinyin = strings[4];
        this.deviceCastCode = strings[5];

        // An int matching none of the four ordinals leaves showType null, since this constructor
        // sets no default. For example, 2 maps to LOADING and 0 maps to UNKNOWN.
        int typeVal = parcel.readInt();
        if (ShowType.EDITABLE.ordinal() == typeVal) {
            this.showType = ShowType.EDITABLE;
        } else if (ShowType.UNKNOWN.ordinal() == typeVal) {
            this.showType = ShowType.UNKNOWN;
        } else if (ShowType.LOADING.ordinal() == typeVal) {
            this.showType = ShowType.LOADING;
        } else if (ShowType.RUNNING.ordinal() == typeVal) {
            this.showType = ShowType.RUNNING;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long[] longs = new long[4];
        longs[0] = deviceUid;
        longs[1] = orgId;
        longs[2] = creatorUid;
        longs[3] = deviceId;
        dest.writeLongArray(longs);

        int[] ints = new int[1];
        ints[0] = deviceStatus;
        dest.writeIntArray(ints);

        boolean[] booleans = new boolean[2];
        booleans[0] = beMainDevice;
        booleans[1] = beCached;
        dest.writeBooleanArray(booleans);

        String[] strings = new String[6];
        strings[0] = deviceNick;
        strings[1] = description;
        strings[2] = runningStatus;
        strings[3] = deviceRemarks;
        strings[4] = deviceNickPinyin;
        strings[5] = deviceCastCode;
        dest.writeStringArray(strings);

        dest.writeInt(showType.ordinal());
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof FocusDeviceObject) {
            FocusDeviceObject that = (FocusDeviceObject) obj;
            if (this.deviceUid == that.deviceUid) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return "FocusDeviceObject{" +
                "deviceUid=" + deviceUid +
                ", orgId=" + orgId +
                ", creatorUid=" + creatorUid +
                ", deviceNick='" + deviceNick + '\'' +
                ", description='" + description + '\'' +
                ", deviceStatus=" + deviceStatus +
                ", beMainDevice=" + beMainDevice +
                ", runningStatus='" + runningStatus + '\'' +
                ", deviceRemarks='" + deviceRemarks + '\'' +
                ", showType=" + showType +
                '}';
    }
}
