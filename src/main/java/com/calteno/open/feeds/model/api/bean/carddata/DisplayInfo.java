/*
 * Holds the display settings of a card and converts them to and from org.json objects. parseFrom
 * fills every field from one JSON object. Absent keys give 0, false or an empty string for
 * primitive and string fields, and leave object fields untouched. Link infos are kept twice: once
 * as the raw array and once grouped by type for getLinkInfoArray. serializeTo rebuilds an object
 * with the same keys, using the raw link array rather than the grouped view.
 */
package com.calteno.open.feeds.model.api.bean.carddata;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.bean.dataitem.LinkInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来描述前端展示时的信息
 */
public class DisplayInfo implements IJSONSerializable, InfoFlowJsonConstDef {

    //内容列数
    public int display_column;

    //是否显示刷新
    public boolean show_refresh;

    //背景图显示
    public boolean showBackgroundImage;

    //背景色
    @SerializedName("background_color")
    private String backgroundColor;

    //刷新信息
    public RefreshInfo refreshInfo;
    /**
     * Raw "link_infos" array from the last parse, kept so that serializeTo can write it back
     * exactly as received.
     */
    private JSONArray linkInfoArray;
    /**
     * Grouped view of linkInfoArray, keyed by LinkInfo.getType(), with each list in array order;
     * it stays null until parseFrom converts at least one entry.
     */
    private SparseArray<List<LinkInfo>> linkInfoList;
    //沉浸式的linkinfos
    public List<LinkInfo> immerLinkInfos;
    //引导按钮运营位
    @SerializedName("guide_button_info")
    private OpMark opMark;

    //计数信息
    @SerializedName("count_infos")
    private Map<String, OpMark> countInfoMap;
    public static final String PLAY_COUNT_KEY = "2";
    public static final String VISIT_COUNT_KEY = "3";

    @SerializedName("reco_slogan")
    private OpMark recoSlogan;

    @SerializedName("sub_card_width")
    private int subCardWidth;

    //大图样式
    public static final int GUIDE_STYLE_LARGE = 0;
    //小图引导样式
    public static final int GUIDE_STYLE_SMALL = 1;
    //大图直播样式
    public static final int GUIDE_STYLE_LARGE_LIVE = 2;
    @SerializedName("guide_style")
    private int guideStyle;
    @SerializedName("guide_mark")
    private OpMark guideOpMark;
    @SerializedName("is_header")
    private boolean isHeader;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public Map<String, OpMark> getCountInfoMap() {
        return countInfoMap;
    }

    public OpMark getGuideOpMark() {
        return guideOpMark;
    }

    public int getGuideStyle() {
        return guideStyle;
    }

    /**
     * 根据类型获取要展示的linkinfos
     */
    @Nullable
    public List<LinkInfo> getLinkInfoArray(int type) {
        // Returns null both when nothing was parsed and when no entry had the requested type, so
        // callers must check for null.
        return linkInfoList == null ? null : linkInfoList.get(type);
    }

    public OpMark getOpMark() {
        return opMark;
    }

    public OpMark getRecoSlogan() {
        return recoSlogan;
    }

    public int getSubCardWidth() {
        return subCardWidth;
    }

    public boolean isHeader() {
        return isHeader;
    }

    @Override
    public void parseFrom(JSONObject json) {
        if (json == null) {
            return;
        }

        // On missing keys the opt* calls give 0, false or an empty string, so a missing
        // "background_color" becomes "" rather than null.
        display_column = json.optInt("display_column");
        show_refresh = json.optBoolean("show_refresh");
        showBackgroundImage = json.optBoolean("show_background_image");
        backgroundColor = json.optString("background_color");

        JSONObject refreshInfo = json.optJSONObject("refresh_info");
        if (refreshInfo != null) {
            this.refreshInfo = new RefreshInfo();
            this.refreshInfo.parseFrom(refreshInfo);
        }

        // Example: entries with types 1, 2 and 1 give key 1 a list of the first and third entries
        // and key 2 a list of the second.
        linkInfoArray = json.optJSONArray("link_infos");
        if (linkInfoArray != null && linkInfoArray.length() > 0) {
            for (int i = 0; i < linkInfoArray.length(); i++) {
                // A null conversion result is skipped, so such an entry appears in the raw array
                // but in no type group.
                LinkInfo linkInfo = DataParserHelper.jsonObject2Obj(linkInfoArray.optJSONObject(i), LinkInfo.class);
                if (linkInfo != null) {
                    if (linkInfoList == null) {
                        linkInfoList = new SparseArray<>();
                    }
                    int type = linkInfo.getType();
                    // A negative index means no list exists for this type yet, so one is created
                    // before the add below.
                    if (linkInfoList.indexOfKey(type) < 0) {
                        linkInfoList.put(type, new ArrayList<LinkInfo>());
                    }
                    linkInfoList.get(type).add(linkInfo);
                }
            }
        }

        JSONArray immerLinkInfoArray = json.optJSONArray("immer_link_infos");
        // An empty or absent array leaves immerLinkInfos null, and serializeTo then omits
        // "immer_link_infos".
        if (immerLinkInfoArray != null && immerLinkInfoArray.length() > 0) {
            immerLinkInfos = new ArrayList<>();
            DataParserHelper.jsonArray2List(immerLinkInfoArray, immerLinkInfos, LinkInfo.class);
        }

        JSONObject opMarkJson = json.optJSONObject("guide_button_info");
        if (opMarkJson != null) {
            opMark = new OpMark();
            opMark.parseFrom(opMarkJson);
        }

        JSONObject countJson = json.optJSONObject("count_infos");
        if (countJson != null) {
            countInfoMap = DataParserHelper.parseMap(countJson, OpMark.class);
        }

        JSONObject sloganJson = json.optJSONObject("reco_slogan");
        if (sloganJson != null) {
            recoSlogan = new OpMark();
            recoSlogan.parseFrom(sloganJson);
        }
        // These plain ints default to 0 when absent, which for guideStyle equals
        // GUIDE_STYLE_LARGE.
        subCardWidth = json.optInt("sub_card_width");
        guideStyle = json.optInt("guide_style");
        JSONObject guideMarkJson = json.optJSONObject("guide_mark");
        if (guideMarkJson != null) {
            guideOpMark = new OpMark();
            guideOpMark.parseFrom(guideMarkJson);
        }
        isHeader = json.optBoolean("is_header");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("display_column", display_column);
        jsonObject.put("show_refresh", show_refresh);
        jsonObject.put("show_background_image", showBackgroundImage);
        // With org.json, putting a null value removes the key, so this is dropped only when the
        // object was never parsed.
        jsonObject.put("background_color", backgroundColor);
        if (refreshInfo != null) {
            jsonObject.put("refresh_info", refreshInfo.serializeTo());
        }
        // Only the raw array is written here; linkInfoList is not turned back into JSON.
        if (linkInfoArray != null) {
            jsonObject.put("link_infos", linkInfoArray);
        }
        if (immerLinkInfos != null) {
            jsonObject.put("immer_link_infos", DataParserHelper.toJSONArray(immerLinkInfos));
        }
        if (opMark != null) {
            jsonObject.put("guide_button_info", opMark.serializeTo());
        }
        if (countInfoMap != null) {
            jsonObject.put("count_infos", DataParserHelper.serializeMap(countInfoMap));
        }
        if (recoSlogan != null) {
            jsonObject.put("reco_slogan", recoSlogan.serializeTo());
        }
        // Primitive fields are always written, even when they hold parse defaults, while object
        // fields are written only when non-null.
        jsonObject.put("sub_card_width", subCardWidth);

        jsonObject.put("guide_style", guideStyle);
        if (guideOpMark != null) {
            jsonObject.put("guide_mark", guideOpMark.serializeTo());
        }
        jsonObject.put("is_header", isHeader);

        return jsonObject;
    }
}
