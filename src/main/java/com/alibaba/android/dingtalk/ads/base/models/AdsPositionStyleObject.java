package com.alibaba.android.dingtalk.ads.base.models;

import com.alibaba.android.dingtalk.ads.base.models.idl.AdsAlertStyleModel;
import com.alibaba.android.dingtalk.ads.base.models.idl.AdsPositionStyleModel;
import com.alibaba.android.dingtalk.ads.base.models.idl.AdsSplashStyleModel;
import com.alibaba.android.dingtalk.ads.base.models.idl.DingAdsStyleModel;
import com.alibaba.android.dingtalk.ads.base.models.idl.FrontPageStyleModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Holds how an ad position is shown: flags, text, an action link and a media id, plus one optional
 * nested object per style kind. The overloaded fromIDLModel methods convert the generated models.
 * The position-level overload fills the flat fields, then calls the other overloads for the alert,
 * splash, front page and DingAds styles, and calls GuideChatStyleObject's own factory for the
 * guide chat style. Java picks each overload by the static type of the model field passed, so a
 * new style kind needs a new overload with a distinct parameter type.
 */
public class AdsPositionStyleObject implements Serializable {
    private static final long serialVersionUID = 5554231490934452662L;
    @Expose
    public int type;
    @Expose
    public boolean redPoint;
    @Expose
    public boolean tips;
    @Expose
    public String text;
    @Expose
    public String cid;
    @Expose
    public String actText;
    @Expose
    public String actUrl;
    @Expose
    public String mediaId;
    @Expose
    public boolean isPersistent;

    @Expose
    public AdsAlertStyleObject alertStyleObject;

    @Expose
    public AdsSplashStyleObject splashStyleObject;

    @Expose
    public FrontPageStyleObject frontPageStyleObject;

    @Expose
    public DingAdsStyleObject dingAdsStyleObject;

    @Expose
    public GuideChatStyleObject guideChatStyleObject;

    @Expose
    public int number;

    /**
     * Always returns a new object, even for a null model, in which case every field keeps its
     * default. ver is the position's version, not a field of the style model, and it is passed on
     * only to the DingAds conversion.
     */
    public static AdsPositionStyleObject fromIDLModel(AdsPositionStyleModel styleModel, long ver) {
        AdsPositionStyleObject object = new AdsPositionStyleObject();
        if (styleModel != null) {
            object.type = ConvertVoUtil.convertInteger(styleModel.type);
            object.redPoint = ConvertVoUtil.convertBoolean(styleModel.redPoint);
            object.tips = ConvertVoUtil.convertBoolean(styleModel.tips);
            object.text = styleModel.text;
            object.cid = styleModel.cid;
            object.actText = styleModel.actText;
            object.actUrl = styleModel.actUrl;
            object.mediaId = styleModel.mediaId;
            object.isPersistent = ConvertVoUtil.convertBoolean(styleModel.isPersistent);
            // Each nested style stays null when its model is null, so readers must check these
            // fields before use.
            object.alertStyleObject = fromIDLModel(styleModel.adsAlertStyleModel);
            object.splashStyleObject = fromIDLModel(styleModel.adsSplashStyleModel);
            object.frontPageStyleObject = fromIDLModel(styleModel.frontPageStyleModel);
            object.dingAdsStyleObject = fromIDLModel(styleModel.mDingAdsStyleModel, ver);
            object.guideChatStyleObject = GuideChatStyleObject.fromIDLModel(styleModel.guideChatStyleModel);
        }
        return object;
    }


    /**
     * Returns null for a null model; otherwise copies the media id, title, text and the two action
     * text/URL pairs unchanged.
     */
    public static AdsAlertStyleObject fromIDLModel(AdsAlertStyleModel styleModel) {
        AdsAlertStyleObject object = null;
        if (styleModel != null) {
            object = new AdsAlertStyleObject();
            object.mediaId = styleModel.mediaId;
            object.title = styleModel.title;
            object.text = styleModel.text;
            object.actText1 = styleModel.actText1;
            object.actText2 = styleModel.actText2;
            object.actUrl1 = styleModel.actUrl1;
            object.actUrl2 = styleModel.actUrl2;
        }

        return object;
    }


    /**
     * Returns null for a null model. The numeric fields go through ConvertVoUtil, while the media
     * id, action URL and splash id are copied as they are.
     */
    public static AdsSplashStyleObject fromIDLModel(AdsSplashStyleModel styleModel) {
        AdsSplashStyleObject object = null;
        if (styleModel != null) {
            object = new AdsSplashStyleObject();
            object.mediaId = styleModel.mediaId;
            object.actUrl = styleModel.actUrl;
            object.start = ConvertVoUtil.convertLong(styleModel.start);
            object.end = ConvertVoUtil.convertLong(styleModel.end);
            object.duration = ConvertVoUtil.convertInteger(styleModel.duration);
            object.type = ConvertVoUtil.convertInteger(styleModel.type);
            object.priority = ConvertVoUtil.convertInteger(styleModel.priority);
            object.splashId = styleModel.splashId;
        }

        return object;
    }

    /**
     * Returns null for a null model; otherwise copies only the type and action URL.
     */
    public static FrontPageStyleObject fromIDLModel(FrontPageStyleModel styleModel) {
        FrontPageStyleObject object = null;
        if (styleModel != null) {
            object = new FrontPageStyleObject();
            object.type = ConvertVoUtil.convertInteger(styleModel.type);
            object.actUrl = styleModel.actUrl;
        }
        return object;
    }

    /**
     * Returns null for a null model. The model's content becomes mDescription, and mVersion takes
     * the ver argument rather than any field of the DingAds model, so when called from the
     * position factory it equals the position's version.
     */
    public static DingAdsStyleObject fromIDLModel(DingAdsStyleModel dingAdsStyleModel, long ver) {
        DingAdsStyleObject object = null;
        if (dingAdsStyleModel != null) {
            object = new DingAdsStyleObject();
            object.mIconMediaId = dingAdsStyleModel.iconMediaId;
            object.mPicMediaId = dingAdsStyleModel.picMediaId;
            object.mTitle = dingAdsStyleModel.title;
            object.mDescription = dingAdsStyleModel.content;
            object.mSubTitle = dingAdsStyleModel.subTitle;
            object.mCloseDesc = dingAdsStyleModel.closeDesc;
            object.mLinkUrl = dingAdsStyleModel.linkUrl;
            object.mVersion = ver;
            object.mIsShowRedDot = ConvertVoUtil.convertBoolean(dingAdsStyleModel.isShowRedDot);
            object.mIsShowRedDotOnTab = ConvertVoUtil.convertBoolean(dingAdsStyleModel.isShowRedDotOnTab);
        }
        return object;
    }
}
