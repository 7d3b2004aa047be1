/*
 * Holds a helper that checks for program updates for one room and turns each of its callbacks into
 * an event on checkUpdateEvent. checkUpdate must run first to set the room, attach the listener
 * and start the helper; stop ends it.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.model.program;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.uc.business.liveroom.tabcontent.program.utils.ProgramCheckUpdateHelper;
import com.calteno.mvvm.BaseViewModel;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

public class ProgramMenuViewModel extends BaseViewModel {

    private ProgramCheckUpdateHelper updateHelper = new ProgramCheckUpdateHelper();
    private final MutableLiveData<Void> checkUpdateEvent = new MutableLiveData<>();

    public ProgramMenuViewModel(@NonNull Application application) {
        super(application);
    }

    public void checkUpdate(String roomId) {
        updateHelper.setRoomId(roomId);
        updateHelper.setOnCheckUpdateListener(new ProgramCheckUpdateHelper.CheckUpdateListener() {
            @Override
            public void checkUpdate() {
                // 如果不在前台，则不更新数据。
                if (!AppLifeCycleMonitor.isForeground()) {
                    return;
                }

                // 更新数据
                getCheckUpdateEvent().postValue(null);
            }
        });
        // Runs last so the helper starts with the room id and listener already in place.
        updateHelper.onStart();
    }

    /**
     * The event carries no value: observers receive null and react only to the fact that it fired.
     * postValue delivers it on the main thread.
     */
    public MutableLiveData<Void> getCheckUpdateEvent() {
        return checkUpdateEvent;
    }

    public void stop() {
        if (updateHelper != null) {
            updateHelper.onStop();
        }
    }

}
