package unnamed;

/**
 * A call page that follows the VoIP page's flip animation (from waiting to talking).
 */
public interface VoipAnimationHost {
    void onAnimationStart();

    void onAnimationEnd();
}
