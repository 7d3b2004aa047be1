package unnamed;

/**
 * Told when an animated GIF has played through once.
 */
public interface GifAnimationListener {

    void onAnimationCompleted();
}
