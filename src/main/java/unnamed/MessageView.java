package unnamed;

/**
 * A screen that can show a short message (toast) or an alert.
 */
public interface MessageView {
    void showAlert(String msg);

    void showMessage(String msg);
}
