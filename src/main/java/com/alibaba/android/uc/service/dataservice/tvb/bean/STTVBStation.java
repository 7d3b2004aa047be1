/*
 * Models one TV station: parseFrom reads its identity and style fields, thumbnails, live stream
 * qualities, and nested STTVBDisplay and STTVBOption objects, and serializeTo writes them back.
 * Qualities come from "live_qualities" when present and non-empty, else from "live_urls", whose
 * entries get default, DRM and format values filled in here; either way liveQualities ends up
 * sorted by type. The raw quality arrays are kept in private fields so serializeTo can emit them
 * as received. groupId is not read from the station JSON; STTVBStationGroup assigns it after
 * parsing.
 */
package com.alibaba.android.uc.service.dataservice.tvb.bean;

import com.alibaba.android.uc.service.dataservice.tvb.bean.constant.STTVBJsonConst;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveQuality;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.LiveDataParserHelper;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STTVBStation implements IJSONSerializable, STTVBJsonConst {

    /**
     * Kept as received so serializeTo can write the qualities back without rebuilding them from
     * LiveQuality objects; null when the key is absent.
     */
    private JSONArray qualitiesArray;

    /**
     * Assigned only on the fallback path, so it stays null whenever "live_qualities" was present
     * and non-empty.
     */
    private JSONArray liveUrlsArray;

    /**
     * 频道id（唯一）
     */
    public String id;
    /**
     * 频道名字
     */
    public String title;

    /**
     * 频道副标题（可选）
     */
    public String subTitle;

    /**
     * 频道之间跳转的类型
     */
    public int itemType;

    /**
     * 频道展示的样式
     */
    public int styleType;

    /**
     *直播清晰度信息 数组
     */
    public List<LiveQuality> liveQualities = new ArrayList<>();
    /**
     *直播清晰度信息 数组
     */
    public List<LiveQuality> liveClearQualities = new ArrayList<>();

    /**
     * Logo列表
     */
    public List<STTVBThumbnail> thumbnails = new ArrayList<>();

    /**
     * 所属的分组
     */
    public String groupId;

    /**
     * 最后访问的时间
     */
    public long lastVisitTime;

    /*
     * 这个channel显示的类型（是编辑模式那种类型的选面和）
     * */
    public STTVBDisplay mDisPlay;
    /*
     * 这个channel 直播和点播的等一些动态的参数信息
     * */
    public STTVBOption mOption;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        STTVBStation that = (STTVBStation) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(title, that.title) &&
                Objects.equals(itemType, that.itemType) &&
                Objects.equals(groupId, that.groupId) &&
                Objects.equals(lastVisitTime, that.lastVisitTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, itemType, groupId, lastVisitTime);
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        id = jsonObject.optString("id");

        title = jsonObject.optString("title");

        subTitle = jsonObject.optString("sub_title");

        itemType = jsonObject.optInt("item_type");

        styleType = jsonObject.optInt("style_type");

        JSONArray thumbNailsJsonArray = jsonObject.optJSONArray("thumbnails");
        if (thumbNailsJsonArray != null && thumbNailsJsonArray.length() > 0) {
            DataParserHelper.jsonArray2List(thumbNailsJsonArray, thumbnails, STTVBThumbnail.class);
        }

        /**
         * 优先使用 live_qualities，没有时退回到 live_urls
         */
        qualitiesArray = jsonObject.optJSONArray("live_qualities");
        if (qualitiesArray != null && qualitiesArray.length() > 0) {
            // The helper receives both lists and fills liveQualities and liveClearQualities from
            // the same array.
            LiveDataParserHelper.jsonArray2List(qualitiesArray, liveQualities, liveClearQualities, LiveQuality.class);
        } else {
            // Fallback, read only when "live_qualities" is missing or empty; these entries go into
            // liveQualities alone, leaving liveClearQualities untouched.
            liveUrlsArray = jsonObject.optJSONArray("live_urls");
            if (liveUrlsArray != null && liveUrlsArray.length() > 0) {
                DataParserHelper.jsonArray2List(liveUrlsArray, liveQualities, LiveQuality.class);
            }
            // Each fallback entry gets its flags here: it becomes default only when its type is
            // 1002, and every entry is set to DRM 1 and format "HLS". With types 1001 and 1002,
            // only the second is marked default.
            for (int i = 0; i < liveQualities.size(); i++) {
                LiveQuality liveQuality = liveQualities.get(i);
                liveQuality.setDefault(1002 == liveQuality.getType());
                liveQuality.setDrm(1);
                liveQuality.setFormat("HLS");
            }
        }

        // Sorted ascending by type on both paths, e.g. types 1003, 1001, 1002 become 1001, 1002,
        // 1003.
        if (!CollectionUtil.isEmpty(liveQualities)) {
            Collections.sort(liveQualities, new Comparator<LiveQuality>() {
                @Override
                public int compare(LiveQuality o1, LiveQuality o2) {
                    return o1.getType() - o2.getType();
                }
            });
        }

        /**
         * 这个是分屏显示模式
         */
        JSONObject displayObj = jsonObject.optJSONObject("display_proportions");
        if (displayObj != null) {
            mDisPlay = DataParserHelper.jsonObject2Obj(displayObj, STTVBDisplay.class);
        }

        JSONObject optionObj = jsonObject.optJSONObject("options");
        if (optionObj != null) {
            mOption = DataParserHelper.jsonObject2Obj(optionObj, STTVBOption.class);
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", id);
        object.put("title", title);
        object.put("sub_title", subTitle);
        object.put("item_type", itemType);
        object.put("style_type", styleType);

        // A key is written only when its array was seen during parsing, so the output mirrors
        // which quality source was used.
        if (qualitiesArray != null) {
            object.put("live_qualities", qualitiesArray);
        }

        if (liveUrlsArray != null) {
            object.put("live_urls", liveUrlsArray);
        }

        object.put("thumbnails", DataParserHelper.toJSONArray(thumbnails));
        object.put("display_proportions", DataParserHelper.toJSONObject(mDisPlay));
        object.put("options", DataParserHelper.toJSONObject(mOption));

        return object;
    }
}
