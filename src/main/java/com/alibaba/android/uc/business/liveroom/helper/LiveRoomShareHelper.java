/*
 * Opens the live-room share panel for an article and sends the user's choice back through a
 * callback. Callers fill a Config through its nested Builder, whose build() requires an activity
 * and an article, and then pass it to onShare. onShare logs the share click and builds the share
 * URL, title, description, icon and optional complaint info. It then calls ShareUtil.showShareView
 * with extras that switch the multiscreen, video-setting and quality entries on or off. When a
 * target is picked, the anonymous callback handles a few identifiers itself, reports a web-share
 * statistic for the rest, and forwards to the caller's outerShareCallback when one is set.
 */
package com.alibaba.android.uc.business.liveroom.helper;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.share.OnShareCallback;
import com.alibaba.android.uc.base.share.ShareConfig;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareTargetHelper;
import com.alibaba.android.uc.base.share.ShareUtil;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.complain.ComplaintManager;
import com.alibaba.android.uc.business.complain.model.ComplaintInfo;
import com.alibaba.android.uc.business.feeds.channel.util.STShareAndFavoriteHelper;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.article.ArticleFloatingStatistics;
import com.alibaba.android.uc.service.floating.article.service.IArticleFloatingService;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.video.bean.VideoDefinition;

import java.util.List;

/**
 * @description: 直播间分享类
 */
public class LiveRoomShareHelper {
    /**
     * Each method first checks this hook: when AndroidInstantRuntime reports support for the
     * method's key, the call goes to ipc$dispatch with the receiver and arguments, and the body
     * below is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Sends a click on the play-setting entrance to the Seer tracker, tagged with the toolbar
     * module chosen in onShare so that top and bottom toolbars can be told apart.
     */
    private static void trackPlaySettingEntranceClick(String eulerModule) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "87826")) {
            ipChange.ipc$dispatch("87826", new Object[]{eulerModule});
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setElement("play_setting_entrance_btn");
        clickEvent.setModule(eulerModule);
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Holds the inputs for onShare and can only be filled through Builder; flags that are never
     * set stay false, which for fromTop means the bottom-toolbar module.
     */
    public static class Config {
        /**
         * Only its emptiness is read: a non-empty list turns on the quality entry in the share
         * panel.
         */
        private List<VideoDefinition> videoDefinitions;
        /**
         * Passed to the panel unchanged as the share_unit_quality extra.
         */
        private String currentQualityTitle;
        private Activity activity;
        /**
         * Optional; it is called after local handling for every identifier, including the ones the
         * helper handles itself.
         */
        private OnShareCallback outerShareCallback;
        /**
         * Passed straight through to showShareView.
         */
        private IObserver observer;
        private Article article;
        private boolean fromTop;
        private boolean showComplain;
        private boolean needVideoSetting;
        private boolean multiscreenEnterShow;

        public static class Builder {
            private static transient IpChange $ipChange;
            /**
             * One Config instance is filled in place, so build() returns the same object each
             * time, and setters called after build() still change it.
             */
            Config config = new Config();

            public Config build() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "87814")) {
                    return (Config) ipChange.ipc$dispatch("87814", new Object[]{this});
                }
                // Only activity and article are checked, because onShare dereferences both; every
                // other field may stay null or false.
                AssertUtil.mustNotNull(this.config.activity, "context is null");
                AssertUtil.mustNotNull(this.config.article, "article is null");
                return this.config;
            }

            public Builder setArticle(@NonNull Article article) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "87815")) {
                    return (Builder) ipChange.ipc$dispatch("87815", new Object[]{this, article});
                }
                this.config.article = article;
                return this;
            }

            /**
             * Takes an Activity, which onShare uses both to show the panel and as the starting
             * point for navigation.
             */
            public Builder setContext(@NonNull Activity activity) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "87816")) {
                    return (Builder) ipChange.ipc$dispatch("87816", new Object[]{this, activity});
                }
                this.config.activity = activity;
                return this;
            }

            public Builder setCurrentQualityTitle(String currentQualityTitle) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "87817")) {
                    return (Builder) ipChange.ipc$dispatch("87817", new Object[]{this, currentQualityTitle});
                }
                this.config.currentQualityTitle = currentQualityTitle;
                return this;
            }

            public Builder setFromTop(boolean fromTop) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "87818")) {
                    return (Builder) ipChange.ipc$dispatch("87818", new Object[]{this, Boolean.valueOf(fromTop)});
                }
                this.config.fromTop = fromTop;
                return this;
            }

            public Builder setMultiscreenEnterShow(boolean multiscreenEnterShow) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "87819")) {
                    return (Builder) ipChange.ipc$dispatch("87819", new Object[]{this, Boolean.valueOf(multiscreenEnterShow)});
                }
                this.config.multiscreenEnterShow = multiscreenEnterShow;
                return this;
            }

            public Builder setNeedVideoSetting(boolean needVideoSetting) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "87820")) {
                    return (Builder) ipChange.ipc$dispatch("87820", new Object[]{this, Boolean.valueOf(needVideoSetting)});
                }
                this.config.needVideoSetting = needVideoSetting;
                return this;
            }

            public Builder setObserver(@NonNull IObserver observer) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "87821")) {
                    return (Builder) ipChange.ipc$dispatch("87821", new Object[]{this, observer});
                }
                this.config.observer = observer;
                return this;
            }

            public Builder setOuterShareCallback(OnShareCallback onShareCallback) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "87822")) {
                    return (Builder) ipChange.ipc$dispatch("87822", new Object[]{this, onShareCallback});
                }
                this.config.outerShareCallback = onShareCallback;
                return this;
            }

            public Builder setShowComplain(boolean showComplain) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "87823")) {
                    return (Builder) ipChange.ipc$dispatch("87823", new Object[]{this, Boolean.valueOf(showComplain)});
                }
                this.config.showComplain = showComplain;
                return this;
            }

            public Builder setVideoDefinitions(List<VideoDefinition> videoDefinitions) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "87824")) {
                    return (Builder) ipChange.ipc$dispatch("87824", new Object[]{this, videoDefinitions});
                }
                this.config.videoDefinitions = videoDefinitions;
                return this;
            }
        }
    }

    /**
     * Logs the share-evoke click, builds the ShareEntity and extras, and shows the share panel;
     * the user's choice arrives later through the callback built here.
     */
    public static void onShare(@NonNull Config config) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "87825")) {
            ipChange.ipc$dispatch("87825", new Object[]{config});
            return;
        }
        // Guards the direct field reads below; article and activity are non-null only when the
        // config came from build().
        AssertUtil.mustNotNull(config, "config is null");
        // Example: fromTop true gives page_top_toolbar_mdl, false gives page_bottom_toolbar_mdl;
        // the same module tags the evoke click, the play-setting click and the web-share
        // statistic.
        String eulerModule = config.fromTop ? "page_top_toolbar_mdl" : "page_bottom_toolbar_mdl";
        FeedsTracker.trackCardClickEvent(config.article, eulerModule, "share_evoke_btn");
        // The raw article URL feeds the statistics, while shareUrl from getShareUrlV2 is what the
        // entity shares; the callback captures both.
        String articleUrl = config.article.getUrl();
        String shareUrl = STShareAndFavoriteHelper.getShareUrlV2(config.article);
        STShareAndFavoriteHelper.STShareIconDescTuple articleShareInfo = STShareAndFavoriteHelper.getShareInfoFromArticle(config.article);
        // Stays null unless the caller asked for complaints and ComplaintManager supports this
        // article, so setComplaintInfo may receive null.
        ComplaintInfo complaintInfo = null;
        if (config.showComplain && ComplaintManager.isSupport(config.article)) {
            complaintInfo = ComplaintInfo.newNormal().setItemId(config.article.getId()).setItemType(config.article.getItem_type());
        }
        ShareEntity shareEntity = new ShareEntity.Builder().setUrl(shareUrl).setTitle(STShareAndFavoriteHelper.getShareTitle(config.article)).setDesc(articleShareInfo.shareDesc).setIconUrl(articleShareInfo.shareIcon).setResourceId(config.article.getId()).setComplaintInfo(complaintInfo).build();
        OnShareCallback shareCallback = new OnShareCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onCallback(final String identifier, final ShareEntity shareEntity) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "87813")) {
                    ipChange.ipc$dispatch("87813", new Object[]{this, identifier, shareEntity});
                    return;
                }
                // The channel is resolved before the switch so that the statistic below can report
                // it.
                String channel = ShareTargetHelper.getShareTarget(identifier);
                // the web share statistic is only reported for identifiers not handled here
                boolean interceptOtherCallback = true;
                switch (identifier) {
                    // Closes the floating view by calling hideFloatingView(false) and logs a CLOSE
                    // click against the article URL.
                    case "dingding_float_cancel":
                        Services.get(IArticleFloatingService.class).hideFloatingView(false);
                        ArticleFloatingStatistics.statClick(ArticleFloatingStatistics.ArticleClickType.CLOSE, articleUrl);
                        break;
                    // Counted as handled even though nothing happens here, so no web-share
                    // statistic is sent; the outer callback is still reached.
                    case "DINGDING_FAVORITE":
                        break;
                    case "video_setting":
                        // Logs the play-setting click, then navigates from the config activity to
                        // the video settings page, passing the activity's package name.
                        LiveRoomShareHelper.trackPlaySettingEntranceClick(eulerModule);
                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(config.activity).to("https://qr.example/video_settings.html", config.activity.getPackageName());
                        break;
                    // Any other identifier is treated as a real share target and is reported
                    // below.
                    default:
                        interceptOtherCallback = false;
                        break;
                }
                if (!interceptOtherCallback) {
                    // The position argument is 0 for the top toolbar and 2 for the bottom one; the
                    // custom icon and description flags are read from the entity passed to
                    // onCallback.
                    ClientEventStat.getInstance().getWebStatHelper().onWebShare(eulerModule, articleUrl, shareUrl, config.article, channel, config.fromTop ? 0 : 2, 0, shareEntity.isCustomIcon(), shareEntity.isCustomDesc(), true);
                }
                // Runs for every identifier, handled or not, so the caller also sees favorite and
                // settings taps.
                if (config.outerShareCallback != null) {
                    config.outerShareCallback.onCallback(identifier, shareEntity);
                }
            }
        };
        Bundle extra = new Bundle();
        extra.putBoolean("multiscreen_enter_show", config.multiscreenEnterShow);
        // The video-setting entry needs both the caller's request and the live-room config switch;
        // for example, needVideoSetting true with enableFloatingVideo false hides it.
        extra.putBoolean("video_setting_enter_show", config.needVideoSetting && LiveRoomConfigMgr.enableFloatingVideo());
        extra.putString("share_unit_quality", config.currentQualityTitle);
        // An empty quality list hides the quality entry even when currentQualityTitle is set.
        extra.putBoolean("quality_enter_show", !CollectionUtil.isEmpty(config.videoDefinitions));
        // The extras travel inside a ShareConfig marked onlyShare; the callback and observer are
        // passed along with the entity.
        ShareUtil.showShareView(config.activity, shareEntity, new ShareConfig.Builder().setExtra(extra).setOnlyShare(true).build(), shareCallback, config.observer);
    }
}
