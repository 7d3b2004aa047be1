/*
 * Picks which family of media implementations the app uses: switchSchedulePolicy stores an
 * ImplementPlan, and each create method switches on it to build an audio editor, video editor,
 * effect editor or recorder from the matching Aliyun, hardware or software class. Nothing is
 * cached, so every call returns a fresh instance and changing the policy affects only later calls.
 * The policy must be set, through switchSchedulePolicy or the public field, before any create
 * call, because a switch on a null enum throws NullPointerException.
 */
package com.calteno.ocean_record.core.schedule;

import android.content.Context;

import com.calteno.ocean_record.core.implement.IAudioEditor;
import com.calteno.ocean_record.core.implement.IVideoEditor;
import com.calteno.ocean_record.core.implement.IVideoEffectEditor;
import com.calteno.ocean_record.core.implement.IVideoRecorder;
import com.calteno.ocean_record.core.implement.aliyun.AliyunAudioEditor;
import com.calteno.ocean_record.core.implement.aliyun.AliyunVideoEditor;
import com.calteno.ocean_record.core.implement.aliyun.AliyunVideoEffectEditor;
import com.calteno.ocean_record.core.implement.aliyun.AliyunVideoRecorder;
import com.calteno.ocean_record.core.implement.hardware.HardwareAudioEditor;
import com.calteno.ocean_record.core.implement.hardware.HardwareVideoEditor;
import com.calteno.ocean_record.core.implement.hardware.HardwareVideoEffectEditor;
import com.calteno.ocean_record.core.implement.hardware.HardwareVideoRecorder;
import com.calteno.ocean_record.core.implement.software.SoftwareAudioEditor;
import com.calteno.ocean_record.core.implement.software.SoftwareVideoEditor;
import com.calteno.ocean_record.core.implement.software.SoftwareVideoEffectEditor;
import com.calteno.ocean_record.core.implement.software.SoftwareVideoRecorder;

/**
 * description：生产调度器
 */

public class ProduceScheduler {
    /**
     * 调度策略
     */
    public ImplementPlan schedulePolicy;

    /**
     * 开启音频编辑调度器
     */
    public IAudioEditor createAudioEditorScheduler(Context context) {
        // The Context reaches only the Aliyun constructor here; the hardware and software audio
        // editors are built without it.
        IAudioEditor audioEditor = null;
        switch (schedulePolicy) {
            case ALIYUN_SDK:
                audioEditor = new AliyunAudioEditor(context);
                break;

            case HARDWARE_CODE:
                audioEditor = new HardwareAudioEditor();
                break;

            case SOFTWARE_CODE:
                audioEditor = new SoftwareAudioEditor();
                break;

            // Any plan without its own case falls back to the Aliyun editor, so a newly added
            // constant still yields an Aliyun instance rather than null.
            default:
                audioEditor = new AliyunAudioEditor(context);
        }
        return audioEditor;
    }

    /**
     * 开启视频编辑调度器
     */
    public IVideoEditor createVideoEditorScheduler() {
        // Unlike the audio and recorder factories this one takes no Context, since none of the
        // three editor constructors receives one.
        IVideoEditor videoEditor = null;
        switch (schedulePolicy) {
            case ALIYUN_SDK:
                videoEditor = new AliyunVideoEditor();
                break;

            case HARDWARE_CODE:
                videoEditor = new HardwareVideoEditor();
                break;

            case SOFTWARE_CODE:
                videoEditor = new SoftwareVideoEditor();
                break;

            default:
                videoEditor = new AliyunVideoEditor();
        }
        return videoEditor;
    }

    /**
     * 开启视频特效编辑调度器
     */
    public IVideoEffectEditor createVideoEffectEditorScheduler() {
        // A new effect editor is built on each call, so two calls under the same policy give two
        // separate instances.
        IVideoEffectEditor videoEffectEditor = null;
        switch (schedulePolicy) {
            case ALIYUN_SDK:
                videoEffectEditor = new AliyunVideoEffectEditor();
                break;

            case HARDWARE_CODE:
                videoEffectEditor = new HardwareVideoEffectEditor();
                break;

            case SOFTWARE_CODE:
                videoEffectEditor = new SoftwareVideoEffectEditor();
                break;

            default:
                videoEffectEditor = new AliyunVideoEffectEditor();
        }
        return videoEffectEditor;
    }

    /**
     * 开启录制定调度器
     */
    public IVideoRecorder createVideoRecordScheduler(Context context) {
        // As with the audio editor, only AliyunVideoRecorder receives the Context; under
        // HARDWARE_CODE, for example, the result is a HardwareVideoRecorder built without it.
        IVideoRecorder videoRecorder = null;
        switch (schedulePolicy) {
            case ALIYUN_SDK:
                videoRecorder = new AliyunVideoRecorder(context);
                break;

            case HARDWARE_CODE:
                videoRecorder = new HardwareVideoRecorder();
                break;

            case SOFTWARE_CODE:
                videoRecorder = new SoftwareVideoRecorder();
                break;

            default:
                videoRecorder = new AliyunVideoRecorder(context);
        }
        return videoRecorder;
    }

    /**
     * 切换调度策略
     */
    public void switchSchedulePolicy(ImplementPlan schedulePolicy) {
        // Takes effect on the next create call only; instances already returned keep their
        // implementation. Passing null makes every create method throw until a plan is set again.
        this.schedulePolicy = schedulePolicy;
    }
}
