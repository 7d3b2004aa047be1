package com.alibaba.android.uc.service.video.progressmgr;

import com.alibaba.android.uc.service.base.ISTService;

/**
 * Stores playback progress by video key. Reads come back through ProgressCallBack, not as a return
 * value.
 */
public interface IVideoProgressManager extends ISTService {

    /**
     * 清除播放进度记录
     */
    void clearProgress();

    /**
     * 获取播放进度记录
     *
     * @param videoKey
     */
    void getProgress(String videoKey, ProgressCallBack callBack);

    /**
     * 移除播放进度
     *
     * @param videoKey
     */
    void removeProgress(String videoKey);

    /**
     * 保存播放进度
     *
     * @param videoKey 视频标识
     * @param progress 观看进度记录
     */
    void saveProgress(String videoKey, int progress);

    interface ProgressCallBack {
        void onProgress(String videoKey,int progress);
    }
}
