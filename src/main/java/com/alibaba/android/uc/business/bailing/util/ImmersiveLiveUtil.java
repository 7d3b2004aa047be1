/*
 * Static helpers for live-room cards in an immersive feed. They read the immersion settings on a
 * card's ArticleItem to decide whether an automatic jump to the live room or to the next item is
 * enabled, and after what play time. They also store a live stream's auth URL and decryption key
 * with the auth service, and pick display texts and a tips period from an ImmersiveAguaItem,
 * falling back to string resources or 3. The methods share no state beyond the two constants, and
 * each reader returns false, INVALID_TIME or a fallback when a link in its chain is null.
 */
package com.alibaba.android.uc.business.bailing.util;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.yps.auth.IAuthService;
import com.alibaba.android.uc.service.yps.bean.EKeyInfo;
import com.alibaba.android.uc.service.yps.bean.YpsAuthUrlCacheBean;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.AuthInfoItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.ImmersionInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoomExt;
import com.calteno.open.feeds.model.api.bean.dataitem.RealTimeReqScene;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.List;

public class ImmersiveLiveUtil {
    /**
     * Same value as the literal 3 that getAguaShowEnterRoomTipsPeriod returns as its fallback.
     */
    public static final int DEFAULT_PERIOD = 3;

    /**
     * Sentinel from the two time getters when the card, its bean, its immersion info or the
     * relevant scene is missing. It lets callers tell "not configured" apart from a real play
     * time.
     */
    public static int INVALID_TIME = -1;

    /**
     * Walks data, bean, immersionInfo and the gotoLiveRoom scene, then reports that scene's
     * real-time flag. A null at any step gives false. The bean is cast to ArticleItem without a
     * type check, so a bean of another type throws ClassCastException.
     */
    public static boolean checkEnableGotoLiveRoom(AbstractCardData data) {
        if (data != null && data.getBean() != null) {
            ArticleItem articleItem = (ArticleItem) data.getBean();
            if (articleItem.immersionInfo == null) {
                return false;
            }
            RealTimeReqScene requestScene = articleItem.immersionInfo.getGotoLiveRoom();
            return requestScene == null ? false : requestScene.isRealTimeEnable();
        }
        return false;
    }

    /**
     * Same walk as checkEnableGotoLiveRoom, but through the gotoNext scene.
     */
    public static boolean checkEnableGotoNext(AbstractCardData data) {
        if (data != null && data.getBean() != null) {
            ArticleItem articleItem = (ArticleItem) data.getBean();
            ImmersionInfo info = articleItem.immersionInfo;
            if (info == null) {
                return false;
            }
            RealTimeReqScene requestScene = info.getGotoNext();
            return requestScene == null ? false : requestScene.isRealTimeEnable();
        }
        return false;
    }

    /**
     * Reads the gotoNext scene that checkEnableGotoNext also reads, returning its play time. When
     * the data, bean, immersion info or scene is missing it returns INVALID_TIME.
     */
    public static int getGoToNextTime(AbstractCardData data) {
        if (data != null && data.getBean() != null) {
            ArticleItem articleItem = (ArticleItem) data.getBean();
            ImmersionInfo info = articleItem.immersionInfo;
            if (info == null) {
                return INVALID_TIME;
            }
            RealTimeReqScene requestScene = info.getGotoNext();
            return requestScene == null ? INVALID_TIME : requestScene.getPlayTime();
        }
        return INVALID_TIME;
    }

    /**
     * Counterpart of getGoToNextTime for the gotoLiveRoom scene, with the same INVALID_TIME
     * fallback.
     */
    public static int getGoToLiveRoomTime(AbstractCardData data) {
        if (data != null && data.getBean() != null) {
            ArticleItem articleItem = (ArticleItem) data.getBean();
            if (articleItem.immersionInfo == null) {
                return INVALID_TIME;
            }
            RealTimeReqScene requestScene = articleItem.immersionInfo.getGotoLiveRoom();
            return requestScene == null ? INVALID_TIME : requestScene.getPlayTime();
        }
        return INVALID_TIME;
    }

    /**
     * Does nothing unless the article has at least one AuthInfoItem and resUrl is non-empty. Only
     * the first AuthInfoItem is used. Both values are saved under type 1 and keyed by resUrl, and
     * each successful save is logged with the saved object's toString.
     */
    public static void cacheLiveAuthUrlAndKey(Article article, String resUrl) {
        Extension extension;
        LiveRoomExt liveRoomExt;
        List<AuthInfoItem> authInfoItems;
        AuthInfoItem authInfoItem;
        // The assignments inside the condition walk the chain in order, so each field is read only
        // after its parent is known to be non-null. The size check keeps get(0) below in range.
        if (article != null && article.getBean() != null && (extension = article.getBean().extension) != null && (liveRoomExt = extension.liveRoomExt) != null && (authInfoItems = liveRoomExt.authInfoItems) != null && authInfoItems.size() > 0) {
            if (!StringUtil.isEmpty(resUrl) && (authInfoItem = extension.liveRoomExt.authInfoItems.get(0)) != null) {
                YpsAuthUrlCacheBean ypsAuthUrlCacheBean = LiveRoomDataHelper.buildYpsCacheBean(1, resUrl, authInfoItem);
                if (ypsAuthUrlCacheBean != null) {
                    IAuthService iAuthService = Services.get(IAuthService.class);
                    iAuthService.saveYpsUrl(1, resUrl, ypsAuthUrlCacheBean);
                    STFeedsTraceUtils.info("ImmersiveLiveUtil", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("cacheAuthUrl").addInvokeArgs("resUrl", resUrl).addInvokeArgs("cacheKeyInfo", ypsAuthUrlCacheBean.toString()).build());
                }
                // Runs whether or not the URL cache bean was built, so the decryption key can
                // still be cached when the URL bean is null.
                EKeyInfo eKeyInfo = LiveRoomDataHelper.buildHlsKeyCacheBean(authInfoItem);
                if (eKeyInfo != null) {
                    IAuthService iAuthService2 = Services.get(IAuthService.class);
                    iAuthService2.saveDecryptKey(1, resUrl, eKeyInfo);
                    STFeedsTraceUtils.info("ImmersiveLiveUtil", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("cacheHlsKey").addInvokeArgs("resUrl", resUrl).addInvokeArgs("cacheKeyInfo", eKeyInfo.toString()).build());
                }
            }
        }
    }

    /**
     * Valid only when the article, its bean and the bean's liveRoom are all non-null. The liveRoom
     * content itself is not inspected.
     */
    public static boolean checkLiveRoomDataValid(Article item) {
        if (item == null || item.getBean() == null || item.getBean().liveRoom == null) {
            return false;
        }
        return true;
    }

    /**
     * True when the TelConfInterface implementation reports either a video conference or a
     * conference as ongoing.
     */
    public static boolean checkVideoConf() {
        return TelConfInterface.getInterfaceImpl().isVideoConfOnGoing() || TelConfInterface.getInterfaceImpl().isConfOnGoing();
    }

    /**
     * The configured text wins unless the item is null or the text is empty; otherwise the bundled
     * resource string is returned. The next four getters follow the same rule with their own field
     * and resource.
     */
    public static String getAguaEnterRoomTips(ImmersiveAguaItem aguaItem) {
        if (aguaItem == null || StringUtil.isEmptyWithNull(aguaItem.liveAutoDealEnterRoomTips)) {
            return ResHelper.getString(R.string.st_immersive_enter_live_room);
        }
        return aguaItem.liveAutoDealEnterRoomTips;
    }

    public static String getAguaLiveCardCenterBtnText(ImmersiveAguaItem aguaItem) {
        if (aguaItem == null || StringUtil.isEmptyWithNull(aguaItem.liveCardCenterBtnText)) {
            return ResHelper.getString(R.string.st_lark_live_enter_room_text);
        }
        return aguaItem.liveCardCenterBtnText;
    }

    public static String getAguaLiveOfflineTips(ImmersiveAguaItem aguaItem) {
        if (aguaItem == null || StringUtil.isEmptyWithNull(aguaItem.liveAutoPackUpOfflineTips)) {
            return ResHelper.getString(R.string.st_lark_live_status_change_tips_offline);
        }
        return aguaItem.liveAutoPackUpOfflineTips;
    }

    public static String getAguaLiveStatusCancelTips(ImmersiveAguaItem aguaItem) {
        if (aguaItem == null || StringUtil.isEmptyWithNull(aguaItem.liveAutoPackUpCancelTips)) {
            return ResHelper.getString(R.string.st_lark_live_status_change_tips_cancel);
        }
        return aguaItem.liveAutoPackUpCancelTips;
    }

    public static String getAguaLiveStatusEndTips(ImmersiveAguaItem aguaItem) {
        if (aguaItem == null || StringUtil.isEmptyWithNull(aguaItem.liveAutoPackUpEndTips)) {
            return ResHelper.getString(R.string.st_lark_live_status_change_tips_end);
        }
        return aguaItem.liveAutoPackUpEndTips;
    }

    public static String getAguaLiveStatusPreviewTips(ImmersiveAguaItem aguaItem) {
        if (aguaItem == null || StringUtil.isEmptyWithNull(aguaItem.liveAutoPackUpPreviewTips)) {
            return ResHelper.getString(R.string.st_lark_live_status_change_tips_preview);
        }
        return aguaItem.liveAutoPackUpPreviewTips;
    }

    /**
     * Only a positive configured value is used. For example, 5 returns 5, while 0 or -2 returns 3.
     */
    public static int getAguaShowEnterRoomTipsPeriod(ImmersiveAguaItem aguaItem) {
        if (aguaItem != null && aguaItem.liveAutoSwitchTipsShowTime > 0) {
            return aguaItem.liveAutoSwitchTipsShowTime;
        }
        return 3;
    }
}
