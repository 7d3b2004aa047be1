package com.alibaba.android.uc.business.bailing.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveSheetDialogStatHelper;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.DimLightAnimHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveRecoReasonHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTagUtils;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.bailing.util.ScreenRotateUtil;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.bailing.widget.redirection.ImmersiveRedirectionView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.framework.ui.widget.TagTextView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.comment.IArticleCommentStatusDataService;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleLikeActionCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.uc.service.video.config.UgcVideoAguaConfig;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.alibaba.android.uc.utils.ArticleStatHelper;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.tag.OnTagClickListener;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.AiInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.EnhanceDescInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.JumpInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IMediaProvider;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.multiscreen.MultiscreenInitHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the dim/light callbacks for DimLightAnimHelper, observes comment-status changes for
 * the current article id so the comment count stays current, and acts as the click listener of the
 * special subscribe popup it creates.
 */
public class ImmersiveBottomControlWidget extends FrameLayout implements DimLightAnimHelper.OnCanDimChecker, DimLightAnimHelper.OnDimLightExtAction, IDataObserver<String, IArticleCommentStatusDataService.ArticleCommentStatus>, ImmersiveSpecialSubscribePopupWindow.ISpecialSubscribePopupWindowListener {
    /**
     * Both ids are generated once when the class loads and are shared by every instance, so other
     * code can find the info column and the episode tips row by id.
     */
    public static final int IMMERSIVE_EPISODE_TIPS_LAYOUT_ID = ViewUtils.generateViewId();
    public static final int IMMERSIVE_VIDEO_INFO_LAYOUT_ID = ViewUtils.generateViewId();
    private static final String TAG = ImmersiveBottomControlWidget.class.getSimpleName();
    /**
     * One second in milliseconds; the same step appears as a literal 1000 in the seek and
     * media-info logic below.
     */
    protected static final int TIME_OFFSET = 1000;
    /**
     * Methods in this class and its anonymous listeners start by asking AndroidInstantRuntime
     * whether a replacement is registered under their key; if one is, the arguments go through
     * ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    protected Article mArticle;
    /**
     * Last playback position in milliseconds, written only by setTime and read by
     * handleMediaInfoClick.
     */
    protected int mCurrentPosition;
    protected DimLightAnimHelper mDimLightAnimHelper;
    /**
     * True while the user's finger is on the seek bar; setProgress ignores player updates and
     * canDim refuses to dim while it is set, so the thumb does not jump under the finger.
     */
    protected boolean mDragging = false;
    /**
     * Video length in milliseconds as last passed to setTime; the seek listener and seekTo compute
     * positions and the seek mode from it.
     */
    protected int mDuration;
    protected ImmersiveRightFavoriteWidget mFavorite;
    protected ImmersiveLikeItem mLike;
    protected IObserver mObserver;
    protected boolean mPlaying = false;
    protected ImmersiveProgressBar mSeekBar;
    /**
     * Set to true when a drag ends with a seek; this class clears it only through setSeeking or
     * reset, so the host is expected to clear it when the seek completes.
     */
    protected boolean mSeeking = false;
    protected IVideoProvider mVideoProvider;
    /**
     * Seek-mode settings read once by initTimeoutConfig; inaccurateFiredDuration is in seconds and
     * compared with the millisecond duration after multiplying by 1000.
     */
    private boolean accurateSeek;
    /**
     * With the default of -1 the threshold is -1000 ms, so for any non-negative duration seekTo
     * falls through to the accurateSeek flag.
     */
    private int inaccurateFiredDuration = -1;
    private ImmersiveAuthorInfoView authorInfoView;
    private ImmersiveAuthorTagView authorTagView;
    private TextView authorTipsText;
    private ImmersiveBottomPlayNextWidget playNextWidget;
    private LinearLayout seekBarContainer;
    private TextView timeText;
    private TagTextView titleTagView;
    /**
     * Mirrors nofityDialogShowingState; while true, showPlayNextAnimation does nothing so the
     * play-next bar cannot appear over a dialog.
     */
    private boolean dialogShowing;
    private boolean liked = false;
    /**
     * Created at the end of the constructor, after initBottomViews has built the redirection view,
     * header layout and right head view it is given.
     */
    @NonNull
    private final ImmersiveRedirectionHeaderViewHelper redirectionHeaderHelper;
    private boolean standalonePage;
    private LinearLayout rightContainer;
    private FrameLayout headerLayout;
    private ImmersiveRightMuteWidget muteWidget;
    private ImmersiveRightControlItem shareItem;
    private ImmersiveRightFavoriteWidget commentWidget;
    private ImmersivePlayCountViewHelper playCountHelper;
    private ImmersiveEpisodeTips episodeTips;
    protected ImmersiveRightHeadView mRightHeadView;
    private ImmersiveAiInfoWidget aiInfoWidget;
    /**
     * Set from outside through setIsTouchSpeedModel and only read by showSubscribeRecommendLayout.
     */
    private boolean touchSpeedModel = false;
    private OpMarkDescView opMarkView;
    private ImmersiveSubscribeRecommendLayout subscribeRecommendLayout;
    private ImmersiveSpecialSubscribePopupWindow subscribePopupWindow;
    private OpMarkDescView recoReasonView;
    /**
     * Left inset shared by the info row, the seek-bar row and the play-next bar so their left
     * edges line up.
     */
    private int horizontalPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
    private ImmersiveRedirectionView redirectionView;
    /**
     * Title shown in the play-next bar; while it is null, showPlayNextAnimation does nothing.
     */
    private String nextTitle;
    /**
     * Passed with every like event as the request callback; its three responses are only logged,
     * so the on-screen like state already changed by the click handler is not rolled back on
     * error.
     */
    private ArticleLikeActionCallback likeActionCallback = new ArticleLikeActionCallback() {
        private static transient IpChange $ipChange;

        @Override
        public void onCancelLikeActionResponse(boolean z) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "67740")) {
                ipChange.ipc$dispatch("67740", new Object[]{this, z});
                return;
            }
            Logger.d(ImmersiveBottomControlWidget.TAG, "concel like success = " + z);
        }

        @Override
        public void onError(String errorCode, String errorMsg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "67745")) {
                ipChange.ipc$dispatch("67745", new Object[]{this, errorCode, errorMsg});
                return;
            }
            Logger.d(ImmersiveBottomControlWidget.TAG, "like error = " + errorCode);
        }

        @Override
        public void onLikeActionResponse(boolean z) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "67748")) {
                ipChange.ipc$dispatch("67748", new Object[]{this, z});
                return;
            }
            Logger.d(ImmersiveBottomControlWidget.TAG, "like success = " + z);
        }
    };
    /**
     * Turns seek-bar gestures into a preview of the time label while dragging and a real seek on
     * release.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "67817")) {
                ipChange.ipc$dispatch("67817", new Object[]{this, seekBar, progress, fromUser});
                return;
            }
            // Only user drags update the label; programmatic setProgress calls from the player
            // leave the time text to setTime. Example: progress 250 of a 80000 ms video shows
            // 20000 ms.
            if (fromUser) {
                ImmersiveBottomControlWidget widget = ImmersiveBottomControlWidget.this;
                int duration = widget.mDuration;
                // progress is in thousandths of the duration
                widget.setTime((int) (progress / 1000.0f * duration), duration);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "67823")) {
                ipChange.ipc$dispatch("67823", new Object[]{this, seekBar});
                return;
            }
            // Marks dragging before lighting the controls, so canDim, queried by the dim helper,
            // already sees the drag and keeps the controls lit.
            ImmersiveBottomControlWidget widget = ImmersiveBottomControlWidget.this;
            widget.mDragging = true;
            widget.mDimLightAnimHelper.lightView(widget.mPlaying);
            Article article = ImmersiveBottomControlWidget.this.mArticle;
            if (article != null) {
                BailingTracker.trackBtnClick(String.format("card_%s", Integer.valueOf(article.getStyle_type())), "0", "video_bar_btn", String.valueOf(seekBar.getProgress()), "", false, ImmersiveBottomControlWidget.this.mArticle);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "67826")) {
                ipChange.ipc$dispatch("67826", new Object[]{this, seekBar});
                return;
            }
            // With no known duration (0 or negative) the release does not seek; it only clears the
            // drag state below.
            if (ImmersiveBottomControlWidget.this.mDuration > 0) {
                float ratio = seekBar.getProgress() / 1000.0f;
                ImmersiveBottomControlWidget widget = ImmersiveBottomControlWidget.this;
                int duration = widget.mDuration;
                float position = ratio * duration;
                // Raised before the seek is issued so the host can tell its progress updates come
                // from a pending seek.
                widget.mSeeking = true;
                // seeking to the very end is moved back by TIME_OFFSET
                int seekPosition = (int) (position >= duration ? duration - 1000 : position);
                widget.setTime(seekPosition, duration);
                ImmersiveBottomControlWidget.this.seekTo(seekPosition);
                // Resumes playback after the seek, so releasing the thumb while paused also starts
                // the video.
                IMediaProvider mediaProvider = ImmersiveBottomControlWidget.this.mVideoProvider;
                if (mediaProvider != null) {
                    mediaProvider.start();
                }
            }
            // Runs whether or not a seek happened, re-enabling progress updates and letting the
            // dim helper start its timer again.
            ImmersiveBottomControlWidget widget = ImmersiveBottomControlWidget.this;
            widget.mDragging = false;
            widget.mDimLightAnimHelper.lightView(widget.mPlaying);
        }
    };

    /**
     * The last argument marks a standalone page, where tapping the author info closes the activity
     * instead of opening the media-info dialog.
     */
    public ImmersiveBottomControlWidget(Context context, IVideoProvider iVideoProvider, IObserver iObserver, boolean z) {
        super(context);
        this.mVideoProvider = iVideoProvider;
        this.mObserver = iObserver;
        this.standalonePage = z;
        // Must run after mVideoProvider is assigned, because it checks whether the source is a UGC
        // short video to choose which config to read.
        initTimeoutConfig();
        initBottomViews();
        // Passing the views here relies on initBottomViews having created them; before that call
        // these fields are still null.
        this.redirectionHeaderHelper = ImmersiveRedirectionHeaderViewHelper.attach(getContext(), this, this.redirectionView, this.headerLayout, this.mRightHeadView, iVideoProvider);
    }

    /**
     * Reads the provider's ClearScreenStatus state; an absent provider or a state of another type
     * counts as off.
     */
    private boolean isClearScreenOn() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68146")) {
            return (Boolean) ipChange.ipc$dispatch("68146", new Object[]{this});
        } else if (this.mVideoProvider != null) {
            IState state = this.mVideoProvider.getState(PlayerExtendStateData.ClearScreenStatus.class);
            if (state instanceof PlayerExtendStateData.ClearScreenStatus) {
                return ((PlayerExtendStateData.ClearScreenStatus) state) == PlayerExtendStateData.ClearScreenStatus.ClearScreenOn;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * True only when the provider reports the FullScreen display status; without a provider it is
     * false.
     */
    private boolean isFullScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68149")) {
            return (Boolean) ipChange.ipc$dispatch("68149", new Object[]{this});
        } else if (this.mVideoProvider != null) {
            return ((PlayerExtendStateData.DisplayStatus) this.mVideoProvider.getState(PlayerExtendStateData.DisplayStatus.class)) == PlayerExtendStateData.DisplayStatus.FullScreen;
        } else {
            return false;
        }
    }

    /**
     * False when there is no provider or video source; otherwise defers to the source's own
     * short-video flag.
     */
    private boolean isUgcShortVideo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68159")) {
            return (Boolean) ipChange.ipc$dispatch("68159", new Object[]{this});
        } else if (this.mVideoProvider == null || this.mVideoProvider.getVideoSource() == null || !this.mVideoProvider.getVideoSource().isUgcShortVideo()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles a tap on the author info or the right head view: closes the page when it is
     * standalone, otherwise opens the media-info dialog through the observer. Nothing happens when
     * no observer is set.
     */
    private void handleMediaInfoClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68162")) {
            ipChange.ipc$dispatch("68162", new Object[]{this});
            return;
        }
        if (this.mObserver != null) {
            // On a standalone page the tap finishes the hosting activity; if the context is not an
            // Activity the tap is ignored.
            if (this.standalonePage) {
                Context context = getContext();
                if (context instanceof Activity) {
                    ImmersiveSheetDialogStatHelper.immersiveMediaInfoClick(this.mArticle);
                    ((Activity) context).finish();
                    return;
                }
                return;
            }
            if (!NetworkUtil.isNetworkConnected()) {
                ToastManager.getInstance().showToast(getNetworkErrorTips(), 0);
            } else if (Math.abs(this.mCurrentPosition - this.mDuration) >= 1000 || Math.abs(this.mCurrentPosition - this.mDuration) <= 0) {
                ImmersiveSheetDialogStatHelper.immersiveMediaInfoClick(this.mArticle);
                EventParams obtain = EventParams.obtain();
                obtain.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, 0);
                this.mObserver.handleEvent(30030, obtain, null);
                obtain.recycle();
                // Opening the dialog also retracts the play-next bar and restores the seek bar,
                // then sends the resume-rotation event.
                hidePlayNextAnimation();
                handleResumeScreenRotateEvent();
            }
        }
    }

    /**
     * Sends dialog-manager event 30030 with dialog type 6; unlike most senders here it does not
     * check mObserver for null.
     */
    private void showEpisodePanelDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68164")) {
            ipChange.ipc$dispatch("68164", new Object[]{this});
            return;
        }
        EventParams obtain = EventParams.obtain();
        obtain.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, 6);
        this.mObserver.handleEvent(30030, obtain, null);
        obtain.recycle();
    }

    /**
     * Hides the episode tips and the play count only while clear-screen mode is on; otherwise it
     * returns without changing them.
     */
    private void hideEpisodeTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68175")) {
            ipChange.ipc$dispatch("68175", new Object[]{this});
            return;
        }
        if (!isClearScreenOn()) {
            return;
        }
        if (this.episodeTips != null) {
            this.episodeTips.setVisibility(View.GONE);
        }
        this.playCountHelper.updateViewVisibility(8);
    }

    /**
     * Shows the comment button when the article allows comments or read-only comments, applies the
     * matching top margin and shows the count from the article bean.
     */
    private void updateCommentView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68178")) {
            ipChange.ipc$dispatch("68178", new Object[]{this});
            return;
        }
        if (this.mArticle != null && this.mArticle.getBean() != null) {
            boolean commentEnabled = this.mArticle.isCommentEnabled() || this.mArticle.isCommentReadEnabled();
            int commentCount = this.mArticle.getCommentCount();
            this.commentWidget.setVisibility(commentEnabled ? View.VISIBLE : View.GONE);
            setViewTopMargin(commentEnabled, (LinearLayout.LayoutParams) this.commentWidget.getLayoutParams(), this.commentWidget);
            this.commentWidget.setText(formatCommentCount(commentCount));
        }
    }

    /**
     * Opens the episode panel when the article has no jump infos or when the first jump URL's path
     * contains "episode_panel"; any other path is handed to STPageNavigation. A first entry with
     * no URL does nothing.
     */
    private void jumpToEpisode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68195")) {
            ipChange.ipc$dispatch("68195", new Object[]{this});
            return;
        }
        if (this.mArticle != null && this.mArticle.getBean() != null) {
            List<JumpInfo> list = this.mArticle.getBean().jumpInfos;
            if (CollectionUtil.isEmpty(list)) {
                showEpisodePanelDialog();
                return;
            }
            JumpInfo jumpInfo = list.get(0);
            if (jumpInfo != null && !TextUtils.isEmpty(jumpInfo.getUrl())) {
                String path = Uri.parse(jumpInfo.getUrl()).getPath();
                if (path.contains("episode_panel")) {
                    showEpisodePanelDialog();
                } else {
                    STPageNavigation.navigate(path, getContext());
                }
            }
        }
    }

    /**
     * Asks ImmersiveTagUtils to capture the op-mark icons from the hidden opMarkView; the result
     * comes back later through the listener.
     */
    private void loadOpMarkList(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68199")) {
            ipChange.ipc$dispatch("68199", new Object[]{this, article});
            return;
        }
        ImmersiveTagUtils.postCaptureOpMarkList(this.opMarkView, article, new ImmersiveTagUtils.CaptureMultiListener() {
            private static transient IpChange $ipChange;

            @Override
            public void captureIconList(Article article, List<TagTextView.LeftIcon> list) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67841")) {
                    ipChange.ipc$dispatch("67841", new Object[]{this, article, list});
                    return;
                }
                // Captures finish asynchronously; if setArticle switched to another article
                // meanwhile, the stale icons are dropped instead of overwriting the new title.
                if (article != ImmersiveBottomControlWidget.this.mArticle) {
                    return;
                }
                ImmersiveBottomControlWidget.this.setTitleWithIcons(article, list);
            }
        });
    }

    /**
     * Single-icon version of loadOpMarkList, used when the multi-label switch is off; the listener
     * applies the same stale-article check.
     */
    private void loadOpMark(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68202")) {
            ipChange.ipc$dispatch("68202", new Object[]{this, article});
            return;
        }
        ImmersiveTagUtils.postCaptureOpMark(this.opMarkView, article, new ImmersiveTagUtils.CaptureListener() {
            private static transient IpChange $ipChange;

            @Override
            public void capture(Article article, TagTextView.LeftIcon leftIcon) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67834")) {
                    ipChange.ipc$dispatch("67834", new Object[]{this, article, leftIcon});
                    return;
                }
                if (article != ImmersiveBottomControlWidget.this.mArticle) {
                    return;
                }
                ImmersiveBottomControlWidget.this.setTitleWithIcon(article, leftIcon);
            }
        });
    }

    /**
     * Clears the buffered percentage held in the provider's player data, when the provider, its
     * video env and that player data all exist.
     */
    private void resetBuffer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68206")) {
            ipChange.ipc$dispatch("68206", new Object[]{this});
            return;
        }
        if (this.mVideoProvider != null && this.mVideoProvider.getVideoEnv() != null && this.mVideoProvider.getVideoEnv().getPlayerData_2() != null) {
            this.mVideoProvider.getVideoEnv().getPlayerData_2().resetBufferPercent();
        }
    }

    /**
     * Shows the title with at most one left icon (which may be null) when the article has a title
     * or tag items; otherwise clears and hides the title view.
     */
    private void setTitleWithIcon(Article article, TagTextView.LeftIcon leftIcon) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68253")) {
            ipChange.ipc$dispatch("68253", new Object[]{this, article, leftIcon});
            return;
        }
        if (StringUtil.isNotEmpty(ArticleHelper.getArticleTitle(article)) || !CollectionUtil.isEmpty(article.getBean().tagItems)) {
            List<TagTextView.LeftIcon> arrayList = new ArrayList<>();
            arrayList.add(leftIcon);
            setTitleWithTags(article, arrayList, false);
            this.titleTagView.setVisibility(View.VISIBLE);
            return;
        }
        this.titleTagView.setTextWithoutTag("");
        this.titleTagView.setVisibility(View.GONE);
    }

    /**
     * Builds the title text and its clickable tags. The last argument selects the multi-icon
     * setter with the whole list, otherwise only the first icon is used. With the topic feature
     * off, or with no tag items and no topic tags, the plain title is shown without tags.
     */
    private void setTitleWithTags(@NonNull Article article, List<TagTextView.LeftIcon> list, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68268")) {
            ipChange.ipc$dispatch("68268", new Object[]{this, article, list, z});
            return;
        }
        String articleTitle = ArticleHelper.getArticleTitle(article);
        if (!STFeedsConfigHelper.instance().needSupportTopic()) {
            if (z) {
                this.titleTagView.setTextAndIconWithoutTag(articleTitle, list);
            } else {
                TagTextView.LeftIcon leftIcon = !CollectionUtil.isEmpty(list) ? list.get(0) : null;
                this.titleTagView.setTextWithoutTag(leftIcon, articleTitle);
            }
            return;
        }
        List<TagInfo> topicTags = null;
        // Topic tags are taken from the title only for item type 67; other articles get just the
        // bean's tag items.
        if (article.getItem_type() == 67) {
            topicTags = ArticleHelper.getImmTopicTags(articleTitle, article);
        }
        List<ArticleItem> articleTagItems = ArticleHelper.getArticleTagItems(article, 2);
        if (CollectionUtil.isEmpty(articleTagItems) && CollectionUtil.isEmpty(topicTags)) {
            if (z) {
                this.titleTagView.setTextAndIconWithoutTag(articleTitle, list);
            } else {
                TagTextView.LeftIcon leftIcon = !CollectionUtil.isEmpty(list) ? list.get(0) : null;
                this.titleTagView.setTextWithoutTag(leftIcon, articleTitle);
            }
            return;
        }
        List<TagInfo> arrayList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(topicTags)) {
            arrayList.addAll(topicTags);
        }
        // Tag offsets are measured in this builder. Example: a 4-character title gets a space, so
        // the first tag starts at 5; if that tag's text is 3 characters, a space follows and the
        // second tag starts at 9.
        StringBuilder sb = new StringBuilder(articleTitle == null ? "" : articleTitle);
        if (!CollectionUtil.isEmpty(articleTagItems)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            int size = articleTagItems.size();
            for (int i = 0; i < size; i++) {
                ArticleItem articleItem = articleTagItems.get(i);
                // A tag item without jump infos gets an empty URL.
                JumpInfo jumpInfo = CollectionUtil.isNotEmpty(articleItem.jumpInfos) ? articleItem.jumpInfos.get(0) : null;
                TagInfo build = TagInfo.builder().setId(articleItem.id).setText(TopicUtils.buildTopicTitle(articleItem.getTitle())).setStart(sb.length()).setUrl(jumpInfo == null ? "" : jumpInfo.getUrl()).build();
                arrayList.add(build);
                sb.append(build.getText());
                if (i < size - 1) {
                    sb.append(" ");
                }
            }
        }
        if (z) {
            this.titleTagView.setTextAndIconWithTags(list, sb.toString(), arrayList);
        } else {
            TagTextView.LeftIcon leftIcon2 = !CollectionUtil.isEmpty(list) ? list.get(0) : null;
            this.titleTagView.setTextWithTags(leftIcon2, sb.toString(), arrayList);
        }
        // A tag tap first sends event 30006 without parameters, then sends event 50 carrying the
        // current article and the tapped tag through EventParams.send.
        this.titleTagView.setOnTagClickListener(new OnTagClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onTagClick(@NonNull TagInfo tagInfo) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67807")) {
                    ipChange.ipc$dispatch("67807", new Object[]{this, tagInfo});
                    return;
                }
                if (ImmersiveBottomControlWidget.this.mObserver != null) {
                    ImmersiveBottomControlWidget.this.mObserver.handleEvent(30006, null, null);
                }
                EventParams.obtain().put(EventParamsKey.CardData, ImmersiveBottomControlWidget.this.mArticle).put(EventParamsKey.TagInfo, tagInfo).send(50, ImmersiveBottomControlWidget.this.mObserver).recycle();
            }
        });
    }

    /**
     * Writes a trace line with the given flag and the article title; the like click passes true
     * when a like is removed and false when one is added.
     */
    private void traceCancelLike(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68309")) {
            ipChange.ipc$dispatch("68309", new Object[]{this, z});
            return;
        }
        if (this.mArticle != null) {
            String articleTitle = ArticleHelper.getArticleTitle(this.mArticle);
            STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("取消点赞：" + String.valueOf(z) + "," + articleTitle).build());
        }
    }

    /**
     * Writes a trace line with the article's negative-feedback value and title; it is called after
     * a share event is sent.
     */
    private void traceNotInterested() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68313")) {
            ipChange.ipc$dispatch("68313", new Object[]{this});
            return;
        }
        if (this.mArticle != null) {
            String articleTitle = ArticleHelper.getArticleTitle(this.mArticle);
            String valueOf = String.valueOf(this.mArticle.getNegativeFeedback());
            STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("不感兴趣：" + valueOf + "," + articleTitle).build());
        }
    }

    /**
     * Sets the top margin to 20dp when the flag is true and to 0 otherwise, then reapplies the
     * params so the change takes effect.
     */
    private void setViewTopMargin(boolean z, LinearLayout.LayoutParams layoutParams, View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68314")) {
            ipChange.ipc$dispatch("68314", new Object[]{this, z, layoutParams, view});
            return;
        }
        int i = 0;
        if (z) {
            i = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        }
        layoutParams.topMargin = i;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Accepts a View visibility constant; callers in this class pass 8, which is View.GONE.
     */
    private void setHeaderVisibility(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68318")) {
            ipChange.ipc$dispatch("68318", new Object[]{this, i});
            return;
        }
        if (this.headerLayout != null) {
            this.headerLayout.setVisibility(i);
        }
    }

    /**
     * Clears the AI widget when AI info is disabled or missing and otherwise binds the AI mark;
     * nothing changes when the article, its bean or the widget is absent.
     */
    private void bindAiInfo(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67990")) {
            ipChange.ipc$dispatch("67990", new Object[]{this, article});
            return;
        }
        if (article != null && article.getBean() != null && this.aiInfoWidget != null) {
            ArticleItem bean = article.getBean();
            if (!bean.aiInfoEnable) {
                this.aiInfoWidget.bind(null);
                return;
            }
            AiInfo aiInfo = bean.aiInfo;
            if (aiInfo == null) {
                this.aiInfoWidget.bind(null);
            } else {
                this.aiInfoWidget.bind(aiInfo.getAiMark());
            }
        }
    }

    /**
     * Multi-icon counterpart of setTitleWithIcon with the same rule: visible when there is a title
     * or tag items, otherwise cleared and hidden.
     */
    private void setTitleWithIcons(Article article, List<TagTextView.LeftIcon> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67995")) {
            ipChange.ipc$dispatch("67995", new Object[]{this, article, list});
            return;
        }
        if (StringUtil.isNotEmpty(ArticleHelper.getArticleTitle(article)) || !CollectionUtil.isEmpty(article.getBean().tagItems)) {
            setTitleWithTags(article, list, true);
            this.titleTagView.setVisibility(View.VISIBLE);
            return;
        }
        this.titleTagView.setTextWithoutTag("");
        this.titleTagView.setVisibility(View.GONE);
    }

    /**
     * Passes the article's author and the article to the subscribe recommendation row.
     */
    private void bindSubscribeRecommend(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68001")) {
            ipChange.ipc$dispatch("68001", new Object[]{this, article});
            return;
        }
        if (this.subscribeRecommendLayout != null) {
            this.subscribeRecommendLayout.setWeMediaData(ArticleHelper.getAuthor(article));
            this.subscribeRecommendLayout.setArticle(article);
        }
    }

    /**
     * Picks how the title's left icon is obtained: the multi-label switch loads the op-mark list
     * asynchronously; otherwise an op mark (when enabled) is captured asynchronously if
     * capturable, a VR article gets the VR badge, and the rest get no icon.
     */
    private void bindTitle(@NonNull Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68007")) {
            ipChange.ipc$dispatch("68007", new Object[]{this, article});
            return;
        }
        if (article != null && article.getBean() != null) {
            if (ImmersiveAguaSwitcher.titleSupportMultipleLabel()) {
                loadOpMarkList(article);
                return;
            }
            boolean immersiveTitleTagEnableOpMark = ImmersiveAguaSwitcher.getImmersiveTitleTagEnableOpMark();
            if (ImmersiveTagUtils.hasOpMark(article) && immersiveTitleTagEnableOpMark) {
                if (ImmersiveTagUtils.canCapture(article)) {
                    loadOpMark(article);
                } else {
                    setTitleWithIcon(article, null);
                }
            } else if (VideoUtil.isVrType(article)) {
                // The VR badge is a local drawable sized 24 by 16 dimen units, so it is set
                // synchronously instead of captured.
                setTitleWithIcon(article, new TagTextView.LeftIcon().setIconRes(R.drawable.icon_vr_tag).setType(1).setWidth(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24)).setHeight(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16)));
            } else {
                setTitleWithIcon(article, null);
            }
        }
    }

    /**
     * Opens the comment dialog once when the article carries auto_open_comment set to "1", the
     * comment button is visible and the player is not full screen.
     */
    private void autoOpenComment(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68021")) {
            ipChange.ipc$dispatch("68021", new Object[]{this, article});
            return;
        }
        if (article.getLocalExt() != null) {
            // The flag is removed before the checks, so it is used up even when the dialog does
            // not open. Must run after updateCommentView, since it reads the comment button's
            // visibility.
            String remove = article.getLocalExt().remove("auto_open_comment");
            if (this.commentWidget.getVisibility() == View.VISIBLE && !isFullScreen()) {
                if ("1".equals(remove)) {
                    ImmersiveSheetDialogStatHelper.trackCommentClickEvent("comment_btn", this.mArticle);
                    EventParams obtain = EventParams.obtain();
                    obtain.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, 1);
                    obtain.put(EventParamsKey.ArticleKey, article);
                    this.mObserver.handleEvent(30030, obtain, null);
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Empty hook that a subclass can override to add a row at the top of the info column; it runs
     * from the constructor, before any subclass field initializers.
     */
    protected void addPayFreeTimeView(LinearLayout linearLayout) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67983")) {
            ipChange.ipc$dispatch("67983", new Object[]{this, linearLayout});
        }
    }

    /**
     * True when there is no article or bean, no videos, a null first video or an empty first URL;
     * favorite and share do nothing in that case.
     */
    private boolean isVideoUrlEmpty() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68028")) {
            return (Boolean) ipChange.ipc$dispatch("68028", new Object[]{this});
        } else if (this.mArticle == null || this.mArticle.getBean() == null) {
            return true;
        } else {
            if (CollectionUtil.isEmpty(this.mArticle.getBean().videos)) {
                return true;
            }
            if (this.mArticle.getBean().videos.get(0) == null) {
                return true;
            }
            return StringUtil.isEmpty(this.mArticle.getBean().videos.get(0).url);
        }
    }

    /**
     * The AI summary entry starts hidden at 36 dimen units high; a tap with network available
     * tracks the click and sends event 30003 with half-web link type 1.
     */
    private ImmersiveAiInfoWidget createAiInfoWidget() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68037")) {
            return (ImmersiveAiInfoWidget) ipChange.ipc$dispatch("68037", new Object[]{this});
        }
        ImmersiveAiInfoWidget immersiveAiInfoWidget = new ImmersiveAiInfoWidget(getContext());
        immersiveAiInfoWidget.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36));
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        immersiveAiInfoWidget.setLayoutParams(layoutParams);
        immersiveAiInfoWidget.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67899")) {
                    ipChange.ipc$dispatch("67899", new Object[]{this, view});
                    return;
                }
                if (ImmersiveBottomControlWidget.this.mObserver != null) {
                    // Without network a toast is shown and nothing is sent; with no observer the
                    // tap is ignored entirely.
                    if (!NetworkUtil.isNetworkConnected()) {
                        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), 0);
                        return;
                    }
                    BailingTracker.trackBtnClick("content_footnote_mdl", "0", "ai_summarization_entrance_btn", "0", "", false, ImmersiveBottomControlWidget.this.mArticle);
                    EventParams obtain = EventParams.obtain();
                    obtain.put(EventParamsKey.IMMERSIVE_HALF_WEB_JUMP_LINK_TYPE, 1);
                    ImmersiveBottomControlWidget.this.mObserver.handleEvent(30003, obtain, null);
                    obtain.recycle();
                }
            }
        });
        return immersiveAiInfoWidget;
    }

    /**
     * Returns the title of the source's current definition, or an empty string when there is no
     * provider, source or definition.
     */
    private String getCurrentQualityTitle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68081")) {
            return (String) ipChange.ipc$dispatch("68081", new Object[]{this});
        } else if (this.mVideoProvider == null || this.mVideoProvider.getVideoSource() == null) {
            return "";
        } else {
            VideoDefinition currentVideoDefinition = VideoSourceUtils.getCurrentVideoDefinition(this.mVideoProvider.getVideoSource());
            if (currentVideoDefinition == null) {
                return "";
            }
            return currentVideoDefinition.getTitle();
        }
    }

    /**
     * Uses the content of the first enhance description of the first jump info; any missing level
     * gives an empty string.
     */
    private String getEpisodeTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68085")) {
            return (String) ipChange.ipc$dispatch("68085", new Object[]{this});
        } else if (this.mArticle == null || this.mArticle.getBean() == null || CollectionUtil.isEmpty(this.mArticle.getBean().jumpInfos)) {
            return "";
        } else {
            JumpInfo jumpInfo = this.mArticle.getBean().jumpInfos.get(0);
            if (jumpInfo == null || CollectionUtil.isEmpty(jumpInfo.getEnhanceDesc())) {
                return "";
            }
            EnhanceDescInfo enhanceDescInfo = jumpInfo.getEnhanceDesc().get(0);
            if (enhanceDescInfo == null) {
                return "";
            }
            return enhanceDescInfo.getContent();
        }
    }

    /**
     * The immersive config's tip text wins when it is non-empty; otherwise the stock no-network
     * string is used.
     */
    private String getNetworkErrorTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68091")) {
            return (String) ipChange.ipc$dispatch("68091", new Object[]{this});
        } else if (TextUtils.isEmpty(ImmersiveAguaSwitcher.getImmersiveConfig().networkErrorTips)) {
            return ResHelper.getString(R.string.st_no_network);
        } else {
            return ImmersiveAguaSwitcher.getImmersiveConfig().networkErrorTips;
        }
    }

    /**
     * Creates the author info view and stores it in a field that setMediaAuthorInfo and
     * updateViewVisibility later show and hide.
     */
    private View createAuthorInfoView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68041")) {
            return (View) ipChange.ipc$dispatch("68041", new Object[]{this});
        }
        this.authorInfoView = new ImmersiveAuthorInfoView(getContext());
        this.authorInfoView.setOnAuthorInfoClickListener(new ImmersiveAuthorInfoView.OnAuthorInfoClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAuthorInfoClick() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67850")) {
                    ipChange.ipc$dispatch("67850", new Object[]{this});
                    return;
                }
                ImmersiveBottomControlWidget.this.handleMediaInfoClick();
            }
        });
        return this.authorInfoView;
    }

    /**
     * Single-line author tip text that is ellipsized at the end, white at alpha_80;
     * setImmAuthorTips fills it.
     */
    private View createAuthorTipsView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68044")) {
            return (View) ipChange.ipc$dispatch("68044", new Object[]{this});
        }
        this.authorTipsText = new TextView(getContext());
        this.authorTipsText.setMaxLines(1);
        this.authorTipsText.setSingleLine();
        this.authorTipsText.setEllipsize(TextUtils.TruncateAt.END);
        this.authorTipsText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.authorTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        this.authorTipsText.setTextColor(ResHelper.getColor(R.integer.alpha_80, R.color.common_default_white_color));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        this.authorTipsText.setLayoutParams(layoutParams);
        this.authorTipsText.setClickable(true);
        return this.authorTipsText;
    }

    /**
     * Created hidden; it becomes visible through updateViewVisibility when it can show, and
     * setRedirectionDataInfo fades it in.
     */
    private ImmersiveRedirectionView createRedirectionView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68048")) {
            return (ImmersiveRedirectionView) ipChange.ipc$dispatch("68048", new Object[]{this});
        }
        this.redirectionView = new ImmersiveRedirectionView(getContext());
        this.redirectionView.setVisibility(View.GONE);
        return this.redirectionView;
    }

    /**
     * Title view capped at two lines with font scaling up to 1.2x; the expand hint comes from
     * config and is not clickable, so taps fall through to the view's own listener.
     */
    private TagTextView createTitleView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68053")) {
            return (TagTextView) ipChange.ipc$dispatch("68053", new Object[]{this});
        }
        TagTextView tagTextView = new TagTextView(getContext());
        tagTextView.setEnableChangeFontSize(true);
        tagTextView.setMaxFontScaleLimit(1.2f);
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        tagTextView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        tagTextView.setMaxLines(2);
        tagTextView.setExpandHint(ImmersiveAguaSwitcher.getTitleExpandHint());
        tagTextView.setExpandTypeface(TypeFaceUtil.createFZTEYS(getContext()));
        tagTextView.setExpandClickable(false);
        Typeface createFZTEYS = TypeFaceUtil.createFZTEYS(getContext());
        if (createFZTEYS != null) {
            tagTextView.setTagTypeface(createFZTEYS);
        }
        tagTextView.setPadding(0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8), 0, 0);
        tagTextView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67890")) {
                    ipChange.ipc$dispatch("67890", new Object[]{this, view});
                    return;
                }
                // Taps are ignored for articles opened from a list; otherwise the controls are
                // lit, the tap is tracked and event 30003 is sent without parameters.
                if (ImmersiveBottomControlWidget.this.mObserver != null && !ArticleHelper.isFromList(ImmersiveBottomControlWidget.this.mArticle)) {
                    ImmersiveBottomControlWidget.this.mDimLightAnimHelper.lightView(false);
                    BailingTracker.trackBtnClick(String.format("card_%s", Integer.valueOf(ImmersiveBottomControlWidget.this.mArticle.getStyle_type())), "0", "video_title_btn", "0", "", false, ImmersiveBottomControlWidget.this.mArticle);
                    ImmersiveBottomControlWidget.this.mObserver.handleEvent(30003, null, null);
                }
            }
        });
        return tagTextView;
    }

    /**
     * Builds the info column top to bottom: subclass hook, redirection card, recommendation
     * reason, author header, title, AI entry, play count, subscribe recommendation, and finally
     * the hidden op-mark view used as the capture source for title icons.
     */
    private LinearLayout createBottomControlLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68059")) {
            return (LinearLayout) ipChange.ipc$dispatch("68059", new Object[]{this});
        }
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(1);
        addPayFreeTimeView(linearLayout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResHelper.dpToPxI(8.0f);
        linearLayout.addView(createRedirectionView(), layoutParams);
        this.recoReasonView = ImmersiveRecoReasonHelper.createRecoReasonView(getContext(), ResHelper.dpToPxI(26.0f), new Rect(0, ResHelper.dpToPxI(8.0f), 0, 0));
        linearLayout.addView(this.recoReasonView);
        linearLayout.addView(createHeaderInfoLayout(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.titleTagView = createTitleView();
        linearLayout.addView(this.titleTagView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.aiInfoWidget = createAiInfoWidget();
        linearLayout.addView(this.aiInfoWidget);
        this.playCountHelper = new ImmersivePlayCountViewHelper();
        this.playCountHelper.attach(linearLayout);
        linearLayout.addView(createSubscribeRecommendLayout(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Stays GONE; ImmersiveTagUtils only uses it to render op marks that are captured as title
        // icons.
        this.opMarkView = new OpMarkDescView(getContext());
        linearLayout.addView(this.opMarkView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.opMarkView.setVisibility(View.GONE);
        return linearLayout;
    }

    /**
     * Counts above zero are formatted by CommonCountUtil; zero or negative shows the placeholder
     * string instead of a number.
     */
    private String formatCommentCount(int i) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "68073") ? (String) ipChange.ipc$dispatch("68073", new Object[]{this, Integer.valueOf(i)}) : i > 0 ? CommonCountUtil.format(i) : ResHelper.getString(R.string.st_feeds_comment_opinion);
    }

    /**
     * Sends event 1329 with the button type and the current article. Callers here pass 1 for the
     * bottom subscribe button and 2 for the star buttons.
     */
    private void notifyButtonClick(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68106")) {
            ipChange.ipc$dispatch("68106", new Object[]{this, i});
            return;
        }
        if (this.mObserver != null) {
            EventParams obtain = EventParams.obtain();
            obtain.put(EventParamsKey.BUTTON_TYPE, Integer.valueOf(i));
            obtain.put(EventParamsKey.ArticleKey, this.mArticle);
            this.mObserver.handleEvent(1329, obtain, null);
            obtain.recycle();
        }
    }

    /**
     * Forwards the subscribe recommendation row's visibility to the host as event 1333.
     */
    private void notifyRecommendLayoutVisible(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68181")) {
            ipChange.ipc$dispatch("68181", new Object[]{this, z});
            return;
        }
        if (this.mObserver != null) {
            EventParams obtain = EventParams.obtain();
            obtain.put(EventParamsKey.ACTION_NOTIFY_RECOMMEND_LAYOUT_VISIBLE, Boolean.valueOf(z));
            this.mObserver.handleEvent(1333, obtain, null);
            obtain.recycle();
        }
    }

    private void dismissSubscribePopup() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68118")) {
            ipChange.ipc$dispatch("68118", new Object[]{this});
            return;
        }
        if (this.subscribePopupWindow != null) {
            this.subscribePopupWindow.dismiss();
        }
    }

    /**
     * Lays out the whole overlay. initRightControls must run first because the info row adds
     * rightContainer as its second child.
     */
    private void initBottomViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68121")) {
            ipChange.ipc$dispatch("68121", new Object[]{this});
            return;
        }
        // Also creates the right head view and header layout that the constructor later hands to
        // the redirection helper.
        initRightControls();
        LinearLayout createBottomControlLayout = createBottomControlLayout();
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin lifts the info column above the seek-bar row
        // that initProgressBar anchors to the bottom.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_54);
        addView(linearLayout, layoutParams);
        // Horizontal row: the info column takes all spare width through its weight, and the
        // fixed-width right column sits to its right.
        LinearLayout linearLayout2 = new LinearLayout(getContext());
        linearLayout2.setOrientation(0);
        linearLayout2.setPadding(this.horizontalPadding, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.weight = 100.0f;
        layoutParams2.gravity = Gravity.BOTTOM;
        createBottomControlLayout.setId(IMMERSIVE_VIDEO_INFO_LAYOUT_ID);
        linearLayout2.addView(createBottomControlLayout, layoutParams2);
        linearLayout2.addView(this.rightContainer, getRightContainerLayoutParams());
        linearLayout.addView(linearLayout2, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36));
        layoutParams3.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        linearLayout.addView(createEpisodeTipsView(), layoutParams3);
        // Added after the info block, so the seek-bar row is drawn over it where they overlap at
        // the bottom.
        initProgressBar();
        // The play-next bar is added last and shares the bottom edge with the seek-bar row; the
        // two are swapped by showPlayNextAnimation and hidePlayNextAnimation.
        this.playNextWidget = new ImmersiveBottomPlayNextWidget(getContext());
        this.playNextWidget.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.gravity = Gravity.BOTTOM;
        ImmersiveBottomPlayNextWidget immersiveBottomPlayNextWidget = this.playNextWidget;
        int i = this.horizontalPadding;
        immersiveBottomPlayNextWidget.setPadding(i, 0, i, 0);
        addView(this.playNextWidget, layoutParams4);
        // Registers this widget as the dim checker and dim/light action; every later lightView
        // call depends on this helper being set.
        setDimLightAnimHelper(new DimLightAnimHelper());
    }

    /**
     * Comment button in the right column, hidden until updateCommentView finds comments enabled
     * for the article.
     */
    private void initCommentWidget() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68124")) {
            ipChange.ipc$dispatch("68124", new Object[]{this});
            return;
        }
        this.commentWidget = new ImmersiveRightFavoriteWidget(getContext());
        this.commentWidget.setIcon(ResHelper.getString(R.string.icon_Y_24_fill_comment));
        this.commentWidget.showIcon(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        layoutParams.leftMargin = 0;
        // Gravity 51 is Gravity.TOP | Gravity.LEFT; the like, favorite and share items use the
        // same value.
        layoutParams.gravity = 51;
        this.rightContainer.addView(this.commentWidget, layoutParams);
        this.commentWidget.setVisibility(View.GONE);
        this.commentWidget.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67800")) {
                    ipChange.ipc$dispatch("67800", new Object[]{this, view});
                    return;
                }
                // Without network the platform Toast shows the tip; otherwise the tap is tracked
                // and event 30030 opens dialog type 1.
                if (!NetworkUtil.isNetworkConnected()) {
                    Toast.makeText(ImmersiveBottomControlWidget.this.getContext(), ImmersiveBottomControlWidget.this.getNetworkErrorTips(), Toast.LENGTH_SHORT).show();
                    return;
                }
                ImmersiveSheetDialogStatHelper.trackCommentClickEvent("comment_btn", ImmersiveBottomControlWidget.this.mArticle);
                EventParams obtain = EventParams.obtain();
                obtain.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, 1);
                ImmersiveBottomControlWidget.this.mObserver.handleEvent(30030, obtain, null);
                obtain.recycle();
            }
        });
    }

    /**
     * Favorite button. A tap lights the controls, needs network and sends event 1319, then flips
     * the on-screen favorite state without waiting for a reply.
     */
    private void initFavoriteWidget() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68127")) {
            ipChange.ipc$dispatch("68127", new Object[]{this});
            return;
        }
        this.mFavorite = new ImmersiveRightFavoriteWidget(getContext());
        this.mFavorite.setIcon(ResHelper.getString(R.string.icon_Y_star2));
        this.mFavorite.setText(ResHelper.getString(R.string.st_bailing_favorite_text));
        this.mFavorite.showIcon(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        layoutParams.leftMargin = 0;
        layoutParams.gravity = 51;
        this.rightContainer.addView(this.mFavorite, layoutParams);
        this.mFavorite.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67790")) {
                    ipChange.ipc$dispatch("67790", new Object[]{this, view});
                    return;
                }
                ImmersiveBottomControlWidget.this.mDimLightAnimHelper.lightView(ImmersiveBottomControlWidget.this.mPlaying);
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ImmersiveBottomControlWidget.this.getNetworkErrorTips(), 0);
                    return;
                }
                if (ImmersiveBottomControlWidget.this.mObserver != null) {
                    // With an observer but no playable URL the tap stops here, so neither the
                    // event nor the local toggle happens.
                    if (ImmersiveBottomControlWidget.this.isVideoUrlEmpty()) {
                        return;
                    }
                    ArticleStatHelper.composePlayAccessToLocalExt(ImmersiveBottomControlWidget.this.mArticle, false);
                    EventParams obtain = EventParams.obtain();
                    obtain.put(EventParamsKey.ArticleKey, ImmersiveBottomControlWidget.this.mArticle);
                    ImmersiveBottomControlWidget.this.mObserver.handleEvent(1319, obtain, null);
                    obtain.recycle();
                }
                if (!(ImmersiveBottomControlWidget.this.mArticle == null || ImmersiveBottomControlWidget.this.mArticle.getBean() == null)) {
                    // Toggles the displayed state locally; the trace below then logs the new
                    // state.
                    ImmersiveBottomControlWidget.this.mFavorite.updateFavoriteStatus(ImmersiveBottomControlWidget.this.mArticle.getBean().isMooc(), !ImmersiveBottomControlWidget.this.mFavorite.isFavorite());
                }
                String tag = ImmersiveBottomControlWidget.TAG;
                boolean isFavorite = ImmersiveBottomControlWidget.this.mFavorite.isFavorite();
                Article article = ImmersiveBottomControlWidget.this.mArticle;
                ImmersiveTraceUtils.traceFavoriteClick(tag, isFavorite, article != null ? ArticleHelper.getArticleTitle(article) : "");
            }
        });
    }

    /**
     * The episode tips row tracks a watch click and then runs jumpToEpisode.
     */
    private View createEpisodeTipsView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68129")) {
            return (View) ipChange.ipc$dispatch("68129", new Object[]{this});
        }
        this.episodeTips = new ImmersiveEpisodeTips(getContext());
        this.episodeTips.setId(IMMERSIVE_EPISODE_TIPS_LAYOUT_ID);
        this.episodeTips.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67881")) {
                    ipChange.ipc$dispatch("67881", new Object[]{this, view});
                    return;
                }
                BailingTracker.trackShowChoiceEpisodeClick(ImmersiveBottomControlWidget.this.mArticle, "watch", false);
                ImmersiveBottomControlWidget.this.jumpToEpisode();
            }
        });
        return this.episodeTips;
    }

    /**
     * Hides the tip line when the article has no author tips, otherwise shows them.
     */
    private void setImmAuthorTips(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68222")) {
            ipChange.ipc$dispatch("68222", new Object[]{this, article});
            return;
        }
        String immAuthorTips = ArticleHelper.getImmAuthorTips(article);
        if (StringUtil.isEmpty(immAuthorTips)) {
            this.authorTipsText.setVisibility(View.GONE);
            return;
        }
        this.authorTipsText.setText(immAuthorTips);
        this.authorTipsText.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the author info, tag and right head view. A null author or one without a we-media
     * unique key only hides the author info view and leaves the rest as it was.
     */
    private void setMediaAuthorInfo(WeMediaAuthor weMediaAuthor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68235")) {
            ipChange.ipc$dispatch("68235", new Object[]{this, weMediaAuthor});
            return;
        }
        if (weMediaAuthor == null) {
            this.authorInfoView.setVisibility(View.GONE);
            return;
        }
        String weMediaUniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(weMediaAuthor);
        if (TextUtils.isEmpty(weMediaUniqueKey)) {
            this.authorInfoView.setVisibility(View.GONE);
            return;
        }
        this.authorInfoView.setWeMediaAuthInfo(weMediaAuthor);
        this.authorTagView.setTagText(weMediaAuthor.showTipInfo);
        if (this.mRightHeadView != null) {
            this.mRightHeadView.setHeadInfo(weMediaAuthor);
        }
        // The header with the head view is shown when the author allows subscribing; the
        // redirection helper then refreshes its view of the header.
        if (this.headerLayout == null || ArticleHelper.isAllowSubscribe(weMediaAuthor)) {
            this.headerLayout.setVisibility(View.VISIBLE);
        } else {
            this.headerLayout.setVisibility(View.GONE);
        }
        this.redirectionHeaderHelper.updateHeaderView();
    }

    /**
     * Vertical block of author info, author tips and author tag with 8 dimen units of top spacing.
     */
    private View createHeaderInfoLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68132")) {
            return (View) ipChange.ipc$dispatch("68132", new Object[]{this});
        }
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        linearLayout.addView(createAuthorInfoView(), layoutParams);
        linearLayout.addView(createAuthorTipsView());
        this.authorTagView = new ImmersiveAuthorTagView(getContext());
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.authorTagView.setPadding(0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8), 0, 0);
        linearLayout.addView(this.authorTagView, layoutParams2);
        return linearLayout;
    }

    /**
     * Seek-bar row anchored to the bottom of the widget: the bar takes all spare width and the
     * time label sits on its right starting at "00:00 / 00:00".
     */
    private void initProgressBar() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68135")) {
            ipChange.ipc$dispatch("68135", new Object[]{this});
            return;
        }
        this.seekBarContainer = new LinearLayout(getContext());
        this.seekBarContainer.setOrientation(0);
        this.seekBarContainer.setPadding(this.horizontalPadding, 0, this.horizontalPadding, ResHelper.getDimenInt(R.dimen.common_dimen_4));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(this.seekBarContainer, layoutParams);
        this.mSeekBar = new ImmersiveProgressBar(getContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
        layoutParams2.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        layoutParams2.weight = 1.0f;
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        this.seekBarContainer.addView(this.mSeekBar, layoutParams2);
        // The listener turns drags into previews and seeks; player-driven updates reach the bar
        // through setProgress.
        this.mSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.timeText = new TextView(getContext());
        this.timeText.setMaxLines(1);
        this.timeText.setText("00:00 / 00:00");
        this.timeText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        this.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        this.timeText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.timeText.setClickable(true);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.CENTER_VERTICAL;
        this.seekBarContainer.addView(this.timeText, layoutParams3);
    }

    /**
     * Builds the author head at the top of the right column, wrapped in a header frame with a 48dp
     * shadow circle behind it.
     */
    private void initRightHeadView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68137")) {
            ipChange.ipc$dispatch("68137", new Object[]{this});
            return;
        }
        this.mRightHeadView = new ImmersiveRightHeadView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_58), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_58));
        layoutParams.bottomMargin = 0;
        // Gravity 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; these params are applied to
        // headerLayout when it is added to the right column.
        layoutParams.gravity = 81;
        this.mRightHeadView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67933")) {
                    ipChange.ipc$dispatch("67933", new Object[]{this, view});
                    return;
                }
                // When the redirection helper claims the tap, it runs the redirection click and
                // the media-info flow is skipped.
                if (ImmersiveBottomControlWidget.this.redirectionHeaderHelper.interceptRightHeadViewClick(view)) {
                    ImmersiveBottomControlWidget.this.redirectionHeaderHelper.performRedirectionWholeClick();
                    return;
                }
                if (ImmersiveBottomControlWidget.this.mRightHeadView != null) {
                    ImmersiveBottomControlWidget.this.mRightHeadView.cancelAnimation();
                }
                ImmersiveBottomControlWidget.this.handleMediaInfoClick();
            }
        });
        this.mRightHeadView.setOnLongClickListener(new View.OnLongClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean onLongClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67947")) {
                    return ((Boolean) ipChange.ipc$dispatch("67947", new Object[]{this, view})).booleanValue();
                }
                // A claimed long press is consumed without haptic feedback; otherwise haptics stay
                // on and the head view handles the long press itself.
                boolean interceptRightHeadViewClick = ImmersiveBottomControlWidget.this.redirectionHeaderHelper.interceptRightHeadViewClick(view);
                view.setHapticFeedbackEnabled(!interceptRightHeadViewClick);
                if (interceptRightHeadViewClick) {
                    return true;
                }
                return ImmersiveBottomControlWidget.this.mRightHeadView.onLongClick(view);
            }
        });
        this.mRightHeadView.setOnSuperSubscribeClickListener(new AddSuperSubscribeButton.OnSuperSubscribeClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuperSubscribeClick() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67754")) {
                    ipChange.ipc$dispatch("67754", new Object[]{this});
                    return;
                }
                BailingTracker.reportNickRightStarClick(ImmersiveBottomControlWidget.this.mArticle);
                ImmersiveBottomControlWidget.this.notifyButtonClick(2);
            }
        });
        this.mRightHeadView.setOnSubscribeEventTrigger(new ImmersiveRightSubscribeView.IOnSubscribeEventTrigger() {
            private static transient IpChange $ipChange;

            @Override
            public void onSubscribeEventTrigger(WeMediaAuthor weMediaAuthor) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67766")) {
                    ipChange.ipc$dispatch("67766", new Object[]{this, weMediaAuthor});
                    return;
                }
                // A new popup is created for each trigger and anchored on the avatar; this widget
                // receives its click through onSubscribePopupWindowClick.
                ImmersiveBottomControlWidget.this.subscribePopupWindow = new ImmersiveSpecialSubscribePopupWindow(ImmersiveBottomControlWidget.this.getContext());
                ImmersiveBottomControlWidget.this.subscribePopupWindow.setOnSubscribePopupWindowClick(ImmersiveBottomControlWidget.this);
                ImmersiveBottomControlWidget.this.subscribePopupWindow.show(ImmersiveBottomControlWidget.this.mRightHeadView.getAuthorAvatarView());
            }
        });
        // Clipping is off so the head view may draw past the header's bounds; the id lets other
        // code find the header.
        this.headerLayout = new FrameLayout(getContext());
        this.headerLayout.setClipChildren(false);
        this.headerLayout.setId(R.id.immersive_header_layout_id);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setBackground(ResHelper.getDrawable(R.drawable.common_shadow_bg));
        int dpToPxI = ResHelper.dpToPxI(48.0f);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(dpToPxI, dpToPxI);
        layoutParams2.gravity = Gravity.CENTER;
        layoutParams2.topMargin = ResHelper.getDimenInt(R.dimen.dp1);
        this.headerLayout.addView(frameLayout, layoutParams2);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.CENTER;
        this.headerLayout.addView(this.mRightHeadView, layoutParams3);
        this.rightContainer.addView(this.headerLayout, layoutParams);
    }

    /**
     * Creates the vertical right column and fills it in order: head, like, comment, favorite,
     * share, mute.
     */
    private void initRightControls() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68139")) {
            ipChange.ipc$dispatch("68139", new Object[]{this});
            return;
        }
        this.rightContainer = new LinearLayout(getContext());
        this.rightContainer.setOrientation(1);
        this.rightContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        initRightHeadView();
        this.mLike = new ImmersiveLikeItem(getContext());
        this.mLike.setIcon(ResHelper.getString(R.string.icon_Y_bailing_like));
        this.mLike.setIsLike(false);
        this.mLike.showIcon(false);
        this.mLike.showLottie(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.gravity = 51;
        this.rightContainer.addView(this.mLike, layoutParams);
        // Like button: lights the controls, needs network, sends the like request and then updates
        // the count and animation locally at once.
        this.mLike.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67914")) {
                    ipChange.ipc$dispatch("67914", new Object[]{this, view});
                    return;
                }
                ImmersiveBottomControlWidget.this.mDimLightAnimHelper.lightView(ImmersiveBottomControlWidget.this.mPlaying);
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ImmersiveBottomControlWidget.this.getNetworkErrorTips(), 0);
                    return;
                }
                if (ImmersiveBottomControlWidget.this.mObserver != null) {
                    EventParams obtain = EventParams.obtain();
                    // The requested state is the opposite of the current one, read before the
                    // local toggle below.
                    obtain.put(EventParamsKey.DoLikeKey, Boolean.valueOf(!ImmersiveBottomControlWidget.this.mLike.isLiked()));
                    obtain.put(EventParamsKey.ArticleKey, ImmersiveBottomControlWidget.this.mArticle);
                    obtain.put(EventParamsKey.RequestCallbackKey, ImmersiveBottomControlWidget.this.likeActionCallback);
                    ImmersiveBottomControlWidget.this.mObserver.handleEvent(1200, obtain, null);
                    obtain.recycle();
                }
                ArticleStatHelper.composePlayAccessToLocalExt(ImmersiveBottomControlWidget.this.mArticle, false);
                // The tracking label also uses the state before the toggle: a liked item reports a
                // cancel.
                FeedsTracker.trackCardClickEvent(ImmersiveBottomControlWidget.this.mArticle, "list_card_toolbar_mdl", ImmersiveBottomControlWidget.this.mLike.isLiked() ? "like_cancel_btn" : "like_confirm_btn");
                // Removing a like lowers the bean's likeCount and rewinds the animation; adding
                // one raises it and plays the animation. Both assume mArticle and its bean are
                // set.
                if (ImmersiveBottomControlWidget.this.mLike.isLiked()) {
                    ImmersiveBottomControlWidget.this.mLike.setIcon(ResHelper.getString(R.string.icon_Y_bailing_like));
                    ImmersiveBottomControlWidget.this.mArticle.getBean().likeCount--;
                    ImmersiveBottomControlWidget.this.setLikeText(ImmersiveBottomControlWidget.this.mArticle.getBean().likeCount);
                    ImmersiveBottomControlWidget.this.mLike.setIsLike(false);
                    ImmersiveBottomControlWidget.this.mLike.cancelLottie();
                    ImmersiveBottomControlWidget.this.mLike.setFirstFrame();
                    ImmersiveBottomControlWidget.this.traceCancelLike(true);
                    return;
                }
                ImmersiveBottomControlWidget.this.mLike.setIcon(ResHelper.getString(R.string.icon_Y_bailing_like));
                ImmersiveBottomControlWidget.this.mArticle.getBean().likeCount++;
                ImmersiveBottomControlWidget.this.setLikeText(ImmersiveBottomControlWidget.this.mArticle.getBean().likeCount);
                ImmersiveBottomControlWidget.this.mLike.setIsLike(true);
                ImmersiveBottomControlWidget.this.mLike.playLottie();
                ImmersiveBottomControlWidget.this.traceCancelLike(false);
            }
        });
        // Appends comment, favorite, share and mute after the like item.
        initCommentWidget();
        initFavoriteWidget();
        initShareWidget();
        initMuteView();
    }

    /**
     * UGC short videos read the UGC video config and other videos the immersive config; the values
     * are read once, in the constructor.
     */
    private void initTimeoutConfig() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68141")) {
            ipChange.ipc$dispatch("68141", new Object[]{this});
            return;
        }
        if (isUgcShortVideo()) {
            this.accurateSeek = UgcVideoAguaConfig.getConfig().accurate;
            this.inaccurateFiredDuration = UgcVideoAguaConfig.getConfig().inaccurateFiredDuration;
            return;
        }
        this.accurateSeek = ImmersiveAguaSwitcher.getImmersiveConfig().accurate;
        this.inaccurateFiredDuration = ImmersiveAguaSwitcher.getImmersiveConfig().inaccurateFiredDuration;
    }

    /**
     * Share button, with its label taken from config.
     */
    private void initShareWidget() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68143")) {
            ipChange.ipc$dispatch("68143", new Object[]{this});
            return;
        }
        this.shareItem = new ImmersiveRightControlItem(getContext());
        this.shareItem.setIcon(ResHelper.getString(R.string.icon_Y_bailing_share));
        this.shareItem.setText(ImmersiveAguaSwitcher.getShareText());
        this.shareItem.showIcon(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        layoutParams.leftMargin = 0;
        layoutParams.gravity = 51;
        this.rightContainer.addView(this.shareItem, layoutParams);
        this.shareItem.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67780")) {
                    ipChange.ipc$dispatch("67780", new Object[]{this, view});
                    return;
                }
                ImmersiveBottomControlWidget.this.mDimLightAnimHelper.lightView(ImmersiveBottomControlWidget.this.mPlaying);
                if (ImmersiveBottomControlWidget.this.mObserver != null) {
                    // Nothing happens without an observer or a playable URL; otherwise the
                    // multiscreen helper is initialised and event 1201 is sent with speed,
                    // complain flag and quality title.
                    if (ImmersiveBottomControlWidget.this.isVideoUrlEmpty()) {
                        return;
                    }
                    ArticleStatHelper.composePlayAccessToLocalExt(ImmersiveBottomControlWidget.this.mArticle, false);
                    MultiscreenInitHelper.getInstance().initMultiscreen();
                    EventParams obtain = EventParams.obtain();
                    obtain.put(EventParamsKey.ArticleKey, ImmersiveBottomControlWidget.this.mArticle);
                    IVideoProvider iVideoProvider = ImmersiveBottomControlWidget.this.mVideoProvider;
                    // Falls back to 1.0 when there is no provider or video view.
                    float speed = iVideoProvider != null && iVideoProvider.getVideoView() != null ? ImmersiveBottomControlWidget.this.mVideoProvider.getVideoView().getSpeed() : 1.0f;
                    obtain.put(EventParamsKey.IMMERSIVE_CURRENT_SPEED, Float.valueOf(speed));
                    obtain.put(EventParamsKey.SHOW_COMPLAIN, Boolean.TRUE);
                    obtain.put(EventParamsKey.IMMERSIVE_CURRENT_QUALITY_TITLE, ImmersiveBottomControlWidget.this.getCurrentQualityTitle());
                    ImmersiveBottomControlWidget.this.mObserver.handleEvent(1201, obtain, null);
                    ImmersiveBottomControlWidget.this.traceNotInterested();
                    obtain.recycle();
                    FeedsTracker.trackCardClickEvent(ImmersiveBottomControlWidget.this.mArticle, "list_card_toolbar_mdl", "share_evoke_btn");
                }
            }
        });
    }

    /**
     * Connects the subscribe recommendation row: button taps are tracked by type and forwarded as
     * event 1329, visibility changes as event 1333.
     */
    private ImmersiveSubscribeRecommendLayout createSubscribeRecommendLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68145")) {
            return (ImmersiveSubscribeRecommendLayout) ipChange.ipc$dispatch("68145", new Object[]{this});
        }
        this.subscribeRecommendLayout = new ImmersiveSubscribeRecommendLayout(getContext());
        this.subscribeRecommendLayout.setOnSubscribeButtonClickListener(new ImmersiveSubscribeRecommendLayout.OnSubscribeButtonClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSubscribeButtonClick(int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67865")) {
                    ipChange.ipc$dispatch("67865", new Object[]{this, i});
                    return;
                }
                // Type 1 is tracked as a subscribe click and type 2 as a star click; any other
                // type is only forwarded.
                if (i == 1) {
                    BailingTracker.reportBottomSubscribeClick(ImmersiveBottomControlWidget.this.mArticle);
                } else if (i == 2) {
                    BailingTracker.reportBottomStarClick(ImmersiveBottomControlWidget.this.mArticle);
                }
                ImmersiveBottomControlWidget.this.notifyButtonClick(i);
            }

            @Override
            public void onSubscribeRecommendLayoutVisible(boolean z) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67872")) {
                    ipChange.ipc$dispatch("67872", new Object[]{this, z});
                    return;
                }
                ImmersiveBottomControlWidget.this.notifyRecommendLayoutVisible(z);
            }
        });
        return this.subscribeRecommendLayout;
    }

    /**
     * Dimming is refused during a drag and while the play-next bar is on screen; otherwise it
     * follows the playing flag.
     */
    @Override
    public boolean canDim() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68015")) {
            return ((Boolean) ipChange.ipc$dispatch("68015", new Object[]{this})).booleanValue();
        }
        if (this.mDragging) {
            return false;
        }
        if (this.playNextWidget == null || this.playNextWidget.getVisibility() == View.GONE) {
            return this.mPlaying;
        }
        return false;
    }

    /**
     * Hides the redirection card and drops its data.
     */
    public void clearRedirectionDataInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68034")) {
            ipChange.ipc$dispatch("68034", new Object[]{this});
            return;
        }
        if (this.redirectionView != null) {
            this.redirectionView.setVisibility(View.GONE);
            this.redirectionView.clear();
        }
    }

    /**
     * Called by the dim helper when dimming; a zero thumb diameter hides the seek-bar knob.
     */
    @Override
    public void dimAction() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68061")) {
            ipChange.ipc$dispatch("68061", new Object[]{this});
            return;
        }
        if (this.mSeekBar != null) {
            this.mSeekBar.setThumbDiam(0);
        }
    }

    /**
     * Lets the host lock or unlock dragging on the seek bar; reset turns it back on.
     */
    public void enableSeekBarTouch(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68067")) {
            ipChange.ipc$dispatch("68067", new Object[]{this, z});
            return;
        }
        this.mSeekBar.setDragEnable(z);
    }

    public ImmersiveRightFavoriteWidget getCommentWidget() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "68078") ? (ImmersiveRightFavoriteWidget) ipChange.ipc$dispatch("68078", new Object[]{this}) : this.commentWidget;
    }

    public boolean getDragging() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "68083") ? (Boolean) ipChange.ipc$dispatch("68083", new Object[]{this}) : this.mDragging;
    }

    /**
     * Returns the tags currently shown in the title, or null when the title view does not exist.
     */
    public List<TagInfo> getExposeTags() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "68088") ? (List) ipChange.ipc$dispatch("68088", new Object[]{this}) : this.titleTagView == null ? null : this.titleTagView.getShownTags();
    }

    /**
     * Returns -1 when the seek bar does not exist.
     */
    public int getProgress() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68092")) {
            return ((Integer) ipChange.ipc$dispatch("68092", new Object[]{this})).intValue();
        }
        if (this.mSeekBar != null) {
            return this.mSeekBar.getProgress();
        }
        return -1;
    }

    public View getRedirectionView() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "68094") ? (View) ipChange.ipc$dispatch("68094", new Object[]{this}) : this.redirectionView;
    }

    /**
     * Public and called during construction, so a subclass override runs before the subclass's own
     * fields are initialized.
     */
    public LinearLayout.LayoutParams getRightContainerLayoutParams() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68095")) {
            return (LinearLayout.LayoutParams) ipChange.ipc$dispatch("68095", new Object[]{this});
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.dp10);
        layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.dp14);
        // Gravity 83 is Gravity.BOTTOM | Gravity.LEFT, keeping the column on the bottom of the row
        // when the info column is taller.
        layoutParams.gravity = 83;
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        return layoutParams;
    }

    /**
     * Buffered progress of the seek bar, or -1 when there is no seek bar.
     */
    public int getSecondaryProgress() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68097")) {
            return ((Integer) ipChange.ipc$dispatch("68097", new Object[]{this})).intValue();
        }
        if (this.mSeekBar != null) {
            return this.mSeekBar.getSecondaryProgress();
        }
        return -1;
    }

    public boolean getSeeking() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "68098") ? (Boolean) ipChange.ipc$dispatch("68098", new Object[]{this}) : this.mSeeking;
    }

    /**
     * Sends the pause-rotation event through ScreenRotateUtil with the play-next tips listener
     * key.
     */
    public void handlePauseScreenRotateEvent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68101")) {
            ipChange.ipc$dispatch("68101", new Object[]{this});
            return;
        }
        ScreenRotateUtil.handlePauseScreenRotateEvent(this.mObserver, EventParamsKey.SHOW_PLAY_NEXT_TIPS_LISTENER);
    }

    /**
     * Counterpart of handlePauseScreenRotateEvent; the media-info flow, dialog display, reset and
     * replay all send it.
     */
    public void handleResumeScreenRotateEvent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68103")) {
            ipChange.ipc$dispatch("68103", new Object[]{this});
            return;
        }
        ScreenRotateUtil.handleResumeScreenRotateEvent(this.mObserver, EventParamsKey.SHOW_PLAY_NEXT_TIPS_LISTENER);
    }

    public boolean hasLoadedBizGuideView() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "68108") ? (Boolean) ipChange.ipc$dispatch("68108", new Object[]{this}) : this.redirectionHeaderHelper.hasLoadedBizGuideView();
    }

    /**
     * Retracts the play-next bar and makes sure the seek-bar row is shown again.
     */
    public void hidePlayNextAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68112")) {
            ipChange.ipc$dispatch("68112", new Object[]{this});
            return;
        }
        if (!(this.playNextWidget == null || this.playNextWidget.getVisibility() == View.GONE)) {
            // A zero-length animation puts translationY back at 0, so the next
            // showPlayNextAnimation slides up from the resting position again.
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.playNextWidget, "translationY", 0.0f);
            ofFloat.setDuration(0);
            ofFloat.setInterpolator(new LinearInterpolator());
            ofFloat.start();
            this.playNextWidget.setVisibility(View.GONE);
        }
        if (!(this.seekBarContainer == null || this.seekBarContainer.getVisibility() == View.VISIBLE)) {
            this.seekBarContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mute button in the right column, 44 dimen units square, wired to the current video provider.
     */
    public void initMuteView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68133")) {
            ipChange.ipc$dispatch("68133", new Object[]{this});
            return;
        }
        this.muteWidget = new ImmersiveRightMuteWidget(getContext(), this.mVideoProvider);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44));
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        layoutParams.leftMargin = 0;
        // Gravity 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL.
        layoutParams.gravity = 49;
        this.muteWidget.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67771")) {
                    ipChange.ipc$dispatch("67771", new Object[]{this, view});
                    return;
                }
                // Only a tap while not muted sends event 1336 with the article and tracks it; taps
                // while muted are ignored here.
                if (ImmersiveBottomControlWidget.this.mObserver != null && !ImmersiveBottomControlWidget.this.muteWidget.isMuteStatus()) {
                    EventParams obtain = EventParams.obtain();
                    obtain.put(EventParamsKey.ArticleKey, ImmersiveBottomControlWidget.this.mArticle);
                    ImmersiveBottomControlWidget.this.mObserver.handleEvent(1336, obtain, null);
                    BailingTracker.trackOpenListenClickBtn(ImmersiveBottomControlWidget.this.mArticle);
                }
            }
        });
        this.rightContainer.addView(this.muteWidget, layoutParams);
    }

    /**
     * Assumes initBottomViews has created the play-next bar.
     */
    public boolean isPlayNextShowing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68152")) {
            return ((Boolean) ipChange.ipc$dispatch("68152", new Object[]{this})).booleanValue();
        }
        return this.playNextWidget.getVisibility() == View.VISIBLE;
    }

    /**
     * True only when the redirection view exists and is VISIBLE (0).
     */
    public boolean isShowingRedirectionView() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "68155") ? (Boolean) ipChange.ipc$dispatch("68155", new Object[]{this}) : this.redirectionView != null && this.redirectionView.getVisibility() == 0;
    }

    /**
     * Called by the dim helper when the controls light up; restores an 8 dimen unit thumb,
     * reversing dimAction.
     */
    @Override
    public void lightAction() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68167")) {
            ipChange.ipc$dispatch("68167", new Object[]{this});
            return;
        }
        if (this.mSeekBar != null) {
            this.mSeekBar.setThumbDiam(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8));
        }
    }

    /**
     * The like button is shown only when the article bean enables likes; a missing article or bean
     * counts as disabled.
     */
    protected boolean likeEnable() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "68170") ? (Boolean) ipChange.ipc$dispatch("68170", new Object[]{this}) : this.mArticle != null && this.mArticle.getBean() != null && this.mArticle.getBean().likeEnable;
    }

    /**
     * When a dialog appears, the play-next bar is removed and rotation is resumed before the flag
     * is set.
     */
    public void nofityDialogShowingState(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68172")) {
            ipChange.ipc$dispatch("68172", new Object[]{this, z});
            return;
        }
        if (z) {
            hidePlayNextAnimation();
            handleResumeScreenRotateEvent();
        }
        this.dialogShowing = z;
    }

    /**
     * Registers for comment-status changes keyed by the current article id, so setArticle must
     * have been called before the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68185")) {
            ipChange.ipc$dispatch("68185", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        Services.get(ICommentDataService.class).getArticleCommentStatusDataService().registerStatusObserver(this.mArticle.getId(), this);
    }

    /**
     * Unregisters with the article id current at detach time and releases the play-count helper.
     */
    @Override
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68190")) {
            ipChange.ipc$dispatch("68190", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        this.playCountHelper.detach();
        Services.get(ICommentDataService.class).getArticleCommentStatusDataService().unregisterStatusObserver(this.mArticle.getId(), this);
    }

    /**
     * Closes the popup first; the star click is reported as type 2 only when an article is bound.
     */
    @Override
    public void onSubscribePopupWindowClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68193")) {
            ipChange.ipc$dispatch("68193", new Object[]{this});
            return;
        }
        dismissSubscribePopup();
        if (this.mArticle != null) {
            BailingTracker.reportPopWindowStarClick(this.mArticle);
            notifyButtonClick(2);
        }
    }

    /**
     * Triggers the like button only when not already liked, so this path can add a like but not
     * remove one.
     */
    public void performLikeClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68198")) {
            ipChange.ipc$dispatch("68198", new Object[]{this});
            return;
        }
        if (this.mLike != null && !this.mLike.isLiked()) {
            this.mLike.performClick();
        }
    }

    /**
     * Returns the overlay to a fresh state for the next video: progress and time zeroed, dragging
     * on the bar re-enabled, dim helper, play-next bar, popup, rotation, mute, like state and
     * redirection header all reset.
     */
    public void reset() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68204")) {
            ipChange.ipc$dispatch("68204", new Object[]{this});
            return;
        }
        setSeeking(false);
        setProgress(0);
        setTime(0, 0);
        this.mSeekBar.setDragEnable(true);
        this.mDimLightAnimHelper.reset();
        hidePlayNextAnimation();
        dismissSubscribePopup();
        handleResumeScreenRotateEvent();
        if (this.muteWidget != null) {
            this.muteWidget.release();
        }
        if (this.mLike != null) {
            this.mLike.setStatus();
        }
        if (this.opMarkView != null) {
            this.opMarkView.removeCallbacks(null);
        }
        this.redirectionHeaderHelper.reset();
    }

    /**
     * On replay only the rotation event and the buffer percentage are reset; the rest of the
     * overlay is kept.
     */
    public void resetWhenReplay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68209")) {
            ipChange.ipc$dispatch("68209", new Object[]{this});
            return;
        }
        handleResumeScreenRotateEvent();
        resetBuffer();
    }

    /**
     * Picks the seek mode and logs the config in use; nothing happens without a provider.
     */
    protected void seekTo(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68213")) {
            ipChange.ipc$dispatch("68213", new Object[]{this, i});
            return;
        }
        if (this.mVideoProvider != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("agua配置 inaccurateFiredDuration =").append(this.inaccurateFiredDuration).append(", accurate = ").append(this.accurateSeek);
            Logger.d("VIDEO_SEEK", sb.toString());
            // short videos always seek accurately; longer ones follow the config
            if (this.mDuration <= this.inaccurateFiredDuration * 1000) {
                Logger.d("VIDEO_SEEK", "视频时长小于配置的inaccurateFiredDuration,直接设置精准模式");
                this.mVideoProvider.accurateSeekTo(i);
            } else if (this.accurateSeek) {
                Logger.d("VIDEO_SEEK", "agua配置精准模式，设置精准模式");
                this.mVideoProvider.accurateSeekTo(i);
            } else {
                Logger.d("VIDEO_SEEK", "agua配置非精准模式，设置非精准模式");
                this.mVideoProvider.seekTo(i);
            }
        }
    }

    /**
     * Rebinds every part of the overlay to a new article. Passing the same instance again does
     * nothing.
     */
    public void setArticle(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68216")) {
            ipChange.ipc$dispatch("68216", new Object[]{this, article});
            return;
        }
        if (article != this.mArticle) {
            this.mArticle = article;
            if (article != null) {
                bindTitle(article);
                this.playCountHelper.bind(article);
                // Favorite is hidden for UGC short videos even when the bean enables it.
                if (article.getBean().favEnable && !isUgcShortVideo()) {
                    this.mFavorite.setVisibility(View.VISIBLE);
                } else {
                    this.mFavorite.setVisibility(View.GONE);
                }
            }
            // The steps from here also run for a null article; like and share then hide because
            // their enable checks fail.
            ImmersiveRecoReasonHelper.bindRecoReason(article, this.recoReasonView, 2);
            this.mLike.setVisibility(likeEnable() ? View.VISIBLE : View.GONE);
            this.shareItem.setVisibility(shareEnable() ? View.VISIBLE : View.GONE);
            this.muteWidget.refreshStatus(ArticleHelper.isSupportListenVideo(this.mArticle));
            setViewTopMargin(shareEnable(), (LinearLayout.LayoutParams) this.shareItem.getLayoutParams(), this.shareItem);
            updateCommentView();
            // Without an author the author info, tag and header are hidden together.
            WeMediaAuthor author = VideoUtil.getAuthor(article);
            if (author != null) {
                setMediaAuthorInfo(author);
            } else {
                this.authorInfoView.setVisibility(View.GONE);
                this.authorTagView.setVisibility(View.GONE);
                setHeaderVisibility(8);
            }
            setImmAuthorTips(article);
            this.episodeTips.setTitle(getEpisodeTips());
            bindSubscribeRecommend(article);
            // Runs after the episode title is set, so in clear-screen mode the new tips are hidden
            // straight away.
            hideEpisodeTips();
            // Must follow updateCommentView, because it checks whether the comment button is
            // visible.
            autoOpenComment(article);
            bindAiInfo(article);
        }
    }

    /**
     * A null helper is ignored and the previous one is kept; the new helper gets this widget as
     * its checker and action target.
     */
    public void setDimLightAnimHelper(DimLightAnimHelper dimLightAnimHelper) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68220")) {
            ipChange.ipc$dispatch("68220", new Object[]{this, dimLightAnimHelper});
            return;
        }
        if (dimLightAnimHelper != null) {
            this.mDimLightAnimHelper = dimLightAnimHelper;
            this.mDimLightAnimHelper.setOnCanDimChecker(this);
            this.mDimLightAnimHelper.setOnDimLightExtAction(this);
        }
    }

    public void setIsTouchSpeedModel(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68223")) {
            ipChange.ipc$dispatch("68223", new Object[]{this, z});
            return;
        }
        this.touchSpeedModel = z;
    }

    /**
     * Counts below 1 show the stock likes label instead of a number.
     */
    protected void setLikeText(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68227")) {
            ipChange.ipc$dispatch("68227", new Object[]{this, i});
            return;
        }
        this.mLike.setText(i < 1 ? ResHelper.getString(R.string.st_common_likes) : CommonCountUtil.format(i));
    }

    /**
     * Sets the seek bar's maximum; the listener's arithmetic divides progress by 1000, so the host
     * is expected to keep it at 1000.
     */
    public void setMax(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68230")) {
            ipChange.ipc$dispatch("68230", new Object[]{this, i});
            return;
        }
        if (this.mSeekBar != null) {
            this.mSeekBar.setMax(i);
        }
    }

    /**
     * Stores the title for the next play-next bar and updates the bar immediately if it is already
     * showing.
     */
    public void setNextTitle(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68238")) {
            ipChange.ipc$dispatch("68238", new Object[]{this, str});
            return;
        }
        this.nextTitle = str;
        if (this.playNextWidget != null && this.playNextWidget.getVisibility() == View.VISIBLE) {
            this.playNextWidget.setTitle(this.nextTitle);
        }
    }

    /**
     * The playing flag is passed to lightView by the click handlers and returned by canDim when
     * nothing else blocks dimming.
     */
    public void setPlayState(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68241")) {
            ipChange.ipc$dispatch("68241", new Object[]{this, z});
            return;
        }
        this.mPlaying = z;
    }

    /**
     * Player updates are dropped while the user drags, so the thumb stays under the finger.
     */
    public void setProgress(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68247")) {
            ipChange.ipc$dispatch("68247", new Object[]{this, i});
            return;
        }
        if (this.mSeekBar != null && !this.mDragging) {
            this.mSeekBar.setProgress(i);
        }
    }

    /**
     * Binds redirection data against the current article and fades the card in from transparent
     * over 100 ms; without a current article it asserts and returns.
     */
    public void setRedirectionDataInfo(Article article, AnimatorListenerAdapter animatorListenerAdapter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68259")) {
            ipChange.ipc$dispatch("68259", new Object[]{this, article, animatorListenerAdapter});
            return;
        }
        if (this.mArticle == null) {
            AssertUtil.fail("mArticle is null");
            return;
        }
        this.redirectionView.setAlpha(0.0f);
        this.redirectionView.bindData(article, this.mArticle);
        if (this.redirectionHeaderHelper != null) {
            this.redirectionHeaderHelper.bind(article, this.mArticle);
        }
        // Only an already visible card is re-evaluated: full screen or clear-screen mode hides it.
        if (this.redirectionView.getVisibility() == View.VISIBLE) {
            this.redirectionView.setVisibility(isFullScreen() || isClearScreenOn() ? View.GONE : View.VISIBLE);
        }
        this.redirectionView.animate().alpha(1.0f).setDuration(100).setListener(animatorListenerAdapter).start();
    }

    public void setSecondaryProgress(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68262")) {
            ipChange.ipc$dispatch("68262", new Object[]{this, i});
            return;
        }
        if (this.mSeekBar != null) {
            this.mSeekBar.setSecondaryProgress(i);
        }
    }

    /**
     * Lets the host clear the seeking flag raised on drag release once its seek has finished.
     */
    public void setSeeking(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68265")) {
            ipChange.ipc$dispatch("68265", new Object[]{this, z});
            return;
        }
        this.mSeeking = z;
    }

    /**
     * Records position and duration and updates the label. Example: position 70000 with duration
     * 65000 shows 65000 as the current time, because the shown position is clamped to the
     * duration.
     */
    public void setTime(int i, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68276")) {
            ipChange.ipc$dispatch("68276", new Object[]{this, i, i2});
            return;
        }
        this.mDuration = i2;
        this.mCurrentPosition = i;
        // show hours only when the video is longer than one hour
        boolean z = i2 > 3600000;
        this.timeText.setText(TimeUtil.timeFormat(Math.min(i, i2), z) + " / " + TimeUtil.timeFormat(i2, z));
    }

    /**
     * Share is shown only when the article bean enables it; a missing article or bean counts as
     * disabled.
     */
    protected boolean shareEnable() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "68282") ? (Boolean) ipChange.ipc$dispatch("68282", new Object[]{this}) : this.mArticle != null && this.mArticle.getBean() != null && this.mArticle.getBean().shareEnable;
    }

    /**
     * Needs a next title and no dialog. Lights the controls, hides the seek-bar row and, if the
     * bar is not yet shown, slides it up by 20 dimen units over 400 ms.
     */
    public void showPlayNextAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68288")) {
            ipChange.ipc$dispatch("68288", new Object[]{this});
            return;
        }
        if (this.nextTitle != null && !this.dialogShowing) {
            this.mDimLightAnimHelper.lightView(this.mPlaying);
            this.seekBarContainer.setVisibility(View.GONE);
            if (this.playNextWidget.getVisibility() == View.GONE) {
                this.playNextWidget.setTitle(this.nextTitle);
                this.playNextWidget.setVisibility(View.VISIBLE);
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.playNextWidget, "translationY", (float) (-ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20)));
                ofFloat.setDuration(400);
                ofFloat.setInterpolator(new LinearInterpolator());
                ofFloat.start();
            }
        }
    }

    /**
     * Passes true when clear-screen mode or the touch-speed model is on.
     */
    public void showSubscribeRecommendLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68294")) {
            ipChange.ipc$dispatch("68294", new Object[]{this});
            return;
        }
        if (this.subscribeRecommendLayout != null) {
            this.subscribeRecommendLayout.showSubscribeRecommend(isClearScreenOn() || this.touchSpeedModel);
        }
    }

    /**
     * Updates the favorite icon only while the favorite button is visible and an article bean is
     * bound.
     */
    public void syncArticleFavoriteStatus(String str, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68299")) {
            ipChange.ipc$dispatch("68299", new Object[]{this, str, z});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("syncArticleFavoriteStatus articleId = ").append(str).append(" status = ").append(z);
        if (this.mFavorite != null && this.mFavorite.getVisibility() == View.VISIBLE && this.mArticle != null && this.mArticle.getBean() != null) {
            this.mFavorite.updateFavoriteStatus(this.mArticle.getBean().isMooc(), z);
        }
    }

    /**
     * Applies a like state and count coming from elsewhere; status 1 means liked.
     */
    public void syncArticleLikeStatus(String str, int i, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68306")) {
            ipChange.ipc$dispatch("68306", new Object[]{this, str, i, i2});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("syncArticleLikeStatus articleId = ").append(str).append(" status = ").append(i).append(" likeCount = ").append(i2);
        // The bean's count is overwritten before the liked check, so the check below sees the
        // incoming value.
        this.liked = i == 1;
        this.mArticle.getBean().likeCount = i2;
        this.mLike.setIsLike(this.liked);
        if (this.mLike != null) {
            this.mLike.setIcon(this.liked ? ResHelper.getString(R.string.icon_Y_bailing_like) : ResHelper.getString(R.string.icon_Y_bailing_like));
        }
        // A liked item with a count of 0 or less is raised to 1. Example: status 1 with count 0
        // stores 1 and the label shows that count instead of the stock label.
        if (!(this.mLike == null || i != 1 || this.mArticle == null || this.mArticle.getBean() == null || this.mArticle.getBean().likeCount > 0)) {
            this.mArticle.getBean().likeCount = 1;
        }
        setLikeText(this.mArticle.getBean().likeCount);
    }

    /**
     * Shows or hides the overlay's parts together; the argument is a View visibility constant.
     */
    public void updateViewVisibility(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68321")) {
            ipChange.ipc$dispatch("68321", new Object[]{this, i});
            return;
        }
        if (this.rightContainer != null) {
            this.rightContainer.setVisibility(i);
        }
        // The title only follows the visibility when it has text, so an empty title stays hidden.
        if (!(this.titleTagView == null || this.titleTagView.getText() == null || this.titleTagView.getText().length() <= 0)) {
            this.titleTagView.setVisibility(i);
        }
        if (this.episodeTips != null) {
            this.episodeTips.setVisibility(i);
        }
        // The reason view is rebound first so its data decides whether it appears; only a view
        // that ends up visible takes the requested visibility.
        ImmersiveRecoReasonHelper.bindRecoReason(this.mArticle, this.recoReasonView, 2);
        if (this.recoReasonView.getVisibility() == View.VISIBLE) {
            this.recoReasonView.setVisibility(i);
        }
        this.playCountHelper.updateViewVisibility(i);
        this.subscribeRecommendLayout.updateViewVisibility(i);
        if (this.aiInfoWidget != null) {
            this.aiInfoWidget.updateViewVisibility(i);
        }
        // On VISIBLE (0) the author parts are rebuilt from the article, the redirection card
        // returns if it can show and the tips are rebound.
        if (i == 0) {
            WeMediaAuthor author = VideoUtil.getAuthor(this.mArticle);
            if (this.authorInfoView != null) {
                if (author != null) {
                    setMediaAuthorInfo(author);
                } else {
                    this.authorInfoView.setVisibility(View.GONE);
                    this.authorTagView.setVisibility(View.GONE);
                    setHeaderVisibility(8);
                }
            }
            if (this.redirectionView != null && this.redirectionView.canShow()) {
                this.redirectionView.setVisibility(View.VISIBLE);
            }
            setImmAuthorTips(this.mArticle);
            return;
        }
        // Any other value hides the author info, tips, tag, redirection card and header.
        this.authorInfoView.setVisibility(View.GONE);
        this.authorTipsText.setVisibility(View.GONE);
        this.authorTagView.setVisibility(View.GONE);
        if (this.redirectionView != null) {
            this.redirectionView.setVisibility(View.GONE);
        }
        setHeaderVisibility(8);
    }

    /**
     * Updates the comment label from the status service.
     */
    @Override
    public void onDataChanged(String str, IArticleCommentStatusDataService.ArticleCommentStatus articleCommentStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68187")) {
            ipChange.ipc$dispatch("68187", new Object[]{this, str, articleCommentStatus});
            return;
        }
        if (articleCommentStatus != null) {
            this.commentWidget.setText(formatCommentCount(articleCommentStatus.commentCount));
            // The bean's comment count is overwritten only when the config switch enables it;
            // otherwise only the label changes.
            if (ImmersiveAguaSwitcher.enableFixChangeCommentCount() && this.mArticle != null && this.mArticle.getBean() != null) {
                this.mArticle.getBean().commentCount = articleCommentStatus.commentCount;
            }
        }
    }
}
