package unnamed;

/**
 * One page of the guide slides: image, title and description resources.
 */
public class SlideItem {

    public final int imageResId;
    public final int titleResId;
    public final int descriptionResId;

    public SlideItem(int imageResId, int titleResId, int descriptionResId) {
        this.imageResId = imageResId;
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
    }
}
