package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * {@link SendRedPacketsContract.Presenter} on top of the pay-method choice of
 * {@link PayPresenterImpl}: the chosen method and the total go back to the screen's
 * sendRedPackets.
 */
public class SendRedPacketsPresenter implements SendRedPacketsContract.Presenter {
    private final PayPresenterImpl payPresenter;

    public SendRedPacketsPresenter(final SendRedPacketsContract.View view, Activity activity) {
        PayContract.View payView = new PayContract.View() {
            @Override
            public void onPayMethodChosen(int payMethod, double total) {
                view.sendRedPackets(payMethod, total);
            }
        };
        this.payPresenter = new PayPresenterImpl(payView, activity, view instanceof Fragment ? (Fragment) view : null);
    }

    @Override
    public void onSendClick(double total) {
        payPresenter.startPay(total);
    }

    @Override
    public void onBalanceResult(int resultCode) {
        payPresenter.onPayResult(resultCode);
    }
}
