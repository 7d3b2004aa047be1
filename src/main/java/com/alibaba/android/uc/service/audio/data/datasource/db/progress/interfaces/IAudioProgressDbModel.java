/*
 * Contract for the progress store: clear everything, read one id's position through a Long
 * callback, remove one id, and save.
 */
package com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces;

import com.calteno.open.feeds.model.base.proxy.DataCallback;

public interface IAudioProgressDbModel {

    void clearProgress();

    void getProgress(String audioId, DataCallback<Long> callback);

    void removeProgress(String audioId);

    void saveProgress(String audioId, long progress);
}
