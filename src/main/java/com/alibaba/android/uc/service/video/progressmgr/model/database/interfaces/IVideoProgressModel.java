/*
 * Declares the progress model's operations; getProgress returns its value through a DataCallback,
 * not a return value, while save, remove and clear return nothing.
 */
package com.alibaba.android.uc.service.video.progressmgr.model.database.interfaces;

import com.calteno.open.feeds.model.base.proxy.DataCallback;

public interface IVideoProgressModel {

    void saveProgress(String videoId, int progress);

    void getProgress(String videoId, DataCallback<Integer> callback);

    void removeProgress(String videoId);

    void clearProgress();

}
