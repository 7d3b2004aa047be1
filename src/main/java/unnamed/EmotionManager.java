package unnamed;

/**
 * The emotion packages the app knows, under the name the forward handlers use: the store's
 * {@link EmotionPackageManager}.
 */
public final class EmotionManager {

    private EmotionManager() {
    }

    public static EmotionPackageManager getInstance() {
        return EmotionPackageManager.getInstance();
    }
}
