/*
 * Activity-scoped view model holding four LiveData channels: toolbar layout, room id, speech
 * notice version and program status. Callers obtain it through get(Context), so every component in
 * one activity observes and posts to the same instance.
 */
package com.alibaba.android.uc.business.liveroom.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.alibaba.android.uc.base.view.ContextUtils;
import com.calteno.mvvm.BaseViewModel;
import com.calteno.open.foundation.Foundation;

public class LiveRoomViewModel extends BaseViewModel {
    private final MutableLiveData<LiveRoomToolbarStatus> toolbarLayoutData = new MutableLiveData<>();
    private final MutableLiveData<String> roomIdLiveData = new MutableLiveData<>();
    /**
     * Receives the positive speech notice version that LiveSpeechViewModel posts when a speech
     * message arrives.
     */
    private final MutableLiveData<Long> speechNoticeLiveData = new MutableLiveData<>();
    private final MutableLiveData<LiveProgramDataStatus> programLiveData = new MutableLiveData<>();

    public LiveRoomViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Resolves the hosting Activity from the context and requests the instance keyed by class,
     * using the application-wide AndroidViewModelFactory. Repeated calls within one activity
     * therefore return the same object. The activity must implement ViewModelStoreOwner for the
     * cast to succeed.
     */
    public static LiveRoomViewModel get(Context context) {
        Activity activity = ContextUtils.getActivity(context);
        return new ViewModelProvider((ViewModelStoreOwner) activity, ViewModelProvider.AndroidViewModelFactory.getInstance(Foundation.getApplication())).get(LiveRoomViewModel.class);
    }

    public MutableLiveData<LiveProgramDataStatus> getProgramLiveData() {
        return programLiveData;
    }

    public MutableLiveData<String> getRoomIdLiveData() {
        return roomIdLiveData;
    }

    public MutableLiveData<Long> getSpeechNoticeLiveData() {
        return speechNoticeLiveData;
    }

    public MutableLiveData<LiveRoomToolbarStatus> getToolbarLayoutData() {
        return toolbarLayoutData;
    }
}
