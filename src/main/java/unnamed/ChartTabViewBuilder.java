package unnamed;

/** A chart tab (style 203): its figures side by side. */
public final class ChartTabViewBuilder extends ManagerCalTabViewBuilder {

    @Override
    protected boolean horizontal() {
        return true;
    }
}
