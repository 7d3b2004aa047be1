/*
 * Holds size limits for GIF and emotion images. The GIF width, height and content-size limits are
 * read lazily from a remote dictionary the first time any getter runs. The three getters share the
 * cached rule string: while it is empty, each getter call retries the load, and once it is set the
 * parsed values are returned as they are.
 */
package com.alibaba.android.dingtalkim.utils;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class GifUtil {
    /**
     * 最大发送、展示尺寸
     */
    public static final long DISPLAY_MAX_SIZE = 500L;
    /**
     * 最大上传大小 500K
     */
    public static final long UPLOAD_CUSTOM_EMOTION_MAX_SIZE = 500 * 1024L;
    /**
     * 最大上传大小 1M
     */
    public static final long FAVORITE_PIC_MAX_SIZE = 1024 * 1024L;
    /**
     * 最大上传大小 1M
     */
    public static final long CONTENT_MAX_SIZE = 1024 * 1024L;

    public static final long SEND_TIME_MIN_LIMIT = 1000L;

    public static final int CHAT_MSG_LIST_MAX_SIZE = 300;

    public static final int FAVORITE_PIC_MAX_WIDTH = 500;
    public static final int FAVORITE_PIC_MAX_HEIGHT = 500;

    public static final int TOPIC_EMOTION_GRID_VIEW_ITEM_SIZE = 160;
    public static final int TOPIC_EMOTION_PREVIEW_MAX_SIZE = 500;

    private static int gifMaxWidth = 300;
    private static int gifMaxHeight = 300;
    private static long gifMaxContentSize = 1024 * 1024L;

    private static String sizeRuleJson;


    /**
     * Width and height are clamped: a value at or below the grid item size of 160, or above 300,
     * becomes 300. So 500 gives 300, 100 gives 300 and 200 stays 200. A missing key reads as 0 and
     * also becomes 300.
     */
    private static void loadSizeRule(){
        String value = AguaEntry.getInstance().getDictValue("im_emotion", "size_rule",
                "{\"size_rule\":{\"maxWidth\":500,\"maxHeight\":500,\"maxContentSize\":1048576}}");
        if (!TextUtils.isEmpty(value)){
            // Stored before parsing, so a malformed value still counts as loaded and the earlier
            // limits stay in force.
            sizeRuleJson = value;
            try {
                JSONObject rootObject = new JSONObject(value);
                // Accepts the limits either nested under size_rule or at the top level of the
                // object.
                JSONObject jsonObject = rootObject.optJSONObject("size_rule") != null ? rootObject.optJSONObject("size_rule") : rootObject;
                int maxWidthTemp = jsonObject.optInt("maxWidth");
                int maxHeightTemp = jsonObject.optInt("maxHeight");
                int maxFinalHeight = ((maxHeightTemp <= GifUtil.TOPIC_EMOTION_GRID_VIEW_ITEM_SIZE) || maxHeightTemp > 300) ? 300 : maxHeightTemp;
                int maxFinalWidth = (maxWidthTemp <= GifUtil.TOPIC_EMOTION_GRID_VIEW_ITEM_SIZE || maxWidthTemp > 300) ? 300 : maxWidthTemp;
                gifMaxWidth = maxFinalWidth;
                gifMaxHeight = maxFinalHeight;
                // Falls back to 1048576 bytes when the key is absent.
                gifMaxContentSize = jsonObject.optLong("maxContentSize",1024 * 1024L);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static long getGifMaxContentSize() {
        if (TextUtils.isEmpty(sizeRuleJson)){
            loadSizeRule();
        }
        return gifMaxContentSize;
    }

    public static int getGifMaxHeight(){
        if (TextUtils.isEmpty(sizeRuleJson)){
            loadSizeRule();
        }
        return gifMaxHeight;
    }

    public static int getGifMaxWidth(){
        if (TextUtils.isEmpty(sizeRuleJson)){
            loadSizeRule();
        }
        return gifMaxWidth;
    }

}
