/*
 * Adapts the app's multi-screen (casting) interface to the shared MultiScreenService singleton:
 * nearly every method fetches MultiScreenService.getInstance() on each call and hands its
 * arguments and return value straight through, so device search, listeners, playback control and
 * volume all live in that singleton's state. A few methods are answered locally instead: getMp4Url
 * returns an empty string, and onLogin and onLogout do nothing. The Context passed to the
 * constructor is kept in a field, while the fields declared here are only set at declaration or
 * construction.
 */
package com.alibaba.android.uc.service.video.proxy;

import android.content.Context;

import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.PlayerData;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.multiscreen.MultiScreenService;
import com.youku.multiscreen.Client;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.List;

import org.json.JSONObject;

public class MultiScreenServiceImpl implements ISTMultiScreenService {

    private static final String logTag = "MultiScreenServiceImpl";

    private Context context;

    private boolean started = false;

    private boolean paused = false;

    private String deviceId = "0";

    /**
     * Logs construction under the class tag and stores the caller's context; no connection to the
     * singleton is made here.
     */
    public MultiScreenServiceImpl(Context context) {
        Logger.d(logTag, "STMultiScreenServiceImpl");
        this.context = context;
    }

    @Override
    public List<DeviceItem> getDevices() {
        // The singleton is looked up anew on every call rather than cached, so this class holds no
        // reference of its own to the underlying service.
        return MultiScreenService.getInstance().getDevices();
    }

    @Override
    public void initPlayStatusListener() {
        MultiScreenService.getInstance().initPlayStatusListener();
    }

    @Override
    public DlnaPublic.DlnaPlayerStat getMultiScreenPlayerState() {
        return MultiScreenService.getInstance().getMultiScreenPlayerState();
    }

    @Override
    public DeviceItem getPlayingDeviceItem() {
        return MultiScreenService.getInstance().getPlayingDeviceItem();
    }

    @Override
    public void unRegisterPlayStatusListener() {
        MultiScreenService.getInstance().unRegisterPlayStatusListener();
    }

    @Override
    public void registerPlayStatusListener() {
        MultiScreenService.getInstance().registerPlayStatusListener();
    }

    @Override
    public void releaseMultiScreen() {
        MultiScreenService.getInstance().releaseMultiScreen();
    }

    @Override
    public void setMultiScreenVolume(int volume) {
        MultiScreenService.getInstance().setMultiScreenVolume(volume);
    }

    @Override
    public int getMultiScreenVolume() {
        return MultiScreenService.getInstance().getMultiScreenVolume();
    }

    @Override
    public void setDeviceObserver(IObserver deviceObserver) {
        MultiScreenService.getInstance().setDeviceObserver(deviceObserver);
    }

    @Override
    public void stopMultiScreen() {
        MultiScreenService.getInstance().stopMultiScreen();
    }

    @Override
    public void playMultiScreen() {
        MultiScreenService.getInstance().playMultiScreen();
    }

    @Override
    public void onUnregister() {
        MultiScreenService.getInstance().onUnregister();
    }

    @Override
    public void searchDevice() {
        MultiScreenService.getInstance().searchDevice();
    }

    @Override
    public JSONObject getMultiScreenRollingInfo() {
        return MultiScreenService.getInstance().getMultiScreenRollingInfo();
    }

    @Override
    public void registerDeviceListener() {
        MultiScreenService.getInstance().registerDeviceListener();
    }

    @Override
    public void pauseMultiScreen() {
        MultiScreenService.getInstance().pauseMultiScreen();
    }

    @Override
    public void setDeviceListener(IObserver deviceListener) {
        MultiScreenService.getInstance().setDeviceListener(deviceListener);
    }

    @Override
    public void startMultiScreen(DeviceItem device, VideoSource mVideoSource, PlayerData playerData) {
        // The device, source and player data are forwarded unchanged; this class does no
        // validation of its own before handing them to the singleton.
        MultiScreenService.getInstance().startMultiScreen(device, mVideoSource, playerData);
    }

    @Override
    public void unRegisterDeviceListener() {
        MultiScreenService.getInstance().unRegisterDeviceListener();
    }

    @Override
    public void initDevicesListener() {
        MultiScreenService.getInstance().initDevicesListener();
    }

    @Override
    public void seekMultiScreen(int seekTo) {
        MultiScreenService.getInstance().seekMultiScreen(seekTo);
    }

    @Override
    @Deprecated
    public String getMp4Url(List<VideoStorage> videoStorageList) {
        // Returns an empty string whatever list is given, including null or an empty list, without
        // reading any element.
        return "";
    }

    /**
     * Login and logout are accepted but ignored here, so no multi-screen state changes when the
     * account changes.
     */
    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public boolean onlySupportMp4(Client client) {
        // The decision whether the given client accepts only MP4 is made entirely by the
        // singleton.
        return MultiScreenService.getInstance().onlySupportMp4(client);
    }
}
