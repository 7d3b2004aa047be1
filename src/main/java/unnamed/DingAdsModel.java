package unnamed;

/**
 * The ding ads card of one ads type (1 calendar, 2 ding, 3 task, 4 meeting) as the module
 * interface hands it out.
 */
public class DingAdsModel extends AdsDingAdsModel {

    /** The ads type the card belongs to. */
    public int type;
    /** Whether the card shows a red dot. */
    public boolean showRedDot;

    static DingAdsModel from(int type, DingAdsStyle style) {
        if (style == null) {
            return null;
        }
        DingAdsModel model = new DingAdsModel();
        model.type = type;
        model.mediaId = style.icon;
        model.imageUrl = style.image;
        model.title = style.title;
        model.description = style.desc;
        model.subTitle = style.subtitle;
        model.closeDesc = style.closeText;
        model.url = style.link;
        model.showClose = true;
        model.clickable = style.link != null && !style.link.isEmpty();
        model.showRedDot = style.showRedDot;
        return model;
    }
}
