package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalk.redpackets.models.DingWalletInfoObject;

/** Screen contract of the wallet page (WalletActivity): its presenter and what it shows. */
public final class WalletContract {

    private WalletContract() {
    }

    public interface Presenter extends BasePresenter<View> {
        /** Loads the wallet (balance, bound Alipay account, entries and ads) from the server. */
        void start();

        /** Runs the Alipay authorisation and binds the account, then reloads the wallet. */
        void bindAlipay();

        /** Unbinds the Alipay account on the server, then reloads the wallet. */
        void unbindAlipay();
    }

    public interface View {
        void setPresenter(BasePresenter presenter);

        Activity getActivity();

        void showWalletInfo(DingWalletInfoObject walletInfo);

        void reloadWalletInfo();

        void finishIfAlive();

        void showError(String errorCode, String errorMessage);

        boolean isActive();

        void onResumeRefresh();

        void retryWalletInfo();
    }
}
