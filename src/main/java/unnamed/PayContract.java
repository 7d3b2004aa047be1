package unnamed;

/**
 * Choosing how a red packet is paid: the presenter asks for the balance, lets the user pick balance
 * or Alipay in the pay-select dialog, and hands the choice back to the send screen.
 */
public interface PayContract {

    /** Pay method handed to the server: Alipay. */
    int PAY_METHOD_ALIPAY = 0;
    /** Pay method handed to the server: the red packet balance. */
    int PAY_METHOD_BALANCE = 1;

    interface View {
        /** The user picked payMethod for an amount of total yuan. */
        void onPayMethodChosen(int payMethod, double total);
    }

    /** The same step under the names the festival send screen uses. */
    interface PayView {
        void onPayRequest(int payType, double amount);
    }

    interface Presenter {
        /** Opens the pay-select dialog for total yuan; its result comes back with request code 1. */
        void startPay(double total);

        /** The result code of the pay-select dialog: 2 balance, RESULT_OK Alipay, RESULT_CANCELED none. */
        void onPayResult(int resultCode);
    }

    /** {@link Presenter} under the names the festival send screen uses. */
    interface PayPresenter {
        void requestPay(double amount);

        void handleResult(int resultCode);
    }
}
