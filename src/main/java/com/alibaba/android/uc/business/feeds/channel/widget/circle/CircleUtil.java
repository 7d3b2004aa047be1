/*
 * Static helpers for circle cards. They open a URL in the info-flow web window, with or without a
 * card-click tracking event. They make repeated image URLs distinct with a count parameter. They
 * read short-content display settings from the AguaEntry dictionary, falling back to local
 * defaults. They also style the label that marks official content. openUrl and openUrlWidthTrack
 * both pass through openWebWindow and differ only in title, card data, source tag and tracking.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.web.model.WebSetting;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.Map;

public class CircleUtil {
    private static transient IpChange $ipChange;
    /**
     * Cached after the first lookup and never reloaded, so a changed dictionary value shows only
     * in a new process.
     */
    private static String contentExpandHint;

    private static void openWebWindow(String url, String title, AbstractCardData data, AbstractCardData parent, Context context, String source) {
        String str;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84495")) {
            change.ipc$dispatch("84495", new Object[]{url, title, data, parent, context, source});
            return;
        }
        STWebHandler.WebConfig config = new STWebHandler.WebConfig();
        config.context = context;
        config.url = url;
        config.title = title;
        config.cardData = data;
        config.parent = parent;
        config.shouldShowAnimation = true;
        // An empty or null source is sent as "default", so openUrl, which passes null, is tagged
        // "default".
        if (StringUtil.isEmpty(source)) {
            str = "default";
        } else {
            str = source;
        }
        config.source = str;
        // The window animates open and closes back to the previous window when the user goes back.
        config.webContainerBackType = WebSetting.WebContainerBackType.BACK_TYPE_POP_WINDOW;
        STWebHandler.openInfoFlowWebWindow(config);
    }

    // Repeated urls get an increasing "count" parameter so each entry stays distinct
    public static String appendCountForImgUrl(Map<String, Integer> countMap, String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84490")) {
            return (String) change.ipc$dispatch("84490", new Object[]{countMap, url});
        }
        // The first time a URL is seen it is stored with 0 and returned unchanged. Each repeat
        // raises the stored count and adds it as a count parameter, so a, a, a become a, a with
        // count=1, a with count=2. The map belongs to the caller, and one map should be used per
        // list.
        Integer count = countMap.get(url);
        if (count != null) {
            Integer newCount = Integer.valueOf(count.intValue() + 1);
            countMap.put(url, newCount);
            return URLUtil.addParamsToUrl(url, "count", String.valueOf(newCount));
        }
        countMap.put(url, 0);
        return url;
    }

    public static String getContentExpandHint() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84491")) {
            return (String) change.ipc$dispatch("84491", new Object[0]);
        }
        if (contentExpandHint == null) {
            // The dictionary lookup uses the bundled string resource as its fallback value.
            contentExpandHint = AguaEntry.getInstance().getDictValue("short_content_card", "content_expand_hint", ResHelper.getString(R.string.short_content_expand_hint));
        }
        return contentExpandHint;
    }

    public static Integer getContentMaxLine(ArticleItem article) {
        int maxLine;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84492")) {
            return (Integer) change.ipc$dispatch("84492", new Object[]{article});
        }
        if (article == null || article.extension == null) {
            maxLine = 0;
        } else {
            maxLine = article.extension.cMaxRow;
        }
        // A missing article, a missing extension, or a cMaxRow of zero or less gives 7 lines;
        // cMaxRow 3 gives 3.
        return Integer.valueOf(maxLine <= 0 ? 7 : maxLine);
    }

    public static void inflateOfficeMark(TextView textView, OpMark mark) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84493")) {
            change.ipc$dispatch("84493", new Object[]{textView, mark});
        } else if (mark == null) {
            textView.setVisibility(View.GONE);
            textView.setText("");
        } else {
            textView.setVisibility(View.VISIBLE);
            String content = StringUtil.isEmpty(mark.getContent()) ? ResHelper.getString(R.string.circle_official_mark_default_content) : mark.getContent();
            int maxTextLength = AguaEntry.getInstance().getDictValue("circle_config", "office_mark_title_max_len", 6).intValue();
            // Text longer than the limit keeps limit minus one characters plus "..."; with the
            // default limit of 6, ABCDEFGH becomes ABCDE...
            textView.setText(content.length() > maxTextLength ? content.substring(0, maxTextLength - 1) + "..." : content);
            // A non-negative colour is ORed with 0xFF000000 to force full opacity; a negative
            // value falls back to the default red.
            int color = mark.getBackgroundColor() >= 0 ? mark.getBackgroundColor() | -16777216 : ResHelper.getColor(R.color.common_default_red_color);
            textView.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(2.0f), color));
        }
    }

    public static void openUrl(String url, Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84494")) {
            change.ipc$dispatch("84494", new Object[]{url, context});
        } else {
            // Opens with no title or card data, and the empty source becomes "default".
            openWebWindow(url, null, null, null, context, null);
        }
    }

    public static void openUrlWidthTrack(String url, String title, AbstractCardData data, AbstractCardData parent, Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84496")) {
            change.ipc$dispatch("84496", new Object[]{url, title, data, parent, context});
            return;
        }
        // Tagged with source "list", then the card click is reported through FeedsTracker.
        openWebWindow(url, title, data, parent, context, "list");
        FeedsTracker.trackCardClickEvent(data);
    }
}
