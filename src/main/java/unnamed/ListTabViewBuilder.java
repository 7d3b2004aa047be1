package unnamed;

/** A list tab (style 201): its texts one per row. */
public final class ListTabViewBuilder extends ManagerCalTabViewBuilder {

    @Override
    protected boolean horizontal() {
        return false;
    }
}
