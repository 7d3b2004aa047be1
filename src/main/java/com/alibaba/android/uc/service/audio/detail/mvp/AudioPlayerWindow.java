/*
 * A full-screen audio detail window that shows the current play item and passes user actions to an
 * AudioDetailPresenter, which holds the playback logic. Input arrives as a Bundle in
 * onCreateBundle or onNewBundle, carrying either a ready PlayItemWrapper or just an item id to
 * fetch. The presenter then calls back into updateApplierView to install a business-specific view
 * applier, and into refreshView, updateSeekBar and the refresh methods to fill in the controls,
 * playlist popup and blurred cover background. mPlaylistViewState is shared by the popup, back
 * handling and exit paths, and decides whether back closes the window or only hides the playlist.
 * While attached, the window listens for activity resume and stop broadcasts and hides or shows
 * the floating audio player to match.
 */
package com.alibaba.android.uc.service.audio.detail.mvp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.Keep;

import com.alibaba.android.dingtalkui.utils.CommonValues;
import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.navi.window2.Window2Helper;
import com.alibaba.android.uc.bizwidget.common.STCommonEmptyView;
import com.alibaba.android.uc.business.audio.constant.AudioConstant;
import com.alibaba.android.uc.business.audio.widget.AudioPlayAndLikeCountWidget;
import com.alibaba.android.uc.business.audio.widget.player.MusicPlayerViewApplier;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.SingleAudioHelper;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId.ActivityId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.BaseMvpWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.SwipeDirectionHelper;
import com.alibaba.android.uc.framework.core.environment.windowmanager.ocnfigura.LaunchMode;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.seekbar.progress.OnSeekStateChangeListener;
import com.alibaba.android.uc.service.audio.detail.share.AudioConfigBean;
import com.alibaba.android.uc.service.audio.detail.share.AudioConfigHelper;
import com.alibaba.android.uc.service.audio.detail.share.OnAudioConfigChangedListener;
import com.alibaba.android.uc.service.audio.detail.view.controller.PlayControllerView;
import com.alibaba.android.uc.service.audio.detail.view.factory.AudioDetailViewFactory;
import com.alibaba.android.uc.service.audio.detail.view.factory.BasePlayerViewApplier;
import com.alibaba.android.uc.service.audio.detail.view.playlist.AudioPlayListPopupWindow;
import com.alibaba.android.uc.service.audio.detail.view.playlist.Constans.EventParamsKey;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.audio.album.util.AudioAlbumUtil;
import com.alibaba.android.uc.service.floating.audio.service.IAudioFloatingService;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceLangTypeHelper;
import com.alibaba.android.uc.utils.DrawableUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.bumptech.glide.load.DataSource;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.bitmap.BitmapUtils;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.os.SystemUIUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;

import java.util.List;

/**
 * 音频播放详情窗口
 */
@Keep
public class AudioPlayerWindow extends BaseMvpWindow<IAudioPlayerWindow, AudioDetailPresenter>
        implements IAudioPlayerWindow, IEventReceiver, IObserver {

    public static final String TAG = AudioPlayerWindow.class.getSimpleName();

    private FrameLayout mContainer;
    private ImageView mBackView;

    /**
     * Loading and error overlay, built by initViews through initAlertView, attached by
     * addAlertView and detached by hideAlertView; the same instance is reused each time.
     */
    private STCommonEmptyView mAlertView;
    /**
     * Built by updateApplierView from AudioDetailViewFactory for the current business; until then
     * it is null, and refreshView treats that as nothing to show and goes back.
     */
    private BasePlayerViewApplier mContainerApplier;
    /**
     * Created lazily by initPlaylistView from refreshView or showPlaylistView, and set to null
     * when the window prepares to exit, so a later refresh builds a fresh popup.
     */
    private AudioPlayListPopupWindow mAudioPlayListPopup;
    private View mBackgroundView;
    private ImageView mShareView;
    /**
     * Item last passed to refreshView; it is the item handed to the presenter when the language
     * switch is clicked.
     */
    private PlayItem mCurrentPlayItem;
    private TextView mLangSwitch;
    private PlayControllerView mControllerView;
    private ImageView mBlurView;
    /**
     * Exists only after updateApplierView ran for the MUSIC business; onDetachedFromWindow
     * unregisters its listener.
     */
    private AudioConfigHelper mAudioConfigHelper;
    private AudioPlayAndLikeCountWidget mAudioPlayAndLikeCountWidget;

    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; updateSeekBar reads it to skip
     * player progress while the user drags, and volatile makes the write visible to whichever
     * thread calls that method.
     */
    private volatile boolean mTouchSeeking;
    private ThrottleClickListener mThrottleClickListener;

    //标记PlaylistView的显示状态
    private static final int STATE_DETAIL = 0;
    /**
     * onBackPressed treats this state and any unknown value as not handled and returns false.
     */
    private static final int STATE_ANIMATION = 1;
    private static final int STATE_PLAYLIST = 2;

    /**
     * Set to STATE_PLAYLIST when the popup is shown, and back to STATE_DETAIL on dismiss, on hide,
     * or when the window prepares to exit.
     */
    private int mPlaylistViewState = STATE_DETAIL;

    /**
     * Mirrors whether the applier reports lyrics as shown; while true,
     * refreshAudioPlayAndLikeWidget keeps the whole count widget hidden.
     */
    private boolean mNeedHidePlayAndLikeCount = false;

    public AudioPlayerWindow(Context context) {
        super(context);
    }

    /**
     * Loading and error views both go through here, so the overlay exists even if initViews has
     * not built it yet.
     */
    private void addAlertView() {
        if (mAlertView == null) {
            mAlertView = new STCommonEmptyView(getContext());
        }
        ViewUtils.addViewSafe(this, mAlertView);
    }

    /**
     * One listener is shared by the back, share and language views and picks its action by
     * comparing the clicked view's identity; it must exist before initViews passes
     * mThrottleClickListener to those views.
     */
    private void ensureThrottleClickListener(){
        mThrottleClickListener = new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (v == mBackView) {
                    // The window handles back itself first, which may only hide the playlist, and
                    // then the presenter is told about the press.
                    onBackPressed();
                    presenter.onBackPressed();
                } else if (v == mShareView) {
                    presenter.doShare();
                } else if(v == mLangSwitch){
                    presenter.doSwitchVoiceLang(mCurrentPlayItem,AudioPlayerWindow.this);
                }
            }
        };
    }

    private void exitWindow() {
        // Forcing STATE_DETAIL makes onBackPressed take the super path and close the window,
        // instead of only hiding the playlist.
        mPlaylistViewState = STATE_DETAIL;
        onBackPressed();
    }

    private void handleBundle(Bundle bundle) {
        if (bundle != null) {
            // The class loader must be set before getParcelable so the Bundle can rebuild the
            // custom PlayItemWrapper type; a null bundle leaves the window unchanged.
            bundle.setClassLoader(PlayItemWrapper.class.getClassLoader());
            PlayItemWrapper playItemWrapper = bundle.getParcelable("data");
            String itemId = bundle.getString("item_id");

            if(playItemWrapper != null){
                // 先setIsSingleAudioType，再setPlayInfo
                if(playItemWrapper.playItem != null && playItemWrapper.playItem.audioExtraInfo != null && playItemWrapper.playItem.audioExtraInfo.containsKey(AudioConstant.KEY_IS_SINGLE_AUDIO_TYPE)){
                    // Only applied when the extra info map holds the key; otherwise the presenter
                    // keeps whatever single-audio flag it already had.
                    presenter.setIsSingleAudioType((Boolean)playItemWrapper.playItem.audioExtraInfo.get(AudioConstant.KEY_IS_SINGLE_AUDIO_TYPE));
                }
                presenter.setPlayInfo(playItemWrapper);
            } else {
                // 没有传入播放数据时，通过itemId重新请求数据
                if(StringUtil.isNotEmpty(itemId)){
                    // Registering the MUSIC applier here lets the factory lookup in
                    // updateApplierView find it once the fetched data arrives; if both the wrapper
                    // and the item id are missing, nothing happens.
                    AudioDetailViewFactory.register(Business.MUSIC, MusicPlayerViewApplier.class);
                    presenter.setIsSingleAudioType(true);
                    //先跳到loading
                    showLoading();
                    // 这里要先setIsRequestingAllDetailData(true)，再updateReqArticleItemId，再getArticleInfo
                    presenter.setIsRequestingAllDetailData(true);
                    presenter.updateReqArticleItemId(itemId);
                    presenter.getArticleInfo(itemId);
                }
            }
        }
    }

    private void hidePlaylistViewWithAnimation(boolean animation) {
        // The state is reset even when no popup exists, so a stale STATE_PLAYLIST cannot block
        // showPlaylistView; both the popup and its dialog are dismissed.
        mPlaylistViewState = STATE_DETAIL;
        if (mAudioPlayListPopup == null) {
            return;
        }

        mAudioPlayListPopup.dismiss();
        mAudioPlayListPopup.dismissDialog();
    }

    // 初始化错误和加载提示view
    private void initAlertView() {
        // A black full-size overlay with its own back button, which calls onBackPressed so the
        // user can leave while loading or after an error.
        mAlertView = new STCommonEmptyView(getContext());
        mAlertView.setShowBackViewEnable(true);
        mAlertView.setBackViewClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                onBackPressed();
            }
        });
        mAlertView.setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        mAlertView.setLayoutParams(lp);
    }

    // 初始化播放列表的弹窗
    private void initPlaylistView() {
        // Requires the presenter to be bound; the window itself is passed in, and its handleEvent
        // reads keys from the playlist's EventParamsKey.
        mAudioPlayListPopup = new AudioPlayListPopupWindow(getContext(), presenter.getBusiness(), presenter.getPlaylistViewClickListener(), this);
    }

    private void onShareEnableChanged(boolean enable) {
        if (mShareView != null) {
            mShareView.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    // 刷新背景
    private void refreshCover(PlayItem playItem) {
        int imageSize;
        // Single-audio playback decodes a 180dp square cover, while other modes use the detail
        // cover dimension; width and height are always equal.
        if(SingleAudioHelper.checkSingleAudioTypeByPlayer()){
            // 单曲模式
            imageSize = ResHelper.dpToPxI(180.0f);
        } else {
            imageSize = ResHelper.getDimenInt(R.dimen.st_audio_detail_cover_width);
        }

        // The image is preloaded rather than bound to a view, and the result reaches the
        // background only through onLoadReady, where the drawable is turned into a bitmap for
        // setImageBackground.
        ImageKnife.with(context())
                .url(playItem.cover)
                .setDecodeFormat(4)
                .setSize(imageSize, imageSize)
                .setImageLoadListener(new ImageLoadListenerAdapter() {
                    @Override
                    public void onLoadReady(Object resource, View target, String source, long loadTime, DataSource dataSource) {
                        // 过滤空的或已回收的图片
                        Bitmap coverBitmap;
                        coverBitmap = DrawableUtils.drawableToBitmap((Drawable) resource);
                        if (coverBitmap != null && !coverBitmap.isRecycled()) {
                            setImageBackground(coverBitmap);
                        }
                    }
                }).preload(context());
    }

    private void registerBroadcast() {
        // The broadcast center is looked up from the hosting activity; if none is found, nothing
        // registers and onReceiveEvent is never called.
        BroadcastEventCenter center = BroadcastHub.get(STAppContext.instance().getActivityContextSafe(getContext()));
        if (center != null) {
            center.register(this, ActivityId.ON_ACTIVITY_RESUME);
            center.register(this, ActivityId.ON_ACTIVITY_STOP);
        }
    }

    private void resetView() {
        // Clears the previous applier's view and closes an open playlist before updateApplierView
        // adds a new container.
        mContainer.removeAllViews();
        hidePlaylistView(false);
    }

    private void setBackgroundView(boolean useEmpty) {
        // 如果没有拿到封面,直接设置背景色
        if (useEmpty) {
            // With no cover, a solid window color is used and the gradient and blur are skipped.
            mBackgroundView.setBackgroundColor(ResHelper.getColor(R.color.st_feeds_audio_player_window_background_color));
        } else {
            // 设置渐变的GradientDrawable
            int startColor = ResHelper.getColor(R.integer.alpha_50, R.color.common_default_gray_color);
            int endColor = ResHelper.getColor(R.color.common_default_gray_color);
            // GradientDrawable with BOTTOM_TOP puts colors[0] at the bottom, so the view fades
            // from opaque gray at the bottom to the alpha_50 gray at the top.
            int[] colors = {endColor, startColor};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            mBackgroundView.setBackground(drawable);
        }
    }

    private void showPlaylistViewWithAnimation() {
        // The state is set before showing the popup; the dismiss listener below resets it however
        // the popup closes, unless a caller later replaces that listener.
        mPlaylistViewState = STATE_PLAYLIST;

        mAudioPlayListPopup.showAtLocation(mContainer, Gravity.BOTTOM, 0, 0);
        mAudioPlayListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPlaylistViewState = STATE_DETAIL;
            }
        });
    }

    private void unregisterBroadcast() {
        BroadcastEventCenter center = BroadcastHub.get(STAppContext.instance().getActivityContextSafe(getContext()));
        if (center != null) {
            center.unregister(this, ActivityId.ON_ACTIVITY_RESUME);
            center.unregister(this, ActivityId.ON_ACTIVITY_STOP);
        }
    }

    @Override
    public void checkToClosePopupAndPrepareToExit(){
        // Voice addition is reported as off before any exit path runs.
        VoiceAdditionHelper.getInstance().notifyVoiceAdditionStateChanged(false);
        if(mAudioPlayListPopup != null){
            // A showing popup is closed first, and the window exits from its dismiss callback, so
            // the exit follows the dismissal; a hidden or absent popup exits at once.
            if(mAudioPlayListPopup.isShowing()){
                // 先设置退出的监听方法,再隐藏,不然不会执行这个退出的监听方法
                mAudioPlayListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        exitWindow();
                    }
                });
                mAudioPlayListPopup.dismiss();
            } else {
                exitWindow();
            }
            // The reference is dropped right after dismiss is called; the listener set above still
            // runs exitWindow when the dismissal fires.
            mAudioPlayListPopup = null;
        } else {
            exitWindow();
        }
    }

    @Override
    public AudioPlayAndLikeCountWidget getAudioAndLikeCountWidget() {
        return mAudioPlayAndLikeCountWidget;
    }

    @Override
    public SwipeDirectionHelper.Direction getDirection() {
        // Direction reported to the base window's swipe gesture handling.
        return SwipeDirectionHelper.Direction.Down;
    }

    @Override
    public LaunchMode getLaunchMode() {
        return LaunchMode.singleInstance;
    }

    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams extras) {
        // Playlist events are handled here: 10001 deletes everything, 10000 deletes the PlayItem
        // in params, and 10002 switches that item to the language string in params; other ids are
        // ignored, and the method returns false in every case.
        switch (eventId) {
            case 10001: {
                presenter.onDeleteAll();
            }
            break;
            case 10000: {
                PlayItem playItem = (PlayItem) params.get(EventParamsKey.PlayItem);
                presenter.onDeleteItem(playItem);
            }
            break;
            case 10002: {
                PlayItem playItem = (PlayItem) params.get(EventParamsKey.PlayItem);
                String langType = (String) params.get(EventParamsKey.LangType);
                presenter.switchLanguage(langType,playItem);
            }
            break;
            default: {
            }
            break;
        }
        return false;
    }

    @Override
    public void hideAlertView() {
        // Only detaches the overlay; the instance stays in mAlertView for the next addAlertView.
        ViewUtils.removeViewFromParent(mAlertView);
    }

    @Override
    public void hideAudioAndLikeCountView() {
        if (getAudioAndLikeCountWidget() != null) {
            // Acts only when the widget is visible, and hides both the play count and the like
            // count through updateCountVisibility.
            if (getAudioAndLikeCountWidget().getVisibility() == VISIBLE) {
                getAudioAndLikeCountWidget().updateCountVisibility(GONE, GONE);
            }
        }
    }

    @Override
    public void hidePlaylistView(boolean animation) {
        // Does nothing unless the playlist is showing; the animation flag is passed on unchanged.
        if (mPlaylistViewState == STATE_PLAYLIST) {
            hidePlaylistViewWithAnimation(animation);
        }
    }

    @Override
    public void initViews() {
        // Order matters: the click listener is created before inflation, and the controller
        // listener setup below needs the presenter to be bound already.
        super.initViews();
        setFullScreen(true);
        ensureThrottleClickListener();

        LayoutInflater.from(getContext()).inflate(R.layout.audio_play_detail_layout,this);

        initAlertView();

        mBackView = (ImageView) findViewById(R.id.btn_back);
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_audio_detail_back, mBackView);
        mBackView.setOnClickListener(mThrottleClickListener);

        /// 右上角分享跟点赞
        mShareView = (ImageView) findViewById(R.id.share_icon);
        mAudioPlayAndLikeCountWidget = (AudioPlayAndLikeCountWidget) findViewById(R.id.fl_audio_play_like);

        mAudioPlayAndLikeCountWidget.setDoLikeCallback(isLike -> {
            // With no current item an empty id is used; the local like state is updated first, the
            // count changes in its completion callback, and then the like is sent for the current
            // detail article.
            String curItemId = presenter.getCurrentItem() == null ? "" : presenter.getCurrentItem().itemId;
            AudioAlbumUtil.updateLocalLikeStatus(curItemId, isLike, isSuccess -> mAudioPlayAndLikeCountWidget.updateLikeCount(isLike));
            AudioAlbumUtil.doLike(presenter.getCurDetailArticle(), isLike);
        });

        mAudioPlayAndLikeCountWidget.updateBgAndTextColor(ResHelper.getDrawable(R.drawable.audio_play_like_bg_dark), ResHelper.getColor(R.color.common_default_white_color), ResHelper.getColor(R.color.constant_white80));

        // 右上角分享图标处理
        Drawable drawable = ResHelper.getDrawable(R.drawable.st_container_share);
        // The share icon is tinted white at alpha_31 on a deep copy of the drawable, so the shared
        // resource keeps its original color.
        int color = ResHelper.getColor(R.integer.alpha_31, R.color.common_default_white_color);
        // 动态着色处理
        Drawable colorDrawable = DrawableUtils.deepTintDrawable(drawable, color);
        mShareView.setImageDrawable(colorDrawable);
        mShareView.setOnClickListener(mThrottleClickListener);

        // 右上角语言切换相关处理
        mLangSwitch = (TextView)findViewById(R.id.tv_lang_switch);
        mLangSwitch.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        mLangSwitch.setOnClickListener(mThrottleClickListener);

        // 高斯模糊背景、内容容器和背景view
        mBlurView = (ImageView) findViewById(R.id.gs_cover);
        mContainer = (FrameLayout) findViewById(R.id.center_container);
        mBackgroundView = findViewById(R.id.bg);

        mControllerView = (PlayControllerView) findViewById(R.id.v_controller);
        mControllerView.setOnControlClickListener(presenter.getControllerListener());
        // Dragging sends each user progress value to the presenter, but the actual seek happens
        // only once, when the touch stops.
        mControllerView.setOnSeekBarChangeListeners(new OnSeekStateChangeListener() {
            @Override
            public void onProgress(float progress, boolean fromUser) {
                if (fromUser) {
                    // 用户不停拖动时会回调
                    presenter.handleProgressFromUser(progress);
                }
            }

            @Override
            public void onStartTrackingTouch() {
                mTouchSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(float progress, boolean fromUser) {
                // 用户停止拖动会回调
                presenter.seekTo(progress, fromUser);
                // The flag is cleared after seekTo, so progress updates that arrive during the
                // seek call are still skipped.
                mTouchSeeking = false;
            }
        });

        // The context is cast to Activity; when the decor view is tagged as immersive, the
        // background view is padded down by the status bar height.
        Object decorViewTag = ((Activity) getContext()).getWindow().getDecorView().getTag(CommonValues.TAG_IMMERSIVE_KEY);
        if(decorViewTag instanceof Boolean && (boolean)decorViewTag){
            mBackgroundView.setPadding(getPaddingLeft(),SystemUIUtil.getStatusBarHeight(),getPaddingRight(),getPaddingBottom());
        }

        setBizPage("AudioPlayerWindow");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerBroadcast();
    }

    @Override
    public boolean onBackPressed() {
        boolean handler = false;
        // In STATE_DETAIL the base window decides, which may close it; in STATE_PLAYLIST only the
        // popup hides and the press is consumed; any other state returns false.
        switch (mPlaylistViewState) {
            case STATE_DETAIL:
                handler = super.onBackPressed();
                break;
            case STATE_PLAYLIST:
                hidePlaylistView(true);
                handler = true;
                break;
            case STATE_ANIMATION:
            default:
                handler = false;
                break;
        }
        return handler;
    }

    @Override
    public void onCreateBundle(Bundle bundle) {
        handleBundle(bundle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // After the config listener and broadcasts are removed, the floating player is shown only
        // if it is hidden and the presenter still has a current item.
        super.onDetachedFromWindow();
        if (mAudioConfigHelper != null) {
            mAudioConfigHelper.unRegisterConfigChangedListener();
        }

        unregisterBroadcast();
        if (!Services.get(IAudioFloatingService.class).isShowing() && presenter.getCurrentItem() != null) {
            Services.get(IAudioFloatingService.class).show();
        }
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        handleBundle(bundle);
    }
    @Override
    public void onReceiveEvent(int eventId, Message extras) {
        // Resume hides the floating player while this window is in front. Stop tells the presenter
        // the view was left, closes the playlist, shows the floating player, and exits without a
        // swipe animation when a Flutter page covers the activity.
        if (eventId == ActivityId.ON_ACTIVITY_RESUME) {
            Services.get(IAudioFloatingService.class).hide();
        } else if (eventId == ActivityId.ON_ACTIVITY_STOP) {
            presenter.onExitView();
            hidePlaylistView(true);
            Services.get(IAudioFloatingService.class).show();
            if(Window2Helper.newShellActivityWithFlutterCovered((Activity)getContext())){
                // 被Flutter页面覆盖时关闭当前播放窗口
                onWindowExitEvent(false);
            }
        }
    }

    @Override
    public void onWindowExitEvent(boolean playSwipeAnim) {
        // The presenter is detached before the base exit logic runs.
        presenter.onDetach();
        super.onWindowExitEvent(playSwipeAnim);
    }

    @Override
    public void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        // States 1, 2 and 8 tell the presenter the view was entered; state 9 drops the
        // controller's mode listener; every other state gets only the base handling.
        switch (state) {
            case 1:
            case 2:
            case 8:
                presenter.onEnterView();
                break;
            case 9:
                mControllerView.unRegisterModeChangeListener();
                break;
        }
    }

    @Override
    public void refreshAudioPlayAndLikeWidget(Article article) {
        if (mAudioPlayAndLikeCountWidget == null) {
            return;
        }
        // A missing article or bean hides the whole widget. Otherwise each count is shown if
        // enabled: viewEnable true and likeEnable false gives VISIBLE and GONE, and the count
        // width passed is 24dp times 2.
        if (article == null || article.getBean() == null) {
            mAudioPlayAndLikeCountWidget.setVisibility(GONE);
            return;
        }
        int viewVisibility = article.getBean().viewEnable ? VISIBLE : GONE;
        int likeVisibility = article.getBean().likeEnable ? VISIBLE : GONE;

        mAudioPlayAndLikeCountWidget.updateCountVisibility(viewVisibility, likeVisibility);
        // While lyrics are shown the counts are still updated, but the whole widget stays hidden
        // until the lyric callback shows it again.
        if (mNeedHidePlayAndLikeCount) {
            mAudioPlayAndLikeCountWidget.setVisibility(GONE);
        } else {
            mAudioPlayAndLikeCountWidget.updatePlayAndLikeContainerVisibility(viewVisibility, likeVisibility);
        }

        mAudioPlayAndLikeCountWidget.updatePlayAndLikeCount(article.getBean().visitCnt, article.getBean().likeCount,viewVisibility == VISIBLE,likeVisibility == VISIBLE,ResHelper.dpToPxI(24.0f) * 2);
    }

    @Override
    public void refreshContainerApplier(PlayItem playItem, int index) {
        if (mContainerApplier != null) {
            mContainerApplier.refreshView(playItem, index);
        }

        // Unlike refreshView, this always reloads the cover, even when the item's cover is empty.
        refreshCover(playItem);
    }

    @Override
    public void refreshLikeStatus(Boolean isLike) {
        if (mAudioPlayAndLikeCountWidget == null) {
            return;
        }
        mAudioPlayAndLikeCountWidget.updateLikeStatus(isLike ? 1 : 0);
    }

    @Override
    public void refreshView(List<PlayItem> playList, PlayItem item, int index, boolean refreshCover) {
        // A null item or a missing applier means there is nothing to show, so the window goes
        // back, which may close it.
        if (item == null || mContainerApplier == null) {
            // 没有可播放的item时退出
            onBackPressed();
        } else {

            // The presenter is asked for the article info first; the language switch is shown only
            // if the helper says this item can switch.
            presenter.handleGetArticleInfo(item, index);
            mCurrentPlayItem = item;
            mLangSwitch.setVisibility(VoiceLangTypeHelper.getInstance().canSwitchLang(mCurrentPlayItem) ? View.VISIBLE : View.GONE);

            mContainerApplier.refreshView(item, index);

            if (mAudioPlayListPopup == null) {
                initPlaylistView();
            }
            // The playlist is kept in sync on every refresh, even when hidden, so opening it later
            // shows the current selection.
            mAudioPlayListPopup.setPlayList(playList);
            mAudioPlayListPopup.updateSelectedItem(item, index, false);

            mControllerView.refreshView(index, item.duration);

            if (!TextUtils.isEmpty(item.cover)) {
                // 需要时刷新封面
                if (refreshCover || index == 1) {
                    refreshCover(item);
                }
            }
        }
    }

    public void setImageBackground(Bitmap coverBitmap) {
        // A null bitmap means no cover: a solid background, the applier gets null, and the blur
        // view is left as it is.
        boolean useEmpty = coverBitmap == null;
        try {
            setBackgroundView(useEmpty);
            // The applier returns the bitmap it uses, and that returned bitmap, not the input, is
            // what gets blurred into mBlurView.
            Bitmap artwork = mContainerApplier.setAndGetCoverBitmap(coverBitmap);

            if (!useEmpty) {
                Bitmap blurBitmap = BitmapUtils.blurBitmap(6, 10, artwork);
                mBlurView.setImageBitmap(blurBitmap);
            }
        } catch (Throwable t) {
            Muses.clearImageCache();
        }
    }

    @Override
    public void showErrorView(View.OnClickListener listener) {
        addAlertView();
        // The caller's listener becomes the error view's click action, and a later call replaces
        // it.
        mAlertView.showError();
        mAlertView.setOnErrorViewClickListener(listener);
    }

    @Override
    public void showLoading() {
        addAlertView();
        mAlertView.showLoading();
    }

    @Override
    public void showPlaylistView(List<PlayItem> playList, PlayItem item) {
        // The popup opens only from STATE_DETAIL, so a second request while it is showing is
        // ignored.
        if (mPlaylistViewState != STATE_DETAIL) {
            return; //仅在详情状态下显示歌单
        }

        if (mAudioPlayListPopup == null) {
            initPlaylistView();
        }
        mAudioPlayListPopup.setPlayList(playList);
        mAudioPlayListPopup.updateSelectedItem(item, true);
        showPlaylistViewWithAnimation();
    }

    @Override
    public void updateApplierView(AudioConfig audioConfig, Business business, boolean enabledBoolean) {
        // For MUSIC the share icon follows the live player config, both at once from getConfig and
        // on later changes.
        if(Business.MUSIC == business){
            mAudioConfigHelper = new AudioConfigHelper();
            mAudioConfigHelper.registerConfigChangedListener(new OnAudioConfigChangedListener() {
                @Override
                public void onAudioConfigChanged(AudioConfigBean config) {
                    onShareEnableChanged(config.playerShareEnable);

                }
            });
            onShareEnableChanged(mAudioConfigHelper.getConfig().playerShareEnable);
        }

        View container = null;
        if (business == Business.RADIO || business == Business.ARTICLE) {
            // This changes the caller's AudioConfig object before the controller reads it, so
            // RADIO and ARTICLE never show the playlist control.
            audioConfig.enablePlaylistMode = false; //RADIO和ARTICLE不显示歌单
        }
        mControllerView.updateEnableView(audioConfig);

        // The applier is rebuilt only when none exists or the caller forces it; otherwise only the
        // controller and config update.
        if (mContainerApplier == null || enabledBoolean) {
            resetView();

            mContainerApplier = (BasePlayerViewApplier) AudioDetailViewFactory.get(getContext(), business);
            if (mContainerApplier != null) mContainerApplier.setLyricVisibleCallback(isLyricShow -> {
                // The flag is stored before any early return, so refreshAudioPlayAndLikeWidget
                // sees it even when the widget or article is missing. The widget shows only when
                // lyrics are hidden and at least one count is enabled.
                mNeedHidePlayAndLikeCount = isLyricShow;
                if (mAudioPlayAndLikeCountWidget == null) {
                    return;
                }
                if (presenter.getCurDetailArticle() == null || presenter.getCurDetailArticle().getBean() == null) {
                    mAudioPlayAndLikeCountWidget.setVisibility(GONE);
                    return;
                }
                boolean viewEnable = presenter.getCurDetailArticle().getBean().viewEnable;
                boolean likeEnable = presenter.getCurDetailArticle().getBean().likeEnable;
                if (isLyricShow || (!viewEnable && !likeEnable)) {
                    mAudioPlayAndLikeCountWidget.setVisibility(GONE);
                } else {
                    mAudioPlayAndLikeCountWidget.setVisibility(VISIBLE);
                }
            });
            AssertUtil.mustNotNull(mContainerApplier);
            if (mContainerApplier != null) {
                mContainerApplier.setParentView(mContainer);
                container = mContainerApplier.getContainer();

                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The new container fills the center area, and the background resets to the
                // no-cover state until a cover loads.
                mContainer.addView(container, params);
                setImageBackground(null);
            }
        }
    }

    // 更新进度条
    @Override
    public synchronized void updateSeekBar(boolean isPlay, long playTime, long duration, boolean fromMediaSession) {
        // 用户触摸中不更新进度
        if (fromMediaSession) {
            // Media-session updates always refresh the play state and time, even during a drag,
            // but never move the progress.
            mControllerView.updateTouchBar(isPlay, playTime, duration);
        } else {
            if (mTouchSeeking) {
                return;
            }
            mControllerView.updateTouchBar(isPlay, playTime, duration);
            // Progress is playTime divided by duration as a float: 30000 of 120000 gives 0.25; a
            // zero duration gives NaN for 0/0 or Infinity otherwise, and that value is passed on.
            mControllerView.setProgress((playTime * 1.0f) / duration );
        }
    }

    @Override
    public AudioDetailPresenter bindPresenter() {
        // The presenter is bound to this window as its view.
        return new AudioDetailPresenter(this);
    }

    @Override
    public void setData(Bundle data) {
    }

    @Override
    protected void setStatusBarPadding() {
    }

    @Navi(uri = "window/audio_detail")
    public static class STNavigationFactory implements ISTNavigationFactory {
        @Override
        public INaviView create(Context context) {
            // Each navigation to window/audio_detail gets a new window instance from this factory.
            return new AudioPlayerWindow(context);
        }
    }
}
