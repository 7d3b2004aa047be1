package unnamed;

/**
 * The QR code that people scan to join an organisation being set up.
 */
public interface QrcodeInviteContract {

    interface Presenter {
        /** Asks the server for a join code of the organisation and shows it. */
        void showQrcode(String orgName);

        /** Withdraws the shown code and closes its view. */
        void destroy();
    }

    interface View {
        void show(String orgName, String url, String tmpCode);

        void showError(String code, String reason);

        void dismiss();
    }
}
