/*
 * Turns share requests into ShareContent objects. The JSON share runs only for an Activity
 * context. It copies title, image and url from wvParam, falls back to a fixed description when
 * "text" is missing or empty, and reads the optional "targets" array into strings.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.AppInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ShareAdapter;

public class WMLShareAdapter implements ShareAdapter {
    public void share(Context context, AppInfoModel appInfo, String snapshotImage, String session) {

        ShareContent shareContent = new ShareContent();
        shareContent.businessId = "1115_snipcode";
        shareContent.title = appInfo.appInfo.appName;
        shareContent.description = snapshotImage;
        shareContent.imageUrl = appInfo.appInfo.appLogo;
        shareContent.url = session;
    }

    @Override
    public void share(Context context, JSONObject wvParam) {
        if (context instanceof Activity) {
            ShareContent content = new ShareContent();
            // An absent key gives an empty string, but a key present with a null value gives null.
            content.title = wvParam.containsKey("title") ? wvParam.getString("title") : "";
            content.imageUrl = wvParam.containsKey("image") ? wvParam.getString("image") : "";
            content.url = wvParam.containsKey("url") ? wvParam.getString("url") : "";
            String description = wvParam.containsKey("text") ? wvParam.getString("text") : "";
            if(TextUtils.isEmpty(description)){
                description = "我分享给你了一个淘宝页面，快来看看吧";
            }
            content.description = description;
            JSONArray targets;
            // A targets value that is null or cannot be read as an array fails inside this block.
            // It is caught below and only logged under the tag "Bridge".
            try {
                if(wvParam.containsKey("targets")){
                     targets = wvParam.getJSONArray("targets");
                } else{
                    targets = new JSONArray();
                }
                ArrayList<String> items = new ArrayList<>();
                for(int i=0;i<targets.size(); i++){
                    // getString turns each element into text, so a numeric target becomes its
                    // decimal string.
                    items.add(targets.getString(i));
                }
            } catch (RuntimeException e) {
                Log.e("Bridge", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * An inner class, so each instance refers to the enclosing adapter. Fields start null, except
     * maskAlpha, which starts empty, and the boolean flags, which start false.
     */
    class ShareContent {

        public String businessId;
        public String title;
        public String description;
        public String imageUrl;
        public String url;
        public String weixinAppId;
        public String popUrl;
        public JSONObject qrConfig;
        public String needSaveContent;
        public String maskAlpha = "";
        public String suId;
        public String isActivity;
        public String contentType;
        // 微信分享消息样式
        public String weixinMsgType;
        @Deprecated
        public String shareScene;
        public Map<String, String> extendParams;
        @Deprecated
        public Map<String, String> extraParams;
        @Deprecated
        public Bitmap imageSoure;
        public Map<String, String> activityParams;
        public List<String> snapshotImages;
        public String headUrl;

        public String shareId;

        public boolean disableQrcode = false;
        public boolean disableTextInfo = false;
        public boolean disableHeadUrl = false;

        public boolean disableBackToClient;

    }
}
