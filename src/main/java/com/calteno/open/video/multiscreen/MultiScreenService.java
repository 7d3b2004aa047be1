/*
 * Relays multi-screen projection callbacks from the base service to a registered IObserver as
 * numbered events, packing device, progress or search state into EventParams taken from obtain and
 * released with recycle. A single eagerly built instance is shared through getInstance. No event
 * is delivered until setDeviceListener has been given a non-null observer, since every handler
 * checks for it before sending. The optional second observer set by setDeviceObserver receives
 * only the projection-success event.
 */
package com.calteno.open.video.multiscreen;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.constant.EventParamsKey;
import com.yunos.lego.LegoApp;

import java.util.List;

public class MultiScreenService extends BaseMultiScreenService {

    private static final String logTag2 = "MultiScreenService";

    /**
     * Created when the class loads, so every getInstance call returns this same object.
     */
    private static MultiScreenService instance = new MultiScreenService();
    /**
     * Receives every event this service emits; while null, events are dropped.
     */
    private IObserver deviceListener;
    /**
     * Secondary observer that receives only code 10094, and only when deviceListener is also set.
     */
    private IObserver deviceObserver;

    private MultiScreenService() {
    }

    public static MultiScreenService getInstance() {
        return instance;
    }

    @Override
    protected void handleDeviceConnecting() {
        if (deviceListener == null) {
            return;
        }
        // The playing device is marked disconnected before the listener hears of it, which later
        // stops handleUpdateStopCallback from forwarding; with no listener registered the flag is
        // left unchanged.
        if (mPlayingDevice != null) {
            mPlayingDevice.connected = false;
            EventParams paramsObj = EventParams.obtain();
            paramsObj.put(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY, mPlayingDevice);
            deviceListener.handleEvent(10096, paramsObj, null);
            // Released once handleEvent returns, so handlers should not hold on to the params
            // object.
            paramsObj.recycle();
        }
    }

    @Override
    protected void handleDeviceSearchDestory(DeviceItem selected) {
        if (mPlayingDevice == null) {
            return;
        }
        // Compared by reference: when the selection is the playing device itself nothing is sent,
        // while any other selection, including null, sends 10097.
        if (selected != mPlayingDevice) {
            if (deviceListener != null) {
                deviceListener.handleEvent(10097, null, null);
            }
        }
    }

    @Override
    protected void handleProjSuccess(DeviceItem selected) {
        if (deviceListener == null) {
            return;
        }
        EventParams paramsObj = EventParams.obtain();
        paramsObj.put(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY, mPlayingDevice);
        deviceListener.handleEvent(10094, paramsObj, null);
        // Both observers get the same params object, which is recycled only after both have run.
        if (deviceObserver != null) {
            deviceObserver.handleEvent(10094, paramsObj, null);
        }
        paramsObj.recycle();
    }

    @Override
    protected void handleProjectionExit(DeviceItem selected) {
        if (deviceListener == null) {
            return;
        }
        EventParams paramsObj = EventParams.obtain();
        paramsObj.put(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY, mPlayingDevice);
        deviceListener.handleEvent(10095, paramsObj, null);
        paramsObj.recycle();
    }

    @Override
    protected void handleUpdatePauseCallback() {
        if (deviceListener != null) {
            deviceListener.handleEvent(10086, null, null);
        }
    }

    @Override
    protected void handleUpdatePlayCallback() {
        if (deviceListener != null) {
            deviceListener.handleEvent(10085, null, null);
        }
    }

    @Override
    protected void handleUpdateProgress(int progress) {
        if (deviceListener != null) {
            EventParams paramsObj = EventParams.obtain();
            paramsObj.put(EventParamsKey.MULTI_SCREEN_PLAYING_PROGRESS_KEY, progress);
            deviceListener.handleEvent(10084, paramsObj, null);
            paramsObj.recycle();
        }
    }

    @Override
    protected void handleUpdateSpeed(int speed) {

    }

    @Override
    protected void handleUpdateStopCallback() {
        // Stop is forwarded only while a device is playing and still marked connected, so after
        // handleDeviceConnecting has cleared the flag no stop event goes out.
        if (deviceListener != null && mPlayingDevice != null && mPlayingDevice.connected) {
            deviceListener.handleEvent(10087, null, null);
        }
    }

    @Override
    public void handlerDevicesChanged() {
        if (deviceListener != null) {
            Logger.d(logTag2, "onDevsChanged");
            // The list from getDevices is passed as it is under the devices-list key.
            List<DeviceItem> items = getDevices();
            EventParams paramsObj = EventParams.obtain();
            paramsObj.put(EventParamsKey.MULTI_SCREEN_DEVICES_LIST_KEY, items);
            deviceListener.handleEvent(10079, paramsObj, null);
            paramsObj.recycle();
        }
    }

    @Override
    public void onProjReqStart() {
        if (deviceListener != null) {
            deviceListener.handleEvent(10093, null, null);
        }
    }

    public void setDeviceListener(IObserver deviceListener) {
        this.deviceListener = deviceListener;
    }

    public void setDeviceObserver(IObserver deviceObserver) {
        this.deviceObserver = deviceObserver;
    }

    @Override
    protected void updateSearchStatus(boolean visible) {
        if (deviceListener == null) {
            return;
        }

        // Cancels any pending runnable first, so repeated visible calls restart the 10-second
        // delay instead of queuing several, and a hidden call cancels it outright.
        LegoApp.handler().removeCallbacks(mShowSearchingRunnable);
        if (visible) {
            EventParams paramsObj = EventParams.obtain();
            paramsObj.put(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_SEARCH_STATUS_KEY, visible);
            deviceListener.handleEvent(10083, paramsObj, null);
            paramsObj.recycle();

            // Schedules mShowSearchingRunnable on the app handler 10000 ms after the searching
            // state is reported visible.
            LegoApp.handler().postDelayed(mShowSearchingRunnable, 10000L);
        } else {
            EventParams paramsObj = EventParams.obtain();
            paramsObj.put(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_SEARCH_STATUS_KEY, visible);
            deviceListener.handleEvent(10083, paramsObj, null);
            paramsObj.recycle();
        }
    }

}
