package unnamed;

/** A status tab (style 205): its texts in a column. */
public final class StatusTabViewBuilder extends ManagerCalTabViewBuilder {

    @Override
    protected boolean horizontal() {
        return false;
    }
}
