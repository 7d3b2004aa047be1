/*
 * Wires the audio persistence layer. Construction registers a progress model and a play-record
 * model, each backed by its own DAO, in one DataServiceProxy. The two getters then lazily wrap
 * that shared proxy in the progress and play-record services handed out through IAudioDataService.
 * The proxy is built in the constructor, so it exists before either getter can run. The login,
 * logout and unregister hooks do nothing beyond their dispatch guard.
 */
package com.alibaba.android.uc.service.audio;

import com.alibaba.android.uc.service.audio.data.datasource.db.progress.AudioProgressDbModelImpl;
import com.alibaba.android.uc.service.audio.data.datasource.db.progress.AudioProgressServiceImpl;
import com.alibaba.android.uc.service.audio.data.datasource.db.progress.dao.AudioProgressDao;
import com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressDbModel;
import com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressService;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.AudioPlayRecordDbModelImpl;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.AudioPlayRecordServiceImpl;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.dao.AudioPlayRecordDao;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.interfaces.IAudioPlayRecordDbModel;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.interfaces.IAudioPlayRecordService;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.database.DataSourceService;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;

/**
 * 音频数据服务
 */
public class AudioDataServiceImpl extends BaseSTServiceWrapper implements IAudioDataService {
    /**
     * When AndroidInstantRuntime reports support for a method's id, the call is routed through
     * this field and the rest of that method body is skipped; every method here starts with that
     * check.
     */
    private static transient IpChange $ipChange;

    /**
     * 数据服务代理
     */
    private DataServiceProxy dataServiceProxy;

    private IAudioProgressService audioProgressService;

    private IAudioPlayRecordService audioPlayRecordService;


    public AudioDataServiceImpl() {
        init();
    }

    private void init() {
        if (AndroidInstantRuntime.support($ipChange, "93796")) {
            $ipChange.ipc$dispatch("93796", new Object[]{this});
            return;
        }

        // Each model is keyed by its interface class, so services given this proxy look models up
        // by IAudioProgressDbModel or IAudioPlayRecordDbModel; another model would need another
        // add before build.
        dataServiceProxy = DataSourceService
                .instance()
                .buildProxy()
                .add(IAudioProgressDbModel.class, new AudioProgressDbModelImpl(new AudioProgressDao()))
                .add(IAudioPlayRecordDbModel.class, new AudioPlayRecordDbModelImpl(new AudioPlayRecordDao()))
                .build();
    }

    @Override
    public IAudioPlayRecordService getAudioPlayRecordService() {
        if (AndroidInstantRuntime.support($ipChange, "93794")) {
            return (IAudioPlayRecordService) $ipChange.ipc$dispatch("93794", new Object[]{this});
        }

        // Created on first request and reused afterwards, so every caller shares one play-record
        // service over the same proxy.
        if (audioPlayRecordService == null) {
            audioPlayRecordService = new AudioPlayRecordServiceImpl(dataServiceProxy);
        }
        return audioPlayRecordService;
    }

    @Override
    public IAudioProgressService getAudioProgressService() {
        if (AndroidInstantRuntime.support($ipChange, "93795")) {
            return (IAudioProgressService) $ipChange.ipc$dispatch("93795", new Object[]{this});
        }

        // Same lazy pattern as the play-record getter; both services receive the one proxy built
        // in init.
        if (audioProgressService == null) {
            audioProgressService = new AudioProgressServiceImpl(dataServiceProxy);
        }
        return audioProgressService;
    }

    @Override
    public void onLogin() {
        if (AndroidInstantRuntime.support($ipChange, "93797")) {
            $ipChange.ipc$dispatch("93797", new Object[]{this});
            return;
        }

    }

    @Override
    public void onLogout() {
        if (AndroidInstantRuntime.support($ipChange, "93798")) {
            $ipChange.ipc$dispatch("93798", new Object[]{this});
            return;
        }

    }

    @Override
    public void onUnregister() {
        if (AndroidInstantRuntime.support($ipChange, "93799")) {
            $ipChange.ipc$dispatch("93799", new Object[]{this});
            return;
        }

    }
}
