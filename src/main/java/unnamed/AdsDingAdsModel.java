package unnamed;

/**
 * The card of a ding ad: picture, texts, link, and whether it can be closed and clicked.
 */
public class AdsDingAdsModel {

    public String mediaId;
    public String imageUrl;
    public String title;
    public String description;
    public String subTitle;
    public String closeDesc;
    public String url;
    public boolean showClose;
    public boolean clickable;
}
