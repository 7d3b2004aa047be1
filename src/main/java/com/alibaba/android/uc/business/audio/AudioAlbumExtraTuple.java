/*
 * Turns the extras Bundle passed to the audio album player into a parameter tuple with defaults
 * filled in, and can flatten part of it into a string map. fromBundle is the only place instances
 * are made, since the constructor is private. It reads the top-level keys, asks ClientEventStat
 * for a read ID when none is given, and lets a nested "extras_bundle" override the channel IDs.
 * fromBundleToMap runs fromBundle and copies seven fields as strings; closeAlbum, extOptionalInfo,
 * refHighlightsId and recoId are left out of the map.
 */
package com.alibaba.android.uc.business.audio;

import android.os.Bundle;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 音频专辑播放器入参bundle
 */
public class AudioAlbumExtraTuple {
    /**
     * Checked at the top of every method: when AndroidInstantRuntime supports the method's key,
     * the call is handed to this handler and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    public static final int PLAY_STYLE_DEFAULT = 0;
    public static final int PLAY_STYLE_BIG = 1;
    public static final int PLAY_STYLE_FLOAT = 2;

    public static final int SHOW_DETAIL = 1;

    /**
     * Stays empty when fromBundle gets a null bundle, because the read ID is generated only inside
     * the non-null branch.
     */
    String readId = "";  // 单次播放路径的ReadID，为空时自动生成
    String itemId = "";  // 需要播放的item
    String playTarget = "";   // 播放位置
    String cid; // channel id
    String parentCid; // 父cid
    int closeAlbum = 0; // 关闭album
    int playStyle; // 播放器的样式，0 默认样式，1 大样式，2 浮窗样式
    int showDetail; // 是否显示详情页，1 显示
    String extOptionalInfo; // 可选信息
    String refHighlightsId;
    String recoId;

    /**
     * 把bundle转成自己定义的通用类
     * 填充一些默认值
     */
    static AudioAlbumExtraTuple fromBundle(Bundle extrasBundle) {
        if (AndroidInstantRuntime.support($ipChange, "48575")) {
            return (AudioAlbumExtraTuple) $ipChange.ipc$dispatch("48575", new Object[]{extrasBundle});
        }
        AudioAlbumExtraTuple audioOutputTuple = new AudioAlbumExtraTuple();
        if (extrasBundle != null) {
            // A missing key gives "" here, so the isEmpty check below covers both an absent and an
            // empty read_id.
            audioOutputTuple.readId = extrasBundle.getString("read_id", "");
            if (StringUtil.isEmpty(audioOutputTuple.readId)) {
                audioOutputTuple.readId = ClientEventStat.getInstance().generateReadId("", true);
            }
            audioOutputTuple.itemId = extrasBundle.getString("itemId", "");
            audioOutputTuple.playTarget = extrasBundle.getString("play_target", "");
            // These three flags are read with getString and parsed by NumberUtil.toInt, so callers
            // must put them into the bundle as strings.
            audioOutputTuple.closeAlbum = NumberUtil.toInt(extrasBundle.getString("close_album"));

            audioOutputTuple.playStyle = NumberUtil.toInt(extrasBundle.getString("play_style"));
            audioOutputTuple.showDetail = NumberUtil.toInt(extrasBundle.getString("show_detail"));

            audioOutputTuple.cid = extrasBundle.getString("cid");
            audioOutputTuple.parentCid = extrasBundle.getString("parent_cid");
            // When the nested bundle exists it replaces both values even if it lacks them: a
            // top-level cid "12" with a nested bundle that has no cid ends as null.
            Bundle extra_bundle = extrasBundle.getBundle("extras_bundle");
            if (extra_bundle != null) {
                audioOutputTuple.cid = extra_bundle.getString("cid");
                audioOutputTuple.parentCid = extra_bundle.getString("parent_cid");
            }
            audioOutputTuple.extOptionalInfo = extrasBundle.getString("ext_optional_info");
            audioOutputTuple.refHighlightsId = extrasBundle.getString("ref_highlights_id");
            audioOutputTuple.recoId = extrasBundle.getString("reco_id");
        }
        return audioOutputTuple;
    }

    public static Map<String, String> fromBundleToMap(Bundle extrasBundle) {
        if (AndroidInstantRuntime.support($ipChange, "48581")) {
            return (Map<String, String>) $ipChange.ipc$dispatch("48581", new Object[]{extrasBundle});
        }
        Map<String, String> extraMap = new HashMap<>(5);
        // With a null bundle the map still holds read_id "", itemId "", play_target "", play_style
        // "0", show_detail "0", and null for cid and parent_cid.
        AudioAlbumExtraTuple tuple = fromBundle(extrasBundle);
        extraMap.put("read_id", tuple.readId);
        extraMap.put("itemId", tuple.itemId);
        extraMap.put("play_target", tuple.playTarget);
        extraMap.put("play_style", String.valueOf(tuple.playStyle));
        extraMap.put("show_detail", String.valueOf(tuple.showDetail));
        extraMap.put("cid", tuple.cid);
        extraMap.put("parent_cid", tuple.parentCid);
        return extraMap;
    }

    private AudioAlbumExtraTuple() {
    }

    /**
     * Returns the cid as fromBundle left it, that is, the nested bundle's value whenever one was
     * present.
     */
    public String getChannelId() {
        if (AndroidInstantRuntime.support($ipChange, "48587")) {
            return (String) $ipChange.ipc$dispatch("48587", new Object[]{this});
        }
        return cid;
    }
}
