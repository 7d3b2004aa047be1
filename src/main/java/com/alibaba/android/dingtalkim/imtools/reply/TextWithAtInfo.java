/*
 * Holds built reply markdown together with its at-user map (uid to name) and its auth-media map
 * keyed by media id.
 */
package com.alibaba.android.dingtalkim.imtools.reply;

import com.alibaba.wukong.idl.im.models.AuthMediaParam;

import java.util.HashMap;

public class TextWithAtInfo {
    public HashMap<Long, String> atUidMap;
    public HashMap<String, AuthMediaParam> authMediaParamMap;
    public String text;
}
