/*
 * A full-screen listening cover page built on FrameLayout. Construction inflates a shared layout,
 * sets up a title bar with a play-count badge, lets subclasses supply the content info view and
 * content, and adds a bottom player controller. bindArticle records the current article, refreshes
 * the badge and controller, and loads a blurred cover image behind everything. Player position,
 * state and buffer events reach this view only after bindPlayerCallBack registers it on the player
 * callback of the provider that bindProviderObserver set, so that bind must come first. These
 * events, and the like, favorite and layout-reset notifications, are forwarded to the controller
 * or to the content info layout.
 */
package com.alibaba.android.uc.business.bailing.widget.listen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.widget.ImmersivePlayCountViewHelper;
import com.alibaba.android.uc.business.bailing.widget.bottom.ImmersivePlayerControllerLayout;
import com.alibaba.android.uc.business.bailing.widget.callback.IListenVideoInfoNotifyListener;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.uc.utils.DrawableUtils;
import com.alibaba.android.ucfeeds.R;
import com.bumptech.glide.load.DataSource;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.bitmap.BitmapUtils;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * 听服务封面页基类(视频)
 */
public abstract class ImmersiveListenAbsLayout extends FrameLayout implements PlayerCallBack.PositionListener,
        PlayerCallBack.PlayStateChangedListener,
        PlayerCallBack.BufferChangedListener, IListenVideoInfoNotifyListener {

    /**
     * 视频播放观察者
     */
    protected IObserver mObserver;

    /**
     * Article most recently passed to bindArticle; image load callbacks compare their own article
     * against it to drop results for an article that has since been replaced.
     */
    protected Article mCurrentArticle;

    protected IVideoProvider mVideoProvider;

    /**
     * Set during construction from the subclass hook getContentInfoView; every forwarding method
     * checks it for null because a subclass may return none.
     */
    protected ImmersiveListenAbsContentInfoLayout mVideoContentInfoLayout;

    /**
     * Created in addPlayCountView during construction; updatePlayCount toggles its visibility for
     * each article.
     */
    private TextView playCountView;

    //是否从听视频浮窗进入
    protected boolean mFromEpisodeWindow = false;

    private FrameLayout gradientBgLayout;//遮罩层

    private ImageView backgroundImage;

    /**
     * Background the gradient layer had when inflated, kept so each new article can restore it
     * after showDefaultBackground has replaced it with a flat gray color.
     */
    private Drawable gradientDefaultBg;

    private FrameLayout contentLayout;//内容层

    private ImmersivePlayerControllerLayout playerControllerLayout;//播放器控制层

    /**
     * initView runs inside this constructor and calls the abstract hooks, so subclass overrides
     * run before the subclass's own field initializers; mFromEpisodeWindow is assigned first so
     * those hooks and later bindArticle calls can read it.
     */
    public ImmersiveListenAbsLayout(@NonNull Context context, boolean FromEpisodeWindow) {
        super(context, null);
        mFromEpisodeWindow = FromEpisodeWindow;
        initView();
    }

    /**
     * Hides the badge when the helper rejects the article or no display-count mark with text is
     * found; a null article or badge leaves the current visibility untouched.
     */
    private void updatePlayCount(Article article) {
        if (playCountView != null && article != null) {
            if (!ImmersivePlayCountViewHelper.canShow(article)) {
                playCountView.setVisibility(View.GONE);
                return;
            }

            playCountView.setVisibility(View.VISIBLE);
            // The source code passed to the count lookup depends only on whether the item type
            // equals 67.
            String source = article.getItem_type() == 67 ? "3" : "2";
            OpMark opMark = ArticleUtil.getDisplayCountInfo(article, source);
            if (opMark == null || StringUtil.isEmpty(opMark.getContent())) {
                playCountView.setVisibility(View.GONE);
                return;
            }

            playCountView.setText(opMark.getContent());
        }
    }

    private void initPlayerController() {
        // bottom_layout must exist in the inflated layout; the controller fills its width and is
        // pinned to its bottom edge.
        FrameLayout playerControllerContainer = findViewById(R.id.bottom_layout);
        playerControllerLayout = new ImmersivePlayerControllerLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        playerControllerContainer.addView(playerControllerLayout, layoutParams);
    }

    /**
     * RoundRectShape takes eight values, an x and a y radius for each of four corners, so filling
     * all of them with one radius gives evenly rounded corners; the null inset makes the shape a
     * solid fill.
     */
    private ShapeDrawable createRoundedBackground(int color, float radius) {
        float[] outerRadii = new float[8];
        for (int i = 0; i < 8; i++) {
            outerRadii[i] = radius;
        }
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    private void initTitleBar() {
        // 标题栏，顶部留出状态栏高度
        FrameLayout titleBar = findViewById(R.id.title_bar);
        // The margin is written back through setLayoutParams so the changed top margin takes
        // effect and the title bar starts below the status bar.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
        layoutParams.topMargin = DisplayUtil.getStatusBarHeight();
        titleBar.setLayoutParams(layoutParams);
        // The badge is added before the subclass content, so in this FrameLayout anything the
        // subclass adds is drawn over it.
        addPlayCountView(titleBar);
        createTitleBarContentView(titleBar);
    }

    private void addPlayCountView(FrameLayout titleBar) {
        //设置观看数
        playCountView = new TextView(getContext());
        playCountView.setGravity(Gravity.CENTER);
        playCountView.setMaxLines(1);
        playCountView.setIncludeFontPadding(false);
        playCountView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        playCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimen(R.dimen.infoflow_acticle_bottom_bar_text_size));
        playCountView.setTextColor(ResHelper.getColor(R.color.common_default_white70_color));
        playCountView.setPadding(ResHelper.getDimenInt(R.dimen.dp8),
                ResHelper.getDimenInt(R.dimen.dp3),
                ResHelper.getDimenInt(R.dimen.dp8),
                ResHelper.getDimenInt(R.dimen.dp3));

        // Combines the white color resource with an alpha resource, drawn as a rounded rectangle
        // behind the badge text.
        int color = ResHelper.getColor(R.integer.alpha_8, R.color.common_default_white_color);
        playCountView.setBackground(createRoundedBackground(color, ResHelper.getDimenInt(R.dimen.dp3)));
        FrameLayout.LayoutParams playCountParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playCountParams.rightMargin = ResHelper.getDimenInt(R.dimen.dp18);
        playCountParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        titleBar.addView(playCountView, playCountParams);
    }

    private void initView() {
        // Inflating with this view as root attaches the common layout directly, so the following
        // lookups find its ids.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_immersive_listen_video_common, this);
        contentLayout = this.findViewById(R.id.content_layout);
        backgroundImage = this.findViewById(R.id.immersive_video_bg);
        gradientBgLayout = this.findViewById(R.id.listen_video_gradient_bg);
        if (gradientBgLayout != null) {
            gradientDefaultBg = gradientBgLayout.getBackground();
        }

        initTitleBar();
        // The content info view is obtained before createContentView so a subclass can place
        // mVideoContentInfoLayout inside the content layout; the controller is added last, into
        // the bottom container.
        mVideoContentInfoLayout = getContentInfoView();
        createContentView(contentLayout);
        initPlayerController();
    }

    /**
     * Subclasses that override must call this so the current article, badge, controller and
     * background stay in step.
     */
    @Override
    @CallSuper
    public void bindArticle(Article article) {
        // Assigned before the background load starts so the image callbacks see this article as
        // current.
        mCurrentArticle = article;
        updatePlayCount(article);
        if (playerControllerLayout != null) {
            playerControllerLayout.setArticle(article, mFromEpisodeWindow);
        }
        setImageBackground(article);
    }

    /**
     * Registers this view for position, play-state and buffer events; if the provider, its
     * environment or its player callback is missing, nothing is registered and no events arrive.
     */
    public void bindPlayerCallBack() {
        if (mVideoProvider != null && mVideoProvider.getVideoEnv() != null && mVideoProvider.getVideoEnv().getPlayerCallBack() != null) {
            mVideoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.PositionListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.PlayStateChangedListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.BufferChangedListener.class, this);
        }
    }

    /**
     * 绑定观察者
     */
    @Override
    public void bindProviderObserver(IVideoProvider videoProvider, IObserver observer) {
        // Stored and forwarded to both children so the controller and the content info layout use
        // the same provider that bindPlayerCallBack and unBindPlayerCallBack later use.
        this.mVideoProvider = videoProvider;
        this.mObserver = observer;
        if (mVideoContentInfoLayout != null) {
            mVideoContentInfoLayout.bindProviderObserver(videoProvider, observer);
        }
        if (playerControllerLayout != null) {
            playerControllerLayout.bindProviderObserver(videoProvider, observer);
        }
    }

    public void bindVideoPlayerViewHelper(Article article, IVideoProvider videoProvider) {
        if (mVideoContentInfoLayout != null) {
            mVideoContentInfoLayout.bindVideoPlayerViewHelper(article, videoProvider);
        }
    }

    public void destroyVideoView() {
        if (mVideoContentInfoLayout != null) {
            mVideoContentInfoLayout.destroy();
        }
    }

    public void enableProgress(boolean enable) {
        if (playerControllerLayout != null) {
            playerControllerLayout.enableProgress(enable);
        }
    }

    @Override
    public void flushBindData() {
        if (mVideoContentInfoLayout != null) {
            mVideoContentInfoLayout.flushBindData();
        }
    }

    /**
     * Returns null when no content info view exists or it has no video layout yet.
     */
    public FrameLayout getVideoLayout() {
        if (mVideoContentInfoLayout != null) {
            return mVideoContentInfoLayout.getVideoLayout();
        }
        return null;
    }

    @Override
    public void notifyBufferChanged(boolean isPlaying, boolean isBuffering, int buffering) {
        if (playerControllerLayout != null) {
            playerControllerLayout.notifyBufferChanged(isPlaying, isBuffering,buffering);
        }
    }


    /**
     * The controller receives only the new status; the previous one is dropped here.
     */
    @Override
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldStatus, PlayerStateData.PlayStatus newStatus) {
        if (playerControllerLayout != null) {
            playerControllerLayout.notifyPlayStateChanged(newStatus);
        }
    }

    @Override
    public void notifyPositionChanged(boolean playing, boolean buffering, int playPosition, int totalPosition, boolean hasCache) {
        if (playerControllerLayout != null) {
            playerControllerLayout.notifyPositionChanged(playing,buffering,playPosition,totalPosition,hasCache);
        }
    }

    @Override
    public void notifySyncArticleFavoriteStatus(String itemId, boolean isFavorite) {
        if (mVideoContentInfoLayout != null) {
            mVideoContentInfoLayout.notifySyncArticleFavoriteStatus(itemId, isFavorite);
        }
    }
    @Override
    public void notifySyncArticleLikeStatus(String itemId, int like, int comment, boolean isLike) {
        if (mVideoContentInfoLayout != null) {
            mVideoContentInfoLayout.notifySyncArticleLikeStatus(itemId, like, comment, isLike);
        }
    }

    /**
     * Resets the controller and then turns its progress off through enableProgress.
     */
    public void reset() {
        if (playerControllerLayout != null) {
            playerControllerLayout.reset();
        }
        enableProgress(false);
    }


    /**
     * The controller refreshes its state first; flushBindData follows resetPlayerCoverLayout so
     * the content info layout rebinds after its cover layout is reset.
     */
    @Override
    public void resetPlayerCoverLayout(boolean autoPlay) {
        if (playerControllerLayout != null) {
            playerControllerLayout.refreshControllerState();
        }
        if (mVideoContentInfoLayout != null) {
            mVideoContentInfoLayout.resetPlayerCoverLayout(autoPlay);
            mVideoContentInfoLayout.flushBindData();
        }
    }
    @Override
    public void resetPlayerViewLayout(boolean autoPlay) {
        if (mVideoContentInfoLayout != null) {
            mVideoContentInfoLayout.resetPlayerViewLayout(autoPlay);
        }
    }

    /**
     * Unlike the cover reset, reuse tells the controller it is playing before the content info
     * layout reuses its player view and rebinds its data.
     */
    @Override
    public void reusePlayerViewLayout(boolean autoPlay) {
        if (playerControllerLayout != null) {
            playerControllerLayout.notifyPlayingState();
        }
        if (mVideoContentInfoLayout != null) {
            mVideoContentInfoLayout.reusePlayerViewLayout(autoPlay);
            mVideoContentInfoLayout.flushBindData();
        }
    }

    @Override
    public void setRedirectionDataInfo(Article dataInfo) {
        if (mVideoContentInfoLayout != null) {
            mVideoContentInfoLayout.setRedirectionDataInfo(dataInfo);
        }
    }

    public void showSpeedSwitchHintView(float speed) {
        if (playerControllerLayout != null) {
            playerControllerLayout.showSpeedSwitchHintView(speed);
        }
    }

    /**
     * Unregisters from the player callback of the provider held now, so if bindProviderObserver
     * swapped providers after bindPlayerCallBack, the old provider keeps this listener.
     */
    public void unBindPlayerCallBack() {
        if (mVideoProvider != null && mVideoProvider.getVideoEnv() != null && mVideoProvider.getVideoEnv().getPlayerCallBack() != null) {
            mVideoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.PositionListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.BufferChangedListener.class, this);
        }
    }

    /**
     * Called from the constructor, after the title bar and content info view exist and before the
     * player controller is added.
     */
    protected abstract void createContentView(FrameLayout contentLayout);

    protected abstract void createTitleBarContentView(FrameLayout titleBar);

    protected abstract ImmersiveListenAbsContentInfoLayout getContentInfoView();

    /**
     * Default blur radius handed to BitmapUtils.blurBitmap together with getScaleRadius;
     * subclasses may override either to change the cover blur.
     */
    protected int getBlurRadius() {
        return 10;
    }

    protected int getScaleRadius() {
        return 6;
    }

    /**
     * Restores the inflated gradient and clears the old image first, so a failed or slow load
     * never leaves the previous article's cover visible.
     */
    private void setImageBackground(Article article) {
        try {
            if (gradientBgLayout != null) {
                gradientBgLayout.setBackground(gradientDefaultBg);
            }
            backgroundImage.setImageDrawable(null);
            Thumbnail thumbnail = ArticleHelper.getMediaCoverUrl(article);
            // Without a cover URL the gray fallback is shown at once.
            if (thumbnail != null && !StringUtil.isEmptyWithNull(thumbnail.url)) {
                ImageKnife.with(getContext())
                        .url(thumbnail.url)
                        .setSize(thumbnail.width / 2, thumbnail.height / 2)
                        .setDecodeFormat(2)
                        .errorholder(R.color.common_default_gray_color)
                        .setImageLoadListener(new ImageLoadListenerAdapter() {
                            @Override
                            public void onLoadFailed(int statusCode, String errorMessage, String url, View target) {
                                // A result for an article that is no longer current is ignored.
                                if (article != mCurrentArticle) {
                                    return;
                                }
                                showDefaultBackground();
                            }
                            @Override
                            public void onLoadReady(Object resource, View target, String url, long imageSize, DataSource dataSource) {
                                if (article != mCurrentArticle) {
                                    return;
                                }
                                // Only a live bitmap is blurred; a null or recycled one falls back
                                // to gray like a failed load.
                                Bitmap bitmap = DrawableUtils.drawableToBitmap((Drawable) resource);
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    Bitmap blurredBitmap = BitmapUtils.blurBitmap(getScaleRadius(), getBlurRadius(), bitmap);
                                    // The callback may fire after a later bindArticle; only
                                    // the load for the current article is shown.
                                    backgroundImage.setImageBitmap(blurredBitmap);
                                } else {
                                    showDefaultBackground();
                                }
                            }
                        })
                        .preload(getContext());
            } else {
                showDefaultBackground();
            }
        } catch (Throwable e) {
            // Any throwable from the lookup or the load setup is swallowed after clearing the
            // image cache, leaving the background in whatever state was reached.
            Muses.clearImageCache();
        }
    }

    /**
     * Only the gradient layer is recolored; the image view stays cleared, so the gray shows
     * through.
     */
    private void showDefaultBackground() {
        if (gradientBgLayout != null) {
            gradientBgLayout.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray_color));
        }
    }



    public ImmersivePlayerControllerLayout getBottomLayoutView() {
        return playerControllerLayout;
    }
}
