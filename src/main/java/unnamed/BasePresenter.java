package unnamed;

/**
 * Presenter of a screen in the view/presenter split; {@code V} is the view it drives. Views take it
 * through their setPresenter method.
 */
public interface BasePresenter<V> {
}
