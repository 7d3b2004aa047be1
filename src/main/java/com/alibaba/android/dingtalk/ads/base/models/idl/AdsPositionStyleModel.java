package com.alibaba.android.dingtalk.ads.base.models.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Style record of a position. decode stores flat values for ids 1 to 9: an Integer type, Boolean
 * flags and strings. For ids 10 to 14 it stores nested style objects that arrive already decoded,
 * and each stays null if its id never arrives. Field ids must equal the switch cases, so a new
 * field needs both the annotation and a case with the same number.
 */
public final class AdsPositionStyleModel implements Marshal {

    /**
     * Boxed types keep null distinct from 0 or false, so a field that was never decoded reads as
     * null rather than as a default value.
     */
    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public Boolean redPoint;

    @FieldId(3)
    public Boolean tips;

    @FieldId(4)
    public String text;

    @FieldId(5)
    public String cid;

    @FieldId(6)
    public String actText;

    @FieldId(7)
    public String actUrl;
    
    @FieldId(8)
    public String mediaId;

    @FieldId(9)
    public Boolean isPersistent;

    /**
     * Ids 10 to 14 hold nested Marshal objects: AdsAlertStyleModel, AdsSplashStyleModel,
     * FrontPageStyleModel, DingAdsStyleModel and GuideChatStyleModel, in that order.
     */
    @FieldId(10)
    public AdsAlertStyleModel adsAlertStyleModel;


    @FieldId(11)
    public AdsSplashStyleModel adsSplashStyleModel;

    @FieldId(12)
    public FrontPageStyleModel frontPageStyleModel;

    @FieldId(13)
    public DingAdsStyleModel mDingAdsStyleModel;

    @FieldId(14)
    public GuideChatStyleModel guideChatStyleModel;

    public AdsPositionStyleModel() {
    }

    @Override
    public void decode(int i, Object o) {
        // A value whose runtime type does not match the target field throws ClassCastException
        // from the cast. Ids outside 1 to 14 reach default and are ignored.
        switch (i) {
            case 1:
                this.type = (Integer)o;
                break;
            case 2:
                this.redPoint = (Boolean)o;
                break;
            case 3:
                this.tips = (Boolean)o;
                break;
            case 4:
                this.text = (String)o;
                break;
            case 5:
                this.cid = (String)o;
                break;
            case 6:
                this.actText = (String)o;
                break;
            case 7:
                this.actUrl = (String)o;
                break;
            case 8:
                this.mediaId = (String)o;
                break;
            case 9:
                this.isPersistent = (Boolean)o;
                break;
            case 10:
                this.adsAlertStyleModel = (AdsAlertStyleModel)o;
                break;
            case 11:
                this.adsSplashStyleModel = (AdsSplashStyleModel)o;
                break;
            case 12:
                this.frontPageStyleModel = (FrontPageStyleModel)o;
                break;
            case 13:
                this.mDingAdsStyleModel = (DingAdsStyleModel)o;
                break;
            case 14:
                this.guideChatStyleModel = (GuideChatStyleModel)o;
                break;
            default:
                break;
        }
    }
}
