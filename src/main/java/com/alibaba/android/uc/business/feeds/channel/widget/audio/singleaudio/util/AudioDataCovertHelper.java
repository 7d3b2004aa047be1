/*
 * Converts audio data between the feed, Flutter and player models. A Flutter play-item model or a
 * feed Article becomes a PlayItem, and a PlayItem becomes a PlayItemWrapper with a playlist and an
 * AudioConfig. convertPlayItemFromFlutterModel copies the plain fields and then runs the fill
 * methods; each one parses the model's JSON strings on its own and writes into the item's extras
 * map, creating it if it is absent. convertToPlayItemWrapperByArticle either reuses the player's
 * current item or builds one with generateNewPlayItemByArticle, then wraps it, and the
 * single-audio check on the item decides the list and config of the wrapper. The other public
 * helpers read article, item id and jump data from Bundles, and each method first offers its call
 * to the shared $ipChange hook.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.audio.constant.AudioConstant;
import com.alibaba.android.uc.business.audio.widget.player.MusicPlayerViewApplier;
import com.alibaba.android.uc.service.audio.detail.view.factory.AudioDetailViewFactory;
import com.alibaba.android.uc.service.audio.flutter.model.AudioPlayItemFlutterModel;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.audio.utils.AudioFlutterHelper;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.base.Services;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.config.CycleMode;
import com.calteno.open.audio.data.lyric.LyricContentFormat;
import com.calteno.open.audio.data.lyric.LyricSourceType;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.model.PlayShareInfo;
import com.calteno.open.audio.model.PlayType;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleShareInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.AudioItem;
import com.calteno.open.feeds.model.api.bean.dataitem.AudioShowInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.AudioStorageInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.Lyric;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AudioDataCovertHelper {
    /**
     * Hook shared by every method: when AndroidInstantRuntime.support accepts it for a method's
     * key, the call and its arguments go to ipc$dispatch, and that result replaces the method
     * body.
     */
    private static transient IpChange $ipChange;

    /**
     * 检查json值，是否为单音频参数
     */
    private static boolean isSingleAudioTypeFromJson(String json) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82197")) {
            return (Boolean) change.ipc$dispatch("82197", new Object[]{json});
        }
        try {
            // optBoolean yields false when the key is absent or not a boolean, so only an explicit
            // true marks the single-audio type; unparsable JSON is asserted, logged with the raw
            // text, and also gives false.
            return new JSONObject(json).optBoolean(AudioConstant.KEY_IS_SINGLE_AUDIO_TYPE);
        } catch (JSONException e) {
            AssertUtil.fail("获取SingleType失败");
            AudioTracker.reportAudioFireEyeLogs("获取SingleType失败,原始json值：" + json);
        }
        return false;
    }

    /**
     * Runs only when the Flutter model carries extra-info JSON. It then stores the parsed Article
     * under "article_info" and the single-audio flag, creating the extras map if the item has none
     * yet; an Article that can't be found or parsed is stored as null, while the flag falls back
     * to false.
     */
    private static void fillArticleAndSingleTypeExtras(AudioPlayItemFlutterModel audioInfo
            , @NonNull PlayItem playItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82204")) {
            change.ipc$dispatch("82204", new Object[]{audioInfo, playItem});
            return;
        }
        if (!StringUtil.isEmptyWithNull(audioInfo.audioExtraInfoStr)) {
            if (playItem.audioExtraInfo == null) {
                playItem.audioExtraInfo = new HashMap<>();
            }
            playItem.audioExtraInfo.put("article_info", getArticleFromAudioExtraInfoJson(audioInfo.audioExtraInfoStr));
            playItem.audioExtraInfo.put(AudioConstant.KEY_IS_SINGLE_AUDIO_TYPE, isSingleAudioTypeFromJson(audioInfo.audioExtraInfoStr));
        }
    }

    /**
     * Copies the "setID" value of the extra-info JSON into the extras map, creating the map if
     * absent; a missing key or bad JSON stores an empty string rather than skipping the entry.
     */
    private static void fillSetIdExtra(AudioPlayItemFlutterModel audioInfo
            , @NonNull PlayItem playItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82205")) {
            change.ipc$dispatch("82205", new Object[]{audioInfo, playItem});
            return;
        }
        if (!StringUtil.isEmptyWithNull(audioInfo.audioExtraInfoStr)) {
            if (playItem.audioExtraInfo == null) {
                playItem.audioExtraInfo = new HashMap<>();
            }
            playItem.audioExtraInfo.put("setID", getSetIdFromAudioExtraInfoJson(audioInfo.audioExtraInfoStr));
        }
    }

    /**
     * Builds a PlayItem from a Flutter model and returns null for a null model. businessIdentifier
     * picks the variant fields: "radio" gives a LIVE play type and subTitle as subName; "sound"
     * copies performers and uses showInfo as subName, falling back to performers when showInfo is
     * empty; any other value keeps REPLAY and leaves subName and performers unset.
     */
    public static PlayItem convertPlayItemFromFlutterModel(AudioPlayItemFlutterModel audioInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82184")) {
            return (PlayItem) change.ipc$dispatch("82184", new Object[]{audioInfo});
        }
        if (audioInfo == null) {
            return null;
        }
        PlayItem playItem = new PlayItem();
        // Replaces the model's control info with a fresh instance, so the caller's model object is
        // changed as a side effect of the conversion.
        audioInfo.audioPlayItemControlInfo = new AudioPlayItemFlutterModel.AudioPlayItemControlInfo();
        playItem.itemId = audioInfo.itemId;
        playItem.itemType = audioInfo.itemType;
        playItem.cover = audioInfo.coverUrl;
        playItem.name = audioInfo.title;

        playItem.url = audioInfo.playUrl;
        playItem.articleUrl = audioInfo.articleUrl;
        playItem.playType = PlayType.REPLAY;
        if (StringUtil.equals(audioInfo.businessIdentifier, "radio")) {
            playItem.playType = PlayType.LIVE;
        }
        playItem.urlAuth = true;
        if (StringUtil.equals(audioInfo.businessIdentifier, "sound")) {
            playItem.performers = audioInfo.performers;
            if (!StringUtil.isEmptyWithNull(audioInfo.showInfo)) {
                playItem.subName = audioInfo.showInfo;
            } else {
                playItem.subName = audioInfo.performers;
            }
        } else if (StringUtil.equals(audioInfo.businessIdentifier, "radio")) {
            playItem.subName = audioInfo.subTitle;
        }

        playItem.duration = audioInfo.duration;
        playItem.business = AudioFlutterHelper.parseBusinessToNative(audioInfo.businessIdentifier);
        playItem.lyricData = audioInfo.lyricUrl;
        playItem.speedEnable = audioInfo.speedEnable;
        // The four fill steps each parse their JSON string independently, so a failure in one (for
        // example malformed share JSON) doesn't stop the others; the three extra-info steps all
        // add to the same extras map.
        fillShareInfo(audioInfo, playItem);
        fillArticleAndSingleTypeExtras(audioInfo, playItem);
        fillSetIdExtra(audioInfo, playItem);
        fillUmsIdExtra(audioInfo, playItem);
        return playItem;
    }

    /**
     * Produces the wrapper the player needs for an article, or null when the article or its bean
     * is missing.
     */
    public static PlayItemWrapper convertToPlayItemWrapperByArticle(Article article
            , boolean isSingleAudioType
            , boolean needUpdateAudioInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82186")) {
            return (PlayItemWrapper) change.ipc$dispatch("82186", new Object[]{article, isSingleAudioType, needUpdateAudioInfo});
        }
        if (article == null || article.getBean() == null) {
            return null;
        }
        // Registers the music player view for Business.MUSIC before the player is fetched; items
        // built from articles always use that business.
        AudioDetailViewFactory.register(Business.MUSIC, MusicPlayerViewApplier.class);
        ISTAudioPlayer musicPlayer = Services.get(ISTAudioService.class).getPlayerInstance();
        // When SingleAudioHelper reports that the player already holds this article's id, the
        // player's current item is wrapped as it is. No new item replaces it, and the two flags
        // passed in are then ignored.
        if (SingleAudioHelper.checkTheItemIdIdMatchInPlayer(musicPlayer, article.getId())) {
            return covertPlayItemWrapperByPlayItem(musicPlayer
                    .getPlayerInnerPlaylistManager()
                    .getCurrentItem());
        }
        // Otherwise a fresh item is built; a null from generateNewPlayItemByArticle (an article
        // without a playable audio) passes through and comes back as a null wrapper.
        return covertPlayItemWrapperByPlayItem(generateNewPlayItemByArticle(article
                , isSingleAudioType
                , needUpdateAudioInfo));
    }

    /**
     * Returns the lyric URL of the first audio. It gives null when the article, its bean, its
     * audio list or the first audio is missing, but an empty string when only the lyric is
     * missing, so callers can tell "no audio" from "no lyric".
     */
    public static String coverToLyricUrlByArticle(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82187")) {
            return (String) change.ipc$dispatch("82187", new Object[]{article});
        }
        if (article == null || article.getBean() == null) {
            return null;
        }
        ArticleItem articleItem = article.getBean();
        if (CollectionUtil.isEmpty(articleItem.audios) || articleItem.audios.get(0) == null) {
            return null;
        }
        Lyric lyric = articleItem.audios.get(0).lyric;
        return lyric != null ? lyric.url : "";
    }

    public static PlayItemWrapper covertPlayItemWrapperByPlayItem(PlayItem playItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82189")) {
            return (PlayItemWrapper) change.ipc$dispatch("82189", new Object[]{playItem});
        }
        if (playItem == null) {
            return null;
        }
        // Starts from the current list from AudioHelper; a single-audio item, or an empty list,
        // gets a one-element immutable list holding only this item. The same check picks
        // getSingleAudioConfig over the current config, so a single item plays alone with next,
        // previous and the playlist off.
        List<PlayItem> itemList = AudioHelper.getPlayItemList();
        if (CollectionUtil.isEmpty(itemList) || SingleAudioHelper.checkSingleAudioType(playItem)) {
            itemList = Collections.singletonList(playItem);
        }
        return new PlayItemWrapper.Builder()
                .setPlayItem(playItem)
                .setPlayItemList(itemList)
                .setAudioConfig(SingleAudioHelper.checkSingleAudioType(playItem)
                        ? getSingleAudioConfig()
                        : AudioHelper.getCurAudioConfig())
                .setInsertPosition(2)
                .build();
    }

    /**
     * Reads the "article" string from the Bundle and parses it into a new Article. It returns null
     * for a null Bundle, a missing or empty string, or any exception during parsing, and that
     * exception is also reported through AssertUtil.fail.
     */
    public static Article covertToArticleFromBundle(Bundle params) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82190")) {
            return (Article) change.ipc$dispatch("82190", new Object[]{params});
        }
        if (params == null) {
            return null;
        }
        String article = params.getString("article", null);
        try {
            if (!StringUtil.isEmptyWithNull(article)) {
                Article articleRst = new Article();
                articleRst.parseFrom(new JSONObject(article));
                return articleRst;
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return null;
    }

    /**
     * Needs both the article item and its share info, otherwise it returns null; the link comes
     * from the article item's url, while the description and icon come from the share info.
     */
    public static PlayShareInfo covertToShareInfo(ArticleItem articleItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82191")) {
            return (PlayShareInfo) change.ipc$dispatch("82191", new Object[]{articleItem});
        }
        if (articleItem != null) {
            ArticleShareInfo articleShareInfo = articleItem.articleShareInfo;

            if (articleShareInfo != null) {
                PlayShareInfo shareInfo = new PlayShareInfo();
                shareInfo.url = articleItem.url;
                shareInfo.desc = articleShareInfo.mShareDesc;
                shareInfo.iconUrl = articleShareInfo.getShareUrl();
                return shareInfo;
            }
        }
        return null;
    }

    /**
     * 将首个音频的展示信息按换行拼接
     */
    public static String covertToSubNameByAuShowInfoList(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82193")) {
            return (String) change.ipc$dispatch("82193", new Object[]{article});
        }
        // Any missing level (article, bean, audio list, first audio) or an empty show-info list
        // gives "". Each info is followed by a newline, so infos "A" and "B" give "A\nB\n", with a
        // trailing newline.
        if (article == null || article.getBean() == null || CollectionUtil.isEmpty(article.getBean().audios) || article.getBean().audios.get(0) == null) {
            return "";
        }
        AudioItem audioItem = article.getBean().audios.get(0);
        if (CollectionUtil.isEmpty(audioItem.audioShowInfoList)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (AudioShowInfo audioShowInfo : audioItem.audioShowInfoList) {
            sb.append(audioShowInfo.info).append("\n");
        }
        return sb.toString();
    }

    /**
     * 解析分享信息json并写入PlayItem
     */
    private static void fillShareInfo(AudioPlayItemFlutterModel audioInfo
            , PlayItem playItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82206")) {
            change.ipc$dispatch("82206", new Object[]{audioInfo, playItem});
            return;
        }
        // An empty or null share string leaves shareInfo as it was. The string is first parsed
        // with JSONObject, and the re-serialized text is handed to GsonUtil; malformed JSON is
        // asserted and logged with the raw string instead.
        if (!StringUtil.isEmptyWithNull(audioInfo.playShareInfoStr)) {
            try {
                playItem.shareInfo = GsonUtil.parse(new JSONObject(audioInfo.playShareInfoStr)
                        .toString(), PlayShareInfo.class);
            } catch (JSONException e) {
                AssertUtil.fail("转化ShareInfo失败");
                AudioTracker.reportAudioFireEyeLogs("转化ShareInfo信息失败：" + audioInfo.playShareInfoStr);
            }
        }
    }

    private static void fillUmsIdExtra(AudioPlayItemFlutterModel audioInfo
            , @NonNull PlayItem playItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82207")) {
            change.ipc$dispatch("82207", new Object[]{audioInfo, playItem});
            return;
        }
        // Same guard as the other extra-info fills. The "ums_id" value goes both into the extras
        // map and into the item's umsId field, so an absent key or bad JSON sets both to an empty
        // string.
        if (!StringUtil.isEmptyWithNull(audioInfo.audioExtraInfoStr)) {
            if (playItem.audioExtraInfo == null) {
                playItem.audioExtraInfo = new HashMap<>();
            }
            String umsId = getUmsIdFromAudioExtraInfoJson(audioInfo.audioExtraInfoStr);
            playItem.audioExtraInfo.put("ums_id", umsId);
            playItem.umsId = umsId;
        }
    }

    /**
     * Builds a music PlayItem from the first audio of an article, and only when that audio has a
     * first storage entry with a non-empty url; every missing step returns null. Lyrics are always
     * enabled as service-sourced text, with an empty lyric url when the audio has none.
     */
    public static PlayItem generateNewPlayItemByArticle(Article article
            , boolean isSingleAudioType, boolean needUpdateAudioInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82194")) {
            return (PlayItem) change.ipc$dispatch("82194", new Object[]{article, isSingleAudioType, needUpdateAudioInfo});
        }
        if (article == null || article.getBean() == null) {
            return null;
        }
        ArticleItem articleItem = article.getBean();
        if (CollectionUtil.isEmpty(articleItem.audios) || articleItem.audios.get(0) == null) {
            return null;
        }
        AudioItem audioItem = articleItem.audios.get(0);
        if (CollectionUtil.isEmpty(audioItem.audioStorageInfoList)
                || audioItem.audioStorageInfoList.get(0) == null) {
            return null;
        }
        AudioStorageInfo storageInfo = audioItem.audioStorageInfoList.get(0);
        if (StringUtil.isEmptyWithNull(storageInfo.url)) {
            return null;
        }
        PlayItem playItem = new PlayItem();
        playItem.url = storageInfo.url;
        playItem.articleUrl = article.getUrl();
        playItem.urlAuth = true;
        playItem.cover = AudioHelper.getAudioCoverUrl(article);
        playItem.name = articleItem.title;
        // The long literal makes the product long, so a playLength of 185 becomes 185000 without
        // int overflow for large values.
        playItem.duration = audioItem.playLength * 1000L;
        playItem.itemId = article.getId();
        playItem.umsId = audioItem.id;
        playItem.playType = PlayType.REPLAY;
        playItem.itemType = article.getItem_type();
        playItem.shareInfo = covertToShareInfo(articleItem);
        playItem.business = Business.MUSIC;
        Lyric lyric = audioItem.lyric;
        playItem.lyricEnable = true;
        playItem.lyricSourceType = LyricSourceType.SERVICE;
        playItem.lyricData = lyric != null ? lyric.url : "";
        playItem.lyricContentFormat = LyricContentFormat.TEXT;
        playItem.performers = article.getBean().performers;
        // The extras map is created only if absent; the flags passed in are stored here, so the
        // single-audio and update choices travel with the item itself.
        if (playItem.audioExtraInfo == null) {
            playItem.audioExtraInfo = new HashMap<>();
        }
        // The same joined show-info text is stored in the extras and used as subName, so a
        // multi-line subName ends with a newline.
        String audioShowInfoStr = covertToSubNameByAuShowInfoList(article);
        playItem.audioExtraInfo.put(AudioConstant.KEY_AUDIO_SHOW_INFO, audioShowInfoStr);
        playItem.audioExtraInfo.put(AudioConstant.KEY_NEED_SHOW_LOADING, false);
        playItem.audioExtraInfo.put(AudioConstant.KEY_NEED_UPDATE_AUDIO_INFO, needUpdateAudioInfo);
        playItem.audioExtraInfo.put(AudioConstant.KEY_IS_SINGLE_AUDIO_TYPE, isSingleAudioType);
        // The card title defaults to "" rather than null when the article has no title.
        playItem.audioExtraInfo.put(AudioConstant.KEY_CARD_TITLE, !StringUtil.isEmptyWithNull(article.getTitle())
                ? article.getTitle() : "");
        playItem.subName = audioShowInfoStr;
        playItem.speedEnable = AudioHelper.getAudioSpeedEnable(articleItem);
        return playItem;
    }

    public static Article getArticleFromAudioExtraInfoJson(String json) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82196")) {
            return (Article) change.ipc$dispatch("82196", new Object[]{json});
        }
        try {
            // Returns the "article_info" object parsed with GsonUtil. It gives null when that key
            // is missing or not an object, or when the JSON is malformed, and both failures are
            // asserted and logged with the raw text.
            JSONObject jsonObject = new JSONObject(json);
            JSONObject articleJson = jsonObject.optJSONObject("article_info");
            if (articleJson == null) {
                AssertUtil.fail("Article信息为空");
                AudioTracker.reportAudioFireEyeLogs("Article信息为空,原始json值：" + json);
                return null;
            }
            return GsonUtil.parse(articleJson.toString(), Article.class);
        } catch (JSONException e) {
            AssertUtil.fail("Article转化失败");
            AudioTracker.reportAudioFireEyeLogs("Article转化失败,原始json值：" + json);
        }
        return null;
    }

    /**
     * 通过业务url拿到对应itemid
     */
    public static String getItemIdFromBundle(@NonNull Bundle bundle, @NonNull Bundle args) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82198")) {
            return (String) change.ipc$dispatch("82198", new Object[]{bundle, args});
        }
        // The jump model is taken from bundle first, then from args. If bundle's "url" has an
        // xxqg_jm parameter whose value has itemId=42, the result is "42". With no jump model in
        // either Bundle, bundle's "itemId" is used, and if that is empty, args's "itemId". When a
        // jump model exists but lacks itemId, bundle's own itemId is skipped and only args's is
        // tried.
        String jumpModel = getJumpModelFromBundle(bundle);
        if (StringUtil.isEmptyWithNull(jumpModel)) {
            jumpModel = getJumpModelFromBundle(args);
        }
        String result;
        if (!StringUtil.isEmptyWithNull(jumpModel)) {
            result = URLUtil.getQueryParameter(jumpModel, "itemId");
        } else {
            result = bundle.getString("itemId", "");
        }
        if (StringUtil.isEmptyWithNull(result)) {
            result = args.getString("itemId", "");
        }
        return result;
    }

    public static String getJumpModelFromBundle(Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82200")) {
            return (String) change.ipc$dispatch("82200", new Object[]{bundle});
        }
        // Reads the "url" entry (default "") and returns its xxqg_jm query parameter as URLUtil
        // extracts it; a null Bundle gives "".
        if (bundle == null) {
            return "";
        }
        String originUrlUnderJump = bundle.getString("url", "");
        return URLUtil.getQueryParameter(originUrlUnderJump, "xxqg_jm");
    }

    public static String getSetIdFromAudioExtraInfoJson(String json) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82201")) {
            return (String) change.ipc$dispatch("82201", new Object[]{json});
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString returns "" when "setID" is absent. Malformed JSON is only logged, with no
            // assertion unlike the article and single-type parsers, and also yields "".
            return jsonObject.optString("setID");
        } catch (JSONException e) {
            AudioTracker.reportAudioFireEyeLogs("获取音频SetID失败,原始json值：" + json);
        }
        return "";
    }

    @NonNull
    public static AudioConfig getSingleAudioConfig() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82202")) {
            return (AudioConfig) change.ipc$dispatch("82202", new Object[0]);
        }
        // Each call returns a new config with next, previous, playlist and playlist mode disabled
        // and cycle mode AllOnce, so a caller may change its copy without affecting others.
        AudioConfig audioConfig = new AudioConfig();
        audioConfig.enableNext = false;
        audioConfig.enablePrevious = false;
        audioConfig.enablePlaylistMode = false;
        audioConfig.cycleMode = CycleMode.AllOnce;
        audioConfig.enablePlaylist = false;
        return audioConfig;
    }

    public static String getUmsIdFromAudioExtraInfoJson(String json) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "82203")) {
            return (String) change.ipc$dispatch("82203", new Object[]{json});
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Same pattern as the set-id reader, for the "ums_id" key: it gives "" when the key is
            // absent or the JSON is malformed, with only a log entry on failure.
            return jsonObject.optString("ums_id");
        } catch (JSONException e) {
            AudioTracker.reportAudioFireEyeLogs("获取音频umsId失败,原始json值：" + json);
        }
        return "";
    }


}
