/*
 * Helpers for topic hashtags in feed text. They wrap topic names in '#' markers, either plain or
 * with typeface spans, and turn TagInfo lists into a JSON link structure or a '~'-joined id
 * string. They also rebuild validated TagInfo entries from an ArticleItem's link info.
 * getTopicLinks takes the display info's type-2 link array and hands it to
 * buildTopicTagFromLinkInfo, which keeps only links whose span in the content equals "#name#"
 * exactly. It logs each rejected link through logInvalidTag. isTopic decides from the item's first
 * jump info.
 */
package com.alibaba.android.uc.business.topic.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.commonui.tag.TagTextHelper;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LinkInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicUtils {
    public static final String BROADCAST_ACTION_TOPIC_LIST_SELECTED = "action_topic_list_selected";
    public static final String INTENT_KEY_SELECTED_TOPIC = "selected_topic";
    public static final String INTENT_KEY_SELECT_FOR_AUTO_COMPLETE = "select_for_auto_complete";
    private static transient IpChange $ipChange;

    public static String buildTopicTitle(@NonNull String text) {
        if (AndroidInstantRuntime.support($ipChange, "90428")) {
            return (String) $ipChange.ipc$dispatch("90428", new Object[]{text});
        }
        // For example, "tea" becomes "#tea#"; buildTopicTagFromLinkInfo compares content spans
        // against this form.
        return "#" + text + "#";
    }

    public static CharSequence buildTopicTitle(@NonNull String text, Typeface typeface) {
        if (AndroidInstantRuntime.support($ipChange, "90429")) {
            return (CharSequence) $ipChange.ipc$dispatch("90429", new Object[]{text, typeface});
        }
        TagTextHelper.CustomTypefaceSpan customTypefaceSpan = new TagTextHelper.CustomTypefaceSpan(typeface);
        // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE. Only the two '#' characters carry the
        // typeface, and the topic text keeps the view's own font. Each '#' gets its own span
        // object, because setting one instance twice would move it from the first '#' to the last.
        return new SpannableStringBuilder().append("#", customTypefaceSpan, 17).append(text).append("#", new TagTextHelper.CustomTypefaceSpan(typeface), 17);
    }

    /**
     * Returns null for a null or empty list. length comes from the displayed text, not a stored
     * length, and type is always 2. For example, a tag with text "#tea#" at start 5 gives start 5
     * and length 5.
     */
    public static String buildLinkStructJsonStr(List<TagInfo> tags) throws Exception {
        if (AndroidInstantRuntime.support($ipChange, "90425")) {
            return (String) $ipChange.ipc$dispatch("90425", new Object[]{tags});
        } else if (CollectionUtil.isEmpty(tags)) {
            return null;
        } else {
            JSONArray jSONArray = new JSONArray();
            for (TagInfo tagInfo : tags) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", tagInfo.getId());
                jSONObject.put("start", tagInfo.getStart());
                jSONObject.put("length", tagInfo.getText().length());
                jSONObject.put("type", 2);
                jSONObject.put("original_name", tagInfo.getOriginText());
                jSONArray.put(jSONObject);
            }
            return jSONArray.toString();
        }
    }

    public static String buildStatTopicIds(List<TagInfo> topicTagInfos) {
        if (AndroidInstantRuntime.support($ipChange, "90426")) {
            return (String) $ipChange.ipc$dispatch("90426", new Object[]{topicTagInfos});
        } else if (CollectionUtil.isEmpty(topicTagInfos)) {
            return null;
        } else {
            // A single tag returns its id unchanged. Otherwise each id is prefixed with '~' and
            // the first character is then dropped, so ids a, b, c give "~a~b~c" and then "a~b~c".
            // A null id among several is appended as "null".
            ArrayList arrayList = new ArrayList(topicTagInfos);
            if (arrayList.size() == 1) {
                return ((TagInfo) arrayList.get(0)).getId();
            }
            StringBuilder sb = new StringBuilder();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                sb.append("~").append(((TagInfo) it.next()).getId());
            }
            return sb.substring(1);
        }
    }

    public static List<TagInfo> buildTopicTagFromLinkInfo(@NonNull String content, List<LinkInfo> linkInfos, ArticleItem item) {
        if (AndroidInstantRuntime.support($ipChange, "90427")) {
            return (List) $ipChange.ipc$dispatch("90427", new Object[]{content, linkInfos, item});
        } else if (CollectionUtil.isEmpty(linkInfos)) {
            return null;
        } else {
            ArrayList arrayList = new ArrayList(linkInfos.size());
            for (LinkInfo linkInfo : linkInfos) {
                // A link is rejected if its start is negative, its length is not positive, its
                // name or URL is empty, or its span runs past the end of content. The last check
                // keeps the substring call below within content's bounds.
                if (linkInfo.getStart() < 0 || linkInfo.getLength() <= 0 || StringUtil.isEmpty(linkInfo.getOriginName()) || StringUtil.isEmpty(linkInfo.getLinkUrl()) || linkInfo.getStart() + linkInfo.getLength() > content.length()) {
                    logInvalidTag(content, item, linkInfo);
                } else {
                    String buildTopicTitle = buildTopicTitle(linkInfo.getOriginName());
                    if (!buildTopicTitle.equals(content.substring(linkInfo.getStart(), linkInfo.getStart() + linkInfo.getLength()))) {
                        logInvalidTag(content, item, linkInfo);
                    } else {
                        // The tag's text is the rebuilt "#name#", which equals the checked
                        // substring, and its id is the link's resource id.
                        arrayList.add(TagInfo.builder().setId(linkInfo.getResourceId()).setLength(linkInfo.getLength()).setText(buildTopicTitle).setStart(linkInfo.getStart()).setUrl(linkInfo.getLinkUrl()).build());
                    }
                }
            }
            // Returns an empty list when every link is rejected, while null means there were no
            // links at all.
            return arrayList;
        }
    }

    private static void logInvalidTag(String content, ArticleItem item, LinkInfo linkInfo) {
        if (AndroidInstantRuntime.support($ipChange, "90432")) {
            $ipChange.ipc$dispatch("90432", new Object[]{content, item, linkInfo});
            return;
        }
        try {
            // item must be non-null here, since item.id is read while the log message is built.
            STFeedsTraceUtils.error("TopicUtils", TOCTrackerMsgBean.builder().setInvokeInfo("getTopicLinks").addInvokeArgs("itemId", item.id).addInvokeArgs("content", content).addInvokeArgs("tagInfo", linkInfo.serializeTo().toString()).setMsg("tag invalid!").build());
        } catch (JSONException e) {
            // logging is best effort
        }
    }

    public static List<TagInfo> getTopicLinks(@NonNull String content, ArticleItem item) {
        if (AndroidInstantRuntime.support($ipChange, "90430")) {
            return (List) $ipChange.ipc$dispatch("90430", new Object[]{content, item});
        } else if (item.display_info == null) {
            return null;
        } else {
            return buildTopicTagFromLinkInfo(content, item.display_info.getLinkInfoArray(2), item);
        }
    }

    public static boolean isTopic(@NonNull ArticleItem item) {
        if (AndroidInstantRuntime.support($ipChange, "90431")) {
            return ((Boolean) $ipChange.ipc$dispatch("90431", new Object[]{item})).booleanValue();
        } else if (CollectionUtil.isEmpty(item.jumpInfos)) {
            return false;
        } else {
            // Only the first jump info decides; a null first entry or any other specific type
            // means the item is not a topic.
            if (item.jumpInfos.get(0) == null || item.jumpInfos.get(0).getSpecificType() != 2) {
                return false;
            }
            return true;
        }
    }
}
