package com.calteno.ocean_record.core.implement;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.calteno.ocean_record.bean.EffectEntity;

/**
 * Effect editing over a video. applyMusic returns an id, and getMusicLastApplyId gives the id from
 * the latest apply. The music and mv weights are separate values on 0-100, so nothing requires
 * them to sum to 100.
 */
public interface IVideoEffectEditor {

    /**
     * 初始化
     * @param context 上下文
     * @param outputUri 输出地址
     */
    void init(Context context, Uri outputUri);

    /**
     * 使用特效
     * @param effect 特效信息
     */
    void applyFilter(EffectEntity effect);

    /**
     * 重置，还原mv内置滤镜
     */
    void resetEffectMIX();

    /**
     * 使用音乐
     * @param music 音乐信息
     * @return 音乐id
     */
    int applyMusic(EffectEntity music);

    /**
     * 设置音乐和mv 音频混合比例
     * @param musicWeight 音乐混合比例0-100
     * @param mvWeight mv混合比例0-100
     */
    void applyMusicMixWeight(int musicWeight, int mvWeight);

    /**
     * 重置为本来的mv
     */
    void resetEffectMvAudio();

    /**
     * 移除音乐
     * @param music 使用的音乐
     */
    void removeMusic(EffectEntity music);

    /**
     * 添加贴图
     * @param pasterView view容器
     * @param json 贴图json
     */
    IEffectPaster addPaster(ViewGroup pasterView, String json);

    /**
     * 获取播放器
     * @return 播放器对象
     */
    IVideoPlayer getPlayer();

    /**
     * 获取当前使用的音乐id
     * @return 音乐id
     */
    int getMusicLastApplyId();

    /**
     * 编辑结束
     */
    void endEdit();

    /**
     * 设置贴图显示框大小
     * @param width 宽
     * @param height 高
     */
    void setPasterDisplaySize(int width, int height);

    /**
     * 销毁
     */
    void onDestroy();
}
