package com.alibaba.doraemon.audio;

import java.util.Map;

/**
 * 提供音频的存储，录制，及播放能力
 */
public interface AudioMagician {
    /**
     * 音频系列的制品类型
     */
    public static final String AUDIO_ARTIFACT = "AUDIO";

    /**
     * 设置音频采样率
     * @param rate 采样率
     * @param channelCount 采样通道数
     * @return AudioMagician
     */
    public AudioMagician setRecordParams(int rate, int channelCount);

    /**
     * 设置音频采样的数值类型
     * @param count 数值类型
     * @return AudioMagician
     */
    public AudioMagician setRecordSampleCounts(int count);

    /**
     * 设置采样数值的转换器
     * @param converter 转换器
     * @return AudioMagician
     */
    public AudioMagician setSampleConverter(SampleConverter converter);

    /**
     * 设置音频来源
     * @param audioSource 音频来源
     * @return AudioMagician
     */
    public AudioMagician setAudioSource(int audioSource);

    /**
     * 开启一次音频录制
     * @param listener 监听器
     * @return AudioMagician
     */
    public String record(OnRecordListener listener);

    /**
     * 停止一次音频录制
     * @see #record(OnRecordListener)
     */
    public void stopRecord();

    /**
     * 播放一段音频
     * @param url 音频播放地址
     * @param listener 播放监听器
     */
    public void play(String url, OnPlayListener listener);

    /**
     * 播放一段音频
     * @param url 音频播放地址
     * @param listener 播放监听器
     * @param headers 网络下载的header
     * @param params 网络下载的params
     */
    public void play(String url, OnPlayListener listener, Map headers, Map params);

    /**
     *
     * @param url 播放地址
     * @param millis 播放器跳到的毫秒地址
     * @param listener 播放监听器
     */
    public void seekTo(String url, int millis, OnPlayListener listener);

    /**
     * 播放一段网络音频
     * @param url 网络地址
     * @param millis seekTo快进
     * @param listener 播放监听器
     * @param headers 网络下载的header
     * @param params 网络下载的params
     */
    public void seekTo(String url, int millis, OnPlayListener listener, Map headers, Map params);

    /**
     * 暂停音频的播放
     * @param url 音频播放地址
     */
    public void pause(String url);

    /**
     * 恢复音频的播放
     * @param url 音频播放地址
     */
    public void resume(String url);

    /**
     * 停止播放音频并释放播放资源
     * @param url 音频地址
     */
    public void stop(String url);

    /**
     * 预下载音频文件
     * @param url 音频地址
     */
    public void preDownloadAudio(String url);

    /**
     * 预下载音频文件
     * @param url 音频地址
     * @param headers 下载的header
     * @param params 下载的body
     */
    public void preDownloadAudio(String url, Map headers, Map params);

    /**
     * 是否已音频播放的缓存
     * @param url 播放的音频地址
     */
    public boolean hasAudioCache(String url);

    /**
     * 更新音频的下载地址，用于更新录音缓存的音频下载地址。
     * @param remoteUrl 远程下载的地址
     * @param localFilePath 录制的本地地址
     */
    public void update2RemoteUrl(String remoteUrl, String localFilePath);

    /**
     * 更新音频的下载地址，用于更新audio数据的音频下载地址。
     * @param data 录制的本地数据
     * @param remoteUrl 远程下载的地址
     */
    public void update2RemoteUrl(byte[] data, String remoteUrl);

    /**
     * 更新音频的下载地址，用于更新录音缓存的音频下载地址。不会删除原有音频缓存
     * @param remoteUrl 远程下载的地址
     * @param localFilePath 录制的本地地址
     */
    public void update2RemoteUrlWithNoDel(String remoteUrl, String localFilePath);


    /**
     * 删除音频缓存
     * @param url 音频地址
     */
    public void removeAudioCache(String url);

    /**
     * 清空音频缓存
     * @return 是否成功
     */
    public boolean clearDiskCache();

    /**
     * 获取音频缓存的大小
     * @return 总的缓存大小
     */
    public long getDiskCacheSize();

    /**
     * 异步删除音频缓存
     * @param url 音频地址
     */
    public void removeAudioCacheAsync(String url);
}
