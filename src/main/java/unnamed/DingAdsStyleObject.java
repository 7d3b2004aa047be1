package unnamed;

/**
 * The stored ding-ads card of an ad position, as kept in the ads database.
 */
public class DingAdsStyleObject extends com.alibaba.android.dingtalk.ads.base.models.DingAdsStyleObject {
}
