/*
 * Caches the latest batch of device login statuses pushed by IMEngine and answers which device
 * types are online. init registers one StatusNotifyListener, whose callback writes the shared
 * list. It replaces that list only when the new batch's first entry is no older than the cached
 * first entry, and the query methods read the list. clearCache drops the list so the next batch is
 * taken as is, and destroy unregisters the listener so init can register again. getInstance lazily
 * creates the single shared instance.
 */
package com.alibaba.android.dingtalkbase.models;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.wukong.im.DeviceStatus;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.IMStatus;
import com.alibaba.wukong.im.StatusNotifyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台电脑/手机端登录状态data
 */
public class DeviceStatusModel {

    /**
     * Each code equals the constant's ordinal, which valueOf relies on.
     */
    public enum DeviceType {
        DEVICE_TYPE_DEFAULT(0, R.string.device_default),    //普通的登录

        DEVICE_TYPE_WEB(1, R.string.device_web),            //web版登录

        DEVICE_TYPE_ANDROID(2, R.string.device_android),    //安卓登录

        DEVICE_TYPE_IOS(3, R.string.device_ios),            //ios登录

        DEVICE_TYPE_MAC(4, R.string.device_mac),            //mac登录

        DEVICE_TYPE_WIN(5, R.string.device_win),            //win登录

        DEVICE_TYPE_IPAD(6, R.string.dt_device_ipad);             //ipad登录

        private int mCode;
        private int mStringRes;

        DeviceType(int code, int stringRes) {
            mCode = code;
            mStringRes = stringRes;
        }

        public int getCode() {
            return mCode;
        }

        public int getNameRes() {
            return mStringRes;
        }

        /**
         * Indexes values() by code, so codes must stay equal to ordinals; a code outside 0..6
         * falls back, e.g. 6 gives DEVICE_TYPE_IPAD while 7 or -1 gives DEVICE_TYPE_DEFAULT.
         */
        public static DeviceType valueOf(int code) {
            if (code < 0 || code >= DeviceType.values().length) {
                return DeviceType.values()[0];
            } else {
                return DeviceType.values()[code];
            }
        }
    }

    public static final int DEVICE_STATUS_ONLINE = 1;    // 上线状态
    public static final int DEVICE_STATUS_OFFLINE = 2;   // 下线状态

    /**
     * Null until the first batch arrives or after clearCache; its first entry stands for the
     * latest status.
     */
    private List<DeviceStatus> deviceStatusList;
    //监听device status
    private StatusNotifyListener statusListener;

    private static DeviceStatusModel instance = null;

    public static DeviceStatusModel getInstance() {
        if (null == instance) {
            instance = new DeviceStatusModel();
        }

        return instance;
    }

    /**
     * clear
     */
    public void clearCache() {
        // The listener stays registered, so the next batch is adopted without the time check.
        deviceStatusList = null;
    }

    /**
     * unregisterListener
     */
    public void destroy() {
        // Nulling the field lets a later init register again.
        if (null != statusListener) {
            IMEngine.unregisterListener(statusListener);
            statusListener = null;
        }
    }

    public DeviceType getDeviceType(int type) {
        return DeviceType.valueOf(type);
    }

    /**
     * 获取登录设备类型
     */
    @Deprecated
    public DeviceType getDeviceTypeEnum() {
        // Reads only the first cached entry; with no data it reports DEVICE_TYPE_DEFAULT.
        if (null != deviceStatusList && deviceStatusList.size() > 0) {
            return DeviceType.valueOf(deviceStatusList.get(0).deviceType());
        }

        return DeviceType.DEVICE_TYPE_DEFAULT;
    }

    /**
     * get online flatform list
     */
    public List<DeviceType> getOnlineDeviceList() {
        // Null when nothing is cached; otherwise a possibly empty list of online types, skipping
        // null entries.
        if (null == deviceStatusList || deviceStatusList.isEmpty()) {
            return null;
        }

        List<DeviceType> deviceTypes = new ArrayList<DeviceType>();
        for (DeviceStatus item : deviceStatusList) {
            if (null != item && item.status() == DEVICE_STATUS_ONLINE) {
                deviceTypes.add(DeviceType.valueOf(item.deviceType()));
            }
        }

        return deviceTypes;
    }

    /**
     * 初始化
     */
    public void init() {
        if (statusListener == null) {
            statusListener = new StatusNotifyListener() {
                @Override
                public void onStatusChanged(IMStatus status) {
                }

                /**
                 * 有登录或退出的事件时，这里会收到数据
                 */
                @Override
                public void onDeviceStatusReceived(List<DeviceStatus> deviceStatuses) {

                    /**
                     * 以最近时间为准
                     */
                    if (null == deviceStatusList) {
                        // The first batch is stored as received, even if it is null or empty.
                        deviceStatusList = deviceStatuses;
                    } else {
                        DeviceStatus currentStatus = null;
                        if (null != deviceStatusList && deviceStatusList.size() > 0) {
                            currentStatus = deviceStatusList.get(0);
                        }

                        DeviceStatus newStatus = null;
                        if (null != deviceStatuses && deviceStatuses.size() > 0) {
                            newStatus = deviceStatuses.get(0);
                        }

                        // Replaces only when both lists have a first entry and the new one is not
                        // older: cached time 100 with new time 100 swaps in the new batch, new
                        // time 99 is ignored, and an empty cached list is never replaced.
                        if (null != currentStatus && null != newStatus &&
                                newStatus.time() >= currentStatus.time()) {
                            deviceStatusList = deviceStatuses;
                        }
                    }
                }
            };

            IMEngine.registerListener(statusListener);
        }
    }

    /**
     * 是否在线（包括安卓、IOS、PC、Web ）
     */
    @Deprecated
    public boolean isOnline() {
        // Only the first entry counts, so other online devices later in the list are ignored.
        if (null != deviceStatusList && deviceStatusList.size() > 0) {
            return deviceStatusList.get(0).status() == DEVICE_STATUS_ONLINE;
        }

        return false;
    }

    /**
     * 对于指定的平台设备是否在线
     */
    public boolean isOnline(int deviceType) {
        // Matches the raw code and stops at the first entry of that type; no match or no cache
        // gives false.
        if (null == deviceStatusList) {
            return false;
        }

        boolean isOnline = false;
        for (DeviceStatus item : deviceStatusList) {
            if (null != item && item.deviceType() == deviceType) {
                isOnline = (item.status() == DEVICE_STATUS_ONLINE);
                break;
            }
        }

        return isOnline;
    }
}
