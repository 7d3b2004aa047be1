package unnamed;

/** A banner tab (style 200): its texts in a column. */
public final class BannerTabViewBuilder extends ManagerCalTabViewBuilder {

    @Override
    protected boolean horizontal() {
        return false;
    }
}
