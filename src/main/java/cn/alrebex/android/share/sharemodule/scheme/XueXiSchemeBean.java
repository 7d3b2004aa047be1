/*
 * Flattens an InitBean and a ParmsBean into one object and renders it as a deep-link URI string
 * for either the feeds page or the wemedia author page. Uri.Builder percent-encodes each appended
 * value.
 */
package cn.alrebex.android.share.sharemodule.scheme;

import android.net.Uri;
import android.text.TextUtils;

/**
 * @description: xueXi scheme bean
 */
public class XueXiSchemeBean {
    //初始化参数（必须）
    private String appId;
    private String identifier;
    private String signature;

    //    可选参数
    private String wmid;

    //    可选参数
    private String wemediaType;
    //    必须参数
    private String abilityType;

    /**
     * Both beans must be non-null. ability_type is not taken from parmsBean. It is a fresh
     * Utils.createAuthId value that uses identifier as the sub-source, so two beans built a
     * millisecond apart differ.
     */
    public XueXiSchemeBean(InitBean initBean,ParmsBean parmsBean) {
        this.appId = initBean.getAppId();
        this.identifier = initBean.getIdentifier();
        this.signature = initBean.getSignature();

        this.wmid = parmsBean.getWmid();
        this.wemediaType = parmsBean.getWemediaType();

        this.abilityType = Utils.createAuthId(appId,identifier);
    }

    /**
     * Sends only the four init-derived parameters and ignores wmid and wemedia type. intentStudy
     * uses this method.
     */
    public String getFeedsScheme() {
        Uri.Builder builder = Uri.parse(Constant.BASE_SCHEME + Constant.BASE_SCHEME_FEEDS).buildUpon();
        builder.appendQueryParameter(Constant.ABILITY_TYPE, abilityType);
        builder.appendQueryParameter(Constant.APPID, appId);
        builder.appendQueryParameter(Constant.IDENTIFIER, identifier);
        builder.appendQueryParameter(Constant.SIGNATURE, signature);
        return builder.build().toString();
    }

    public String getScheme() {
        Uri.Builder builder = Uri.parse(Constant.BASE_SCHEME + Constant.BASE_SCHEME_WEMEDIA).buildUpon();
        builder.appendQueryParameter(Constant.ABILITY_TYPE, abilityType);
        builder.appendQueryParameter(Constant.APPID, appId);
        builder.appendQueryParameter(Constant.IDENTIFIER, identifier);
        builder.appendQueryParameter(Constant.SIGNATURE, signature);
        // Optional parameters are left out when null or empty, instead of being sent with an empty
        // value.
        if(!TextUtils.isEmpty(wemediaType)) {
            builder.appendQueryParameter(Constant.WEMEDIA_TYPE, wemediaType);
        }
        if(!TextUtils.isEmpty(wmid)) {
            builder.appendQueryParameter(Constant.WMID, wmid);
        }
        return builder.build().toString();
    }
}
