package unnamed;

/**
 * How an ad position shows: its style type, whether it puts a red dot on its entry, and the
 * ding-ads card when the style is one.
 */
public class AdsPositionStyleModel {

    public int type;
    public boolean redPoint;
    public AdsDingAdsModel dingAds;
}
