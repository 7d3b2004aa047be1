/*
 * Collects listeners for player events by interface type and fans each event out to them. Callers
 * add or drop listeners through registerListener and unRegisterListener. These route the Class key
 * through getListeners and then getOtherListeners to one lazily created list per type, and a type
 * that neither chain matches yields null and is quietly ignored. bindPlayer hooks an
 * AbstractMediaPlayer: state-manager subscriptions turn play, extend, floating, hover,
 * multi-screen play, display and lock transitions into dispatch calls, and an exported view
 * listener forwards audio focus, call start, size changes and start. All other events arrive
 * through the public notify methods, which callers elsewhere invoke. Most methods first offer the
 * call to the static $ipChange and run their own body only when it is absent or declines the
 * method's key.
 */
package com.calteno.open.video;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.mediacore.AbstractMediaPlayer;
import com.calteno.open.mediacore.PlayerData;
import com.calteno.open.mediacore.interfaces.AbstractVideoViewListener;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoEpisode;
import com.calteno.open.video.bean.VideoLine;
import com.calteno.open.video.bean.VideoProportion;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.util.VideoPlayBackgroundUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 告知外界播放器某项状态的改变，每一项改变外部都可以注册监听器监听
 */
public class PlayerCallBack {

    /**
     * 播放器 surface 渲染的监听
     */
    public interface RenderListener {

        /**
         * surface 首帧渲染出来的回调
         */
        void notifyRenderingStart();
    }

    /**
     * 网络提示 View 显示监听
     */
    public interface NetTipsListener {

        /**
         * 网络提示 View 显示
         */
        void notifyNetTipsShow();
    }

    /**
     * seek 监听
     */
    public interface SeekListener {

        /**
         * seek 操作完成
         */
        void notifySeekComplete();
    }

    /**
     * 锁屏状态变化监听
     */
    public interface LockStateChangedListener {

        /**
         * 锁屏状态改变
         * @param oldStatus 变化前状态
         * @param newStatus 变化之后的状态
         */
        void notifyLockStateChanged(PlayerExtendStateData.LockStatus oldStatus, PlayerExtendStateData.LockStatus newStatus);
    }

    /**
     * 播放 view 显示状态变更监听，比如显示/隐藏的状态监听
     */
    public interface DisplayStateChangedListener {

        /**
         * 显示状态变化
         * @param oldStatus 变化前状态
         * @param newStatus 变化后的状态
         */
        void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldStatus, PlayerExtendStateData.DisplayStatus newStatus);
    }

    /**
     * hover 状态变化监听
     */
    public interface HoverStateChangedListener {

        /**
         * hover 状态变化
         * @param oldStatus 变化前状态
         * @param newStatus 变化后的状态
         */
        void notifyHoverStateChanged(PlayerExtendStateData.HoverStatus oldStatus, PlayerExtendStateData.HoverStatus newStatus);
    }

    /**
     * 视频播放状态变化监听接口
     */
    public interface PlayStateChangedListener {

        /**
         * 视频的播放状态变化
         * @param oldStatus 变化前状态
         * @param newStatus 变化后的状态
         */
        void notifyPlayStateChanged(PlayerStateData.PlayStatus oldStatus, PlayerStateData.PlayStatus newStatus);
    }

    /**
     * 音频失去焦点
     */
    public interface AudioFocusLossListener {
        /**
         * Receives only the loss flag from notifyAudioFocusLoss. The int focusChange that the
         * bound player's onAudioFocusLoss supplies is dropped before this point, so
         * implementations cannot tell which kind of focus change occurred, only whether it counts
         * as a loss.
         */
        void onAudioFocusLoss(boolean loss);
    }

    /**
     * 音频短暂失去焦点
     */
    public interface AudioFocusLossTransientListener {
        /**
         * Called from notifyAudioFocusLossTransient, which the bound player's exported view
         * listener triggers from its own onAudioFocusLossTransient callback. Its list is found
         * through getOtherListeners, not the main getListeners chain.
         */
        void onAudioFocusLossTransient();
    }

    /**
     * 视频播放位置变化监听
     */
    public interface PositionListener {

        /**
         * 视频播放位置变化
         * @param isPlaying 是否在播放
         * @param byChangeDefinition 是否是切换清晰度带来的变化
         */
        void notifyPositionChanged(boolean isPlaying, boolean byChangeDefinition, int position, int duration, boolean isReallyPlay);
    }

    /**
     * 视频可用性监听
     */
    public interface AvailableListener {

        /**
         * 视频是否可用
         * @param isAvailable 是否可用
         */
        void notifyAvailableChanged(boolean isAvailable, boolean navigatedly);
    }

    /**
     * 视频播放 buffer 变化监听
     */
    public interface BufferChangedListener {

        /**
         * @param isBuffering 是否在缓冲
         * @param byChangeDefinition 是否是切换清晰度时带来的变化
         * @param bufferPercent 缓冲进度
         */
        void notifyBufferChanged(boolean isBuffering, boolean byChangeDefinition, int bufferPercent);
    }

    /**
     * 视频播放 loading 状态变化
     */
    public interface LoadingListener {

        /**
         * 播放是否在 loading
         * @param loading 是否在 loading
         */
        void notifyLoadingChanged(boolean loading);
    }

    /**
     * 错误监听
     */
    public interface ErrorListener {

        /**
         * 出现了错误
         * @param what 错误码
         * @param msg 错误信息
         */
        void onError(int what, String msg);
    }

    /**
     * 亮度变化监听
     */
    public interface BrightnessChangedListener {

        /**
         * 亮度变化
         */
        void notifyBrightnessChanged(float brightness);

        /**
         * 亮度变化过程开始
         */
        void notifyBrightnessChangeStart();

        /**
         * 亮度变化过程结束
         */
        void notifyBrightnessChangeEnd();
    }

    /**
     * 音量变化监听
     */
    public interface VolumeChangedListener {

        /**
         * 音量变化
         */
        void notifyVolumeChanged(float volume);

        /**
         * 音量变化过程开始
         */
        void notifyVolumeChangeStart();

        /**
         * 音量变化过程结束
         */
        void notifyVolumeChangeEnd();
    }

    /**
     * 切换清晰度监听
     */
    public interface SwitchDefinitionListener {

        /**
         * 切换清晰度
         */
        void notifyDefinitionChanged(VideoDefinition currentVideoDefinition);

    }

    /**
     * 视频播放器长按监听
     */
    public interface VideoPlayerLongClickListener{
        /**
         * Receives the flag given to notifyPlayerLongClick unchanged. The loop there has no
         * null-entry check, and none is needed because registerListener never adds null.
         */
        void notifyPlayerLongClick(boolean isLongPress);
    }

    /**
     * 切换清晰度之前的监听
     */
    public interface SwitchDefinitionBeforeListener {

        /**
         * 即将切换清晰度
         */
        void notifyDefinitionChangedBefore(VideoDefinition currentVideoDefinition);
    }

    /**
     * 切换线路监听
     */
    public interface SwitchVideoLineListener {

        /**
         * 切换线路
         * @param videoLine 线路
         * @param definition 清晰度
         */
        boolean notifyVideoLineChanged(VideoLine videoLine, VideoDefinition definition);
    }

    /**
     * 播放器渲染封面监听
     */
    public interface PlayerRenderCoverListener {

        /**
         * 通知渲染封面
         */
        void notifyPlayerRenderCover();
    }

    /**
     * 播放器 seek 变化
     */
    public interface PlayerSeekToListener {

        /**
         * 播放器 seek
         */
        void notifyPlayerSeekTo(int seekTime);
    }

    /**
     * 播放器销毁监听
     */
    public interface DestroyListener{

        /**
         * 销毁通知
         */
        void onDestroy();
    }

    /**
     * 将 view 的尺寸变化转送给用户
     */
    public interface SizeChangedListener {

        /**
         * 播放器整体 view 尺寸变化
         * @param videoWidth 视频实际宽度
         * @param videoHeight 视频实际高度
         * @param playerWidth 播放器展示宽度
         * @param playerHeight 播放器展示高度
         */
        void onSizeChanged(int videoWidth, int videoHeight, int playerWidth, int playerHeight);
    }

    /**
     * 播放器开始调用播放的监听
     */
    public interface PlayerCallStartListener {
        /**
         * Fired by dispatchPlayerCallStart when the bound player's onPlayerCallStart callback
         * runs. The PlayerData handed to that dispatcher is not passed on, so implementations must
         * read player state themselves if they need it.
         */
        void notifyOnCallStart();
    }

    /**
     * 播放器是否允许在运营商网络下进行播放监听
     */
    public interface AllowPlayInMobileNetworkListener {

        /**
         * 是否允许在运营商网络下播放
         * @param allowPlay
         */
        void notifyAllowPlayVideoInMobileNetwork(boolean allowPlay);
    }

    /**
     * 对聊天信息的展示情况的监听回调(直播)
     */
    public interface LiveCommentShowListener{

        /**
         * @param show 是否显示
         */
        void notifyCommentStatus(boolean show);
    }

    /**
     * 多屏幕 网络变化监听
     */
    public interface MultiScreenNetWorkChangedListener{

        /**
         * Receives the connected flag and ssid exactly as given to
         * notifyMultiScreenNetWorkChanged. bindPlayer subscribes nothing that feeds this listener,
         * so it fires only when outside code calls that notifier.
         */
        void notifyMultiScreenNetWorkChanged(boolean connected, String ssid);
    }

    /**
     * 多屏幕 设备列表变更监听
     */
    public interface MultiScreenDevicesListener{

        /**
         * Every listener receives the same List instance that was passed to
         * notifyMultiScreenDevicesChanged. Changes one listener makes to that list are therefore
         * visible to the listeners called after it in the same pass.
         */
        void notifyMultiScreenDevicesChanged(List<DeviceItem> devices);
    }

    /**
     * 多屏幕 连接状态变更
     */
    public interface MultiScreenDeviceConnectListener{

        /**
         * Fed only by notifyMultiScreenDeviceConnectChanged. Unlike multi-screen play status,
         * connect status is not subscribed on the player's state manager in bindPlayer, so the old
         * and new values and the device come from whoever calls the notifier.
         */
        void notifyMultiScreenDeviceConnectChanged(PlayerExtendStateData.MultiScreenConnectStatus oldStatus, PlayerExtendStateData.MultiScreenConnectStatus newStatus, DeviceItem item);
    }

    /**
     * 多屏幕 设备搜索状态变更回调
     */
    public interface MultiScreenDeviceSearchListener{

        /**
         * Called with the started flag by notifyMultiScreenDeviceSearchChanged, which skips null
         * entries in the list.
         */
        void notifyMultiScreenDeviceSearchChanged(boolean started);
    }

    /**
     * 多屏播放的状态同步接口
     */
    public interface MultiScreenPlayStateChangedListener{

        /**
         * Driven automatically once bindPlayer has run: registerExtendStateListeners subscribes to
         * MultiScreenPlayStatus on the player's state manager and forwards each old/new pair here
         * through notifyMultiScreenPlayStateChanged. Direct calls to that public notifier reach
         * the same listeners.
         */
        void notifyMultiScreenPlayStateChanged(PlayerExtendStateData.MultiScreenPlayStatus oldStatus, PlayerExtendStateData.MultiScreenPlayStatus newStatus);
    }

    /**
     * Its list lives in scrollListeners and is found by getOtherListeners, the fallback that runs
     * after getListeners has ruled out its own forty types.
     */
    public interface ScrollListener{
        /**
         * Invoked by notifyScrollEnd with no arguments, once per registered listener in
         * registration order.
         */
        void notifyScrollEnd();
    }

    /**
     * 分享点击监听
     */
    public interface ShareClickListener{
        /**
         * Receives the DisplayStatus passed to notifyShareClick, so a listener gets the display
         * state value the caller supplied together with the click.
         */
        void notifyPlayerShareClick(PlayerExtendStateData.DisplayStatus status);
    }

    /**
     * 播放器，播放时间监听
     */
    public interface PlayTimeListener{
        /**
         * Receives the two long values given to notifyPlayTime untouched; nothing here checks
         * their order or range.
         */
        void notifyPlayTime(long startTime,long endTime);
    }

    /**
     * 订阅直播间在线人数
     */
    public interface LiveViewCountNotifyListener{
        /**
         * The count arrives as a String exactly as passed to notifyLiveViewCount, with no parsing
         * or formatting in between.
         */
        void notifyLiveViewCount(String viewCount);
    }

    /**
     * 播放器准备展示监听
     */
    public interface PlayReadyToShowListener{
        /**
         * Receives the PlayStatus given to notifyPlayerReadyToShow. It is not linked to the
         * state-manager play status that dispatchPlayStateChanged forwards; only explicit calls to
         * the notifier reach it.
         */
        void notifyPlayerReadyToShow(PlayerStateData.PlayStatus status);
    }

    /**
     * 播放器屏幕翻转监听
     */
    public interface ScreenRotateListener {
        /**
         * Called from notifyScreenRotate with the rotate status as given. Its list is reached
         * through getOtherListeners.
         */
        void notifyScreenRotate(PlayerExtendStateData.ScreenRotateStatus rotateStatus);
    }

    /**
     * 比例点击监听
     */
    public interface ProportionOnClickListener {
        /**
         * Receives the VideoProportion passed to notifyProportionItemClickListener; the list is
         * found through getOtherListeners.
         */
        void notifyProportionItemClick(VideoProportion videoProportion);
    }

    /**
     * 视频状态变化
     */
    public interface ListenerVideoNotifyListener {

        /**
         * 视频形态变化
         */
        void notifyPlayerFormChange(PlayerStateData.BizExpandStatus oldStatus, PlayerStateData.BizExpandStatus status);

        /**
         * 重播
         */
        void notifyReplay();
    }

    /**
     * 手语模式状态改变
     */
    public interface SignLanguageStatusChangedListener {
        /**
         * Receives the status, the definition list and currentPos together from
         * notifySignLanguageStatusChanged. They are passed through as given, so currentPos is not
         * checked against the list size and the list may be null if the caller passes null.
         */
        void notifySignLanguageStatusChanged(VideoSource.SignLanguageVideoStatus signStatus, List<VideoDefinition> definitionList, int currentPos);
    }

    /**
     * 手语模式状态改变
     */
    public interface ChangeSignLanguageStatusListener {
        /**
         * Unlike SignLanguageStatusChangedListener this carries only the status, from
         * notifyChangeSignLanguageStatus, and it is kept in its own separate list.
         */
        void notifyChangeSignLanguageStatus(VideoSource.SignLanguageVideoStatus signStatus);
    }

    /**
     * 尝试记录当前播放位置
     */
    public interface RecordPositionListener{
        /**
         * Carries no position value: notifyTry2RecordPosition only asks each listener to act, so
         * an implementation must obtain the position from elsewhere.
         */
        void notifyTry2RecordPosition();
    }

    /**
     * Delivered both from the player's state manager, through the FloatingModelStatus subscription
     * made in registerStateListeners, and from direct calls to notifyFloatingModelStatus; both
     * paths reach the same list.
     */
    public interface FloatingModelStatusChangedListener {
        void notifyFloatingModelStatusChanged(PlayerExtendStateData.FloatingModelStatus oldStatus, PlayerExtendStateData.FloatingModelStatus newStatus);
    }

    /**
     * All four callbacks share the single floatOnClickListeners list, so registering once under
     * this type subscribes a listener to back-to-live, close, play-icon and entrance clicks alike,
     * and each notifier calls only its own method.
     */
    public interface FloatOnClickListener {

        /**
         * 播放器小窗回到直播
         */
        void notifyFloatBackLiveClick();

        /**
         * 播放器小窗关闭
         */
        void notifyFloatCloseClick();

        /**
         * 播放器小窗播放按钮点击
         */
        void notifyFloatingPlayiconClick();

        /**
         * 小窗入口点击
         */
        void notifyFloatEntranceClick();
    }

    /**
     * 竖屏直播多屏按钮点击监听
     */
    public interface PortraitLiveMultiScreenClickListener {
        /**
         * Called by notifyPortraitLiveMultiScreenClick for each listener in
         * portraitMultiScreenClickListeners.
         */
        void onMultiScreenClick();
    }

    /**
     * 播放器点赞交互监听
     */
    public interface PlayerFavoriteListener {
        /**
         * Receives the flag given to notifyPlayerFavorite, unchanged.
         */
        void notifyPlayerFavorite(boolean isFavorite);
    }

    /**
     * 播放器外部点赞监听
     */
    public interface PlayerOuterFavoriteListener {
        void notifyPlayerOuterFavorite(boolean isOuterFavorite);
    }

    /**
     * 倍速变更监听
     */
    public interface PlayerRateChangeListener {
        /**
         * Receives the rate from notifyPlayerRateChange unchanged; no range is enforced in this
         * class.
         */
        void notifyPlayerRateChange(float rate);
    }

    /**
     * 剧集切换监听
     */
    public interface VideoEpisodeChangeListener {
        /**
         * Receives the episode and change flag from notifyVideoEpisode, which skips null entries;
         * the list is found through getOtherListeners.
         */
        void notifyVideoEpisodeChange(VideoEpisode videoEpisode, boolean change);
    }

    /**
     * 视频是否正在播放监听
     */
    public interface VideoPlayingListener {
        /**
         * Receives the flag from notifyVideoPlaying. This stream is separate from
         * PlayStateChangedListener, which follows the player's state manager, so the two can only
         * agree if callers keep them in step.
         */
        void notifyVideoIsPlaying(boolean isPlaying);
    }

    /**
     * Business side of an immersive feed: told when the business starts the video, when a missed
     * stat should be made up, and when stats are to be skipped for a while.
     */
    public interface ImmersiveOnVideoPlayFromBusinessListener {
        /**
         * Relayed by notifyBusinessOnVideoPlay to every non-null entry of
         * immersiveBusinessListeners.
         */
        void notifyBusinessOnVideoPlay();

        /**
         * Relayed by notifyCompensateStat through the same immersiveBusinessListeners list as the
         * other two callbacks of this interface.
         */
        void notifyCompensateStat();

        /**
         * The ignore flag from notifyTempIgnoreStatFlag is passed straight through. This class
         * keeps no copy of it, so clearing it again depends on a later call with false.
         */
        void notifyTempIgnoreStatFlag(boolean ignore);
    }

    /** Told when an immersive player stops, so the trace controller reports the stop. */
    public interface ImmersivePlayerStateOnStopListener {
        /**
         * Called by notifyTraceControllerReportStop; the list behind it is always created as a
         * CopyOnWriteArrayList.
         */
        void onTraceControllerReportStop();
    }

    /** Told when the player gets another video source. */
    public interface OnVideoSourceChangedListener {
        /**
         * Called by notifyVideoSourceChanged, which carries no details about the new source.
         */
        void onVideoSourceChanged();
    }

    /**
     * Created as a CopyOnWriteArrayList by getOtherListeners on first registration. Iteration in
     * the three immersive business notifiers therefore works on a snapshot, and listeners may
     * register or unregister during a callback without disturbing the current loop.
     */
    private List<ImmersiveOnVideoPlayFromBusinessListener> immersiveBusinessListeners;
    /**
     * Null until an ImmersivePlayerStateOnStopListener is first registered; until then
     * notifyTraceControllerReportStop does nothing.
     */
    private List<ImmersivePlayerStateOnStopListener> immersiveStopListeners;
    /**
     * Same lazy copy-on-write arrangement, read only by notifyVideoSourceChanged.
     */
    private List<OnVideoSourceChangedListener> videoSourceChangedListeners;

    /**
     * The three immersive business notifiers walk the same list and each calls a different method
     * on it. Before any registration the list is null and the call does nothing.
     */
    public void notifyBusinessOnVideoPlay() {
        if (this.immersiveBusinessListeners != null) {
            for (ImmersiveOnVideoPlayFromBusinessListener listener : this.immersiveBusinessListeners) {
                if (listener != null) {
                    listener.notifyBusinessOnVideoPlay();
                }
            }
        }
    }

    /**
     * Uses the same null guards as notifyBusinessOnVideoPlay. These five immersive and source
     * notifiers are the only notifiers here that do not offer the call to $ipChange first.
     */
    public void notifyCompensateStat() {
        if (this.immersiveBusinessListeners != null) {
            for (ImmersiveOnVideoPlayFromBusinessListener listener : this.immersiveBusinessListeners) {
                if (listener != null) {
                    listener.notifyCompensateStat();
                }
            }
        }
    }

    /**
     * Broadcasts the flag unchanged to every non-null business listener, in registration order.
     */
    public void notifyTempIgnoreStatFlag(boolean ignore) {
        if (this.immersiveBusinessListeners != null) {
            for (ImmersiveOnVideoPlayFromBusinessListener listener : this.immersiveBusinessListeners) {
                if (listener != null) {
                    listener.notifyTempIgnoreStatFlag(ignore);
                }
            }
        }
    }

    /**
     * Iterates the copy-on-write snapshot, so a listener that unregisters itself during this call
     * does not change who else is notified in this pass.
     */
    public void notifyTraceControllerReportStop() {
        if (this.immersiveStopListeners != null) {
            for (ImmersivePlayerStateOnStopListener listener : this.immersiveStopListeners) {
                if (listener != null) {
                    listener.onTraceControllerReportStop();
                }
            }
        }
    }

    /**
     * Takes no arguments; listeners learn only that the source changed and must ask the player for
     * what it now holds.
     */
    public void notifyVideoSourceChanged() {
        if (this.videoSourceChangedListeners != null) {
            for (OnVideoSourceChangedListener listener : this.videoSourceChangedListeners) {
                if (listener != null) {
                    listener.onVideoSourceChanged();
                }
            }
        }
    }

    /**
     * Second half of the type lookup, reached from getListeners when none of its forty types
     * match. Ten branches call a dedicated getter; the three immersive and source-change types are
     * handled inline with CopyOnWriteArrayList. A class matched by neither chain leaves the result
     * null, which registerListener and unRegisterListener treat as nothing to do: passing
     * String.class stores nothing and throws nothing.
     */
    private <T> List<T> getOtherListeners(Class<T> cls, boolean autoCreate){
        // When the static $ipChange is set and AndroidInstantRuntime.support accepts this method's
        // key, the receiver and arguments are packed into an Object array and whatever
        // ipc$dispatch returns is used instead of running the body below. The same guard opens
        // most methods in the class, each with its own key.
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "6366")) {
            Object[] args = new Object[]{this, cls, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("6366", args);
        }
        List<T> listener = null;
        // Comparisons use equals on the exact Class, so registering under an implementing class or
        // a subinterface instead of the listener interface itself finds no list.
        if(cls.equals(ScrollListener.class)){
            listener = getScrollListeners(autoCreate);
        }else if(cls.equals(PlayTimeListener.class)){
            listener = getPlayTimeListeners(autoCreate);
        }else if(cls.equals(VideoEpisodeChangeListener.class)){
            listener = getVideoEpisodeChangeListeners(autoCreate);
        }else if(cls.equals(VideoPlayingListener.class)){
            listener = getVideoPlayingListeners(autoCreate);
        }else if(cls.equals(AudioFocusLossListener.class)){
            listener = getAudioFocusLossListeners(autoCreate);
        }else if(cls.equals(PlayReadyToShowListener.class)){
            listener = getPlayReadyToShowListeners(autoCreate);
        }else if(cls.equals(ScreenRotateListener.class)){
            listener = getScreenRotateListeners(autoCreate);
        }else if(cls.equals(AudioFocusLossTransientListener.class)){
            listener = getAudioFocusLossTransientListeners(autoCreate);
        }else if(cls.equals(ProportionOnClickListener.class)){
            listener = getProportionOnClickListeners(autoCreate);
        }else if(cls.equals(ListenerVideoNotifyListener.class)){
            listener = getVideoNotifyListeners(autoCreate);
        }else if(cls.equals(ImmersiveOnVideoPlayFromBusinessListener.class)){
            // autoCreate is true only from registerListener; unRegisterListener passes false, so
            // removing from a type never registered allocates nothing.
            if (autoCreate && this.immersiveBusinessListeners == null) {
                this.immersiveBusinessListeners = new CopyOnWriteArrayList<>();
            }
            // The raw List cast bridges the field's concrete element type to the caller's T; it is
            // sound only because cls matched this branch.
            listener = (List) this.immersiveBusinessListeners;
        }else if(cls.equals(ImmersivePlayerStateOnStopListener.class)){
            if (autoCreate && this.immersiveStopListeners == null) {
                this.immersiveStopListeners = new CopyOnWriteArrayList<>();
            }
            listener = (List) this.immersiveStopListeners;
        }else if(cls.equals(OnVideoSourceChangedListener.class)){
            if (autoCreate && this.videoSourceChangedListeners == null) {
                this.videoSourceChangedListeners = new CopyOnWriteArrayList<>();
            }
            listener = (List) this.videoSourceChangedListeners;
        }
        // Null here means either an unknown class, or a known type whose list has not been created
        // while autoCreate is false.
        return listener;
    }

    /**
     * Static and shared by all PlayerCallBack instances. The anonymous listeners built in the
     * register methods each declare their own static $ipChange, so their delegation is decided
     * separately from this field; transient keeps it out of Java serialization.
     */
    private static transient IpChange $ipChange;
    /**
     * Every listener list below starts null and is created on the first registerListener for its
     * type. A notifier called before any registration finds null and returns without doing
     * anything, and nothing in this class ever sets a list back to null.
     */
    private List<AudioFocusLossListener> audioFocusLossListeners;
    private List<AudioFocusLossTransientListener> audioFocusLossTransientListeners;
    private List<AllowPlayInMobileNetworkListener> allowPlayInMobileNetworkListeners;
    private List<AvailableListener> availableListeners;
    /**
     * Shared by notifyBrightnessChanged, notifyBrightnessChangeStart and
     * notifyBrightnessChangeEnd, so one registration receives all three phases of a brightness
     * change.
     */
    private List<BrightnessChangedListener> brightnessListeners;
    private List<BufferChangedListener> bufferChangedListeners;
    private List<ChangeSignLanguageStatusListener> changeSignLanguageStatusListeners;
    /**
     * Read by notifyDestroy, the one dispatcher that tests its list with CollectionUtil.isEmpty
     * instead of a plain null check.
     */
    private List<DestroyListener> destroyListeners;
    private List<DisplayStateChangedListener> displayStateListeners;
    private List<VideoEpisodeChangeListener> videoEpisodeChangeListeners;
    private List<ErrorListener> errorListeners;
    /**
     * One list serves all four FloatOnClickListener notifiers.
     */
    private List<FloatOnClickListener> floatOnClickListeners;
    private List<FloatingModelStatusChangedListener> floatingModelStatusListeners;
    private List<HoverStateChangedListener> hoverStateListeners;
    private List<LiveCommentShowListener> liveCommentShowListeners;
    private List<LiveViewCountNotifyListener> liveViewCountListeners;
    private List<LoadingListener> loadingListeners;
    private List<LockStateChangedListener> lockStateListeners;
    private List<MultiScreenDeviceConnectListener> multiScreenDeviceConnectListeners;
    private List<MultiScreenDeviceSearchListener> multiScreenDeviceSearchListeners;
    private List<MultiScreenDevicesListener> multiScreenDevicesListeners;
    private List<MultiScreenNetWorkChangedListener> multiScreenNetWorkListeners;
    private List<MultiScreenPlayStateChangedListener> multiScreenPlayStateListeners;
    private List<NetTipsListener> netTipsListeners;
    private List<PlayReadyToShowListener> playReadyToShowListeners;
    private List<PlayTimeListener> playTimeListeners;
    private List<PlayerCallStartListener> playerCallStartListeners;
    private List<PlayerFavoriteListener> playerFavoriteListeners;
    private List<PlayerRateChangeListener> playerRateChangeListeners;
    private List<PlayerRenderCoverListener> renderCoverListeners;
    private List<PlayerSeekToListener> playerSeekToListeners;
    /**
     * Its concrete class depends on VideoAguaConfigHelper.enableAsyncPlayerCallback at the moment
     * the list is first created; later changes to that flag do not replace an existing list.
     */
    private List<PlayStateChangedListener> playStateListeners;
    private List<PortraitLiveMultiScreenClickListener> portraitMultiScreenClickListeners;
    /**
     * Created the same way as playStateListeners, as a copy-on-write list or a plain ArrayList
     * depending on the config flag when it is first needed.
     */
    private List<PositionListener> positionListeners;
    private List<ProportionOnClickListener> proportionOnClickListeners;
    private List<RecordPositionListener> recordPositionListeners;
    private List<RenderListener> renderListeners;
    private List<ScreenRotateListener> screenRotateListeners;
    private List<ScrollListener> scrollListeners;
    private List<SeekListener> seekListeners;
    private List<ShareClickListener> shareClickListeners;
    private List<SignLanguageStatusChangedListener> signLanguageStatusListeners;
    private List<SizeChangedListener> sizeChangedListeners;
    /**
     * Shared by notifyPlayerFormChange and notifyPlayerReplay, which call different methods of
     * ListenerVideoNotifyListener on the same entries.
     */
    private List<ListenerVideoNotifyListener> videoNotifyListeners;
    private List<SwitchDefinitionBeforeListener> switchDefinitionBeforeListeners;
    private List<SwitchDefinitionListener> switchDefinitionListeners;
    /**
     * Read by notifySwitchVideoLineDone, the only notifier in this class that returns a value
     * built from its listeners' answers.
     */
    private List<SwitchVideoLineListener> switchVideoLineListeners;
    private List<VideoPlayerLongClickListener> longClickListeners;
    private List<VideoPlayingListener> videoPlayingListeners;
    /**
     * Shared by the three volume notifiers, mirroring brightnessListeners.
     */
    private List<VolumeChangedListener> volumeListeners;

    /**
     * Allocates nothing: all lists are created lazily, and no player events arrive until
     * bindPlayer is called with a player.
     */
    public PlayerCallBack() {
    }

    /**
     * Each per-type getter has the same shape: with autoCreate true and the field null it stores a
     * new ArrayList, then returns the field, which may still be null when autoCreate is false. The
     * raw List return lets the lookup methods hand it out as List<T> for the caller's type.
     */
    private <T> List<T> getAudioFocusLossListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "6613")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("6613", args);
        }
        List listeners;
        // Lazy creation happens only here, so once the first AudioFocusLossListener is registered
        // this list exists for the rest of the object's life even if every listener is later
        // removed.
        if(autoCreate && this.audioFocusLossListeners == null) {
            this.audioFocusLossListeners = new ArrayList();
        }

        listeners = this.audioFocusLossListeners;
        return listeners;
    }

    /**
     * Reached through getOtherListeners; same lazy ArrayList pattern, read by
     * notifyAudioFocusLossTransient.
     */
    private <T> List<T> getAudioFocusLossTransientListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "6735")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("6735", args);
        }
        List listeners;
        if(autoCreate && this.audioFocusLossTransientListeners == null) {
            this.audioFocusLossTransientListeners = new ArrayList();
        }

        listeners = this.audioFocusLossTransientListeners;
        return listeners;
    }

    /**
     * Reached from getListeners for AllowPlayInMobileNetworkListener;
     * notifyAllowPlayInMobileNetwork reads the same field directly.
     */
    private <T> List<T> getAllowPlayInMobileNetworkListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "6522")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("6522", args);
        }
        List listeners;
        if(autoCreate && this.allowPlayInMobileNetworkListeners == null) {
            this.allowPlayInMobileNetworkListeners = new ArrayList();
        }

        listeners = this.allowPlayInMobileNetworkListeners;
        return listeners;
    }

    /**
     * Backs notifyAvailable; the ArrayList is created only when registerListener asks with
     * autoCreate true.
     */
    private <T> List<T> getAvailableListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "6757")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("6757", args);
        }
        List listeners;
        if(autoCreate && this.availableListeners == null) {
            this.availableListeners = new ArrayList();
        }

        listeners = this.availableListeners;
        return listeners;
    }

    /**
     * One list for all three brightness callbacks; with autoCreate false it returns null until a
     * BrightnessChangedListener has been registered.
     */
    private <T> List<T> getBrightnessListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "6812")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("6812", args);
        }
        List listeners;
        if(autoCreate && this.brightnessListeners == null) {
            this.brightnessListeners = new ArrayList();
        }

        listeners = this.brightnessListeners;
        return listeners;
    }

    /**
     * Backs notifyBufferChanged, which skips null entries.
     */
    private <T> List<T> getBufferChangedListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "6864")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("6864", args);
        }
        List listeners;
        if(autoCreate && this.bufferChangedListeners == null) {
            this.bufferChangedListeners = new ArrayList();
        }

        listeners = this.bufferChangedListeners;
        return listeners;
    }

    /**
     * Backs notifyChangeSignLanguageStatus, kept apart from the list that
     * notifySignLanguageStatusChanged uses.
     */
    private <T> List<T> getChangeSignLanguageStatusListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "6924")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("6924", args);
        }
        List listeners;
        if(autoCreate && this.changeSignLanguageStatusListeners == null) {
            this.changeSignLanguageStatusListeners = new ArrayList();
        }

        listeners = this.changeSignLanguageStatusListeners;
        return listeners;
    }

    /**
     * Backs notifyDestroy. Entries remain after destroy is dispatched, since nothing here clears
     * the list.
     */
    private <T> List<T> getDestroyListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "6983")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("6983", args);
        }
        List listeners;
        if(autoCreate && this.destroyListeners == null) {
            this.destroyListeners = new ArrayList();
        }

        listeners = this.destroyListeners;
        return listeners;
    }

    /**
     * Backs dispatchDisplayStateChanged, which the DisplayStatus subscription from
     * registerExtendStateListeners calls.
     */
    private <T> List<T> getDisplayStateListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "7098")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("7098", args);
        }
        List listeners;
        if(autoCreate && this.displayStateListeners == null) {
            this.displayStateListeners = new ArrayList();
        }

        listeners = this.displayStateListeners;
        return listeners;
    }

    /**
     * Reached through getOtherListeners for VideoEpisodeChangeListener; read by
     * notifyVideoEpisode.
     */
    private <T> List<T> getVideoEpisodeChangeListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "7147")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("7147", args);
        }
        List listeners;
        if(autoCreate && this.videoEpisodeChangeListeners == null) {
            this.videoEpisodeChangeListeners = new ArrayList();
        }

        listeners = this.videoEpisodeChangeListeners;
        return listeners;
    }

    /**
     * Backs notifyError, which the PlayStatus subscription also calls when the new state is Error
     * and error info is present.
     */
    private <T> List<T> getErrorListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "7262")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("7262", args);
        }
        List listeners;
        if(autoCreate && this.errorListeners == null) {
            this.errorListeners = new ArrayList();
        }

        listeners = this.errorListeners;
        return listeners;
    }

    /**
     * One list for all four float click notifiers.
     */
    private <T> List<T> getFloatOnClickListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "7417")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("7417", args);
        }
        List listeners;
        if(autoCreate && this.floatOnClickListeners == null) {
            this.floatOnClickListeners = new ArrayList();
        }

        listeners = this.floatOnClickListeners;
        return listeners;
    }

    /**
     * Backs notifyFloatingModelStatus, which receives both state-manager transitions and direct
     * calls.
     */
    private <T> List<T> getFloatingModelStatusListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "7544")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("7544", args);
        }
        List listeners;
        if(autoCreate && this.floatingModelStatusListeners == null) {
            this.floatingModelStatusListeners = new ArrayList();
        }

        listeners = this.floatingModelStatusListeners;
        return listeners;
    }

    /**
     * Backs dispatchHoverStateChanged, driven by the HoverStatus subscription.
     */
    private <T> List<T> getHoverStateListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "7615")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("7615", args);
        }
        List listeners;
        if(autoCreate && this.hoverStateListeners == null) {
            this.hoverStateListeners = new ArrayList();
        }

        listeners = this.hoverStateListeners;
        return listeners;
    }

    /**
     * Reached through getOtherListeners for ListenerVideoNotifyListener; backs both
     * notifyPlayerFormChange and notifyPlayerReplay.
     */
    private <T> List<T> getVideoNotifyListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "7736")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("7736", args);
        }
        List listeners;
        if(autoCreate && this.videoNotifyListeners == null) {
            this.videoNotifyListeners = new ArrayList();
        }

        listeners = this.videoNotifyListeners;
        return listeners;
    }

    /**
     * Backs notifyLiveCommentStatus, which calls each entry without a null check.
     */
    private <T> List<T> getLiveCommentShowListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "7932")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("7932", args);
        }
        List listeners;
        if(autoCreate && this.liveCommentShowListeners == null) {
            this.liveCommentShowListeners = new ArrayList();
        }

        listeners = this.liveCommentShowListeners;
        return listeners;
    }

    /**
     * Backs notifyLiveViewCount.
     */
    private <T> List<T> getLiveViewCountListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "7978")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("7978", args);
        }
        List listeners;
        if(autoCreate && this.liveViewCountListeners == null) {
            this.liveViewCountListeners = new ArrayList();
        }

        listeners = this.liveViewCountListeners;
        return listeners;
    }

    /**
     * Backs notifyLoadingChanged, which the PlayExtendStatus subscription calls with true on
     * Loading and false on LoadingEnd.
     */
    private <T> List<T> getLoadingListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "8037")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("8037", args);
        }
        List listeners;
        if(autoCreate && this.loadingListeners == null) {
            this.loadingListeners = new ArrayList();
        }

        listeners = this.loadingListeners;
        return listeners;
    }

    /**
     * Backs dispatchLockStateChanged, driven by the LockStatus subscription.
     */
    private <T> List<T> getLockStateListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "8089")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("8089", args);
        }
        List listeners;
        if(autoCreate && this.lockStateListeners == null) {
            this.lockStateListeners = new ArrayList();
        }

        listeners = this.lockStateListeners;
        return listeners;
    }

    /**
     * Backs notifyMultiScreenDeviceConnectChanged.
     */
    private <T> List<T> getMultiScreenDeviceConnectListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "8119")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("8119", args);
        }
        List listeners;
        if(autoCreate && this.multiScreenDeviceConnectListeners == null) {
            this.multiScreenDeviceConnectListeners = new ArrayList();
        }

        listeners = this.multiScreenDeviceConnectListeners;
        return listeners;
    }

    /**
     * Backs notifyMultiScreenDeviceSearchChanged.
     */
    private <T> List<T> getMultiScreenDeviceSearchListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "8256")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("8256", args);
        }
        List listeners;
        if(autoCreate && this.multiScreenDeviceSearchListeners == null) {
            this.multiScreenDeviceSearchListeners = new ArrayList();
        }

        listeners = this.multiScreenDeviceSearchListeners;
        return listeners;
    }

    /**
     * Backs notifyMultiScreenDevicesChanged; the local is declared after the creation step but the
     * result is the same as in the other getters.
     */
    private <T> List<T> getMultiScreenDevicesListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "8377")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("8377", args);
        }
        if(autoCreate && this.multiScreenDevicesListeners == null) {
            this.multiScreenDevicesListeners = new ArrayList();
        }

        List listeners = this.multiScreenDevicesListeners;
        return listeners;
    }

    /**
     * Backs notifyMultiScreenNetWorkChanged.
     */
    private <T> List<T> getMultiScreenNetWorkListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "8461")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("8461", args);
        }
        if(autoCreate && this.multiScreenNetWorkListeners == null) {
            this.multiScreenNetWorkListeners = new ArrayList();
        }

        List listeners = this.multiScreenNetWorkListeners;
        return listeners;
    }

    /**
     * Backs notifyMultiScreenPlayStateChanged, fed by the MultiScreenPlayStatus subscription.
     */
    private <T> List<T> getMultiScreenPlayStateListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "8628")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("8628", args);
        }
        if(autoCreate && this.multiScreenPlayStateListeners == null) {
            this.multiScreenPlayStateListeners = new ArrayList();
        }

        List listeners = this.multiScreenPlayStateListeners;
        return listeners;
    }

    /**
     * Backs dispatchNetTipsShow, which the PlayExtendStatus subscription calls on NetTips.
     */
    private <T> List<T> getNetTipsListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "8663")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("8663", args);
        }
        List listeners;
        if(autoCreate && this.netTipsListeners == null) {
            this.netTipsListeners = new ArrayList();
        }

        listeners = this.netTipsListeners;
        return listeners;
    }

    /**
     * Reached through getOtherListeners; backs notifyPlayerReadyToShow.
     */
    private <T> List<T> getPlayReadyToShowListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "8725")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("8725", args);
        }
        List listeners;
        if(autoCreate && this.playReadyToShowListeners == null) {
            this.playReadyToShowListeners = new ArrayList();
        }

        listeners = this.playReadyToShowListeners;
        return listeners;
    }

    /**
     * One of two getters whose list type depends on configuration. With enableAsyncPlayerCallback
     * true the list is a CopyOnWriteArrayList, whose iterator walks a snapshot, so registrations
     * made while dispatchPlayStateChanged is looping do not affect that loop; otherwise a plain
     * ArrayList is used.
     */
    private <T> List<T> getPlayStateListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "8772")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("8772", args);
        }
        List listeners;
        if(autoCreate && this.playStateListeners == null) {
            // The flag is read only here, when the list is first created.
            if(VideoAguaConfigHelper.enableAsyncPlayerCallback()) {
                this.playStateListeners = new CopyOnWriteArrayList();
            } else {
                this.playStateListeners = new ArrayList();
            }
        }

        listeners = this.playStateListeners;
        return listeners;
    }

    /**
     * Reached through getOtherListeners; backs notifyPlayTime.
     */
    private <T> List<T> getPlayTimeListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "8851")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("8851", args);
        }
        List listeners;
        if(autoCreate && this.playTimeListeners == null) {
            this.playTimeListeners = new ArrayList();
        }

        listeners = this.playTimeListeners;
        return listeners;
    }

    /**
     * Backs dispatchPlayerCallStart, driven by the exported view listener's onPlayerCallStart.
     */
    private <T> List<T> getPlayerCallStartListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "8891")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("8891", args);
        }
        List listeners;
        if(autoCreate && this.playerCallStartListeners == null) {
            this.playerCallStartListeners = new ArrayList();
        }

        listeners = this.playerCallStartListeners;
        return listeners;
    }

    /**
     * Backs notifyPlayerFavorite.
     */
    private <T> List<T> getPlayerFavoriteListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "8970")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("8970", args);
        }
        List listeners;
        if(autoCreate && this.playerFavoriteListeners == null) {
            this.playerFavoriteListeners = new ArrayList();
        }

        listeners = this.playerFavoriteListeners;
        return listeners;
    }

    /**
     * Backs notifyPlayerRenderCover; the field is named renderCoverListeners though the
     * getListeners branch keys it by PlayerRenderCoverListener.
     */
    private <T> List<T> getRenderCoverListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "9071")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("9071", args);
        }
        List listeners;
        if(autoCreate && this.renderCoverListeners == null) {
            this.renderCoverListeners = new ArrayList();
        }

        listeners = this.renderCoverListeners;
        return listeners;
    }

    /**
     * Backs notifyPlayerSeekTo, separate from seekListeners, which hear about completed seeks.
     */
    private <T> List<T> getPlayerSeekToListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "9128")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("9128", args);
        }
        List listeners;
        if(autoCreate && this.playerSeekToListeners == null) {
            this.playerSeekToListeners = new ArrayList();
        }

        listeners = this.playerSeekToListeners;
        return listeners;
    }

    /**
     * Backs notifyPlayerRateChange.
     */
    private <T> List<T> getPlayerRateChangeListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "9251")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("9251", args);
        }
        List listeners;
        if(autoCreate && this.playerRateChangeListeners == null) {
            this.playerRateChangeListeners = new ArrayList();
        }

        listeners = this.playerRateChangeListeners;
        return listeners;
    }

    /**
     * Subscribes three anonymous StateChangedListeners to the player's state manager, keyed by
     * PlayStatus, PlayExtendStatus and FloatingModelStatus. Each turns a transition into one of
     * this class's dispatchers, so the state manager's own call order decides the order in which
     * listeners here see those events.
     */
    private void registerStateListeners(@NonNull final AbstractMediaPlayer mediaPlayer) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "9347")) {
            Object[] args = new Object[]{this, mediaPlayer};
            ipChange.ipc$dispatch("9347", args);
            return;
        }
        // Returns without subscribing when the player is null, even though the parameter is
        // annotated @NonNull.
        if(mediaPlayer == null) {
            return;
        }

        // The state class passed as key makes the manager report old and new values of that enum,
        // which the callback casts back to PlayStatus.
        mediaPlayer.getStateManager().registerListener(PlayerStateData.PlayStatus.class, new StateChangedListener() {
            private static transient IpChange $ipChange;

            public void notifyStateChanged(Class<? extends IState> stateClass, IState oldState, IState newState) {
                IpChange ipChange = $ipChange;
                if(ipChange != null && AndroidInstantRuntime.support(ipChange, "5025")) {
                    Object[] args = new Object[]{this, stateClass, oldState, newState};
                    ipChange.ipc$dispatch("5025", args);
                } else {
                    // Error listeners hear about a failure before play-state listeners. For
                    // example, a move to Error with error info holding a code and msg calls
                    // notifyError(code, msg) and then dispatchPlayStateChanged(old, Error); with
                    // no error info only the state change goes out.
                    if(newState == PlayerStateData.PlayStatus.Error && mediaPlayer.getPlayerData().getErrorInfo() != null) {
                        int code = mediaPlayer.getPlayerData().getErrorInfo().getCode();
                        String msg = mediaPlayer.getPlayerData().getErrorInfo().getMsg();
                        PlayerCallBack.this.notifyError(code, msg);
                    }

                    // Runs for every PlayStatus transition, whether or not it is an error.
                    PlayerCallBack.this.dispatchPlayStateChanged((PlayerStateData.PlayStatus) oldState, (PlayerStateData.PlayStatus) newState);
                }
            }
        });
        // Maps five PlayExtendStatus values onto dispatchers and ignores any other value. Loading
        // and LoadingEnd both go to notifyLoadingChanged, with true and false, so LoadingListener
        // sees a single boolean stream.
        mediaPlayer.getStateManager().registerListener(PlayerStateData.PlayExtendStatus.class, new StateChangedListener() {
            private static transient IpChange $ipChange;

            public void notifyStateChanged(Class<? extends IState> stateClass, IState oldState, IState newState) {
                IpChange ipChange = $ipChange;
                if(ipChange != null && AndroidInstantRuntime.support(ipChange, "5051")) {
                    Object[] args = new Object[]{this, stateClass, oldState, newState};
                    ipChange.ipc$dispatch("5051", args);
                } else if(newState == PlayerStateData.PlayExtendStatus.SeekEnd) {
                    PlayerCallBack.this.dispatchSeekComplete();
                } else if(newState == PlayerStateData.PlayExtendStatus.RenderingStart) {
                    PlayerCallBack.this.dispatchRenderingStart();
                } else if(newState == PlayerStateData.PlayExtendStatus.Loading) {
                    PlayerCallBack.this.notifyLoadingChanged(true);
                } else if(newState == PlayerStateData.PlayExtendStatus.LoadingEnd) {
                    PlayerCallBack.this.notifyLoadingChanged(false);
                } else if(newState == PlayerStateData.PlayExtendStatus.NetTips) {
                    PlayerCallBack.this.dispatchNetTipsShow();
                }

            }
        });
        // Every FloatingModelStatus transition is forwarded unchanged to
        // notifyFloatingModelStatus, the same public method outside code may call.
        mediaPlayer.getStateManager().registerListener(PlayerExtendStateData.FloatingModelStatus.class, new StateChangedListener() {
            private static transient IpChange $ipChange;

            public void notifyStateChanged(Class<? extends IState> stateClass, IState oldState, IState newState) {
                IpChange ipChange = $ipChange;
                if(ipChange != null && AndroidInstantRuntime.support(ipChange, "5212")) {
                    Object[] args = new Object[]{this, stateClass, oldState, newState};
                    ipChange.ipc$dispatch("5212", args);
                } else {
                    PlayerCallBack.this.notifyFloatingModelStatus((PlayerExtendStateData.FloatingModelStatus) oldState, (PlayerExtendStateData.FloatingModelStatus) newState);
                }
            }
        });
    }

    /**
     * Subscribes four more state classes: hover, multi-screen play, display and lock. Each
     * callback casts old and new values to the matching enum and forwards them with no filtering,
     * so every transition the state manager reports reaches the listeners.
     */
    private void registerExtendStateListeners(@NonNull final AbstractMediaPlayer mediaPlayer) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "7371")) {
            Object[] args = new Object[]{this, mediaPlayer};
            ipChange.ipc$dispatch("7371", args);
            return;
        }
        // Same null guard as registerStateListeners, returning before any subscription.
        if(mediaPlayer == null) {
            return;
        }

        mediaPlayer.getStateManager().registerListener(PlayerExtendStateData.HoverStatus.class, new StateChangedListener() {
            private static transient IpChange $ipChange;

            public void notifyStateChanged(Class<? extends IState> stateClass, IState oldState, IState newState) {
                IpChange ipChange = $ipChange;
                if(ipChange != null && AndroidInstantRuntime.support(ipChange, "5351")) {
                    Object[] args = new Object[]{this, stateClass, oldState, newState};
                    ipChange.ipc$dispatch("5351", args);
                } else {
                    // Package-private dispatcher; the cast relies on the manager reporting
                    // HoverStatus values for this key.
                    PlayerCallBack.this.dispatchHoverStateChanged((PlayerExtendStateData.HoverStatus) oldState, (PlayerExtendStateData.HoverStatus) newState);
                }
            }
        });
        mediaPlayer.getStateManager().registerListener(PlayerExtendStateData.MultiScreenPlayStatus.class, new StateChangedListener() {
            private static transient IpChange $ipChange;

            public void notifyStateChanged(Class<? extends IState> stateClass, IState oldState, IState newState) {
                IpChange ipChange = $ipChange;
                if(ipChange != null && AndroidInstantRuntime.support(ipChange, "5470")) {
                    Object[] args = new Object[]{this, stateClass, oldState, newState};
                    ipChange.ipc$dispatch("5470", args);
                } else {
                    // Goes through a public notifier, which also serves direct callers, whereas
                    // hover, display and lock use package-private dispatchers.
                    PlayerCallBack.this.notifyMultiScreenPlayStateChanged((PlayerExtendStateData.MultiScreenPlayStatus) oldState, (PlayerExtendStateData.MultiScreenPlayStatus) newState);
                }
            }
        });
        mediaPlayer.getStateManager().registerListener(PlayerExtendStateData.DisplayStatus.class, new StateChangedListener() {
            private static transient IpChange $ipChange;

            public void notifyStateChanged(Class<? extends IState> stateClass, IState oldState, IState newState) {
                IpChange ipChange = $ipChange;
                if(ipChange != null && AndroidInstantRuntime.support(ipChange, "5587")) {
                    Object[] args = new Object[]{this, stateClass, oldState, newState};
                    ipChange.ipc$dispatch("5587", args);
                } else {
                    // Forwards display transitions to dispatchDisplayStateChanged;
                    // ShareClickListener receives DisplayStatus separately and only through
                    // notifyShareClick.
                    PlayerCallBack.this.dispatchDisplayStateChanged((PlayerExtendStateData.DisplayStatus) oldState, (PlayerExtendStateData.DisplayStatus) newState);
                }
            }
        });
        mediaPlayer.getStateManager().registerListener(PlayerExtendStateData.LockStatus.class, new StateChangedListener() {
            private static transient IpChange $ipChange;

            public void notifyStateChanged(Class<? extends IState> stateClass, IState oldState, IState newState) {
                IpChange ipChange = $ipChange;
                if(ipChange != null && AndroidInstantRuntime.support(ipChange, "5708")) {
                    Object[] args = new Object[]{this, stateClass, oldState, newState};
                    ipChange.ipc$dispatch("5708", args);
                } else {
                    // Lock transitions reach LockStateChangedListener only through this
                    // subscription and dispatchLockStateChanged.
                    PlayerCallBack.this.dispatchLockStateChanged((PlayerExtendStateData.LockStatus) oldState, (PlayerExtendStateData.LockStatus) newState);
                }
            }
        });
    }

    /**
     * Called only from bindPlayer. It attaches the state subscriptions first and then installs the
     * exported view listener, both on the same mediaPlayer reference that the anonymous callbacks
     * capture for later reads.
     */
    private void registerPlayerListeners(@NonNull final AbstractMediaPlayer mediaPlayer) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "7873")) {
            Object[] args = new Object[]{this, mediaPlayer};
            ipChange.ipc$dispatch("7873", args);
            return;
        }
        this.registerStateListeners(mediaPlayer);
        this.registerExtendStateListeners(mediaPlayer);
        // The anonymous AbstractVideoViewListener overrides only the callbacks below; any others
        // keep the base class behavior.
        mediaPlayer.setExportedVideoViewListener(new AbstractVideoViewListener() {
            private static transient IpChange $ipChange;

            // focusChange is dropped; only loss reaches AudioFocusLossListener.
            public void onAudioFocusLoss(int focusChange, boolean loss) {
                IpChange ipChange = $ipChange;
                if(ipChange != null && AndroidInstantRuntime.support(ipChange, "3957")) {
                    Object[] args = new Object[]{this, Integer.valueOf(focusChange), Boolean.valueOf(loss)};
                    ipChange.ipc$dispatch("3957", args);
                } else {
                    PlayerCallBack.this.notifyAudioFocusLoss(loss);
                }
            }

            public void onAudioFocusLossTransient() {
                IpChange ipChange = $ipChange;
                if(ipChange != null && AndroidInstantRuntime.support(ipChange, "4063")) {
                    Object[] args = new Object[]{this};
                    ipChange.ipc$dispatch("4063", args);
                } else {
                    PlayerCallBack.this.notifyAudioFocusLossTransient();
                }
            }

            // PlayerData is read from the player at the moment of the callback, not captured at
            // bind time.
            public void onPlayerCallStart() {
                IpChange ipChange = $ipChange;
                if(ipChange != null && AndroidInstantRuntime.support(ipChange, "4183")) {
                    Object[] args = new Object[]{this};
                    ipChange.ipc$dispatch("4183", args);
                } else {
                    PlayerCallBack.this.dispatchPlayerCallStart(mediaPlayer.getPlayerData());
                }
            }

            // width and height are ignored; dispatchSizeChanged reads video and player sizes from
            // PlayerData instead, so both size callbacks deliver the same four-value snapshot.
            public void onPlayerSizeChanged(int width, int height) {
                IpChange ipChange = $ipChange;
                if(ipChange != null && AndroidInstantRuntime.support(ipChange, "4367")) {
                    Object[] args = new Object[]{this, Integer.valueOf(width), Integer.valueOf(height)};
                    ipChange.ipc$dispatch("4367", args);
                } else {
                    PlayerCallBack.this.dispatchSizeChanged(mediaPlayer.getPlayerData());
                }
            }

            // The only override that calls super and then does more: after the base onStart it may
            // pause the player at once when the app is in the background.
            public void onStart() {
                IpChange ipChange = $ipChange;
                if(ipChange != null && AndroidInstantRuntime.support(ipChange, "4664")) {
                    Object[] args = new Object[]{this};
                    ipChange.ipc$dispatch("4664", args);
                    return;
                }
                super.onStart();
                if(mediaPlayer != null) {
                    // isSupportBackgroundPlay receives the player's media source cast to
                    // VideoSource.
                    boolean supportBackgroundPlay = VideoPlayBackgroundUtils.isSupportBackgroundPlay((VideoSource) mediaPlayer.getMediaSource());
                    // Defaults to pausing: if the state manager is null, shouldPause stays true
                    // and a backgrounded app always pauses.
                    boolean shouldPause = true;
                    if(mediaPlayer.getStateManager() != null) {
                        PlayerExtendStateData.FloatingModelStatus floatingStatus = (PlayerExtendStateData.FloatingModelStatus) mediaPlayer.getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class);
                        IState bizStatus = mediaPlayer.getStateManager().getState(PlayerStateData.BizExpandStatus.class);
                        // Pause is chosen only when all three hold: floating status is
                        // CommonModel, the source does not support background play, and the biz
                        // status is not one of the three background or float values. For example,
                        // any floating status other than CommonModel makes shouldPause false, and
                        // CommonModel with biz status CommonPlayBackground also keeps playback
                        // running.
                        shouldPause = floatingStatus == PlayerExtendStateData.FloatingModelStatus.CommonModel && !supportBackgroundPlay && !PlayerCallBack.this.isBackgroundState(bizStatus);
                    }
                    // 应用在后台且当前不允许后台/小窗播放时，启动后立即暂停
                    if(AppLifeCycleMonitor.isBackground() && shouldPause) {
                        // The GL surface is paused before the player itself.
                        mediaPlayer.pauseGLSurfaceView();
                        mediaPlayer.pause();
                    }
                }
            }

            // Same handling as onPlayerSizeChanged, so a change in either the player view or the
            // video size sends all four values again.
            public void onVideoSizeChanged(int width, int height) {
                IpChange ipChange = $ipChange;
                if(ipChange != null && AndroidInstantRuntime.support(ipChange, "4862")) {
                    Object[] args = new Object[]{this, Integer.valueOf(width), Integer.valueOf(height)};
                    ipChange.ipc$dispatch("4862", args);
                } else {
                    PlayerCallBack.this.dispatchSizeChanged(mediaPlayer.getPlayerData());
                }
            }
        });
    }

    /**
     * Backs notifyPortraitLiveMultiScreenClick.
     */
    private <T> List<T> getPortraitMultiScreenClickListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "9465")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("9465", args);
        }
        List listeners;
        if(autoCreate && this.portraitMultiScreenClickListeners == null) {
            this.portraitMultiScreenClickListeners = new ArrayList();
        }

        listeners = this.portraitMultiScreenClickListeners;
        return listeners;
    }

    /**
     * The other configuration-dependent getter: copy-on-write when enableAsyncPlayerCallback is
     * true at creation, plain ArrayList otherwise. notifyPositionChanged iterates whichever was
     * created.
     */
    private <T> List<T> getPositionListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "9620")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("9620", args);
        }
        List listeners;
        if(autoCreate && this.positionListeners == null) {
            if(VideoAguaConfigHelper.enableAsyncPlayerCallback()) {
                this.positionListeners = new CopyOnWriteArrayList();
            } else {
                this.positionListeners = new ArrayList();
            }
        }

        listeners = this.positionListeners;
        return listeners;
    }

    /**
     * Reached through getOtherListeners; backs notifyProportionItemClickListener.
     */
    private <T> List<T> getProportionOnClickListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "9726")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("9726", args);
        }
        List listeners;
        if(autoCreate && this.proportionOnClickListeners == null) {
            this.proportionOnClickListeners = new ArrayList();
        }

        listeners = this.proportionOnClickListeners;
        return listeners;
    }

    /**
     * Backs notifyTry2RecordPosition.
     */
    private <T> List<T> getRecordPositionListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "9811")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("9811", args);
        }
        List listeners;
        if(autoCreate && this.recordPositionListeners == null) {
            this.recordPositionListeners = new ArrayList();
        }

        listeners = this.recordPositionListeners;
        return listeners;
    }

    /**
     * Backs dispatchRenderingStart, which the PlayExtendStatus subscription calls on
     * RenderingStart.
     */
    private <T> List<T> getRenderListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "9911")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("9911", args);
        }
        List listeners;
        if(autoCreate && this.renderListeners == null) {
            this.renderListeners = new ArrayList();
        }

        listeners = this.renderListeners;
        return listeners;
    }

    /**
     * Reached through getOtherListeners; backs notifyScreenRotate.
     */
    private <T> List<T> getScreenRotateListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "9966")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("9966", args);
        }
        List listeners;
        if(autoCreate && this.screenRotateListeners == null) {
            this.screenRotateListeners = new ArrayList();
        }

        listeners = this.screenRotateListeners;
        return listeners;
    }

    /**
     * Reached through getOtherListeners; backs notifyScrollEnd.
     */
    private <T> List<T> getScrollListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10020")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("10020", args);
        }
        List listeners;
        if(autoCreate && this.scrollListeners == null) {
            this.scrollListeners = new ArrayList();
        }

        listeners = this.scrollListeners;
        return listeners;
    }

    /**
     * Backs dispatchSeekComplete, which the PlayExtendStatus subscription calls on SeekEnd.
     */
    private <T> List<T> getSeekListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10035")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("10035", args);
        }
        List listeners;
        if(autoCreate && this.seekListeners == null) {
            this.seekListeners = new ArrayList();
        }

        listeners = this.seekListeners;
        return listeners;
    }

    /**
     * Backs notifyShareClick.
     */
    private <T> List<T> getShareClickListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10129")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("10129", args);
        }
        List listeners;
        if(autoCreate && this.shareClickListeners == null) {
            this.shareClickListeners = new ArrayList();
        }

        listeners = this.shareClickListeners;
        return listeners;
    }

    /**
     * Backs notifySignLanguageStatusChanged.
     */
    private <T> List<T> getSignLanguageStatusListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10193")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("10193", args);
        }
        List listeners;
        if(autoCreate && this.signLanguageStatusListeners == null) {
            this.signLanguageStatusListeners = new ArrayList();
        }

        listeners = this.signLanguageStatusListeners;
        return listeners;
    }

    /**
     * Backs dispatchSizeChanged.
     */
    private <T> List<T> getSizeChangedListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10287")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("10287", args);
        }
        if(autoCreate && this.sizeChangedListeners == null) {
            this.sizeChangedListeners = new ArrayList();
        }

        List listeners = this.sizeChangedListeners;
        return listeners;
    }

    /**
     * Backs notifySwitchDefinitionBefore.
     */
    private <T> List<T> getSwitchDefinitionBeforeListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10404")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("10404", args);
        }
        List listeners;
        if(autoCreate && this.switchDefinitionBeforeListeners == null) {
            this.switchDefinitionBeforeListeners = new ArrayList();
        }

        listeners = this.switchDefinitionBeforeListeners;
        return listeners;
    }

    /**
     * Backs notifySwitchDefinition.
     */
    private <T> List<T> getSwitchDefinitionListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10436")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("10436", args);
        }
        List listeners;
        if(autoCreate && this.switchDefinitionListeners == null) {
            this.switchDefinitionListeners = new ArrayList();
        }

        listeners = this.switchDefinitionListeners;
        return listeners;
    }

    /**
     * Backs notifySwitchVideoLineDone, whose result depends on whether this list exists.
     */
    private <T> List<T> getSwitchVideoLineListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10481")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("10481", args);
        }
        List listeners;
        if(autoCreate && this.switchVideoLineListeners == null) {
            this.switchVideoLineListeners = new ArrayList();
        }

        listeners = this.switchVideoLineListeners;
        return listeners;
    }

    /**
     * Maps a listener interface Class to its list through a chain of equals tests over forty types
     * in fixed order, falling back to getOtherListeners. Each Class matches at most one branch, so
     * the order changes nothing but the number of comparisons. With autoCreate true the matched
     * list is created if missing; with false a null result means either no registration yet or an
     * unknown type.
     */
    private <T> List<T> getListeners(Class<T> cls, boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "6144")) {
            Object[] args = new Object[]{this, cls, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("6144", args);
        }
        return cls.equals(PositionListener.class) ? this.<T>getPositionListeners(autoCreate)
                : cls.equals(AvailableListener.class) ? this.<T>getAvailableListeners(autoCreate)
                : cls.equals(BufferChangedListener.class) ? this.<T>getBufferChangedListeners(autoCreate)
                : cls.equals(LoadingListener.class) ? this.<T>getLoadingListeners(autoCreate)
                : cls.equals(PlayStateChangedListener.class) ? this.<T>getPlayStateListeners(autoCreate)
                : cls.equals(HoverStateChangedListener.class) ? this.<T>getHoverStateListeners(autoCreate)
                : cls.equals(DisplayStateChangedListener.class) ? this.<T>getDisplayStateListeners(autoCreate)
                : cls.equals(LockStateChangedListener.class) ? this.<T>getLockStateListeners(autoCreate)
                : cls.equals(ErrorListener.class) ? this.<T>getErrorListeners(autoCreate)
                : cls.equals(BrightnessChangedListener.class) ? this.<T>getBrightnessListeners(autoCreate)
                : cls.equals(VolumeChangedListener.class) ? this.<T>getVolumeListeners(autoCreate)
                : cls.equals(SwitchDefinitionListener.class) ? this.<T>getSwitchDefinitionListeners(autoCreate)
                : cls.equals(SwitchVideoLineListener.class) ? this.<T>getSwitchVideoLineListeners(autoCreate)
                : cls.equals(PlayerRenderCoverListener.class) ? this.<T>getRenderCoverListeners(autoCreate)
                : cls.equals(PlayerSeekToListener.class) ? this.<T>getPlayerSeekToListeners(autoCreate)
                : cls.equals(DestroyListener.class) ? this.<T>getDestroyListeners(autoCreate)
                : cls.equals(SeekListener.class) ? this.<T>getSeekListeners(autoCreate)
                : cls.equals(NetTipsListener.class) ? this.<T>getNetTipsListeners(autoCreate)
                : cls.equals(RenderListener.class) ? this.<T>getRenderListeners(autoCreate)
                : cls.equals(MultiScreenPlayStateChangedListener.class) ? this.<T>getMultiScreenPlayStateListeners(autoCreate)
                : cls.equals(MultiScreenDevicesListener.class) ? this.<T>getMultiScreenDevicesListeners(autoCreate)
                : cls.equals(MultiScreenDeviceConnectListener.class) ? this.<T>getMultiScreenDeviceConnectListeners(autoCreate)
                : cls.equals(MultiScreenDeviceSearchListener.class) ? this.<T>getMultiScreenDeviceSearchListeners(autoCreate)
                : cls.equals(MultiScreenNetWorkChangedListener.class) ? this.<T>getMultiScreenNetWorkListeners(autoCreate)
                : cls.equals(ShareClickListener.class) ? this.<T>getShareClickListeners(autoCreate)
                : cls.equals(PlayerFavoriteListener.class) ? this.<T>getPlayerFavoriteListeners(autoCreate)
                : cls.equals(LiveCommentShowListener.class) ? this.<T>getLiveCommentShowListeners(autoCreate)
                : cls.equals(AllowPlayInMobileNetworkListener.class) ? this.<T>getAllowPlayInMobileNetworkListeners(autoCreate)
                : cls.equals(SizeChangedListener.class) ? this.<T>getSizeChangedListeners(autoCreate)
                : cls.equals(SwitchDefinitionBeforeListener.class) ? this.<T>getSwitchDefinitionBeforeListeners(autoCreate)
                : cls.equals(PlayerCallStartListener.class) ? this.<T>getPlayerCallStartListeners(autoCreate)
                : cls.equals(SignLanguageStatusChangedListener.class) ? this.<T>getSignLanguageStatusListeners(autoCreate)
                : cls.equals(ChangeSignLanguageStatusListener.class) ? this.<T>getChangeSignLanguageStatusListeners(autoCreate)
                : cls.equals(LiveViewCountNotifyListener.class) ? this.<T>getLiveViewCountListeners(autoCreate)
                : cls.equals(VideoPlayerLongClickListener.class) ? this.<T>getLongClickListeners(autoCreate)
                : cls.equals(PlayerRateChangeListener.class) ? this.<T>getPlayerRateChangeListeners(autoCreate)
                : cls.equals(FloatingModelStatusChangedListener.class) ? this.<T>getFloatingModelStatusListeners(autoCreate)
                : cls.equals(FloatOnClickListener.class) ? this.<T>getFloatOnClickListeners(autoCreate)
                : cls.equals(PortraitLiveMultiScreenClickListener.class) ? this.<T>getPortraitMultiScreenClickListeners(autoCreate)
                : cls.equals(RecordPositionListener.class) ? this.<T>getRecordPositionListeners(autoCreate)
                : this.getOtherListeners(cls, autoCreate);
    }

    /**
     * Keyed by VideoPlayerLongClickListener in getListeners; backs notifyPlayerLongClick.
     */
    private <T> List<T> getLongClickListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10537")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("10537", args);
        }
        List listeners;
        if(autoCreate && this.longClickListeners == null) {
            this.longClickListeners = new ArrayList();
        }

        listeners = this.longClickListeners;
        return listeners;
    }

    /**
     * Reached through getOtherListeners; backs notifyVideoPlaying.
     */
    private <T> List<T> getVideoPlayingListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10574")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("10574", args);
        }
        List listeners;
        if(autoCreate && this.videoPlayingListeners == null) {
            this.videoPlayingListeners = new ArrayList();
        }

        listeners = this.videoPlayingListeners;
        return listeners;
    }

    /**
     * One list for all three volume callbacks.
     */
    private <T> List<T> getVolumeListeners(boolean autoCreate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10633")) {
            Object[] args = new Object[]{this, Boolean.valueOf(autoCreate)};
            return (List) ipChange.ipc$dispatch("10633", args);
        }
        List listeners;
        if(autoCreate && this.volumeListeners == null) {
            this.volumeListeners = new ArrayList();
        }

        listeners = this.volumeListeners;
        return listeners;
    }

    /**
     * True for exactly three BizExpandStatus values, CommonPlayBackground, FloatModel and
     * FloatPlayBackground; any other value, including null, gives false. onStart uses it to let
     * playback continue instead of pausing.
     */
    private boolean isBackgroundState(IState state) {
        IpChange ipChange = $ipChange;
        boolean result;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10736")) {
            Object[] args = new Object[]{this, state};
            // The delegate's result is cast to Boolean and unboxed directly.
            Object dispatched = ipChange.ipc$dispatch("10736", args);
            result = ((Boolean) dispatched).booleanValue();
        } else {
            if(state != PlayerStateData.BizExpandStatus.CommonPlayBackground && state != PlayerStateData.BizExpandStatus.FloatModel && state != PlayerStateData.BizExpandStatus.FloatPlayBackground) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Public entry that wires a player's state manager and view callbacks to this object's
     * listener lists. Listeners may be registered before or after binding, since every dispatcher
     * reads its list at event time.
     */
    public void bindPlayer(@NonNull AbstractMediaPlayer mediaPlayer) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "5933")) {
            Object[] args = new Object[]{this, mediaPlayer};
            ipChange.ipc$dispatch("5933", args);
        } else {
            this.registerPlayerListeners(mediaPlayer);
        }
    }

    /**
     * Package-private; calls onDestroy on each DestroyListener. The list is left in place
     * afterwards, so a later call notifies the same listeners again.
     */
    void notifyDestroy() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11149")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("11149", args);
        } else if(!CollectionUtil.isEmpty(this.destroyListeners)) {
            Iterator iterator = this.destroyListeners.iterator();

            while(iterator.hasNext()) {
                PlayerCallBack.DestroyListener listener = (PlayerCallBack.DestroyListener)iterator.next();
                listener.onDestroy();
            }

        }
    }

    /**
     * Uses an explicit Iterator with no null-entry check; registerListener never stores null, so
     * no entry is null.
     */
    void dispatchDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldStatus, PlayerExtendStateData.DisplayStatus newStatus) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11201")) {
            Object[] args = new Object[]{this, oldStatus, newStatus};
            ipChange.ipc$dispatch("11201", args);
        } else if(this.displayStateListeners != null) {
            Iterator iterator = this.displayStateListeners.iterator();

            while(iterator.hasNext()) {
                PlayerCallBack.DisplayStateChangedListener listener = (PlayerCallBack.DisplayStateChangedListener)iterator.next();
                listener.notifyDisplayStateChanged(oldStatus, newStatus);
            }

        }
    }

    /**
     * Same shape as dispatchDisplayStateChanged, for hover transitions.
     */
    void dispatchHoverStateChanged(PlayerExtendStateData.HoverStatus oldStatus, PlayerExtendStateData.HoverStatus newStatus) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11400")) {
            Object[] args = new Object[]{this, oldStatus, newStatus};
            ipChange.ipc$dispatch("11400", args);
        } else if(this.hoverStateListeners != null) {
            Iterator iterator = this.hoverStateListeners.iterator();

            while(iterator.hasNext()) {
                PlayerCallBack.HoverStateChangedListener listener = (PlayerCallBack.HoverStateChangedListener)iterator.next();
                listener.notifyHoverStateChanged(oldStatus, newStatus);
            }

        }
    }

    /**
     * Same shape, for lock transitions.
     */
    void dispatchLockStateChanged(PlayerExtendStateData.LockStatus oldStatus, PlayerExtendStateData.LockStatus newStatus) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11510")) {
            Object[] args = new Object[]{this, oldStatus, newStatus};
            ipChange.ipc$dispatch("11510", args);
        } else if(this.lockStateListeners != null) {
            Iterator iterator = this.lockStateListeners.iterator();

            while(iterator.hasNext()) {
                PlayerCallBack.LockStateChangedListener listener = (PlayerCallBack.LockStateChangedListener)iterator.next();
                listener.notifyLockStateChanged(oldStatus, newStatus);
            }

        }
    }

    /**
     * Takes no arguments; driven by the NetTips extend state.
     */
    void dispatchNetTipsShow() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11710")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("11710", args);
        } else if(this.netTipsListeners != null) {
            Iterator iterator = this.netTipsListeners.iterator();

            while(iterator.hasNext()) {
                PlayerCallBack.NetTipsListener listener = (PlayerCallBack.NetTipsListener)iterator.next();
                listener.notifyNetTipsShow();
            }

        }
    }

    /**
     * When playStateListeners is copy-on-write the iterator walks a snapshot taken at the start of
     * the loop, so a listener added during dispatch first hears the next transition.
     */
    void dispatchPlayStateChanged(PlayerStateData.PlayStatus oldStatus, PlayerStateData.PlayStatus newStatus) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11754")) {
            Object[] args = new Object[]{this, oldStatus, newStatus};
            ipChange.ipc$dispatch("11754", args);
        } else if(this.playStateListeners != null) {
            Iterator iterator = this.playStateListeners.iterator();

            while(iterator.hasNext()) {
                PlayerCallBack.PlayStateChangedListener listener = (PlayerCallBack.PlayStateChangedListener)iterator.next();
                listener.notifyPlayStateChanged(oldStatus, newStatus);
            }

        }
    }

    /**
     * playerData is not read here; listeners get a call with no arguments.
     */
    void dispatchPlayerCallStart(@NonNull PlayerData playerData) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11845")) {
            Object[] args = new Object[]{this, playerData};
            ipChange.ipc$dispatch("11845", args);
        } else if(this.playerCallStartListeners != null) {
            Iterator iterator = this.playerCallStartListeners.iterator();

            while(iterator.hasNext()) {
                PlayerCallBack.PlayerCallStartListener listener = (PlayerCallBack.PlayerCallStartListener)iterator.next();
                listener.notifyOnCallStart();
            }

        }
    }

    /**
     * Driven by the RenderingStart extend state.
     */
    void dispatchRenderingStart() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12394")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("12394", args);
        } else if(this.renderListeners != null) {
            Iterator iterator = this.renderListeners.iterator();

            while(iterator.hasNext()) {
                PlayerCallBack.RenderListener listener = (PlayerCallBack.RenderListener)iterator.next();
                listener.notifyRenderingStart();
            }

        }
    }

    /**
     * Driven by the SeekEnd extend state; notifyPlayerSeekTo is a separate channel for seek
     * requests.
     */
    void dispatchSeekComplete() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12505")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("12505", args);
        } else if(this.seekListeners != null) {
            Iterator iterator = this.seekListeners.iterator();

            while(iterator.hasNext()) {
                PlayerCallBack.SeekListener listener = (PlayerCallBack.SeekListener)iterator.next();
                listener.notifySeekComplete();
            }

        }
    }

    /**
     * Public notifier with no state-manager source; only outside callers trigger it.
     */
    public void notifyAllowPlayInMobileNetwork(boolean allowPlay) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10789")) {
            Object[] args = new Object[]{this, Boolean.valueOf(allowPlay)};
            ipChange.ipc$dispatch("10789", args);
        } else if(this.allowPlayInMobileNetworkListeners != null) {
            for(PlayerCallBack.AllowPlayInMobileNetworkListener listener : this.allowPlayInMobileNetworkListeners) {
                listener.notifyAllowPlayVideoInMobileNetwork(allowPlay);
            }
        }

    }

    /**
     * Called from the exported view listener with the loss flag, and callable directly.
     */
    public void notifyAudioFocusLoss(boolean loss) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10843")) {
            Object[] args = new Object[]{this, Boolean.valueOf(loss)};
            ipChange.ipc$dispatch("10843", args);
        } else if(this.audioFocusLossListeners != null) {
            for(PlayerCallBack.AudioFocusLossListener listener : this.audioFocusLossListeners) {
                listener.onAudioFocusLoss(loss);
            }
        }

    }

    /**
     * Called from the exported view listener's onAudioFocusLossTransient, and callable directly.
     */
    public void notifyAudioFocusLossTransient() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10878")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("10878", args);
        } else if(this.audioFocusLossTransientListeners != null) {
            for(PlayerCallBack.AudioFocusLossTransientListener listener : this.audioFocusLossTransientListeners) {
                listener.onAudioFocusLossTransient();
            }
        }

    }

    /**
     * The byChange argument lands in the listener's navigatedly parameter; null entries are
     * skipped.
     */
    public void notifyAvailable(boolean isAvailable, boolean byChange) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10893")) {
            Object[] args = new Object[]{this, Boolean.valueOf(isAvailable), Boolean.valueOf(byChange)};
            ipChange.ipc$dispatch("10893", args);
        } else if(this.availableListeners != null) {
            for(PlayerCallBack.AvailableListener listener : this.availableListeners) {
                if(listener != null) {
                    listener.notifyAvailableChanged(isAvailable, byChange);
                }
            }
        }

    }

    /**
     * Third of the brightness notifiers, all reading brightnessListeners.
     */
    public void notifyBrightnessChangeEnd() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10927")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("10927", args);
        } else if(this.brightnessListeners != null) {
            for(PlayerCallBack.BrightnessChangedListener listener : this.brightnessListeners) {
                if(listener != null) {
                    listener.notifyBrightnessChangeEnd();
                }
            }
        }

    }

    /**
     * Start of a brightness change; pairs with notifyBrightnessChangeEnd only if callers send
     * both.
     */
    public void notifyBrightnessChangeStart() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "10982")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("10982", args);
        } else if(this.brightnessListeners != null) {
            for(PlayerCallBack.BrightnessChangedListener listener : this.brightnessListeners) {
                if(listener != null) {
                    listener.notifyBrightnessChangeStart();
                }
            }
        }

    }

    /**
     * The brightness value is passed unchanged; no clamping or range check is done here.
     */
    public void notifyBrightnessChanged(float brightness) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11021")) {
            Object[] args = new Object[]{this, Float.valueOf(brightness)};
            ipChange.ipc$dispatch("11021", args);
        } else if(this.brightnessListeners != null) {
            for(PlayerCallBack.BrightnessChangedListener listener : this.brightnessListeners) {
                if(listener != null) {
                    listener.notifyBrightnessChanged(brightness);
                }
            }
        }

    }

    /**
     * All three values are passed through as given; bufferPercent is not limited to 0 to 100 here.
     */
    public void notifyBufferChanged(boolean isBuffering, boolean byChangeDefinition, int bufferPercent) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11078")) {
            Object[] args = new Object[]{this, Boolean.valueOf(isBuffering), Boolean.valueOf(byChangeDefinition), Integer.valueOf(bufferPercent)};
            ipChange.ipc$dispatch("11078", args);
        } else if(this.bufferChangedListeners != null) {
            for(PlayerCallBack.BufferChangedListener listener : this.bufferChangedListeners) {
                if(listener != null) {
                    listener.notifyBufferChanged(isBuffering, byChangeDefinition, bufferPercent);
                }
            }
        }

    }

    /**
     * Skips null entries; reads changeSignLanguageStatusListeners only.
     */
    public void notifyChangeSignLanguageStatus(VideoSource.SignLanguageVideoStatus signLanguageVideoStatus) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11137")) {
            Object[] args = new Object[]{this, signLanguageVideoStatus};
            ipChange.ipc$dispatch("11137", args);
        } else if(this.changeSignLanguageStatusListeners != null) {
            for(PlayerCallBack.ChangeSignLanguageStatusListener listener : this.changeSignLanguageStatusListeners) {
                if(listener != null) {
                    listener.notifyChangeSignLanguageStatus(signLanguageVideoStatus);
                }
            }
        }

    }

    /**
     * Public, and also called internally by the PlayStatus subscription before the Error
     * transition is dispatched, so ErrorListener receives both direct and state-driven errors.
     */
    public void notifyError(int what, String msg) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11224")) {
            Object[] args = new Object[]{this, Integer.valueOf(what), msg};
            ipChange.ipc$dispatch("11224", args);
        } else if(this.errorListeners != null) {
            Iterator iterator = this.errorListeners.iterator();

            while(iterator.hasNext()) {
                PlayerCallBack.ErrorListener listener = (PlayerCallBack.ErrorListener)iterator.next();
                listener.onError(what, msg);
            }

        }
    }

    /**
     * Back-to-live click, one of the four notifiers on floatOnClickListeners.
     */
    public void notifyFloatBackLiveClick() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11279")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("11279", args);
        } else if(this.floatOnClickListeners != null) {
            for(PlayerCallBack.FloatOnClickListener listener : this.floatOnClickListeners) {
                listener.notifyFloatBackLiveClick();
            }
        }

    }

    /**
     * Close click on the same shared list.
     */
    public void notifyFloatCloseClick() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11293")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("11293", args);
        } else if(this.floatOnClickListeners != null) {
            for(PlayerCallBack.FloatOnClickListener listener : this.floatOnClickListeners) {
                listener.notifyFloatCloseClick();
            }
        }

    }

    /**
     * Entrance click on the same shared list.
     */
    public void notifyFloatEntranceClick() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11298")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("11298", args);
        } else if(this.floatOnClickListeners != null) {
            for(PlayerCallBack.FloatOnClickListener listener : this.floatOnClickListeners) {
                listener.notifyFloatEntranceClick();
            }
        }

    }

    /**
     * Receives state-manager transitions via registerStateListeners as well as direct calls.
     */
    public void notifyFloatingModelStatus(PlayerExtendStateData.FloatingModelStatus oldStatus, PlayerExtendStateData.FloatingModelStatus newStatus) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11311")) {
            Object[] args = new Object[]{this, oldStatus, newStatus};
            ipChange.ipc$dispatch("11311", args);
        } else if(this.floatingModelStatusListeners != null) {
            for(PlayerCallBack.FloatingModelStatusChangedListener listener : this.floatingModelStatusListeners) {
                listener.notifyFloatingModelStatusChanged(oldStatus, newStatus);
            }
        }

    }

    /**
     * Play-icon click on the shared float click list.
     */
    public void notifyFloatingPlayiconClick() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11335")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("11335", args);
        } else if(this.floatOnClickListeners != null) {
            for(PlayerCallBack.FloatOnClickListener listener : this.floatOnClickListeners) {
                listener.notifyFloatingPlayiconClick();
            }
        }

    }

    /**
     * Passes the show flag to each comment listener without a null-entry check.
     */
    public void notifyLiveCommentStatus(boolean show) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11408")) {
            Object[] args = new Object[]{this, Boolean.valueOf(show)};
            ipChange.ipc$dispatch("11408", args);
        } else if(this.liveCommentShowListeners != null) {
            for(PlayerCallBack.LiveCommentShowListener listener : this.liveCommentShowListeners) {
                listener.notifyCommentStatus(show);
            }
        }

    }

    /**
     * Forwards the String count unchanged.
     */
    public void notifyLiveViewCount(String viewCount) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11453")) {
            Object[] args = new Object[]{this, viewCount};
            ipChange.ipc$dispatch("11453", args);
        } else if(this.liveViewCountListeners != null) {
            for(PlayerCallBack.LiveViewCountNotifyListener listener : this.liveViewCountListeners) {
                listener.notifyLiveViewCount(viewCount);
            }
        }

    }

    /**
     * The PlayExtendStatus subscription calls this with true on Loading and false on LoadingEnd;
     * direct calls feed the same listeners.
     */
    public void notifyLoadingChanged(boolean loading) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11486")) {
            Object[] args = new Object[]{this, Boolean.valueOf(loading)};
            ipChange.ipc$dispatch("11486", args);
        } else if(this.loadingListeners != null) {
            for(PlayerCallBack.LoadingListener listener : this.loadingListeners) {
                if(listener != null) {
                    listener.notifyLoadingChanged(loading);
                }
            }
        }

    }

    /**
     * Passes the old and new status and the device to each non-null listener.
     */
    public void notifyMultiScreenDeviceConnectChanged(PlayerExtendStateData.MultiScreenConnectStatus oldStatus, PlayerExtendStateData.MultiScreenConnectStatus newStatus, DeviceItem device) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11556")) {
            Object[] args = new Object[]{this, oldStatus, newStatus, device};
            ipChange.ipc$dispatch("11556", args);
        } else if(this.multiScreenDeviceConnectListeners != null) {
            for(PlayerCallBack.MultiScreenDeviceConnectListener listener : this.multiScreenDeviceConnectListeners) {
                if(listener != null) {
                    listener.notifyMultiScreenDeviceConnectChanged(oldStatus, newStatus, device);
                }
            }
        }

    }

    /**
     * Forwards the started flag to each non-null listener.
     */
    public void notifyMultiScreenDeviceSearchChanged(boolean started) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11575")) {
            Object[] args = new Object[]{this, Boolean.valueOf(started)};
            ipChange.ipc$dispatch("11575", args);
        } else if(this.multiScreenDeviceSearchListeners != null) {
            for(PlayerCallBack.MultiScreenDeviceSearchListener listener : this.multiScreenDeviceSearchListeners) {
                if(listener != null) {
                    listener.notifyMultiScreenDeviceSearchChanged(started);
                }
            }
        }

    }

    /**
     * The same devices list reaches every listener.
     */
    public void notifyMultiScreenDevicesChanged(List<DeviceItem> devices) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11594")) {
            Object[] args = new Object[]{this, devices};
            ipChange.ipc$dispatch("11594", args);
        } else if(this.multiScreenDevicesListeners != null) {
            for(PlayerCallBack.MultiScreenDevicesListener listener : this.multiScreenDevicesListeners) {
                if(listener != null) {
                    listener.notifyMultiScreenDevicesChanged(devices);
                }
            }
        }

    }

    /**
     * Forwards connected and ssid to each non-null listener.
     */
    public void notifyMultiScreenNetWorkChanged(boolean connected, String ssid) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11624")) {
            Object[] args = new Object[]{this, Boolean.valueOf(connected), ssid};
            ipChange.ipc$dispatch("11624", args);
        } else if(this.multiScreenNetWorkListeners != null) {
            for(PlayerCallBack.MultiScreenNetWorkChangedListener listener : this.multiScreenNetWorkListeners) {
                if(listener != null) {
                    listener.notifyMultiScreenNetWorkChanged(connected, ssid);
                }
            }
        }

    }

    /**
     * Fed by the MultiScreenPlayStatus subscription and by direct calls; no null-entry check.
     */
    public void notifyMultiScreenPlayStateChanged(PlayerExtendStateData.MultiScreenPlayStatus oldStatus, PlayerExtendStateData.MultiScreenPlayStatus newStatus) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11674")) {
            Object[] args = new Object[]{this, oldStatus, newStatus};
            ipChange.ipc$dispatch("11674", args);
        } else if(this.multiScreenPlayStateListeners != null) {
            for(PlayerCallBack.MultiScreenPlayStateChangedListener listener : this.multiScreenPlayStateListeners) {
                listener.notifyMultiScreenPlayStateChanged(oldStatus, newStatus);
            }
        }

    }

    /**
     * Forwards both times to each non-null listener.
     */
    public void notifyPlayTime(long startTime, long endTime) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11837")) {
            Object[] args = new Object[]{this, Long.valueOf(startTime), Long.valueOf(endTime)};
            ipChange.ipc$dispatch("11837", args);
        } else if(this.playTimeListeners != null) {
            for(PlayerCallBack.PlayTimeListener listener : this.playTimeListeners) {
                if(listener != null) {
                    listener.notifyPlayTime(startTime, endTime);
                }
            }
        }

    }

    /**
     * Forwards the favorite flag.
     */
    public void notifyPlayerFavorite(boolean isFavorite) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11861")) {
            Object[] args = new Object[]{this, Boolean.valueOf(isFavorite)};
            ipChange.ipc$dispatch("11861", args);
        } else if(this.playerFavoriteListeners != null) {
            for(PlayerCallBack.PlayerFavoriteListener listener : this.playerFavoriteListeners) {
                listener.notifyPlayerFavorite(isFavorite);
            }
        }

    }

    /**
     * Calls notifyPlayerFormChange on the list shared with notifyPlayerReplay.
     */
    public void notifyPlayerFormChange(PlayerStateData.BizExpandStatus oldStatus, PlayerStateData.BizExpandStatus status) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11868")) {
            Object[] args = new Object[]{this, oldStatus, status};
            ipChange.ipc$dispatch("11868", args);
        } else if(this.videoNotifyListeners != null) {
            for(PlayerCallBack.ListenerVideoNotifyListener listener : this.videoNotifyListeners) {
                listener.notifyPlayerFormChange(oldStatus, status);
            }
        }

    }

    /**
     * Forwards the long-click flag.
     */
    public void notifyPlayerLongClick(boolean isLongClick) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11890")) {
            Object[] args = new Object[]{this, Boolean.valueOf(isLongClick)};
            ipChange.ipc$dispatch("11890", args);
        } else if(this.longClickListeners != null) {
            for(PlayerCallBack.VideoPlayerLongClickListener listener : this.longClickListeners) {
                listener.notifyPlayerLongClick(isLongClick);
            }
        }

    }

    /**
     * Forwards the rate.
     */
    public void notifyPlayerRateChange(float rate) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "11965")) {
            Object[] args = new Object[]{this, Float.valueOf(rate)};
            ipChange.ipc$dispatch("11965", args);
        } else if(this.playerRateChangeListeners != null) {
            for(PlayerCallBack.PlayerRateChangeListener listener : this.playerRateChangeListeners) {
                listener.notifyPlayerRateChange(rate);
            }
        }

    }

    /**
     * Forwards the status to each ready-to-show listener.
     */
    public void notifyPlayerReadyToShow(PlayerStateData.PlayStatus playStatus) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12054")) {
            Object[] args = new Object[]{this, playStatus};
            ipChange.ipc$dispatch("12054", args);
        } else if(this.playReadyToShowListeners != null) {
            for(PlayerCallBack.PlayReadyToShowListener listener : this.playReadyToShowListeners) {
                listener.notifyPlayerReadyToShow(playStatus);
            }
        }

    }

    /**
     * Takes no arguments; listeners decide how to render the cover.
     */
    public void notifyPlayerRenderCover() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12076")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("12076", args);
        } else if(this.renderCoverListeners != null) {
            for(PlayerCallBack.PlayerRenderCoverListener listener : this.renderCoverListeners) {
                listener.notifyPlayerRenderCover();
            }
        }

    }

    /**
     * Calls notifyReplay on the same list that notifyPlayerFormChange uses.
     */
    public void notifyPlayerReplay() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12088")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("12088", args);
        } else if(this.videoNotifyListeners != null) {
            for(PlayerCallBack.ListenerVideoNotifyListener listener : this.videoNotifyListeners) {
                listener.notifyReplay();
            }
        }

    }

    /**
     * seekTime is passed unchanged; units are whatever the caller uses.
     */
    public void notifyPlayerSeekTo(int seekTime) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12168")) {
            Object[] args = new Object[]{this, Integer.valueOf(seekTime)};
            ipChange.ipc$dispatch("12168", args);
        } else if(this.playerSeekToListeners != null) {
            for(PlayerCallBack.PlayerSeekToListener listener : this.playerSeekToListeners) {
                listener.notifyPlayerSeekTo(seekTime);
            }
        }

    }

    /**
     * No arguments; listeners only learn that the click happened.
     */
    public void notifyPortraitLiveMultiScreenClick() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12222")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("12222", args);
        } else if(this.portraitMultiScreenClickListeners != null) {
            for(PlayerCallBack.PortraitLiveMultiScreenClickListener listener : this.portraitMultiScreenClickListeners) {
                listener.onMultiScreenClick();
            }
        }

    }

    /**
     * The second flag, named isSeek here, lands in the listener's byChangeDefinition parameter,
     * and isRealPlaying in isReallyPlay; values pass through unchanged, so position is not checked
     * against duration.
     */
    public void notifyPositionChanged(boolean isPlaying, boolean isSeek, int position, int duration, boolean isRealPlaying) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12252")) {
            Object[] args = new Object[]{this, Boolean.valueOf(isPlaying), Boolean.valueOf(isSeek), Integer.valueOf(position), Integer.valueOf(duration), Boolean.valueOf(isRealPlaying)};
            ipChange.ipc$dispatch("12252", args);
        } else if(this.positionListeners != null) {
            for(PlayerCallBack.PositionListener listener : this.positionListeners) {
                if(listener != null) {
                    listener.notifyPositionChanged(isPlaying, isSeek, position, duration, isRealPlaying);
                }
            }
        }

    }

    /**
     * Forwards the chosen VideoProportion.
     */
    public void notifyProportionItemClickListener(VideoProportion videoProportion) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12347")) {
            Object[] args = new Object[]{this, videoProportion};
            ipChange.ipc$dispatch("12347", args);
        } else if(this.proportionOnClickListeners != null) {
            for(PlayerCallBack.ProportionOnClickListener listener : this.proportionOnClickListeners) {
                listener.notifyProportionItemClick(videoProportion);
            }
        }

    }

    /**
     * Forwards the rotate status.
     */
    public void notifyScreenRotate(PlayerExtendStateData.ScreenRotateStatus rotateStatus) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12455")) {
            Object[] args = new Object[]{this, rotateStatus};
            ipChange.ipc$dispatch("12455", args);
        } else if(this.screenRotateListeners != null) {
            for(PlayerCallBack.ScreenRotateListener listener : this.screenRotateListeners) {
                listener.notifyScreenRotate(rotateStatus);
            }
        }

    }

    /**
     * No arguments; every scroll listener is called in order.
     */
    public void notifyScrollEnd() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12463")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("12463", args);
        } else if(this.scrollListeners != null) {
            for(PlayerCallBack.ScrollListener listener : this.scrollListeners) {
                listener.notifyScrollEnd();
            }
        }

    }

    /**
     * Forwards the display status supplied by the caller.
     */
    public void notifyShareClick(PlayerExtendStateData.DisplayStatus displayStatus) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12596")) {
            Object[] args = new Object[]{this, displayStatus};
            ipChange.ipc$dispatch("12596", args);
        } else if(this.shareClickListeners != null) {
            for(PlayerCallBack.ShareClickListener listener : this.shareClickListeners) {
                listener.notifyPlayerShareClick(displayStatus);
            }
        }

    }

    /**
     * Passes all three values through to each non-null listener.
     */
    public void notifySignLanguageStatusChanged(VideoSource.SignLanguageVideoStatus signStatus, List<VideoDefinition> definitionList, int currentPos) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12605")) {
            Object[] args = new Object[]{this, signStatus, definitionList, Integer.valueOf(currentPos)};
            ipChange.ipc$dispatch("12605", args);
        } else if(this.signLanguageStatusListeners != null) {
            for(PlayerCallBack.SignLanguageStatusChangedListener listener : this.signLanguageStatusListeners) {
                if(listener != null) {
                    listener.notifySignLanguageStatusChanged(signStatus, definitionList, currentPos);
                }
            }
        }

    }

    /**
     * Reports the definition after a switch; notifySwitchDefinitionBefore is the counterpart
     * before it, and callers decide the order of the two.
     */
    public void notifySwitchDefinition(VideoDefinition current) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12712")) {
            Object[] args = new Object[]{this, current};
            ipChange.ipc$dispatch("12712", args);
        } else if(this.switchDefinitionListeners != null) {
            for(PlayerCallBack.SwitchDefinitionListener listener : this.switchDefinitionListeners) {
                listener.notifyDefinitionChanged(current);
            }
        }

    }

    /**
     * Counterpart to notifySwitchDefinition, with a separate list.
     */
    public void notifySwitchDefinitionBefore(VideoDefinition current) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12732")) {
            Object[] args = new Object[]{this, current};
            ipChange.ipc$dispatch("12732", args);
        } else if(this.switchDefinitionBeforeListeners != null) {
            for(PlayerCallBack.SwitchDefinitionBeforeListener listener : this.switchDefinitionBeforeListeners) {
                listener.notifyDefinitionChangedBefore(current);
            }
        }

    }

    /**
     * Returns false when the list was never created, and otherwise combines listener answers with
     * AND, short-circuited. For example, listeners returning true, false, true give false and the
     * third is skipped; a list that exists but is now empty gives true.
     */
    public boolean notifySwitchVideoLineDone(VideoLine videoLine, VideoDefinition definition) {
        IpChange ipChange = $ipChange;
        boolean result;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12774")) {
            Object[] args = new Object[]{this, videoLine, definition};
            Object dispatched = ipChange.ipc$dispatch("12774", args);
            result = ((Boolean) dispatched).booleanValue();
        } else if(this.switchVideoLineListeners == null) {
            result = false;
        } else {
            boolean switchRet = true;

            // 一旦有监听返回 false，后续监听不再通知
            for(PlayerCallBack.SwitchVideoLineListener listener : this.switchVideoLineListeners) {
                // The loop still walks every entry; only the call is skipped once switchRet is
                // false.
                if(switchRet) {
                    switchRet = listener.notifyVideoLineChanged(videoLine, definition);
                }
            }

            // An empty list after all unregistrations leaves switchRet true, unlike the null case
            // above, which returns false.
            result = switchRet;
        }

        return result;
    }

    /**
     * No arguments; each listener is asked to record the position.
     */
    public void notifyTry2RecordPosition() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12780")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("12780", args);
        } else if(this.recordPositionListeners != null) {
            for(PlayerCallBack.RecordPositionListener listener : this.recordPositionListeners) {
                listener.notifyTry2RecordPosition();
            }
        }

    }

    /**
     * Forwards the episode and change flag to each non-null listener.
     */
    public void notifyVideoEpisode(VideoEpisode videoEpisode, boolean change) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12827")) {
            Object[] args = new Object[]{this, videoEpisode, Boolean.valueOf(change)};
            ipChange.ipc$dispatch("12827", args);
        } else if(this.videoEpisodeChangeListeners != null) {
            for(PlayerCallBack.VideoEpisodeChangeListener listener : this.videoEpisodeChangeListeners) {
                if(listener != null) {
                    listener.notifyVideoEpisodeChange(videoEpisode, change);
                }
            }
        }

    }

    /**
     * Forwards the playing flag to each non-null listener.
     */
    public void notifyVideoPlaying(boolean isPlaying) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12870")) {
            Object[] args = new Object[]{this, Boolean.valueOf(isPlaying)};
            ipChange.ipc$dispatch("12870", args);
        } else if(this.videoPlayingListeners != null) {
            for(PlayerCallBack.VideoPlayingListener listener : this.videoPlayingListeners) {
                if(listener != null) {
                    listener.notifyVideoIsPlaying(isPlaying);
                }
            }
        }

    }

    /**
     * End of a volume change; pairs with notifyVolumeChangeStart only if callers send both.
     */
    public void notifyVolumeChangeEnd() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12888")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("12888", args);
        } else if(this.volumeListeners != null) {
            for(PlayerCallBack.VolumeChangedListener listener : this.volumeListeners) {
                if(listener != null) {
                    listener.notifyVolumeChangeEnd();
                }
            }
        }

    }

    /**
     * Start of a volume change, on the list shared with the other two volume notifiers.
     */
    public void notifyVolumeChangeStart() {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12899")) {
            Object[] args = new Object[]{this};
            ipChange.ipc$dispatch("12899", args);
        } else if(this.volumeListeners != null) {
            for(PlayerCallBack.VolumeChangedListener listener : this.volumeListeners) {
                if(listener != null) {
                    listener.notifyVolumeChangeStart();
                }
            }
        }

    }

    /**
     * Forwards the volume value unchanged; no clamping here.
     */
    public void notifyVolumedChanged(float volume) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12901")) {
            Object[] args = new Object[]{this, Float.valueOf(volume)};
            ipChange.ipc$dispatch("12901", args);
        } else if(this.volumeListeners != null) {
            for(PlayerCallBack.VolumeChangedListener listener : this.volumeListeners) {
                if(listener != null) {
                    listener.notifyVolumeChanged(volume);
                }
            }
        }

    }

    /**
     * Reads the four sizes from playerData once per listener, so each listener gets the values
     * current at its own call. Both size callbacks of the exported view listener route here.
     */
    void dispatchSizeChanged(@NonNull PlayerData playerData) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12688")) {
            Object[] args = new Object[]{this, playerData};
            ipChange.ipc$dispatch("12688", args);
        } else if(this.sizeChangedListeners != null) {
            Iterator iterator = this.sizeChangedListeners.iterator();

            while(iterator.hasNext()) {
                PlayerCallBack.SizeChangedListener listener = (PlayerCallBack.SizeChangedListener)iterator.next();
                // Argument order is video width, video height, player width, player height.
                listener.onSizeChanged(playerData.getVideoWidth(), playerData.getVideoHeight(), playerData.getPlayerWidth(), playerData.getPlayerHeight());
            }

        }
    }

    /**
     * Ignores null listeners and duplicates: the list is fetched with autoCreate true, and a
     * listener already present by equals is not added again, so registering twice still gives one
     * callback per event. cls is only a key; a listener registered under one interface is not seen
     * by dispatchers of another even if it implements both.
     */
    public <T> void registerListener(Class<T> cls, T listener) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "12946")) {
            Object[] args = new Object[]{this, cls, listener};
            ipChange.ipc$dispatch("12946", args);
        } else if(listener != null) {
            // A null list means cls is not a known listener type, and the registration is dropped.
            List list = this.getListeners(cls, true);
            if(list != null) {
                if(!list.contains(listener)) {
                    list.add(listener);
                }

            }
        }
    }

    /**
     * Looks up with autoCreate false, so removing from a never-used type allocates nothing.
     * Because listener's static type is the type parameter, the remove(Object) overload is chosen,
     * taking out the single equal entry that registerListener keeps unique.
     */
    public <T> void unRegisterListener(Class<T> cls, T listener) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && AndroidInstantRuntime.support(ipChange, "13031")) {
            Object[] args = new Object[]{this, cls, listener};
            ipChange.ipc$dispatch("13031", args);
        } else if(listener != null) {
            // An existing but emptied list stays allocated after removal; later notifiers then
            // iterate an empty list.
            List list = this.getListeners(cls, false);
            if(list != null) {
                if(list.contains(listener)) {
                    list.remove(listener);
                }

            }
        }
    }
}
