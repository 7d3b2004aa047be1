/*
 * Defines the service contract for door-guard devices: beacon scanning, binding and unbinding
 * devices, Wi-Fi reset, diagnostics, login hooks and fetching passwords and device lists. Every
 * instance method here is an empty default. Queries return false, 0 or null, and actions do
 * nothing, so any working behaviour must come from a subclass that overrides them. Callers obtain
 * the instance through getInterfaceImpl and must cope with the null and zero defaults.
 */
package com.alibaba.android.dingtalk.guardinterface;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import java.util.List;

import unnamed.BaseService;
import unnamed.BeaconReceiver;
import unnamed.DataCallback;
import unnamed.ServiceLocator;

public class DoorGuardInterface extends BaseService {


    /**
     * The interface declares no methods. It serves only as the type of the listener passed to the
     * bind, reset and parse calls and to removeBindListener.
     */
    public interface BindListener{

    }

    /**
     * ble 连接模式
     */
    public static final String CONN_TYPE_BLE = "ble";

    /**
     * lan 连接模式
     */
    public static final String CONN_TYPE_LAN = "lan";

    /**
     * 二维码扫码
     */
    public static final String CONN_TYPE_QRCODE = "qrcode";


    /**
     * 设备的mac地址参数
     */
    public static final String PARAMS_MAC_ADDRESS = "mac_address";

    /**
     * ble设备beacon信息参数
     */
    public static final String PARAMS_BLE_BEACON = "ble_beacon";

    /**
     * ble 设备预在线模式
     */
    public static final int BLE_ACTION_MODE_PRE_ONLINE = 2;

    /**
     * ble 设备预离线模式
     */
    public static final int BLE_ACTION_MODE_PRE_OFFLINE = 1;

    /**
     * 开门的广播
     */
    public static final String ACTION_SMART_DEVICE_OPEN_DOOR = "com.alibaba.dingtalk.ACTION_SMART_DEVICE_OPEN_DOOR";

    /**
     * 智能设备更新
     */
    public static final String ACTION_SMART_DEVICE_UPDATE = "com.alibaba.dingtalk.ACTION_SMART_DEVICE_UPDATE";

    /**
     * An intent action string for entering a door's range, in the same com.alibaba.dingtalk action
     * namespace as the two broadcasts above.
     */
    public static final String ACTION_ENTER_DOOR_RANGE_UPDATE = "com.alibaba.dingtalk.ACTION_ENTER_DOOR_RANGE_UPDATE";

    public static DoorGuardInterface getInterfaceImpl() {
        // Looks the service up with this class as the key, so the registered implementation comes
        // back typed as DoorGuardInterface.
        return ServiceLocator.getInstance().getService(DoorGuardInterface.class);
    }

    /**
     * Does nothing, so this base needs no setup before its methods are called.
     */
    @Override
    public void init(Application application) {

    }

    /**
     * By default no device is reported as found, which matches the count of 0 and the null results
     * below.
     */
    public boolean isSmartDeviceFound() {
        return false;
    }

    /**
     * 获取发现智能设备的数量
     */
    public int getFoundDeviceCount() {
        return 0;
    }

    /**
     * 获取进入门禁范围内的设备
     */
    public DeviceModelBean getEnterRangeDevice() {
        // The single-device lookups here and below return null in this base, which callers should
        // read as no device.
        return null;
    }

    /**
     * 获取未激活的设备
     */
    public DeviceModelBean getUnactiveDevice() {
        return null;
    }


    /**
     * 根据设备ID获取设备对象
     */
    public DeviceModelBean getDeviceModelByDeviceId(int serviceId, long deviceId) {
        return null;
    }


    /**
     * 根据企业 id 查找对应的设备对象
     */
    public List<DeviceModelBean> findDevicesByCorpId(String corpId) {
        // Returns null rather than an empty list, as getAllFoundDevices also does, so callers must
        // check for null before iterating.
        return null;
    }


    /**
     * 获取扫描到的设备
     */
    public List<DeviceModelBean> getAllFoundDevices() {
        return null;
    }

    /**
     * Both overloads, with or without an entrance string, do nothing here, and stopBeaconService
     * does nothing as well.
     */
    public void startBeaconService(Context context) {
    }

    public void startBeaconService(Context context, String entrance) {
    }

    public void stopBeaconService(Context context) {
    }

    /**
     * Like resetWifiConfig, this overload takes a DeviceBindParams and a BindListener beside the
     * mode string; every bind and reset variant is empty here.
     */
    public void startBindDevice(Activity activityContext, String connmode, DeviceBindParams params,
                                BindListener listener) {
    }

    public void resetWifiConfig(Activity context, String connmode, DeviceBindParams params,
                                BindListener listener) {
    }

    /**
     * 绑定设备
     *
     * @param activityContext 上下文
     * @param connType        连接模式
     */
    public void startBindDevice(Activity activityContext, String connType) {
    }

    /**
     * 重置wifi配置
     */
    public void resetWifiConfig(Activity activityContext, String connType) {
    }


    /**
     * 解析设备绑定的url
     */
    public void parseDeviceBindUrl(Activity activityContext, Uri mUrl, String from) {
    }

    /**
     * 解析设备绑定的url
     */
    public void parseDeviceBindUrl(Activity activityContext, Uri mUrl, String from, BindListener listener) {
    }

    /**
     * 移除绑定监听
     */
    public void removeBindListener(BindListener bindCallback) {
    }

    /**
     * 解绑智能门禁设备
     *
     * @param corpId     企业id
     * @param deviceType 设备类型
     * @param sn         设备序列号
     * @param deviceUid  设备 uid
     */
    public void unBindDevice(final String corpId, String deviceType, String sn,
                             long deviceUid, final DataCallback listener) {

    }

    /**
     * 登出时调用
     */
    public void onLogout() {
    }

    /**
     * 登录时调用
     */
    public void onLogin() {
    }


    /**
     * 门禁诊断
     */
    public void startDoorDiagnostics(Activity context) {
    }

    /**
     * 设备绑定成功时调用
     */
    public void onDeviceBindSuccess(int code) {
    }

    /**
     * 设备绑定失败时调用
     */
    public void onDeviceBindFailed(int errorCode, String errPoint, String message) {
    }

    /**
     * Registration and removal take a whole list of receivers at once; both are no-ops in this
     * base.
     */
    public void registerDeviceBeaconReceiver(List<BeaconReceiver> receivers) {

    }

    public void unregisterDeviceBeaconReceiver(List<BeaconReceiver> receivers) {

    }

    /**
     * 添加门禁通道
     */
    public void addWdsDevice(Context context, String corpId, DataCallback callback) {
    }

    /**
     * 获取动态密码
     */
    @Deprecated
    public void getDeviceDynamicPwd(Context context, DataCallback callback) {
    }

    /**
     * 获取设备密码
     */
    public void getDevicePwd(Context context, String corpId, DataCallback callback) {

    }

    /**
     * 获取 clientMac
     */
    public void getClientMac(DataCallback<String> callback) {

    }


}
