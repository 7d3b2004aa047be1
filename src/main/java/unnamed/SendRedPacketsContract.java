package unnamed;

/**
 * Sending a red packet to chosen members: the presenter takes the payable total, lets the user pick
 * how to pay and asks the screen to send with that pay method.
 */
public interface SendRedPacketsContract {

    interface View {
        /** Send now; type is the pay method ({@link PayContract#PAY_METHOD_ALIPAY} or balance). */
        void sendRedPackets(int type, double payMoney);
    }

    interface Presenter {
        /** The send button was pressed for a payable total in yuan. */
        void onSendClick(double total);

        /** The result code of the pay-select dialog (request code 1). */
        void onBalanceResult(int resultCode);
    }
}
