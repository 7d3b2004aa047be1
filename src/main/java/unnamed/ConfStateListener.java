package unnamed;

/**
 * The call waiting page as its fragments and the call data center see it: a state change to show
 * (a Bundle naming the next fragment's role), and the page's background.
 */
public interface ConfStateListener {
    void onConfStateChanged(Object extraData);

    void showTransparentBackground();

    void showCallBackground();
}
