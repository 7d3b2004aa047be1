/*
 * Decodes album responses with fastjson: the envelope object becomes BaseAudioAlbumData, and its
 * data string becomes a CacheAudioAlbumItem. Each parser returns null for null or empty input
 * instead of throwing. checkDataIsAvailable only checks that a JSON object has a nested "data"
 * object.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.util;

import com.alibaba.android.uc.service.dataservice.audio.album.bean.CacheAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.data.BaseAudioAlbumData;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONObject;

public class BaseAudioDataParser {
    private static transient IpChange $ipChange;

    /**
     * Returns false for a null object, or when "data" is missing or is not a JSON object.
     */
    public static boolean checkDataIsAvailable(JSONObject obj) {
        IpChange ipChange = $ipChange;
        boolean z = true;
        if (AndroidInstantRuntime.support(ipChange, "94571")) {
            return ((Boolean) ipChange.ipc$dispatch("94571", new Object[]{obj})).booleanValue();
        } else if (obj == null || obj.optJSONObject("data") == null) {
            z = false;
        }
        return z;
    }

    public static BaseAudioAlbumData parseBaseMusicData(JSONObject data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94572")) {
            return (BaseAudioAlbumData) ipChange.ipc$dispatch("94572", new Object[]{data});
        } else if (data == null) {
            return null;
        } else {
            // The org.json object is printed back to text so that fastjson can bind it; the
            // anonymous TypeReference names the target type.
            return JSON.parseObject(data.toString(), new TypeReference<BaseAudioAlbumData>() {
            });
        }
    }

    public static CacheAudioAlbumItem parseCacheMusicData(String originData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94573")) {
            return (CacheAudioAlbumItem) ipChange.ipc$dispatch("94573", new Object[]{originData});
        } else if (StringUtil.isEmpty(originData)) {
            return null;
        } else {
            // Null or empty text is screened out above, so fastjson only ever sees non-empty
            // input.
            return JSON.parseObject(originData, new TypeReference<CacheAudioAlbumItem>() {
            });
        }
    }
}
