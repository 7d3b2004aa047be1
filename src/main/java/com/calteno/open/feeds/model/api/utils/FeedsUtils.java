/*
 * Static helpers for the feeds model: they build channel article responses from request
 * parameters, keep per-channel load state in the model's shared preferences, and decide which
 * items and sub-cards get dropped. The filtering methods read comma-separated lists from the
 * remote dictionary on every call and pass a default for each key. Each stored value is keyed by a
 * fixed prefix plus the channel id. The record methods write only when the value differs from what
 * is stored, and the get methods read the same keys.
 */
package com.calteno.open.feeds.model.api.utils;

import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleFooter;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleHeader;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleMore;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.response.ChannelArticleResponse;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.ArrayUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * 用于存放feeds相关的静态Utils函数
 */
public class FeedsUtils {
    /**
     * Default allow-list for item types in the 70–99 range, used only when the remote
     * item_type_list is empty or unset; order is irrelevant because lookups search the whole
     * array.
     */
    private static final Integer[] SUPPORTED_ITEM_TYPES = new Integer[]{
            70, 71, 72, 74, 75, 76, 77, 78, 79, 85, 81, 90
    };

    /**
     * Copies the channel id, method, auto flag, adcode and calendar info into a new response, then
     * links it back through requestParam.extra so code holding only the request can reach it.
     */
    public static ChannelArticleResponse createChannelArticleResponse(ChannelArticleRequestParam requestParam) {
        ChannelArticleResponse response = new ChannelArticleResponse();
        response.setChId(requestParam.getChannelId());
        response.setType(requestParam.method);
        response.setAuto(requestParam.auto.isAuto());
        response.setAdcode(requestParam.localAdcode);
        response.setCalendarInfo(requestParam.calendarInfo);
        requestParam.extra = response;
        return response;
    }

    /**
     * Static variant: the channel id comes from parsing tabId, so a non-numeric tabId throws
     * NumberFormatException; method is forced to NEW and auto to false, and extra is not set.
     */
    public static ChannelArticleResponse createChannelArticleStaticResponse(ChannelArticleRequestParam requestParam) {
        ChannelArticleResponse response = new ChannelArticleResponse();
        response.setChId(Long.parseLong(requestParam.tabId));
        response.setType(NetConstDef.ChannelMethodType.NEW);
        response.setAuto(false);
        return response;
    }

    /**
     * 读取loadControl
     */
    public static int getLoadControl(long id) {
        // Returns 0 when nothing has been recorded for this id.
        return FeedsModelEntry.getInstance().getSharedPreferences().getInt("1783AC00B650F5DFB42ADFC4EC67566F_" + id, 0);
    }

    /**
     * 获取loadNoMoreTips
     */
    @Nullable
    public static String getLoadNoMoreTips(long id) {
        // Null when nothing was recorded, since empty tips are never stored.
        return FeedsModelEntry.getInstance().getSharedPreferences().getString("0F87E1703A1C04D84D748034E8AE98FF_" + id, null);
    }

    public static boolean isSpecialModel(Object object) {
        if (object == null) {
            return false;
        }
        return object instanceof ModuleHeader || object instanceof ModuleMore || object instanceof ModuleFooter;
    }

    /**
     * True when the item's id appears in the remote item_black_ids list; with no list configured
     * nothing is filtered.
     */
    public static boolean needFilterItemById(AbstractItem item) {
        String items = AguaEntry.getInstance().getDictValue("feeds_model", "item_black_ids", null);
        if (StringUtil.isNotEmpty(items)) {
            String[] idArray = items.split(",");
            if (idArray != null && idArray.length > 0) {
                int index = ArrayUtil.indexOf(idArray, item.id);
                return index >= 0;
            }
        }
        return false;
    }

    /**
     * 判断组合卡中子卡是否需要过滤，返回true表示需要过滤
     */
    public static boolean needFilterSubItemByStyle(ArticleItem parent, ArticleItem child) {
        // A missing parent or child counts as filtered. With the defaults, a parent of style 41 is
        // in "41,52" and a child of style 54 is in "54", so the pair is traced and filtered; a
        // child of style 53 would be kept. An empty configured list on either side turns filtering
        // off.
        if (parent == null || child == null) {
            return true;
        }
        //特殊父卡黑名单
        String parentBlackStyle = AguaEntry.getInstance().getDictValue("feeds_model", "filter_sub_parent_style", "41,52");
        if (StringUtil.isEmpty(parentBlackStyle)) {
            return false;
        }
        String[] parentBlackStyleList = parentBlackStyle.split(",");
        if (parentBlackStyleList == null || parentBlackStyleList.length == 0) {
            return false;
        }
        int index = ArrayUtil.indexOf(parentBlackStyleList, String.valueOf(parent.style_type));
        if (index < 0) {
            return false;
        }
        //命中父卡，过滤配置中列出的子卡样式
        String styleStr = AguaEntry.getInstance().getDictValue("feeds_model", "filter_sub_item_style", "54");
        if (StringUtil.isEmpty(styleStr)) {
            return false;
        }
        String[] parentStyleList = styleStr.split(",");
        if (parentStyleList == null || parentStyleList.length == 0) {
            return false;
        }
        int index2 = ArrayUtil.indexOf(parentStyleList, String.valueOf(child.style_type));
        if (index2 < 0) {
            return false;
        } else {
            String msg = "删除组合卡中非法子卡：父卡id=" + parent.id +
                    "父卡style=" + parent.style_type +
                    ",子卡id=" + child.id +
                    ",子卡style=" + child.style_type;
            // Every removal is traced to stats; the toast appears only in debug builds.
            FeedsModelEntry.getInstance().getFeedsStat().traceInfo(TOCTrackerMsgBean.builder().setMsg(msg).build());
            if (Foundation.isDebug()) {
                ToastManager.getInstance().showToast(msg, Toast.LENGTH_SHORT);
            }
            return true;
        }

    }

    /**
     * 记录loadControl
     */
    public static void recordLoadControl(long id, int loadControl) {
        String key = "1783AC00B650F5DFB42ADFC4EC67566F_" + id;
        ISharedPreferences sp = FeedsModelEntry.getInstance().getSharedPreferences();
        // Skips unchanged writes; recording 0 for an id never stored is also skipped, because 0 is
        // the read default.
        if (sp.getInt(key, 0) != loadControl) {
            sp.setInt(key, loadControl);
        }
    }

    /**
     * 记录loadNoMoreTips
     */
    public static void recordLoadNoMoreTips(long id, String loadNoMoreTips) {
        String key = "0F87E1703A1C04D84D748034E8AE98FF_" + id;
        ISharedPreferences sp = FeedsModelEntry.getInstance().getSharedPreferences();
        // Null or empty tips are ignored, so an earlier stored tip is kept rather than cleared.
        if (!StringUtil.isEmpty(loadNoMoreTips) && !StringUtil.equals(sp.getString(key, null), loadNoMoreTips)) {
            sp.setString(key, loadNoMoreTips);
        }
    }

    /**
     * Same write-only-on-change rule as recordLoadControl, with 0 as the default.
     */
    public static void recordLoadStatus(long id, int loadStatus) {
        String key = "channel_refresh_status_" + id;
        ISharedPreferences sp = FeedsModelEntry.getInstance().getSharedPreferences();
        if (sp.getInt(key, 0) != loadStatus) {
            sp.setInt(key, loadStatus);
        }
    }

    public static boolean validItemType(AbstractItem item) {
        return isFlipFeedsArticle(item.item_type);
    }

    public static boolean isNestedOperatingItem(int itemType) {
        return itemType == 70;
    }

    /**
     * Item types outside 70–99 always pass. Inside that range a type passes only if it is listed
     * in the remote item_type_list, or in SUPPORTED_ITEM_TYPES when that list is empty or unset;
     * the remote list replaces the defaults rather than adding to them. Example: 73 passes only if
     * configured, 100 always passes, 81 passes by default.
     */
    private static boolean isFlipFeedsArticle(int itemType) {
        // 配置在白名单的卡片类型不经过 itemType 过滤
        String itemTypes = null;

        itemTypes = AguaEntry.getInstance().getDictValue("feeds_model_item_type_wl",
                "item_type_list", null);

        if (StringUtil.isNotEmpty(itemTypes)) {
            String[] idArray = itemTypes.split(",");
            if (idArray != null && idArray.length > 0) {
                return !isInOperatingRange(itemType) || ArrayUtil.indexOf(idArray, String.valueOf(itemType)) >= 0;
            }
        }


        return !isInOperatingRange(itemType) || ArrayUtil.indexOf(SUPPORTED_ITEM_TYPES, itemType) >= 0;
    }

    private static boolean isInOperatingRange(int itemType) {
        return itemType >= 70 && itemType <= 99;
    }

    /**
     * Matches the default parent styles in needFilterSubItemByStyle, 41 and 52.
     */
    public static boolean isSubjectGroup(int styleType) {
        return styleType == 41 || styleType == 52;
    }

    public static boolean isSubjectGroupRefresh(int itemType) {
        return itemType == 52;
    }
}
