package unnamed;


/**
 * Shared behaviour of the immersive window presenters. Only presenters that fetch their seed
 * article on their own (listen-video) need to check and retry it; for the others the seed comes
 * with the window's arguments and there is nothing to retry.
 */
public final class ImmersivePresenterDefaults {

    private ImmersivePresenterDefaults() {
    }

    public static void checkSeedArticleRequestSuccess(Object presenter) {
        // The seed article was handed over when the window opened.
    }
}
