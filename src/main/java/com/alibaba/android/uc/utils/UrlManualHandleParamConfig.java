/*
 * Decides whether a URL needs its parameters added by hand: non-HTTP(S) URLs always do, and
 * HTTP(S) URLs do only when their host matches a whitelist. The whitelist is read from dictionary
 * config under url_manual_handle_param/white_list on each call, falling back to two built-in host
 * suffixes when the value is empty or fails to parse as a JSON array of strings.
 */
package com.alibaba.android.uc.utils;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.fastjson.JSON;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.net.URLUtil;

import java.util.ArrayList;
import java.util.List;

public class UrlManualHandleParamConfig {

    private static List<String> whiteHosts = new ArrayList<>();

    static{
        whiteHosts.add(".main-site.example");
        whiteHosts.add(".prerelease-site.example");// 预发站使用
    }

    private static List<String> loadWhiteHosts(){
        String str = AguaEntry.getInstance().getDictValue("url_manual_handle_param",  "white_list", "");
        if (TextUtils.isEmpty(str)){
            return whiteHosts;
        }

        try {
            // A parsed empty array is returned as is, and needManualHandleParams then treats every
            // URL as needing manual params.
            List<String> strings =  JSON.parseArray(str, String.class);
            return strings;

        } catch (Throwable e) {
            return whiteHosts;
        }
    }


    public static boolean needManualHandleParams(String url){

        if(!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)){ // 没有http和https的，都需要进行手动拼参数
            return true;
        }

        List<String> whiteHosts = loadWhiteHosts();


        if(CollectionUtil.isEmpty(whiteHosts)){
            return true;
        }

        String host = URLUtil.getHostFromUrl(url);

        for(int i = 0, len = whiteHosts.size(); i < len; i++){
            String s = whiteHosts.get(i);
            // Suffix match, e.g. host "a.main-site.example" matches ".main-site.example", while
            // the bare "main-site.example" does not.
            if(host.equals(s) || host.endsWith(s)){
                return true;
            }
        }


        return false;
    }
}
