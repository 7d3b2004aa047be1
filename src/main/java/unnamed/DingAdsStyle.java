package unnamed;

/**
 * What a ding ads banner shows for one ads type: icon and picture media, texts, and the link a
 * tap opens. Built from the stored ads card ({@link DingAdsStyleObject}).
 */
public class DingAdsStyle {
    public String icon;
    public String image;
    public String title;
    public String desc;
    public String subtitle;
    public String closeText;
    public String link;
    public boolean showRedDot;

    /** The banner of a stored ads card, or null without one. */
    public static DingAdsStyle from(com.alibaba.android.dingtalk.ads.base.models.DingAdsStyleObject object) {
        if (object == null) {
            return null;
        }
        DingAdsStyle style = new DingAdsStyle();
        style.icon = object.mIconMediaId;
        style.image = object.mPicMediaId;
        style.title = object.mTitle;
        style.desc = object.mDescription;
        style.subtitle = object.mSubTitle;
        style.closeText = object.mCloseDesc;
        style.link = object.mLinkUrl;
        style.showRedDot = object.mIsShowRedDot;
        return style;
    }
}
