package unnamed;

/**
 * A view driven by a presenter, which it is given.
 */
public interface BaseView<P> {

    void setPresenter(P presenter);
}
