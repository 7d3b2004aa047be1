/*
 * Builds the authorization data for media requests on favorite items. getAuthBizType and
 * getAuthEntity apply the same ordered checks to a FavViewModel. A server id gives FAVORITE with a
 * favoriteId JSON object. A DING source with a ding extension gives DING with a dingId object, and
 * a cid plus message id gives IM with an entity from IMUtils; anything else gives null.
 * getRequestParams and buildAuthInfoUrl pass both results on as request parameters or URL query
 * parameters, while parse2Url and parse2MediaId convert between media id URIs and HTTP URLs.
 */
package com.alibaba.dingtalk.cspace.favorite;

import android.text.TextUtils;

import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.doraemon.utils.UrlUtil;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.wukong.im.base.IMUtils;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteAuthUtil {

    public static final String FAVORITE_AUTH_BIZ_TYPE = "FAVORITE";
    public static final String DING_AUTH_BIZ_TYPE = "DING";

    public static void appendImageDownloadAuthInfo(
        ChatMsgImageCalculator.ImageProperty property, Map<String,
        String> mRequestParams) {
        // The first call stores the caller's map object itself in the property; later calls copy
        // entries into it and overwrite equal keys.
        if(property != null && mRequestParams != null){
            if(property.mRequestParams == null){
                property.mRequestParams = mRequestParams;
            } else {
                property.mRequestParams.putAll(mRequestParams);
            }
        }
    }

    public static String buildAuthInfoUrl(String url, FavViewModel viewModel){
        // Only URLs containing /ddmedia/ get auth_bizEntity and auth_bizType; others are returned
        // unchanged.
        if(!TextUtils.isEmpty(url) && url.contains("/ddmedia/")){
            url = UrlUtil.addParam(url, "auth_bizEntity", getAuthEntity(viewModel));
            url = UrlUtil.addParam(url, "auth_bizType", getAuthBizType(viewModel));
        }
        return url;
    }

    /**
     * The branch order must match getAuthEntity so that the type and the entity describe the same
     * source; a model with both a server id and a cid counts as FAVORITE.
     */
    public static String getAuthBizType(FavViewModel viewModel){
        if(viewModel == null){
            return null;
        } else if(!TextUtils.isEmpty(viewModel.getServerId())) {
            return FAVORITE_AUTH_BIZ_TYPE;
        } else if(viewModel.getContent() != null && DING_AUTH_BIZ_TYPE.equals(
            viewModel.getContent().getSrc()) && viewModel.getContent().getDingExt() != null){
            return DING_AUTH_BIZ_TYPE;
        } else if(viewModel.getContent() != null && !TextUtils.isEmpty(viewModel.getContent().getCid()) &&
            !TextUtils.isEmpty(viewModel.getContent().getMsgId())){
            return "IM";
        } else {
            return null;
        }
    }

    public static String getAuthEntity(FavViewModel viewModel){
        if(viewModel == null){
            return null;
        } else if(!TextUtils.isEmpty(viewModel.getServerId())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("favoriteId", viewModel.getServerId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        } else if(viewModel.getContent() != null && DING_AUTH_BIZ_TYPE.equals(
            viewModel.getContent().getSrc()) && viewModel.getContent().getDingExt() != null){
            JSONObject jsonObject = new JSONObject();
            try {
                // The DING entity uses the message id as dingId.
                jsonObject.put("dingId",viewModel.getContent().getMsgId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        } else if(viewModel.getContent() != null && !TextUtils.isEmpty(viewModel.getContent().getCid()) &&
            !TextUtils.isEmpty(viewModel.getContent().getMsgId())){
            return IMUtils.getImMediaAuthEntity(viewModel.getContent().getCid(), viewModel.getContent().getMsgId());
        } else {
            return null;
        }
    }

    public static String getAuthUrl(String authCode, String authMediaId){
        // authCode wins when both are set; when both are empty the result is null.
        if(!TextUtils.isEmpty(authCode)){
            return parse2Url(authCode);
        } else if(!TextUtils.isEmpty(authMediaId)){
            return parse2Url(authMediaId);
        }
        return null;
    }

    public static Map<String,String> getRequestParams(FavViewModel viewModel, String token){
        return IMUtils.buildAuthInfo(getAuthBizType(viewModel), getAuthEntity(viewModel), token, null);
    }

    public static String parse2MediaId(String media) {
        // Null, and values already in media id form, pass through unchanged; anything else is
        // converted from a URL.
        return media == null || MediaIdManager.isMediaIdUri(media) ? media : MediaIdManager.transferToMediaIdFromUrl(media);
    }

    public static String parse2Url(String media) {
        if(MediaIdManager.isMediaIdUri(media)){
            try {
                return MediaIdManager.transferToHttpUrl(media);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
                return media;
            }
        } else {
            return media;
        }
    }
}
