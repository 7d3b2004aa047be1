/*
 * Service contract for saving, reading, removing and clearing playback positions, with reads
 * reported through ProgressCallBack together with their audio id.
 */
package com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces;

/**
 * Description: 保存播放进度<br>
 */
public interface IAudioProgressService {
    void clearProgress();

    void getProgress(String audioId, ProgressCallBack callBack);

    void removeProgress(String audioId);

    void saveProgress(String audioId, long progress);

    interface ProgressCallBack {
        void onProgress(String audioId, long progress);
    }
}
