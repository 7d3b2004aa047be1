/*
 * Keeps the article used to start the live room's video early, and later decides whether the fully
 * fetched article needs the player view set up again. init stores the article, presenter and
 * widget only until a pre-play has happened. startVideoByPreData binds and plays once, for
 * statuses 1 and 3 only, and sets prePlayed, which blocks both init and further starts.
 * needPlayViewWhenFetch compares the fetched article with the stored one by adapted status and by
 * the default stream URL with its query removed. clearPredate drops the stored article but leaves
 * prePlayed set.
 */
package com.alibaba.android.uc.business.liveroom.portrait;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.channel.widget.live.STLiveWidgetPlayerManager;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveScene;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoLine;
import com.calteno.open.video.bean.VideoSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类就是用于做 预播放 -> 回放播放 or 预播放 -> 直播播放的辅助类
 */
public class PortraitLiveRoomPrePlayHelper {
    private static transient IpChange $ipChange;
    /**
     * Article from init; it is null before init or after clearPredate, and then
     * getPreDataLiveStatus returns -1 and needPlayViewWhenFetch returns true.
     */
    private Article preArticle;
    /**
     * Set once by startVideoByPreData and never cleared in this class; after that, init is ignored
     * and no second pre-play runs.
     */
    private boolean prePlayed = false;
    private PortraitLiveRoomPresenter presenter;
    private PortraitLiveRoomVideoWidget videoWidget;

    /**
     * Default live-back definition URL without its query. A missing bean or no definition found
     * gives an empty string, so two such articles compare as equal.
     */
    private String getLiveBackUrl(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88082")) {
            return (String) ipChange.ipc$dispatch("88082", new Object[]{this, article});
        }
        Video findLiveBackDefaultDefinition = (article == null || article.getBean() == null) ? null : VideoUtil.findLiveBackDefaultDefinition(article.getBean().liveRoom);
        return stripUrlQuery(findLiveBackDefaultDefinition != null ? findLiveBackDefaultDefinition.url : "");
    }

    /**
     * Converts each live scene to a video line, skipping scenes that do not convert, then picks
     * the default line and its default definition. It returns that URL without its query; a
     * missing level at any step gives an empty string.
     */
    private String getLiveSceneUrl(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88084")) {
            return (String) ipChange.ipc$dispatch("88084", new Object[]{this, article});
        } else if (article == null || article.getBean() == null || article.getBean().liveRoom == null || article.getBean().liveRoom.getLiveScenes() == null) {
            return "";
        } else {
            ArrayList<LiveScene> liveScenes = article.getBean().liveRoom.getLiveScenes();
            List<VideoLine> arrayList = new ArrayList<>();
            for (int i = 0; i < liveScenes.size(); i++) {
                VideoLine convertToVideoLine = STLiveWidgetPlayerManager.convertToVideoLine(liveScenes.get(i), false);
                if (convertToVideoLine != null) {
                    arrayList.add(convertToVideoLine);
                }
            }
            VideoLine findDefaultVideoLine = VideoSource.VideoSourceBuilder.findDefaultVideoLine(arrayList);
            if (findDefaultVideoLine != null) {
                VideoDefinition findDefaultDefinition = VideoSource.VideoSourceBuilder.findDefaultDefinition(findDefaultVideoLine.getLists());
                if (findDefaultDefinition != null) {
                    return stripUrlQuery(findDefaultDefinition.getUrl());
                }
            }
            return "";
        }
    }

    /**
     * Cuts at the first '?', so "a.flv?k=1" becomes "a.flv" and two URLs that differ only after
     * '?' compare equal in needPlayViewWhenFetch; null and empty input are returned unchanged.
     */
    private String stripUrlQuery(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88089")) {
            return (String) ipChange.ipc$dispatch("88089", new Object[]{this, url});
        } else if (url == null || url.isEmpty()) {
            return url;
        } else {
            int indexOf = url.indexOf("?");
            return indexOf != -1 ? url.substring(0, indexOf) : url;
        }
    }

    /**
     * Maps the live status and start time through LiveRoomStatusAdapter without null checks, so a
     * null bean or liveRoom throws NullPointerException; startVideoByPreData checks both before
     * calling.
     */
    @LiveRoomStatus
    public static int getLiveRoomStatus(@NonNull Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88083")) {
            return ((Integer) ipChange.ipc$dispatch("88083", new Object[]{article})).intValue();
        }
        return LiveRoomStatusAdapter.adapt(article.getBean().liveRoom.getLiveStatus(), article.getBean().liveRoom.getStartTime());
    }

    public void clearPredate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88081")) {
            ipChange.ipc$dispatch("88081", new Object[]{this});
            return;
        }
        this.preArticle = null;
    }

    /**
     * Same mapping as getLiveRoomStatus, but returns -1 instead of failing when the stored article
     * or its live room is missing.
     */
    public int getPreDataLiveStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88085")) {
            return ((Integer) ipChange.ipc$dispatch("88085", new Object[]{this})).intValue();
        } else if (this.preArticle == null || this.preArticle.getBean() == null || this.preArticle.getBean().liveRoom == null) {
            return -1;
        } else {
            return LiveRoomStatusAdapter.adapt(this.preArticle.getBean().liveRoom.getLiveStatus(), this.preArticle.getBean().liveRoom.getStartTime());
        }
    }

    public boolean hadPrePlay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88086")) {
            return ((Boolean) ipChange.ipc$dispatch("88086", new Object[]{this})).booleanValue();
        }
        return this.prePlayed;
    }

    /**
     * Ignored once a pre-play has happened, so the article, presenter and widget from before the
     * pre-play stay in place.
     */
    public void init(Article article, PortraitLiveRoomPresenter presenter, PortraitLiveRoomVideoWidget videoWidget) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88087")) {
            ipChange.ipc$dispatch("88087", new Object[]{this, article, presenter, videoWidget});
        } else if (!this.prePlayed) {
            this.preArticle = article;
            this.presenter = presenter;
            this.videoWidget = videoWidget;
        }
    }

    /**
     * Returns true (set up the view again) whenever a comparison is impossible, meaning either
     * article lacks a live room. A different adapted status also gives true. At equal status 1 the
     * live-scene URLs decide, at equal status 3 the live-back URLs decide, and any other equal
     * status gives false. Example: both at status 3 with live-back URLs that differ only in the
     * query give false.
     */
    public boolean needPlayViewWhenFetch(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88088")) {
            return ((Boolean) ipChange.ipc$dispatch("88088", new Object[]{this, article})).booleanValue();
        } else if (article == null || article.getBean() == null || article.getBean().liveRoom == null) {
            return true;
        } else {
            if (this.preArticle != null && this.preArticle.getBean() != null && this.preArticle.getBean().liveRoom != null) {
                int adapt = LiveRoomStatusAdapter.adapt(article.getBean().liveRoom.getLiveStatus(), article.getBean().liveRoom.getStartTime());
                if (adapt != LiveRoomStatusAdapter.adapt(this.preArticle.getBean().liveRoom.getLiveStatus(), this.preArticle.getBean().liveRoom.getStartTime())) {
                    return true;
                }
                if (adapt == 1) {
                    return !TextUtils.equals(getLiveSceneUrl(article), getLiveSceneUrl(this.preArticle));
                }
                if (adapt == 3) {
                    return !TextUtils.equals(getLiveBackUrl(article), getLiveBackUrl(this.preArticle));
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Runs at most once, and needs a live room, a prior init with presenter and widget, and no
     * earlier pre-play. Only statuses 1 and 3 play. The presenter first gets the auth data and the
     * article, prePlayed is set before the widget binds, and status 3 also passes the widget's
     * loader. forcePlay selects playForce; otherwise playAndDoAction runs with exitHelperRunnable.
     */
    public void startVideoByPreData(Article article, boolean forcePlay, Runnable exitHelperRunnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88090")) {
            ipChange.ipc$dispatch("88090", new Object[]{this, article, Boolean.valueOf(forcePlay), exitHelperRunnable});
        } else if (article != null && article.getBean() != null && article.getBean().liveRoom != null && this.presenter != null && this.videoWidget != null && !this.prePlayed) {
            int liveRoomStatus = getLiveRoomStatus(article);
            if (3 == liveRoomStatus || 1 == liveRoomStatus) {
                this.presenter.cacheAuthUrlAndKey(liveRoomStatus, article);
                this.presenter.prePlaySetArticle(article);
                this.prePlayed = true;
                this.videoWidget.bind(article);
                if (3 == liveRoomStatus) {
                    this.presenter.setVideoLoader(this.videoWidget.getVideoManager(liveRoomStatus));
                }
                if (forcePlay) {
                    this.presenter.playForce();
                } else {
                    this.presenter.playAndDoAction(false, exitHelperRunnable);
                }
            }
        }
    }
}
