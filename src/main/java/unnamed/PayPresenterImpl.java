package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.redpackets.activities.PaySelectDialogActivity;
import com.alibaba.android.dingtalk.redpackets.idl.service.BalanceIService;
import com.alibaba.android.dingtalk.redpackets.models.BalanceObject;

/**
 * Asks the server for the red packet balance, then opens {@link PaySelectDialogActivity} (request
 * code 1) with the balance row enabled only when the balance can be used and covers the amount.
 * Without a balance service or answer the dialog opens with only Alipay usable.
 */
public class PayPresenterImpl implements PayContract.Presenter, PayContract.PayPresenter {
    public static final int REQUEST_PAY_SELECT = 1;
    /** Result code of the pay-select dialog when the balance row was picked. */
    public static final int RESULT_BALANCE = 2;

    private final Object view;
    private final Activity activity;
    /** Receives the dialog result in its onActivityResult; the activity does when null. */
    private final Fragment host;
    private double total;

    /** For a helper that is not itself the screen: host gets the dialog result. */
    PayPresenterImpl(PayContract.View view, Activity activity, Fragment host) {
        this.view = view;
        this.activity = activity;
        this.host = host;
    }

    public PayPresenterImpl(PayContract.View view, Activity activity) {
        this(view, activity, view instanceof Fragment ? (Fragment) view : null);
    }

    public PayPresenterImpl(PayContract.PayView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        this.host = view instanceof Fragment ? (Fragment) view : null;
    }

    @Override
    public void requestPay(double amount) {
        startPay(amount);
    }

    @Override
    public void handleResult(int resultCode) {
        onPayResult(resultCode);
    }

    @Override
    public void startPay(final double total) {
        this.total = total;
        BalanceIService service = ServiceLocator2.getService(BalanceIService.class);
        if (service == null) {
            openPaySelect(false, 0d);
            return;
        }
        service.queryBalance(new ResultCallback<BalanceResult>() {
            @Override
            public void onSuccess(BalanceResult result) {
                BalanceObject balance = BalanceObject.fromIDL(result);
                double quota = balance != null ? parseYuan(balance.hongbaoBalance) : 0d;
                boolean usable = balance != null && balance.enable == 1 && quota >= total;
                openPaySelect(usable, quota);
            }

            @Override
            public void onException(String code, String reason) {
                AppLogger2.log("redpackets", "send", "queryBalance failed " + code + " " + reason);
                openPaySelect(false, 0d);
            }
        });
    }

    private void openPaySelect(final boolean balanceEnable, final double quota) {
        if (!DisplayUtils.isActivityAlive(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, PaySelectDialogActivity.class);
                intent.putExtra("balance_enable", balanceEnable);
                intent.putExtra("balance_quota", quota);
                if (host != null && host.isAdded()) {
                    host.startActivityForResult(intent, REQUEST_PAY_SELECT);
                } else {
                    activity.startActivityForResult(intent, REQUEST_PAY_SELECT);
                }
            }
        });
    }

    @Override
    public void onPayResult(int resultCode) {
        // The dialog was closed without a choice: nothing is paid.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        int payMethod = resultCode == RESULT_BALANCE ? PayContract.PAY_METHOD_BALANCE : PayContract.PAY_METHOD_ALIPAY;
        if (view instanceof PayContract.View) {
            ((PayContract.View) view).onPayMethodChosen(payMethod, total);
        } else if (view instanceof PayContract.PayView) {
            ((PayContract.PayView) view).onPayRequest(payMethod, total);
        }
    }

    /** The balance arrives as yuan text; unreadable text counts as 0. */
    private static double parseYuan(String text) {
        try {
            return text == null ? 0d : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
