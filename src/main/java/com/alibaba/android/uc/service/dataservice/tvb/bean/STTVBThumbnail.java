/*
 * Holds one station logo image, its URL, width and height, read from and written back under the
 * keys "url", "width" and "height". STTVBStation keeps a list of these in thumbnails.
 */
package com.alibaba.android.uc.service.dataservice.tvb.bean;

import com.alibaba.android.uc.service.dataservice.tvb.bean.constant.STTVBJsonConst;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  TVB 频道icon对象
 */
public class STTVBThumbnail implements IJSONSerializable, STTVBJsonConst {
    public String url;
    public int width;
    public int height;

    /**
     * json格式：
     *      {
     *                 "width":60,
     *                 "height":30,
     *                 "url":"..."
     *             }
     * @param jsonObject
     */
    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        url = jsonObject.optString("url");

        // An absent width or height reads as 0 and an absent url as an empty string, so a zero
        // size means the key was missing or zero.
        width = jsonObject.optInt("width");

        height = jsonObject.optInt("height");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject object = new JSONObject();

        object.put("url", url);
        object.put("width", width);
        object.put("height", height);
        return object;
    }
}
