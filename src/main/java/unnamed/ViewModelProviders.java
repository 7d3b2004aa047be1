package unnamed;

/**
 * Screen-scoped view models; see {@link ViewModelLookup}.
 */
public class ViewModelProviders {

    private ViewModelProviders() {
    }

    public static ViewModelLookup of(Object owner) {
        return ViewModelLookup.of(owner);
    }
}
