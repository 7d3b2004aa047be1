/*
 * Models one feed tab read from JSON: its type, default-selection flag, title, author list and
 * link entries. pasrseList turns the "tabs" array of a response into TabInfo objects through
 * DataParserHelper. parseFrom fills the fields and indexes each LinkInfo by its style, and
 * getLinkInfoByStyle reads that index, so style lookups find results only after parseFrom has run.
 * serializeTo writes the same five keys back out.
 */
package com.calteno.open.feeds.model.api.bean.dataitem.tab;

import android.util.SparseArray;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.bean.dataitem.LinkInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;
import com.calteno.open.feeds.model.utils.WeMediaDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabInfo implements IJSONSerializable, InfoFlowJsonConstDef {
    /**
     * While AndroidInstantRuntime.support accepts this field, each method below passes its
     * arguments to ipc$dispatch under its own string key and returns that result instead of
     * running its body.
     */
    private static transient IpChange $ipChange;
    /**
     * Values for tabType. parseFrom gets TAB_TYPE_DEFAULT (0) when "tab_type" is missing, because
     * optInt falls back to 0.
     */
    public static final int TAB_TYPE_ADD = 1;//增加一个Tab
    public static final int TAB_TYPE_DEFAULT = 0;
    public static final int TAB_TYPE_SUB = 2;//删除一个tab
    @SerializedName("tab_type")
    public int tabType;
    @SerializedName("is_default")
    public boolean isDefault;//是否是默认选中的tab
    @SerializedName("tab_title")
    public String tabTitle;
    @SerializedName("wm_authors")
    public List<WeMediaAuthor> wmAuthors;
    @SerializedName("link_info")
    private List<LinkInfo> linkInfos;

    // 按style索引的LinkInfo
    private SparseArray<LinkInfo> linkInfoMArray = new SparseArray<>();

    //tab是一个数组
    public static List<TabInfo> pasrseList(JSONObject obj) {
        // Returns null, not an empty list, when "tabs" is absent or has no elements, so callers
        // must check for null.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29377")) {
            return (List<TabInfo>) change.ipc$dispatch("29377", new Object[]{obj});
        }
        JSONArray array = obj.optJSONArray("tabs");
        List<TabInfo> list = null;
        if (array != null && array.length() > 0) {
            list = new ArrayList<>(array.length());
            DataParserHelper.jsonArray2List(array, list, TabInfo.class);
        }
        return list;
    }

    /**
     * SparseArray.get yields null when no link of that style was put by parseFrom.
     */
    public LinkInfo getLinkInfoByStyle(int style) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29330")) {
            return (LinkInfo) change.ipc$dispatch("29330", new Object[]{this, Integer.valueOf(style)});
        }
        return linkInfoMArray.get(style);
    }

    @Override
    public void parseFrom(JSONObject obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29341")) {
            change.ipc$dispatch("29341", new Object[]{this, obj});
            return;
        }
        tabType = obj.optInt("tab_type");
        isDefault = obj.optBoolean("is_default", false);
        tabTitle = obj.optString("tab_title");
        wmAuthors = WeMediaDataUtil.parseList(obj, "wm_authors");
        linkInfos = new ArrayList<>();
        DataParserHelper.jsonArray2List(obj.optJSONArray("link_info"), linkInfos, LinkInfo.class);
        // Links that share a style all stay in linkInfos, but the map keeps only the last one put
        // for that style.
        for (LinkInfo info : linkInfos) {
            linkInfoMArray.put(info.getStyle(), info);
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29387")) {
            return (JSONObject) change.ipc$dispatch("29387", new Object[]{this});
        }
        // putOpt leaves out any key whose value is null. The style map is not written, because
        // parseFrom rebuilds it from "link_info".
        return new JSONObject().putOpt("tab_type", tabType).putOpt("is_default", isDefault).putOpt("tab_title", tabTitle).putOpt("wm_authors", DataParserHelper.toJSONArray(wmAuthors)).putOpt("link_info", DataParserHelper.toJSONArray(linkInfos));
    }
}
