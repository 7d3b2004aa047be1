/*
 * Implements the player core by holding one article and one video provider, and delegating
 * playback control to that provider. An article must be bound before building a source;
 * buildVideoView then turns it into a VideoSource and binds a view on the top activity. The
 * provider comes from the provider manager's feeds_immersive entry or from syncVideoProvider, and
 * release drops it. Methods that reach the provider first check the chain they need and otherwise
 * do nothing, or return false or null.
 */
package com.alibaba.android.uc.service.media;

import com.alibaba.android.uc.base.STServiceConstant;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.VideoProxyFactory;
import com.alibaba.android.uc.service.video.config.PlayRateAguaConfig;
import com.alibaba.android.uc.service.video.config.VideoHevcAguaConfig;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.uc.service.video.util.SpeedStatUtil;
import com.alibaba.android.uc.utils.ActivityUtils;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IVideoAnchor;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayerCore implements IMediaPlayerCore{
    /**
     * Provider that control calls are delegated to; null until createVideoProvider or
     * syncVideoProvider sets it, and set back to null by release.
     */
    private IVideoProvider videoProvider = null;

    /**
     * Article whose media is played; set only through bindArticle and read by buildVideoSource.
     */
    private Article article;

    /**
     * Fetches the provider the provider manager keeps under the feeds_immersive key.
     */
    IVideoProvider getImmersiveVideoProvider() {
        return Services.get(IVideoProviderManager.class).getVideoProvider("feeds_immersive");
    }

    @Override
    public VideoSource buildVideoSource(int reusePlayerContextCode) {

        // Without a bound article there is nothing to describe, so the failure is asserted and
        // null is returned; buildVideoView treats null as a reason to stop.
        if (article == null) {
            AssertUtil.fail("mArticle is null, need bind article first");
            return null;
        }

        // The extra map carries the content id, an auth extend map built from channel id and
        // article id, the feed attributes, and the item type as a string, e.g. item type 2 is
        // stored as "2".
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("content_id", article != null ? article.getId() : "");
        extraMap.put("video_auth_extend_param_extra_map",
                STFeedsUtils.generateExtendMap(article == null ? (long) -1 : article.getChannelId(),
                        article.getId()));
        extraMap.put("VIDEO_AUTH_URL_ATTR",
                STFeedsUtils.getFeedAttr(article));
        extraMap.put("video_item_type", article == null ? "" : String.valueOf(article.getItem_type()));

        // Cover, URL and size are picked by media kind: video articles use video fields, audio
        // articles use audio fields, and any other article gets empty strings.
        String coverUrl = getCoverUrl(article);
        Video video = null;
        if (article != null) {
            video = VideoUtil.getVideoByArticle(article.getBean());
        }

        String videoUrl = getMediaUrl(article);
        String videoSize = getMediaSize(article);
        VideoStorage videoStorage;
        // The definition type is stored only when the article has a video and a default
        // listen-video storage is found; otherwise the key is absent from the extra map.
        if (video != null) {
            videoStorage = VideoUtil.getListenVideoDefaultDefinition(video);
            if (videoStorage != null) {
                extraMap.put("video_definition_extra_int", videoStorage.getType());
            }
        }
        // The audio check selects resource type 102 and any other article 101; network timeout and
        // retry count come from the immersive switcher, while play rates and downgrade data come
        // from their config singletons.
        VideoSource build = new VideoSource.VideoSourceBuilder()
                .setVideoTitle(ArticleHelper.getArticleTitle(article))
                .setVideoId(article != null ? article.getId() : null)
                .setVideoUrl(videoUrl)
                .setImageUrl(coverUrl)
                .setVideoSize(StringUtil.parseLong(videoSize))
                .setVideoReferer(STServiceConstant.XUE_XI_REFERER)
                .setBizType(VideoSource.BizType.BIZ_TYPE_BAILING)
                .setRestoreProgress()
                .setSupportVps(true)
                .setYpsResType(ArticleHelper.isAudioType(article) ? 102 : 101)
                .setDisableHardCode(VideoUtil.videoIsDisableHardDecode(article))
                .setIsVr(VideoUtil.isVrType(article))
                .setDowngradeConfig(VideoHevcAguaConfig.getInstance().getVideoHevcData())
                .setFullScreenGesture(false)
                .setPlayRates(PlayRateAguaConfig.getInstance().getPlayRateArray())
                .setVideoPlayRateEnable(ArticleHelper.isSpeedEnable(article))
                .setExtra(extraMap)
                .setNetworkTimeOut(ImmersiveAguaSwitcher.getImmersivePlayerNetworkTimeout())
                .setNetworkRetryCount(ImmersiveAguaSwitcher.getImmersivePlayerNetworkRetryCount())
                .setLogArgs(SpeedStatUtil.parseJson(article))
                .setReusePlayerContextCode(reusePlayerContextCode)
                .setSupportScreenRotate(VideoUtil.screenRotateEnable() && VideoUtil.isLandScapeVideo(article) && !VideoUtil.isVrType(article))
                .setPlayerType(0)
                .setSupportScreenRotate(false) // overrides the rotation support set above
                .setPartId(ArticleHelper.getPartId(article))
                .build();
        return build;
    }

    @Override
    public void buildVideoView(int reusePlayerContextCode, IVideoAnchor anchor) {
        // The source is built first, so a missing article stops the call before any view is bound.
        VideoSource source = buildVideoSource(reusePlayerContextCode);
        if(source ==null){
            return;
        }
        // Binding needs a provider, so createVideoProvider or syncVideoProvider must run before
        // this; otherwise the built source is discarded.
        if (videoProvider != null) {
            // The proxy is created for the current top activity and the source's biz type, which
            // buildVideoSource always sets to BIZ_TYPE_BAILING.
            videoProvider.bindVideoView(VideoProxyFactory.create(ActivityUtils.getTopActivity(), source.getBizType()), source, anchor);
        }
    }

    @Override
    public void clearScreen() {
        if (videoProvider != null) {
            videoProvider.clearScreen();
        }
    }

    @Override
    public IVideoProvider createVideoProvider() {
        // Replaces any held provider with the manager's one; the previous provider is not released
        // here.
        videoProvider = getImmersiveVideoProvider();

        return videoProvider;
    }

    @Override
    public void start(boolean showLoadingIcon) {
        // Starting needs a bound view; the view is unmuted first so playback begins with sound
        // even if it was muted before.
        if (videoProvider != null && videoProvider.getVideoView() != null) {
            videoProvider.getVideoView().setMuted(false);
            videoProvider.start(showLoadingIcon);
        }
    }

    @Override
    public void play() {
        // Play is start with the loading icon shown.
        start(true);
    }

    @Override
    public void pause() {
        if (videoProvider != null) {
            videoProvider.pause();
        }
    }

    @Override
    public void replay() {
        if (videoProvider != null) {
            videoProvider.replay();
        }
    }

    @Override
    public void release() {
        // Release only acts when the provider has a video env; it then stops, destroys and clears
        // the cache in that order and drops the provider, so later calls do nothing until a new
        // provider is set.
        if (videoProvider != null && videoProvider.getVideoEnv() != null) {
            videoProvider.stop();
            videoProvider.destroy();
            videoProvider.clearCache();
            videoProvider = null;
        }
    }

    @Override
    public void stop() {
        if (videoProvider != null) {
            videoProvider.stop();
        }
    }

    @Override
    public void switchPlayerForm(PlayerStateData.BizExpandStatus bizExpandStatus) {
        // Form changes go through the env state manager under the BizExpandStatus class key; with
        // no env or manager the call is ignored.
        if (videoProvider != null && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getStateManager() != null) {
            videoProvider.getVideoEnv().getStateManager().switchState(PlayerStateData.BizExpandStatus.class, bizExpandStatus);
        }
    }

    @Override
    public void syncVideoProvider(IVideoProvider videoProvider) {
        // Adopts a provider made elsewhere, replacing the current one without releasing it;
        // passing null makes later calls do nothing.
        this.videoProvider = videoProvider;
    }

    @Override
    public Article getBindArticle() {
        return article;
    }

    @Override
    public void bindArticle(Article article) {
        this.article = article;
    }

    @Override
    public IVideoProvider getCurrentVideoProvider() {
        return videoProvider;
    }

    @Override
    public PlayerStateData.BizExpandStatus getCurrentPlayerForm() {
        if (videoProvider != null && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getStateManager() != null) {
            // The state manager hands back an IState, so it is cast to BizExpandStatus; null means
            // the provider, env or manager is missing.
            return (PlayerStateData.BizExpandStatus) videoProvider.getVideoEnv().getStateManager().getState(PlayerStateData.BizExpandStatus.class);
        } else {
            return null;
        }
    }

    @Override
    public boolean isPlayerReady() {

        // Ready means a provider exists and exposes a player callback; it says nothing about the
        // play status.
        return videoProvider != null && videoProvider.getPlayerCallBack() != null;
    }

    @Override
    public IState getCurrentPlayState() {
        if (videoProvider != null) {
            // Play status is asked of the provider itself, while player form is read from the env
            // state manager.
            return videoProvider.getState(PlayerStateData.PlayStatus.class);
        }
        return null;
    }

    @Override
    public boolean isPreparing() {
        // Preparing is asked of the video view rather than the play status, so it is false when no
        // view is bound.
        return videoProvider != null
                && videoProvider.getVideoView() != null
                && videoProvider.getVideoView().isPreparing();
    }

    @Override
    public boolean isError() {
        // isError, isPlaying, isPaused and isPlayCompleted each compare the provider's PlayStatus
        // with one constant by reference, so at most one of them is true at a time.
        return videoProvider != null && videoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Error;
    }

    @Override
    public boolean isPlaying() {
        return videoProvider != null && videoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Playing;
    }

    @Override
    public boolean isPaused() {
        return videoProvider != null && videoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Paused;
    }


    @Override
    public boolean isListenVideoByPageList() {
        if (videoProvider != null
                && videoProvider.getVideoEnv() != null
                && videoProvider.getVideoEnv().getStateManager() != null) {
            IState status = videoProvider.getVideoEnv().getStateManager().getState(PlayerStateData.BizExpandStatus.class);
            // Page-list listening covers the common model and the common background form, so
            // CommonPlayBackground also counts as background in the checks below.
            return status == PlayerStateData.BizExpandStatus.CommonModel || status == PlayerStateData.BizExpandStatus.CommonPlayBackground;
        }
        return false;
    }

    @Override
    public boolean isListenVideoBg() {
        if (videoProvider != null
                && videoProvider.getVideoEnv() != null
                && videoProvider.getVideoEnv().getStateManager() != null) {
            IState status = videoProvider.getVideoEnv().getStateManager().getState(PlayerStateData.BizExpandStatus.class);
            // Background listening covers the common background form and both float forms, so a
            // shown float window also counts as background here.
            return status == PlayerStateData.BizExpandStatus.CommonPlayBackground || status == PlayerStateData.BizExpandStatus.FloatModel || status == PlayerStateData.BizExpandStatus.FloatPlayBackground;
        }
        return false;
    }

    @Override
    public boolean isListenVideoByFloatView() {

        if (videoProvider != null
                && videoProvider.getVideoEnv() != null
                && videoProvider.getVideoEnv().getStateManager() != null) {
            IState status = videoProvider.getVideoEnv().getStateManager().getState(PlayerStateData.BizExpandStatus.class);
            // Float listening covers the float model and the float background form, whether or not
            // the app is in the background.
            return status == PlayerStateData.BizExpandStatus.FloatModel || status == PlayerStateData.BizExpandStatus.FloatPlayBackground;
        }
        return false;
    }

    @Override
    public boolean isListenVideoOnAppBackground() {

        if (videoProvider != null
                && videoProvider.getVideoEnv() != null
                && videoProvider.getVideoEnv().getStateManager() != null) {
            IState status = videoProvider.getVideoEnv().getStateManager().getState(PlayerStateData.BizExpandStatus.class);
            // App-background listening is only the two background forms, so FloatModel is true for
            // isListenVideoBg but false here.
            return status == PlayerStateData.BizExpandStatus.CommonPlayBackground
                    || status == PlayerStateData.BizExpandStatus.FloatPlayBackground;
        }
        return false;
    }

    @Override
    public boolean isPlayCompleted() {
        return videoProvider != null && videoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Completed;
    }

    @Override
    public <T> void registerListener(Class<T> clazz, T listener) {
        // Plain listeners go to the env player callback, while state listeners go to the env state
        // manager; if that chain is not there yet the registration is dropped without notice, so
        // register after a provider is set.
        if (videoProvider != null && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getPlayerCallBack() != null) {
            videoProvider.getVideoEnv().getPlayerCallBack().registerListener(clazz, listener);
        }
    }

    @Override
    public <T> void unRegisterListener(Class<T> clazz, T listener) {
        if (videoProvider != null && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getPlayerCallBack() != null) {
            videoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(clazz, listener);
        }
    }

    @Override
    public void registerPlayerStateChangeListener(Class<? extends IState> clazz, StateChangedListener listener) {
        // State-change listeners are keyed by state class on the env state manager, the same
        // manager that switchPlayerForm and the form queries use.
        if (videoProvider != null && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getStateManager() != null) {
            videoProvider.getVideoEnv().getStateManager().registerListener(clazz, listener);
        }
    }

    @Override
    public void unRegisterPlayerStateChangeListener(Class<? extends IState> clazz, StateChangedListener listener) {
        if (videoProvider != null && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getStateManager() != null) {
            videoProvider.getVideoEnv().getStateManager().unRegisterListener(clazz, listener);
        }
    }

    private String getCoverUrl(Article item) {
        String coverUrl = "";
        // Video articles take the video cover thumbnail's URL, empty when no thumbnail exists;
        // audio articles take the audio cover; any other kind yields an empty string.
        if (ArticleHelper.isVideoType(item)) {
            Thumbnail thumbnail = STFeedsUtils.getVideoCover(item);
            if (thumbnail != null) {
                coverUrl = thumbnail.getUrl();
            }
        }
        else if (ArticleHelper.isAudioType(item)) {
            coverUrl = AudioHelper.getAudioCoverUrl(item);
        }
        return coverUrl;
    }

    private String getMediaUrl(Article article) {
        String mediaUrl = "";
        // The video check comes first, so an article that passes both type checks is handled as
        // video.
        if (ArticleHelper.isVideoType(article)) {
            //听视频
            mediaUrl = ArticleHelper.getListenVideoUrlByArticle(article);
        }
        else if (ArticleHelper.isAudioType(article)) {
            // 听音频
            mediaUrl = ArticleHelper.getAudioUrlByArticle(article);
        }
        return mediaUrl;
    }

    private String getMediaSize(Article item) {
        String mediaSize = "";
        // Size follows the same video-then-audio order as the URL, so the URL and size always come
        // from the same media kind.
        if (ArticleHelper.isVideoType(item)) {
            mediaSize = ArticleHelper.getVideoSize(item);
        } else if (ArticleHelper.isAudioType(item)) {
            mediaSize = ArticleHelper.getAudioSizeByArticle(item);
        }
        return mediaSize;
    }
}
