/*
 * View model holding eight LiveData channels for a portrait live room: room status, dynamic
 * params, rollback bottom config, video manager, play status, video size, player view info and
 * display status. Components share one instance by calling get with the same tag within the same
 * activity, then observe or post to the channels. A different tag yields a separate instance in
 * the same activity store.
 */
package com.alibaba.android.uc.business.liveroom.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.AbstractVideoManager;
import com.calteno.mvvm.BaseViewModel;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;

/**
 * Description:数据viewmodel
 */
public class PortraitLiveRoomViewModel extends BaseViewModel {
    public PortraitLiveRoomViewModel(@NonNull Application application) {
        super(application);
    }

    private final MutableLiveData<PortraitLiveRoomStatusData> roomStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<LiveDynamicParams> dynamicParamsLiveData = new MutableLiveData<>();
    private final MutableLiveData<PortraitRollbackBottomConfig> rollbackBottomConfigLiveData = new MutableLiveData<>();
    private final MutableLiveData<AbstractVideoManager> videoManagerLiveData = new MutableLiveData<>();
    private final MutableLiveData<PlayerStateData.PlayStatus> playStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<Pair<Integer,Integer>> videoSizeLiveData = new MutableLiveData<>();
    private final MutableLiveData<PlayerInfoData> playerInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<PlayerExtendStateData.DisplayStatus> displayStatusLiveData = new MutableLiveData<>();

    /**
     * Resolves the Activity behind the context and asks its ViewModelStore for the instance stored
     * under tag, creating it with the application's AndroidViewModelFactory on first request. Two
     * calls with tag "a" return the same object, while tag "b" gets its own. The activity must
     * implement ViewModelStoreOwner for the cast to succeed.
     */
    public static PortraitLiveRoomViewModel get(String tag, Context context) {
        Activity activity = ContextUtils.getActivity(context);
        return new ViewModelProvider((ViewModelStoreOwner) activity, ViewModelProvider.AndroidViewModelFactory.getInstance(Foundation.getApplication())).get(tag, PortraitLiveRoomViewModel.class);
    }

    public MutableLiveData<PlayerExtendStateData.DisplayStatus> getDisplayStatus() {
        return displayStatusLiveData;
    }

    /**
     * Exposes the LiveDynamicParams channel.
     */
    public MutableLiveData<LiveDynamicParams> getLiveRoomArticle() {
        return dynamicParamsLiveData;
    }

    public MutableLiveData<PortraitLiveRoomStatusData> getLiveRoomStatus() {
        return roomStatusLiveData;
    }

    public MutableLiveData<PlayerStateData.PlayStatus> getPlayStatus() {
        return playStatusLiveData;
    }

    public MutableLiveData<PlayerInfoData> getPlayerInfo() {
        return playerInfoLiveData;
    }

    public MutableLiveData<PortraitRollbackBottomConfig> getPortraitRollbackBottomConfig() {
        return rollbackBottomConfigLiveData;
    }

    public MutableLiveData<AbstractVideoManager> getVideoManager() {
        return videoManagerLiveData;
    }

    public MutableLiveData<Pair<Integer, Integer>> getVideoSize() {
        return videoSizeLiveData;
    }

}
