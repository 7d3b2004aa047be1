/*
 * Service contract exposing the play-record and playback-progress persistence services alongside
 * the ISTService base contract.
 */
package com.alibaba.android.uc.service.audio;

import com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressService;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.interfaces.IAudioPlayRecordService;
import com.alibaba.android.uc.service.base.ISTService;

public interface IAudioDataService extends ISTService {

    IAudioPlayRecordService getAudioPlayRecordService();

    IAudioProgressService getAudioProgressService();
}
