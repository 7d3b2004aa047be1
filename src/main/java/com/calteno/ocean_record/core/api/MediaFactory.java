/*
 * Process-wide entry point that hands out the recorder, video editor, effect editor and audio
 * editor wrappers. A single ProduceScheduler supplies the implementation that each wrapper
 * forwards to. The private constructor switches that scheduler to the ALIYUN_SDK plan. Only the
 * recorder and the audio editor need a Context.
 */
package com.calteno.ocean_record.core.api;

import android.content.Context;

import com.calteno.ocean_record.core.implement.IAudioEditor;
import com.calteno.ocean_record.core.implement.IVideoEditor;
import com.calteno.ocean_record.core.implement.IVideoEffectEditor;
import com.calteno.ocean_record.core.implement.IVideoRecorder;
import com.calteno.ocean_record.core.schedule.ImplementPlan;
import com.calteno.ocean_record.core.schedule.ProduceScheduler;

public class MediaFactory {

    /**
     * Built eagerly in the static initializer, so get() never returns null and needs no locking.
     */
    private static final MediaFactory instance;

    static {
        instance = new MediaFactory();
    }

    private ProduceScheduler scheduler;

    private VideoRecorder videoRecorder;
    private VideoEditor videoEditor;
    private VideoEffectEditor videoEffectEditor;
    private AudioEditor audioEditor;


    /**
     * The plan is chosen before the instance becomes reachable, so every create call draws from
     * the ALIYUN_SDK plan.
     */
    private MediaFactory() {
        scheduler = new ProduceScheduler();
        scheduler.switchSchedulePolicy(ImplementPlan.ALIYUN_SDK);
    }

    public static MediaFactory get() {
        return instance;
    }

    /**
     * 创建音频操作对象
     * @param context context
     * @return 音频处理对象
     */
    public AudioEditor createAudioEditorInstance(Context context) {
        // When audioEditor is null, builds a new wrapper around a fresh scheduler implementation
        // without storing it in the field; otherwise returns the field.
        IAudioEditor impl = null;
        if (audioEditor == null) {
            impl = scheduler.createAudioEditorScheduler(context);
            return new AudioEditor(impl);
        }
        return audioEditor;
    }

    /**
     * 创建视频编辑操作对象
     * @return 视频处理对象
     */
    public VideoEditor createVideoEditorInstance() {
        // Same lookup as createAudioEditorInstance, without a Context.
        IVideoEditor impl = null;
        if (videoEditor == null) {
            impl = scheduler.createVideoEditorScheduler();
            return new VideoEditor(impl);
        }
        return videoEditor;
    }

    /**
     * 创建视频特效编辑对象
     * @return 视频特效编辑操作
     */
    public VideoEffectEditor createVideoEffectEditorInstance() {
        IVideoEffectEditor impl = null;
        if (videoEffectEditor == null) {
            impl = scheduler.createVideoEffectEditorScheduler();
            return new VideoEffectEditor(impl);
        }
        return videoEffectEditor;
    }

    /**
     * 创建视频录制对象
     * @param context context
     * @return 视频处理对象
     */
    public VideoRecorder createVideoRecorderInstance(Context context) {
        IVideoRecorder recorder = null;
        if (videoRecorder == null) {
            recorder = scheduler.createVideoRecordScheduler(context);
            return new VideoRecorder(recorder);
        }
        return videoRecorder;
    }

}
