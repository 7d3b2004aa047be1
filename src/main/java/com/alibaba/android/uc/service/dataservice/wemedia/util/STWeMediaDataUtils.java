/*
 * Static helpers that move we-media author data between three shapes: WeMediaAuthor,
 * STSubscriptionInfo and the request bean FeedSubscriptionMediaInfo. They also parse JSON
 * responses into those beans, sort a followed-author list and pick link URLs out of articles.
 * Identity across shapes is the string from getWeMediaUniqueKey(String, int), the type followed by
 * the id. Map building and lookup both go through that method, so they agree on matching. Every
 * conversion into STSubscriptionInfo runs checkWeMediaInfoValid, so an empty id is reported
 * through AssertUtil and the trace log. The object is still returned.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindowManager;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponse;
import com.alibaba.android.uc.service.dataservice.wemedia.remote.FeedSubscriptionMediaInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.DisplayInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LinkInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class STWeMediaDataUtils {
    private static transient IpChange $ipChange;
    /**
     * Matches the source value 0 of convertToSubscriptionInfoList(List<ArticleItem>, int), which
     * reads each article's wmAuthors.
     */
    public static final int FOR_WM_AUTHORS = 0;
    /**
     * Matches source value 1 of the same method, which reads each article's wmInfos.
     */
    public static final int FOR_WM_INFOS = 1;

    /**
     * Does nothing for a non-empty id. For a null or empty one, it reports a failure naming the
     * class of the window currently shown, then writes a trace entry.
     */
    public static void checkWeMediaInfoValid(String wmId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95709")) {
            ipChange.ipc$dispatch("95709", new Object[]{wmId});
            return;
        }
        if (TextUtils.isEmpty(wmId)) {
            AbsWindowManager windowManager = STAppContext.getWindowManager(STAppContext.instance().getCurrentActivity());
            StringBuilder sb = new StringBuilder();
            sb.append("queryWeMedia: wemedia id is empty; Current Window:");
            String windowName = "no window";
            // Either the window manager or its current window can be absent; both cases fall back
            // to the "no window" text.
            if (windowManager != null && windowManager.getCurrentWindow() != null) {
                windowName = windowManager.getCurrentWindow().getClass().getName();
            }
            sb.append(windowName);
            AssertUtil.fail(sb.toString());
            STFeedsTraceUtils.info("WeMediaDataUtils", TOCTrackerMsgBean.builder().setMsg("wmId empty!").build());
        }
    }

    /**
     * The author must be non-null, since its fields are read directly. A null name becomes "",
     * while a null id is copied as is.
     */
    public static FeedSubscriptionMediaInfo convert(WeMediaAuthor weMediaAuthor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95710")) {
            return (FeedSubscriptionMediaInfo) ipChange.ipc$dispatch("95710", new Object[]{weMediaAuthor});
        }
        FeedSubscriptionMediaInfo feedSubscriptionMediaInfo = new FeedSubscriptionMediaInfo();
        feedSubscriptionMediaInfo.media_id = weMediaAuthor.wmId;
        feedSubscriptionMediaInfo.is_followed = weMediaAuthor.isFollowed;
        String name = weMediaAuthor.name;
        if (name == null) {
            name = "";
        }
        feedSubscriptionMediaInfo.media_name = name;
        feedSubscriptionMediaInfo.media_type = weMediaAuthor.wmType;
        return feedSubscriptionMediaInfo;
    }

    /**
     * Carries isStar and allowStar as well, which the request bean has no fields for. The id check
     * runs after copying, so an invalid entry is still returned to the caller.
     */
    public static STSubscriptionInfo convertToSubscriptionInfo(WeMediaAuthor weMediaAuthor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95712")) {
            return (STSubscriptionInfo) ipChange.ipc$dispatch("95712", new Object[]{weMediaAuthor});
        }
        STSubscriptionInfo subscriptionInfo = new STSubscriptionInfo();
        subscriptionInfo.wmId = weMediaAuthor.wmId;
        subscriptionInfo.isFollowed = weMediaAuthor.isFollowed;
        String name = weMediaAuthor.name;
        if (name == null) {
            name = "";
        }
        subscriptionInfo.wmName = name;
        subscriptionInfo.wmType = weMediaAuthor.wmType;
        subscriptionInfo.isStar = weMediaAuthor.isStar;
        subscriptionInfo.allowStar = weMediaAuthor.allowStar;
        checkWeMediaInfoValid(subscriptionInfo.wmId);
        return subscriptionInfo;
    }

    /**
     * Keeps input order and size; the list must be non-null, and every element passes through the
     * id check.
     */
    public static List<STSubscriptionInfo> convertToSubscriptionInfoList(List<WeMediaAuthor> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95713")) {
            return (List) ipChange.ipc$dispatch("95713", new Object[]{list});
        }
        ArrayList arrayList = new ArrayList();
        for (WeMediaAuthor weMediaAuthor : list) {
            arrayList.add(convertToSubscriptionInfo(weMediaAuthor));
        }
        return arrayList;
    }

    /**
     * The reverse of convertToSubscriptionInfo, except that allowStar is not copied and wmName is
     * copied as is, so a null name stays null.
     */
    public static WeMediaAuthor convertToWeMediaAuthor(STSubscriptionInfo subscriptionInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95717")) {
            return (WeMediaAuthor) ipChange.ipc$dispatch("95717", new Object[]{subscriptionInfo});
        }
        WeMediaAuthor weMediaAuthor = new WeMediaAuthor();
        weMediaAuthor.wmId = subscriptionInfo.wmId;
        weMediaAuthor.isFollowed = subscriptionInfo.isFollowed;
        weMediaAuthor.name = subscriptionInfo.wmName;
        weMediaAuthor.wmType = subscriptionInfo.wmType;
        weMediaAuthor.isStar = subscriptionInfo.isStar;
        return weMediaAuthor;
    }

    /**
     * Two authors with the same type and id share a key, so the later one in list order replaces
     * the earlier one. An empty input gives an empty map.
     */
    public static Map<String, WeMediaAuthor> convertWeMediaAuthorListToMap(List<WeMediaAuthor> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95718")) {
            return (Map) ipChange.ipc$dispatch("95718", new Object[]{list});
        }
        HashMap hashMap = new HashMap();
        if (!CollectionUtil.isEmpty(list)) {
            for (WeMediaAuthor weMediaAuthor : list) {
                hashMap.put(getWeMediaUniqueKey(weMediaAuthor.wmId, weMediaAuthor.wmType), weMediaAuthor);
            }
        }
        return hashMap;
    }

    /**
     * Returns the first author in list order whose key matches, or null when the key is empty, the
     * list is null or empty, or nothing matches.
     */
    public static WeMediaAuthor findWeMediaAuthorByUniqueKey(List<WeMediaAuthor> list, String uniqueKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95719")) {
            return (WeMediaAuthor) ipChange.ipc$dispatch("95719", new Object[]{list, uniqueKey});
        }
        if (StringUtil.isEmpty(uniqueKey) || list == null || list.isEmpty()) {
            return null;
        }
        for (WeMediaAuthor weMediaAuthor : list) {
            if (StringUtil.equals(uniqueKey, getWeMediaUniqueKey(weMediaAuthor))) {
                return weMediaAuthor;
            }
        }
        return null;
    }

    /**
     * Sorts the caller's list in place as a side effect before copying. With 5 authors and size 3,
     * the result is the first 3 after sorting. When size is at least the list length, the result
     * is a full copy. A negative size makes subList throw.
     */
    public static List<WeMediaAuthor> getSubListBySize(List<WeMediaAuthor> list, int size) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95720")) {
            return (List) ipChange.ipc$dispatch("95720", new Object[]{list, size});
        }
        ArrayList arrayList = new ArrayList();
        if (CollectionUtil.isEmpty(list)) {
            return arrayList;
        }
        sortMyWeMediaList(list);
        if (list.size() <= size) {
            arrayList.addAll(list);
        } else {
            arrayList.addAll(list.subList(0, size));
        }
        return arrayList;
    }

    /**
     * The article's bean must be non-null. The first link of linkType whose style equals style
     * wins. Null is returned for a null article, missing display info, no links of that type or no
     * matching style.
     */
    public static String getTargetLinkUrl(Article article, int linkType, int style) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95721")) {
            return (String) ipChange.ipc$dispatch("95721", new Object[]{article, linkType, style});
        }
        LinkInfo linkInfo = null;
        if (article == null) {
            return null;
        }
        ArticleItem bean = article.getBean();
        DisplayInfo displayInfo = bean.display_info;
        if (!(displayInfo == null || CollectionUtil.isEmpty(displayInfo.getLinkInfoArray(linkType)))) {
            Iterator<LinkInfo> it = bean.display_info.getLinkInfoArray(linkType).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                LinkInfo next = it.next();
                if (next.getStyle() == style) {
                    linkInfo = next;
                    break;
                }
            }
        }
        if (linkInfo == null) {
            return null;
        }
        return linkInfo.getLinkUrl();
    }

    /**
     * A null author yields "" rather than a key.
     */
    public static String getWeMediaUniqueKey(WeMediaAuthor weMediaAuthor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95722")) {
            return (String) ipChange.ipc$dispatch("95722", new Object[]{weMediaAuthor});
        } else if (weMediaAuthor == null) {
            return "";
        } else {
            return getWeMediaUniqueKey(weMediaAuthor.wmId, weMediaAuthor.wmType);
        }
    }

    /**
     * Sends the article item under EventParamsKey.ArticleKey with event id 1006 to the given
     * observer, then returns the pooled params with recycle.
     */
    public static void openAllWeMediaPage(ArticleItem articleItem, IObserver observer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95725")) {
            ipChange.ipc$dispatch("95725", new Object[]{articleItem, observer});
            return;
        }
        EventParams.obtain().put(EventParamsKey.ArticleKey, articleItem).send(1006, observer).recycle();
    }

    /**
     * Expects the list two levels deep, at data.data. A null json, a missing level or an empty
     * array gives an empty list, and elements keep their array order.
     */
    public static List<STSubscriptionInfo> parseSubscriptions(JSONObject json) {
        JSONObject dataObject;
        JSONArray dataArray;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95726")) {
            return (List) ipChange.ipc$dispatch("95726", new Object[]{json});
        }
        ArrayList arrayList = new ArrayList();
        if (!(json == null || (dataObject = json.optJSONObject("data")) == null || (dataArray = dataObject.optJSONArray("data")) == null || dataArray.length() <= 0)) {
            for (int i = 0; i < dataArray.length(); i++) {
                STSubscriptionInfo subscriptionInfo = new STSubscriptionInfo();
                subscriptionInfo.parseFrom(dataArray.optJSONObject(i));
                arrayList.add(subscriptionInfo);
            }
        }
        return arrayList;
    }

    /**
     * Unlike parseSubscriptions, json must be non-null. A missing "data" object yields an empty
     * response object, never null.
     */
    public static STWeMediaFeedsResponse parseWeMediaFeedsResponse(JSONObject json) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95727")) {
            return (STWeMediaFeedsResponse) ipChange.ipc$dispatch("95727", new Object[]{json});
        }
        STWeMediaFeedsResponse feedsResponse = new STWeMediaFeedsResponse();
        JSONObject dataObject = json.optJSONObject("data");
        if (dataObject != null) {
            feedsResponse.parseFrom(dataObject);
        }
        return feedsResponse;
    }

    public static int parseWeMediaFeedsStatus(JSONObject json) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95728")) {
            return ((Integer) ipChange.ipc$dispatch("95728", new Object[]{json})).intValue();
        }
        // org.json's optInt returns 0 when "status" is absent or not numeric, so 0 also covers a
        // missing field.
        return json.optInt("status");
    }

    /**
     * Reads the array at the top-level "data" key, one level shallower than parseSubscriptions.
     * json must be non-null, and a missing or empty array gives an empty list.
     */
    public static List<WeMediaAuthor> parseWeMediaList(JSONObject json) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95729")) {
            return (List) ipChange.ipc$dispatch("95729", new Object[]{json});
        }
        ArrayList arrayList = new ArrayList();
        JSONArray dataArray = json.optJSONArray("data");
        if (dataArray != null && dataArray.length() > 0) {
            for (int i = 0; i < dataArray.length(); i++) {
                WeMediaAuthor weMediaAuthor = new WeMediaAuthor();
                weMediaAuthor.parseFrom(dataArray.optJSONObject(i));
                arrayList.add(weMediaAuthor);
            }
        }
        return arrayList;
    }

    /**
     * Reorders the given list in place. Any exception during sorting, for example a null element
     * reaching compare, is logged and not rethrown.
     */
    public static void sortMyWeMediaList(@NonNull List<WeMediaAuthor> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95730")) {
            ipChange.ipc$dispatch("95730", new Object[]{list});
            return;
        }
        try {
            // Starred authors first (newest star first), then the rest by newest follow time
            Collections.sort(list, new Comparator<WeMediaAuthor>() {
                private static transient IpChange $ipChange;

                @Override
                public int compare(WeMediaAuthor left, WeMediaAuthor right) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "95708")) {
                        return ((Integer) ipChange2.ipc$dispatch("95708", new Object[]{this, left, right})).intValue();
                    }
                    int leftStar = left.isStar ? 1 : 0;
                    int rightStar = right.isStar ? 1 : 0;
                    // Both starred: the larger starTimestamp sorts first because right is compared
                    // against left. Starred at 200 goes before starred at 100.
                    if (leftStar != 0 && rightStar != 0) {
                        return Long.compare(right.starTimestamp, left.starTimestamp);
                    }
                    // Exactly one side is starred. For a starred left, Integer.compare(0, 1) is
                    // -1, so the starred author goes first.
                    if ((leftStar != 0 && rightStar == 0) || (leftStar == 0 && rightStar != 0)) {
                        return Integer.compare(rightStar, leftStar);
                    }
                    // Neither is starred: the larger followTimeStamp goes first. Unstarred authors
                    // followed at 300 and 50 sort as 300 then 50, after all starred ones.
                    return Long.compare(right.followTimeStamp, left.followTimeStamp);
                }
            });
        } catch (Exception e) {
            STFeedsTraceUtils.error("STWeMediaDataUtils", TOCTrackerMsgBean.builder().setMsg("sortMyWeMediaList " + e.getMessage()).build());
        }
    }

    /**
     * Same key form as the WeMediaAuthor overload, so keys from both bean types can be compared
     * directly; null yields "".
     */
    public static String getWeMediaUniqueKey(STSubscriptionInfo subscriptionInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95723")) {
            return (String) ipChange.ipc$dispatch("95723", new Object[]{subscriptionInfo});
        } else if (subscriptionInfo == null) {
            return "";
        } else {
            return getWeMediaUniqueKey(subscriptionInfo.wmId, subscriptionInfo.wmType);
        }
    }

    public static String getWeMediaUniqueKey(String wmId, int wmType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95724")) {
            return (String) ipChange.ipc$dispatch("95724", new Object[]{wmId, wmType});
        }
        // String concatenation puts the decimal type before the id: type 2 and id "abc" give
        // "2abc", and a null id gives "2null".
        return wmType + wmId;
    }

    /**
     * Explicit authors come first, then one entry per article taken from its wmAuthors (source 0).
     * Both lists must be non-null.
     */
    public static List<STSubscriptionInfo> convertToSubscriptionInfoList(List<ArticleItem> list, List<WeMediaAuthor> authors) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95714")) {
            return (List) ipChange.ipc$dispatch("95714", new Object[]{list, authors});
        }
        ArrayList arrayList = new ArrayList();
        for (WeMediaAuthor weMediaAuthor : authors) {
            arrayList.add(convertToSubscriptionInfo(weMediaAuthor));
        }
        arrayList.addAll(convertToSubscriptionInfoList(list, 0));
        return arrayList;
    }

    /**
     * The same field mapping as the WeMediaAuthor overload, with a null name turned into "". No id
     * check runs here.
     */
    public static FeedSubscriptionMediaInfo convert(STSubscriptionInfo subscriptionInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95711")) {
            return (FeedSubscriptionMediaInfo) ipChange.ipc$dispatch("95711", new Object[]{subscriptionInfo});
        }
        FeedSubscriptionMediaInfo feedSubscriptionMediaInfo = new FeedSubscriptionMediaInfo();
        feedSubscriptionMediaInfo.media_id = subscriptionInfo.wmId;
        feedSubscriptionMediaInfo.is_followed = subscriptionInfo.isFollowed;
        String wmName = subscriptionInfo.wmName;
        if (wmName == null) {
            wmName = "";
        }
        feedSubscriptionMediaInfo.media_name = wmName;
        feedSubscriptionMediaInfo.media_type = subscriptionInfo.wmType;
        return feedSubscriptionMediaInfo;
    }

    /**
     * Only source 0 reads wmAuthors; any other value reads wmInfos. Each article adds at most one
     * entry, the first of its chosen list, and articles with an empty list are skipped. Three
     * articles where the second has no wmAuthors give 2 entries.
     */
    public static List<STSubscriptionInfo> convertToSubscriptionInfoList(List<ArticleItem> list, int source) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95715")) {
            return (List) ipChange.ipc$dispatch("95715", new Object[]{list, source});
        }
        AssertUtil.mustOk(source == 0 || source == 1);
        ArrayList arrayList = new ArrayList();
        for (ArticleItem articleItem : list) {
            if (!CollectionUtil.isEmpty(source == 0 ? articleItem.wmAuthors : articleItem.wmInfos)) {
                arrayList.add(convertToSubscriptionInfo((source == 0 ? articleItem.wmAuthors : articleItem.wmInfos).get(0)));
            }
        }
        return arrayList;
    }

    /**
     * Wraps the single converted author in a new one-element ArrayList, after the same id check as
     * convertToSubscriptionInfo.
     */
    public static List<STSubscriptionInfo> convertToSubscriptionInfoList(WeMediaAuthor weMediaAuthor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95716")) {
            return (List) ipChange.ipc$dispatch("95716", new Object[]{weMediaAuthor});
        }
        STSubscriptionInfo subscriptionInfo = convertToSubscriptionInfo(weMediaAuthor);
        ArrayList arrayList = new ArrayList();
        arrayList.add(subscriptionInfo);
        return arrayList;
    }
}
