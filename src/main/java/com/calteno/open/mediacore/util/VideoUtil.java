/*
 * Merges extra HTTP headers into an AliPlayer's existing custom headers and writes the config
 * back. Existing and new "Name:value" strings are both parsed into maps, the new map overwrites
 * matching names, and the result is rebuilt into strings; when the player has no headers yet, the
 * new array is used as given without parsing.
 */
package com.calteno.open.mediacore.util;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoUtil {

    /**
     * Each entry is split at its first colon only, so "Host:a:80" keeps "a:80" as its value.
     * Entries without a colon are skipped. A repeated name keeps its last value.
     */
    private static Map<String, String> parseHeaders(List<String> headers) {
        Map<String, String> headerMap = new HashMap<>();
        for (String header : headers) {
            String[] split = header.split(":", 2);
            if (split == null || split.length != 2) {
                continue;
            }
            headerMap.put(split[0], split[1]);
        }
        return headerMap;
    }

    /**
     * Does nothing when the player, the headers or the player's config is null; any exception
     * during the merge is passed to AssertUtil.fail instead of propagating.
     */
    public static void addCustomHeaders(AliPlayer mAliPlayer, String[] headers) {
        if (mAliPlayer == null || headers == null) {
            return;
        }
        PlayerConfig config = mAliPlayer.getConfig();
        if (config == null) {
            return;
        }
        try {
            String[] oldHeaders = config.getCustomHeaders();
            if (oldHeaders != null) {
                List<String> oldheaderList = new ArrayList<>(Arrays.asList(oldHeaders));
                List<String> newHeaderList = new ArrayList<>(Arrays.asList(headers));
                Map<String, String> oldheaderMap = parseHeaders(oldheaderList);
                Map<String, String> newheaderMap = parseHeaders(newHeaderList);
                // Names match exactly, including case and surrounding spaces; with old
                // ["A:1","B:2"] and new ["B:3"] the map becomes {A=1, B=3}.
                oldheaderMap.putAll(newheaderMap);
                List<String> allheaderList = new ArrayList<>();
                // Iteration follows HashMap order, so the rebuilt header order need not match
                // either input.
                for (Map.Entry<String, String> entry : oldheaderMap.entrySet()) {
                    if (entry != null) {
                        allheaderList.add(entry.getKey() + ":" + entry.getValue());
                    }
                }
                Object[] objects = allheaderList.toArray();
                String[] allheaderArray = new String[objects.length];
                for (int i = 0; i < objects.length; i++) {
                    allheaderArray[i] = (String) objects[i];
                }
                headers = allheaderArray;
            }
            config.setCustomHeaders(headers);
            // setConfig hands the edited config back to the player.
            mAliPlayer.setConfig(config);
        } catch (Exception e) {
            AssertUtil.fail("addCustomHeaders error");
        }
    }

}
