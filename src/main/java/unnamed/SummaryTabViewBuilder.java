package unnamed;

/** A summary tab (style 204): its figures side by side. */
public final class SummaryTabViewBuilder extends ManagerCalTabViewBuilder {

    @Override
    protected boolean horizontal() {
        return true;
    }
}
