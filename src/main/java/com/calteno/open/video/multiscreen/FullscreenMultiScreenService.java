/*
 * Bridges the DLNA projection lifecycle to the UI by turning each projection callback into a
 * numbered multi-screen event. The inherited lifecycle hooks each build an EventParams where
 * needed and hand it to eventCallback. eventCallback is only set in init, after super.init, to the
 * FullscreenMultiscreenEventManager singleton, which fans the event out to its registered
 * listeners. mPlayingDevice and its connected flag, held by the base class, are shared between
 * hooks: handleDeviceConnecting clears the flag, and that later stops handleUpdateStopCallback
 * from sending its event.
 */
package com.calteno.open.video.multiscreen;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.interfaces.IAuthUrl;
import com.calteno.open.video.interfaces.ILogUpload;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.List;

public class FullscreenMultiScreenService extends BaseMultiScreenService {
    private static transient IpChange $ipChange;

    /**
     * The tag text is taken from MultiScreenService's simple name, not from this class's.
     */
    private static final String LOG_TAG = MultiScreenService.class.getSimpleName();
    /**
     * Stays null until init runs, so every hook called before init sends nothing.
     */
    private IMultiScreenEventCallback eventCallback;

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static FullscreenMultiScreenService sInstance = new FullscreenMultiScreenService();
    public static FullscreenMultiScreenService getInstance () {
        // When AndroidInstantRuntime reports support for key 44085 on the handler in $ipChange,
        // ipc$dispatch answers the call and the body is skipped. Every method in these files opens
        // with the same check under its own key.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44085")) {
            return (FullscreenMultiScreenService) change.ipc$dispatch("44085", new Object[0]);
        }
        return sInstance;
    }

    private FullscreenMultiScreenService(){
        super();
    }

    @Override
    public boolean currentIsPlaying() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44083")) {
            return (Boolean) change.ipc$dispatch("44083", new Object[]{this});
        }

        // True only when a device is being played to and the player state reported by the base
        // class is exactly PLAYING; paused or transitioning states count as false.
        return null != mPlayingDevice && getPlayerStat() == DlnaPublic.DlnaPlayerStat.PLAYING;
    }

    @Override
    protected void handleDeviceConnecting() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44087")) {
            change.ipc$dispatch("44087", new Object[]{this});
            return;
        }

        // The connected flag is cleared even when no listener is set. That stops a later stop
        // callback from sending event 10087 for this device. Event 10096 carries the device under
        // MULTI_SCREEN_PLAYING_DEVICE_KEY and is only sent when a listener exists.
        if (null != mPlayingDevice) {
            mPlayingDevice.connected = false;
            if(eventCallback != null) {
                EventParams eventParams = EventParams.obtain();
                eventParams.put(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY, mPlayingDevice);
                eventCallback.onMultiScreenEvent(10096, eventParams);
                eventParams.recycle();
            }
        }
    }

    @Override
    protected void handleDeviceSearchDestory(DeviceItem device) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44090")) {
            change.ipc$dispatch("44090", new Object[]{this, device});
            return;
        }
        if (null != eventCallback) {
            eventCallback.onMultiScreenEvent(10097, null);
        }
    }

    @Override
    protected void handleProjSuccess(DeviceItem device) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44093")) {
            change.ipc$dispatch("44093", new Object[]{this, device});
            return;
        }
        // The params are obtained and recycled whether or not a listener exists. They carry
        // mPlayingDevice, not the device argument, so event 10094 reports whatever the base class
        // holds as playing.
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY, mPlayingDevice);
        if (null != eventCallback) {
            eventCallback.onMultiScreenEvent(10094, eventParams);
        }
        eventParams.recycle();
    }

    @Override
    protected void handleProjectionExit(DeviceItem device) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44095")) {
            change.ipc$dispatch("44095", new Object[]{this, device});
            return;
        }
        if (null != eventCallback) {
            EventParams eventParams = EventParams.obtain();
            eventParams.put(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY, mPlayingDevice);
            eventCallback.onMultiScreenEvent(10095, eventParams);
            eventParams.recycle();
        }
    }

    @Override
    protected void handleUpdatePauseCallback() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44097")) {
            change.ipc$dispatch("44097", new Object[]{this});
            return;
        }
        if (null != eventCallback) {
            eventCallback.onMultiScreenEvent(10086, null);
        }
    }

    @Override
    protected void handleUpdatePlayCallback() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44100")) {
            change.ipc$dispatch("44100", new Object[]{this});
            return;
        }
        if (null != eventCallback) {
            eventCallback.onMultiScreenEvent(10085, null);
        }
    }

    @Override
    protected void handleUpdateProgress(int progress) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44103")) {
            change.ipc$dispatch("44103", new Object[]{this, progress});
            return;
        }
        if (null != eventCallback) {
            // Params are recycled right after the synchronous dispatch, so a listener should read
            // the progress value during the call rather than keep the object.
            EventParams eventParams = EventParams.obtain();
            eventParams.put(EventParamsKey.MULTI_SCREEN_PLAYING_PROGRESS_KEY, progress);
            eventCallback.onMultiScreenEvent(10084, eventParams);
            eventParams.recycle();
        }
    }

    @Override
    protected void handleUpdateSpeed(int speed) {
        // Speed changes are not passed to listeners; only the dispatch check runs.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44105")) {
            change.ipc$dispatch("44105", new Object[]{this, speed});
            return;
        }
    }

    @Override
    protected void handleUpdateStopCallback() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44202")) {
            change.ipc$dispatch("44202", new Object[]{this});
            return;
        }
        // Event 10087 needs a playing device whose connected flag is still true. After
        // handleDeviceConnecting has cleared the flag, stop callbacks are silent.
        if (null != mPlayingDevice && mPlayingDevice.connected) {
            if (null != eventCallback) {
                eventCallback.onMultiScreenEvent(10087, null);
            }
        }
    }

    @Override
    public void handlerDevicesChanged() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44213")) {
            change.ipc$dispatch("44213", new Object[]{this});
            return;
        }
        if (null != eventCallback) {
            // The device list is fetched only when a listener exists and is sent as event 10079
            // under MULTI_SCREEN_DEVICES_LIST_KEY.
            List<DeviceItem> list =  getDevices();
            EventParams eventParams = EventParams.obtain();
            eventParams.put(EventParamsKey.MULTI_SCREEN_DEVICES_LIST_KEY, list);
            eventCallback.onMultiScreenEvent(10079, eventParams);
            eventParams.recycle();
        }
    }

    @Override
    public void init(ILogUpload iLogUpload, IAuthUrl iAuthUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44215")) {
            change.ipc$dispatch("44215", new Object[]{this, iLogUpload, iAuthUrl});
            return;
        }
        // The base setup runs before the listener is attached, so events raised during super.init
        // reach no one.
        super.init(iLogUpload, iAuthUrl);
        eventCallback = FullscreenMultiscreenEventManager.getInstance();
    }

    @Override
    public void onProjReqStart() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44218")) {
            change.ipc$dispatch("44218", new Object[]{this});
            return;
        }
        if (eventCallback != null) {
            eventCallback.onMultiScreenEvent(10093, null);
        }
    }

    @Override
    protected void updateSearchStatus(boolean searching) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44222")) {
            change.ipc$dispatch("44222", new Object[]{this, searching});
            return;
        }
        // Before init, the method returns without touching the pending runnable at all.
        if (eventCallback == null) {
            return;
        }
        // Any pending mShowSearchingRunnable is cancelled first, so each call restarts the timer.
        // For example, a search started and restarted within 10 s fires the runnable once, 10000
        // ms after the second call. A false status cancels it without reposting it.
        LegoApp.handler().removeCallbacks(mShowSearchingRunnable);
        if (searching) {
            EventParams eventParams = EventParams.obtain();
            eventParams.put(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_SEARCH_STATUS_KEY, true);
            eventCallback.onMultiScreenEvent(10083, eventParams);
            eventParams.recycle();
            LegoApp.handler().postDelayed(mShowSearchingRunnable, MultiScreenConst.DEVICE_SEARCH_TIME);
        } else {
            EventParams eventParams = EventParams.obtain();
            eventParams.put(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_SEARCH_STATUS_KEY, false);
            eventCallback.onMultiScreenEvent(10083, eventParams);
            eventParams.recycle();
        }
    }

}
