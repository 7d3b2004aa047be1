/*
 * Gives bind-flow fragments a typed path to the host's Bluetooth presenter. Each method fetches
 * the host presenter through the base fragment, keeps it only if it implements the BLE presenter
 * contract, and forwards the call. When the host has no presenter, or a presenter that is not a
 * BLE one, void calls do nothing and queries fall back to null or false. Subclasses can therefore
 * call these at any point without checking the host first.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.bluetooth.BluetoothDevice;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

import unnamed.BindContainer;
import unnamed.BindContract;

public abstract class BaseBleFragment extends BaseFragment {

    /**
     * 获取支持蓝牙流程的presenter，不支持时返回null
     */
    BindContract.BleFragmentPresenter getBlePresenter() {
        // The presenter is looked up again on every call rather than cached, so the result follows
        // whichever activity the fragment is attached to at that moment.
        BindContract.BindPresenter presenter = getPresenter();
        if (presenter != null && presenter instanceof BindContract.BleFragmentPresenter) {
            return (BindContract.BleFragmentPresenter) presenter;
        }
        return null;
    }

    /**
     * 获取设备名称
     */
    public final String getDeviceName() {
        BindContract.BleFragmentPresenter presenter = getBlePresenter();
        return presenter != null ? presenter.getDeviceName() : null;
    }

    /**
     * 获取设备连接状态
     */
    public final boolean isConnected() {
        BindContract.BleFragmentPresenter presenter = getBlePresenter();
        // A missing BLE presenter reads as not connected; isScanning and isBonded below use the
        // same false default.
        return presenter != null ? presenter.isConnected() : false;
    }

    /**
     * 获取扫描状态
     */
    public final boolean isScanning() {
        BindContract.BleFragmentPresenter presenter = getBlePresenter();
        return presenter != null ? presenter.isScanning() : false;
    }

    /**
     * 获取绑定状态
     */
    public final boolean isBonded() {
        BindContract.BleFragmentPresenter presenter = getBlePresenter();
        return presenter != null ? presenter.isBonded() : false;
    }

    /**
     * 退出流程 关闭所有流程页面
     */
    public final void goBack() {
        BindContract.BleFragmentPresenter presenter = getBlePresenter();
        if (presenter != null) {
            presenter.goBack();
        }
    }

    /**
     * 添加监听器
     */
    public final void addListener(BindContainer.BleEventListener listener) {
        BindContract.BleFragmentPresenter presenter = getBlePresenter();
        if (presenter != null) {
            presenter.addListener(listener);
        }
    }

    /**
     * 移除监听器
     */
    public final void removeListener(BindContainer.BleEventListener listener) {
        BindContract.BleFragmentPresenter presenter = getBlePresenter();
        if (presenter != null) {
            presenter.removeListener(listener);
        }
    }

    /**
     * 连接ble设备
     */
    public void connectDevice(BluetoothDevice device, DeviceModelBean modelBean) {
        BindContract.BleFragmentPresenter presenter = getBlePresenter();
        if (presenter != null) {
            presenter.connectDevice(device, modelBean);
        }
    }

    /**
     * 往设备写入wifi信息
     */
    public void bindWifi(String ssid, String password) {
        BindContract.BleFragmentPresenter presenter = getBlePresenter();
        if (presenter != null) {
            presenter.bindWifi(ssid, password);
        }
    }

    /**
     * 开始扫描蓝牙配网设备
     */
    public final void startConfig() {
        // Being final, this replaces the base class's startConfig for every BLE fragment. The call
        // reaches only a BLE presenter, so under a host whose presenter is not one, nothing
        // starts.
        BindContract.BleFragmentPresenter presenter = getBlePresenter();
        if (presenter != null) {
            presenter.startConfig();
        }
    }

    /** The host's presenter when it binds over a device link, else null. */
    BindContract.BleFragmentPresenter getBindUi() {
        // Same lookup as getBlePresenter. It is separate from the base class's private getBindUi,
        // which returns the host container rather than a presenter.
        return getBlePresenter();
    }
}
