/*
 * Declares the service contract for casting video to external screens. It covers device discovery
 * and listener setup, device queries, MP4-only client checks with URL selection from storages,
 * volume, state and rolling info, and playback control from start through release.
 */
package com.alibaba.android.uc.service.video.proxy;

import com.alibaba.android.uc.service.base.ISTService;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.PlayerData;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.youku.multiscreen.Client;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.List;

import org.json.JSONObject;

public interface ISTMultiScreenService extends ISTService {

    /**
     * Discovery is split into separate init, search and register/unregister steps, and the
     * interface itself enforces no order among them.
     */
    void initDevicesListener();
    void searchDevice();
    void registerDeviceListener();
    void unRegisterDeviceListener();

    void initPlayStatusListener();
    void registerPlayStatusListener();
    void unRegisterPlayStatusListener();
    List<DeviceItem> getDevices();
    DeviceItem getPlayingDeviceItem();
    void setDeviceObserver(IObserver observer);
    void setDeviceListener(IObserver listener);
    boolean onlySupportMp4(Client client);
    String getMp4Url(List<VideoStorage> storages);
    int getMultiScreenVolume();
    void setMultiScreenVolume(int volume);
    DlnaPublic.DlnaPlayerStat getMultiScreenPlayerState();
    JSONObject getMultiScreenRollingInfo();
    void playMultiScreen();
    void pauseMultiScreen();
    void seekMultiScreen(int position);
    void startMultiScreen(DeviceItem deviceItem, VideoSource videoSource, PlayerData playerData);
    void stopMultiScreen();
    void releaseMultiScreen();
}
