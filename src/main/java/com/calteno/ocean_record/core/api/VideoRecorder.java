/*
 * Wraps an IVideoRecorder that drives camera preview, segmented recording, combining of segments,
 * effects and photo capture. Each method forwards to the implementation. When the implementation
 * is null, a method does nothing or returns a fixed value: -1 from startPreview, and 0 from
 * getRecordDuration and deleteLastPart. The only state kept here is the last RecordInfo accepted
 * by setRecordInfo, which getRecordInfo returns.
 */
package com.calteno.ocean_record.core.api;

import android.view.SurfaceView;

import com.calteno.ocean_record.bean.Filter;
import com.calteno.ocean_record.bean.Paster;
import com.calteno.ocean_record.bean.RecordFocusMode;
import com.calteno.ocean_record.bean.RecordInfo;
import com.calteno.ocean_record.callback.RecordCallback;
import com.calteno.ocean_record.core.implement.IVideoRecorder;

/**
 * 视频录制相关
 */
public class VideoRecorder {

    /**
     * Set once in the constructor and may be null; every method checks it before forwarding.
     */
    private IVideoRecorder recorderImpl;

    /**
     * Stays null until setRecordInfo runs with a non-null implementation.
     */
    private RecordInfo recordInfo;

    /**
     * 视频录制相关
     *
     * @param impl 实现对象
     */
    public VideoRecorder(IVideoRecorder impl) {
        this.recorderImpl = impl;
    }

    /**
     * Forwards the callback at once and keeps no copy of it, so the callback is lost when the
     * implementation is null.
     */
    public void setRecordCallback(RecordCallback recordCallback) {
        if (recorderImpl != null) {
            recorderImpl.setRecordCallback(recordCallback);
        }
    }

    /**
     * 设置录制配置
     */
    public void setRecordInfo(RecordInfo info) {
        // The info is stored only when an implementation exists; with a null implementation,
        // getRecordInfo keeps returning its earlier value.
        if (recorderImpl != null) {
            recordInfo = info;
            recorderImpl.setRecordInfo(info);
        }
    }

    /**
     * 初始化一些基本操作及监听
     */
    public void init() {
        if (recorderImpl != null) {
            recorderImpl.init();
        }
    }

    /**
     * 设置对焦模式
     *
     * @param mode 模式
     */
    public void setFocusMode(RecordFocusMode mode) {
        if (recorderImpl != null) {
            recorderImpl.setFocusMode(mode);
        }
    }

    public void setFocusPoint(float x, float y) {
        if (recorderImpl != null) {
            recorderImpl.setFocusPoint(x, y);
        }
    }

    /**
     * 设置预览surface
     *
     * @param surfaceView SurfaceView对象
     */
    public void setDisplayView(SurfaceView surfaceView) {
        if (recorderImpl != null) {
            recorderImpl.setDisplayView(surfaceView);
        }
    }

    /**
     * 开始预览
     *
     * @return 错误码，录制对象为空时返回 -1
     */
    public int startPreview() {
        // Starts at -1, so a missing implementation yields -1 instead of a code from the
        // implementation.
        int code = -1;
        if (recorderImpl != null) {
            code = recorderImpl.startPreview();
        }
        return code;
    }

    /**
     * 结束预览
     */
    public void stopPreview() {
        if (recorderImpl != null) {
            recorderImpl.stopPreview();
        }
    }

    public long getRecordDuration() {
        if (recorderImpl != null) {
            return recorderImpl.getRecordDuration();
        }
        // A return of zero here cannot be told apart from a recorder that has recorded nothing
        // yet.
        return 0;
    }

    public void setRecordRotation(int rotation) {
        if (recorderImpl != null) {
            recorderImpl.setRecordRotation(rotation);
        }
    }

    /**
     * 开始录制
     */
    public void start() {
        if (recorderImpl != null) {
            recorderImpl.start();
        }
    }

    /**
     * 停止录制
     */
    public void stop() {
        if (recorderImpl != null) {
            recorderImpl.stop();
        }
    }

    /**
     * 合成已拍摄视频
     */
    public void combine() {
        if (recorderImpl != null) {
            recorderImpl.combine();
        }
    }

    /**
     * 删除最后一个分段
     *
     * @return 录制对象为空时返回 0
     */
    public int deleteLastPart() {
        if (recorderImpl != null) {
            return recorderImpl.deleteLastPart();
        }
        return 0;
    }

    /**
     * 删除所有分段
     */
    public void deleteAllPart() {
        if (recorderImpl != null) {
            recorderImpl.deleteAllPart();
        }
    }

    public void applyBeauty(int level) {
        if (recorderImpl != null) {
            recorderImpl.applyBeauty(level);
        }
    }

    public void applyFilter(Filter filter) {
        if (recorderImpl != null) {
            recorderImpl.applyFilter(filter);
        }
    }

    public void applyPaster(Paster paster) {
        if (recorderImpl != null) {
            recorderImpl.applyPaster(paster);
        }
    }

    /**
     * Returns the same object that was passed to setRecordInfo; this class does not forward later
     * edits to that object to the implementation.
     */
    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    /**
     * 销毁
     */
    public void destroy() {
        // The implementation field is kept after destroy, so later calls still forward to it.
        if (recorderImpl != null) {
            recorderImpl.destroy();
        }
    }

    public void resizePreviewSize(int w, int h) {
        if (recorderImpl != null) {
            recorderImpl.resizePreviewSize(w, h);
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        if (recorderImpl != null) {
            recorderImpl.switchCamera();
        }
    }

    /**
     * 切换补光灯
     *
     * @param open 补光灯状态
     */
    public void switchLight(int open) {
        // Passes the int state through unchanged; no range check is done here.
        if (recorderImpl != null) {
            recorderImpl.switchLight(open);
        }
    }

    public void takePicture(String path, float ratio) {
        if (recorderImpl != null) {
            recorderImpl.takePicture(path, ratio);
        }
    }
}
