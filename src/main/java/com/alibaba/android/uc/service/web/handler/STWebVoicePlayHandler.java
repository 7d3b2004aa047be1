/*
 * Turns a web page's audio-play request, a JSON object, into a PlayItem and hands it to the web
 * audio service. doPlayAudio is the entry point: it builds an Article from the embedded
 * "article_item" JSON, reads the core fields with parsePlayItem, sets the business from the
 * article, enriches the item with extendPlayItemByArticle when the article is valid, caches album
 * audio when enabled, then starts playback. The business must be set before
 * extendPlayItemByArticle runs, because that method branches on it. Each method first asks
 * AndroidInstantRuntime whether its key is supported and, if so, forwards the call through
 * ipc$dispatch instead of running its own body.
 */
package com.alibaba.android.uc.service.web.handler;

import android.text.TextUtils;

import com.alibaba.android.uc.business.audio.constant.AudioConstant;
import com.alibaba.android.uc.business.audio.util.AudioUtil;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.feeds.channel.util.STShareAndFavoriteHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.AudioDataCovertHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.SingleAudioHelper;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.audio.utils.AudioMemoryHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.voice.IWebAudioServiceManager;
import com.alibaba.android.uc.service.web.util.WebTracker;
import com.alibaba.android.uc.utils.AguaUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.core.H5AudioState;
import com.calteno.open.audio.data.lyric.LyricContentFormat;
import com.calteno.open.audio.data.lyric.LyricSourceType;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayShareInfo;
import com.calteno.open.audio.model.PlayType;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview整合播放音频
 */
public class STWebVoicePlayHandler {
    /**
     * Read at the top of every method; when the runtime reports support for that method's key, the
     * call is forwarded through ipc$dispatch and the rest of the body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * getString throws JSONException when "state" or "ums_id" is missing, while the other fields
     * fall back to empty text or 0 through the opt getters. Only in the play state are url,
     * duration and title required: for example state PLAY with duration 0 yields null, but any
     * other state builds an item even with an empty url.
     */
    private PlayItem parsePlayItem(JSONObject param) throws JSONException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99657")) {
            return (PlayItem) ipChange.ipc$dispatch("99657", new Object[]{this, param});
        }
        if (param == null) {
            return null;
        }
        String state = param.getString("state");
        String umsId = param.getString("ums_id");
        long duration = param.optLong("duration");
        String url = param.optString("url");
        String title = param.optString("audio_title");
        String bizArg = param.optString("biz_args");
        if (H5AudioState.PLAY.state.equals(state)) {
            if (TextUtils.isEmpty(url)
                    || duration == 0
                    || TextUtils.isEmpty(title)) {
                // 播放态，但url等参数为空，无法播放
                return null;
            }
        }

        PlayItem playItem = new PlayItem();
        playItem.name = title;
        playItem.url = url;
        playItem.duration = duration;
        // umsId fills both umsId and itemId here; itemId is later replaced by the article id when
        // extendPlayItemByArticle runs.
        playItem.playType = PlayType.REPLAY;
        playItem.urlAuth = true;
        playItem.origin = "";
        playItem.umsId = umsId;
        playItem.itemId = umsId;
        // The server biz args are stored under "biz_args_from_server" only when non-empty, and the
        // map is created only if absent so existing entries are kept.
        if (!TextUtils.isEmpty(bizArg)) {
            if (playItem.audioExtraInfo == null) {
                playItem.audioExtraInfo = new HashMap<>();
            }
            playItem.audioExtraInfo.put("biz_args_from_server", bizArg);
        }
        return playItem;
    }

    /**
     * 如果是album的音频，缓存最后数据
     */
    private void saveAlbumAudioIfNeeded(Article article, PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99659")) {
            ipChange.ipc$dispatch("99659", new Object[]{this, article, playItem});
            return;
        }
        // Nothing is cached while the sync-play-state switch is off; after that, a missing bean or
        // extension also ends the method without caching.
        if (!AguaUtils.enableSyncPlayState()) {
            return;
        }
        if (article == null || article.getBean() == null) {
            return;
        }
        Extension extension = article.getBean().extension;
        if (extension == null) {
            return;
        }
        // Only part types 27 and 52 are cached; every other part type leaves the memory helper
        // untouched.
        if (extension.partType == 27
                || extension.partType == 52) {
            AudioMemoryHelper.saveAlbumAudio(playItem);
        }
    }

    /**
     * Returns "" when the bean or extension is absent, otherwise the extension's partId as stored;
     * for music items this value goes into extra info under "setID".
     */
    private String getPartId(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99661")) {
            return (String) ipChange.ipc$dispatch("99661", new Object[]{this, article});
        }
        if (article == null || article.getBean() == null) {
            return "";
        }
        Extension extension = article.getBean().extension;
        if (extension == null) {
            return "";
        }
        return extension.partId;
    }

    private void playAudio(PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99662")) {
            ipChange.ipc$dispatch("99662", new Object[]{this, playItem});
            return;
        }
        // If no IWebAudioServiceManager is registered, the item is not played and no error is
        // raised, and doPlayAudio still puts "result" true.
        IWebAudioServiceManager webAudioService = Services.get(IWebAudioServiceManager.class);
        if (webAudioService != null) {
            webAudioService.playAudio(playItem);
        }
    }

    /**
     * @return 是否播放了
     */
    public JSONObject doPlayAudio(JSONObject arg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99658")) {
            return (JSONObject) ipChange.ipc$dispatch("99658", new Object[]{this, arg});
        }
        // Three outcomes: null when parsePlayItem rejects the request, {"result": true} once
        // playback is handed off, and an empty object when anything throws, including a null arg
        // or a missing "state" or "ums_id" key.
        JSONObject result = new JSONObject();
        try {
            ArticleItem articleBeanArgs = new ArticleItem();
            // article_item is optional; when absent, the Article wraps an empty ArticleItem, which
            // then decides the business and the validity check.
            String root = arg.optString("article_item");
            if (!TextUtils.isEmpty(root)) {
                articleBeanArgs.parseFrom(new JSONObject(root));
            }
            Article article = new Article();
            article.setBean(articleBeanArgs);

            PlayItem playItem = parsePlayItem(arg);
            if (playItem == null) {
                WebTracker.info(TOCTrackerMsgBean.builder()
                        .setInvokeInfo("STWebVoicePlayHandler", "doPlayAudio")
                        .setMsg("play audio play item is null")
                        .build());
                return null;
            }

            // Business is derived before the article extension because extendPlayItemByArticle
            // branches on it; for ARTICLE the rate flag set here is overwritten there when the
            // article is valid.
            playItem.business = ArticleHelper.getBusinessByArticle(article);
            if (playItem.business == Business.ARTICLE) {
                playItem.speedEnable = articleBeanArgs.voicePlayRateEnable;
            }
            if (ArticleHelper.isValidArticleData(article)) {
                extendPlayItemByArticle(playItem, article);
            }

            // Extra biz params from the raw request are applied after the article extension, and
            // the album cache runs before playAudio so it stores the finished item.
            AudioUtil.setExtendBizParams(playItem, arg);
            saveAlbumAudioIfNeeded(article, playItem);
            playAudio(playItem);
            result.put("result", true);
        } catch (Throwable e) {
            WebTracker.info(TOCTrackerMsgBean.builder()
                    .setInvokeInfo("STWebVoicePlayHandler", "doPlayAudio")
                    .addInvokeArgs("args", arg == null ? "" : arg.toString())
                    .build());
            // The failure is logged with the raw arguments and reported through AssertUtil.fail;
            // the caller then gets an empty object with no "result" key.
            AssertUtil.fail(e);
        }
        return result;
    }

    /**
     * 使用article[也就是feed流内容]来扩展playItem,涉及到一些启动参数的填充处理
     */
    public void extendPlayItemByArticle(PlayItem playItem, Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99660")) {
            ipChange.ipc$dispatch("99660", new Object[]{this, playItem, article});
            return;
        }
        // Reads article.getBean() without a null check; doPlayAudio calls this only after
        // isValidArticleData has accepted the article.
        playItem.articleUrl = article.getUrl();
        playItem.itemType = article.getItem_type();
        PlayShareInfo playShareInfo = AudioDataCovertHelper.covertToShareInfo(article.getBean());
        // Share info is attached only when the bean allows sharing and the conversion produced an
        // object, and its url is replaced with the V2 share url.
        if (article.getBean().shareEnable && playShareInfo != null) {
            playShareInfo.url = STShareAndFavoriteHelper.getShareUrlV2(article);
            playItem.shareInfo = playShareInfo;
        }
        // These overwrite the ums-based itemId from parsePlayItem and any rate flag set in
        // doPlayAudio.
        playItem.itemId = article.getId();
        playItem.speedEnable = AudioHelper.getAudioSpeedEnable(article.getBean());

        // The map may already hold "biz_args_from_server" from parsePlayItem, so it is created
        // only when absent.
        if (playItem.audioExtraInfo == null) {
            playItem.audioExtraInfo = new HashMap<>();
        }

        // Music items get a cover, service-sourced plain-text lyrics, performers and several
        // extra-info entries; loading display is stored as false and an AudioInfo update is
        // requested.
        if (playItem.business == Business.MUSIC) {
            playItem.cover = AudioHelper.getAudioCoverUrl(article);
            playItem.lyricEnable = true;
            playItem.lyricSourceType = LyricSourceType.SERVICE;
            playItem.lyricData = AudioDataCovertHelper.coverToLyricUrlByArticle(article);

            playItem.lyricContentFormat = LyricContentFormat.TEXT;
            // 演唱者
            playItem.performers = article.getBean().performers;
            // 副标题，从auShowInfo中生成数据
            String subName = AudioDataCovertHelper.covertToSubNameByAuShowInfoList(article);
            playItem.audioExtraInfo.put(AudioConstant.KEY_AUDIO_SHOW_INFO, subName);
            final boolean needShowLoading = false;
            playItem.audioExtraInfo.put(AudioConstant.KEY_NEED_SHOW_LOADING, needShowLoading);
            // 是否需要更新AudioInfo
            playItem.audioExtraInfo.put(AudioConstant.KEY_NEED_UPDATE_AUDIO_INFO, true);

            // 单曲判断：开关开启或者算法标签为单曲，进入单曲音频模式
            boolean isSingleAudioType = (AguaUtils.enableIgnoreArticleItemType()
                    || SingleAudioHelper.checkMusicAudioType(article));
            playItem.audioExtraInfo.put(AudioConstant.KEY_IS_SINGLE_AUDIO_TYPE, isSingleAudioType);
            // A null or empty card title is stored as an empty string rather than as the raw
            // title.
            playItem.audioExtraInfo.put(AudioConstant.KEY_CARD_TITLE, StringUtil.isEmptyWithNull(article.getTitle()) ? "" : article.getTitle());
            playItem.audioExtraInfo.put("setID", getPartId(article));
            playItem.subName = subName;
            playItem.status = 1;
        } else if (playItem.business == Business.ARTICLE) {
            // 音频资讯模式
            playItem.audioExtraInfo.put("h5_audio_type", 3);
        }
    }

}
