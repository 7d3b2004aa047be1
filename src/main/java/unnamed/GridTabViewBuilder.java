package unnamed;

/** A grid tab (style 202): its texts side by side, one cell each. */
public final class GridTabViewBuilder extends ManagerCalTabViewBuilder {

    @Override
    protected boolean horizontal() {
        return true;
    }
}
