package unnamed;

/** Told when a work-bench (OA) page changes its loading or visible state. */
public interface StateListener {

    void onStateChanged(int state);
}
