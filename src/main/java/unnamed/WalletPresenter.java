/*
 * Connects the wallet screen's View to the server. start fetches the wallet and converts the IDL
 * answer to the UI model. The bind method runs an authorisation flow and then refreshes the
 * screen; the unbind method sends a request, clears a stored flag and reloads. Each callback is
 * wrapped by CallbackFactory.wrap with the view's activity before it is handed on.
 */
package unnamed;

import android.app.Activity;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.dingtalk.redpackets.idl.service.DingWalletIService;
import com.alibaba.android.dingtalk.redpackets.models.DingWalletInfoObject;
import com.alibaba.wukong.Callback;

/**
 * Presenter of the wallet page: loads the wallet from DingWalletIService.queryWalletInfo and binds
 * or unbinds the Alipay account, reloading the wallet after each change.
 */
public class WalletPresenter implements WalletContract.Presenter {
    private final WalletContract.View view;

    public WalletPresenter(WalletContract.View view) {
        this.view = view;
        // The view receives the presenter during construction, so it must be able to take
        // setPresenter before this constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        DingWalletIService service = ServiceLocator2.getService(DingWalletIService.class);
        // Without the service no request is made. showError is called with a null code and reason,
        // so the view must cope with both being null.
        if (service == null) {
            view.showError(null, null);
            return;
        }
        DataCallback<DingWalletInfoObject> callback = new DataCallback<DingWalletInfoObject>() {
            @Override
            public void onDataReceived(DingWalletInfoObject info) {
                // A result that arrives after the screen stopped being active is dropped. Errors,
                // by contrast, are shown without checking isActive.
                if (view.isActive()) {
                    view.showWalletInfo(info);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                AppLogger2.log("redpackets", "WalletPresenter", StringUtils2.concat("queryWalletInfo failed code=", code, ", reason=", reason));
                view.showError(code, reason);
            }
        };
        // ConvertCallback receives the raw WalletInfo and hands the wrapped callback the
        // DingWalletInfoObject that fromIDL builds from it.
        service.queryWalletInfo(new RequestManager.ConvertCallback<WalletInfo, DingWalletInfoObject>(this,
                CallbackFactory.wrap(callback, DataCallback.class, view.getActivity())) {
            @Override
            DingWalletInfoObject convert(WalletInfo result) {
                return DingWalletInfoObject.fromIDL(result);
            }
        });
    }

    @Override
    public void bindAlipay() {
        Activity activity = view.getActivity();
        RedPacketInterface.getInstance().authAlipayAndBind(activity, CallbackFactory.wrap(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean bound) {
                // The Boolean result is ignored: any success, even false, triggers onResumeRefresh
                // rather than reloadWalletInfo.
                view.onResumeRefresh();
            }

            @Override
            public void onException(String code, String reason) {
                view.showError(code, reason);
            }

            @Override
            public void onProgress(Boolean data, int progress) {
            }
        }, Callback.class, activity));
    }

    @Override
    public void unbindAlipay() {
        DataCallback<Object> callback = new DataCallback<Object>() {
            @Override
            public void onDataReceived(Object data) {
                // After a successful unbind, the preference whose key is built from the current
                // user id and the bound-account name is removed, and only then does the wallet
                // reload.
                PreferenceHelper.remove(AppContextHolder.getInstance().getApplication(),
                        StringUtils2.join(new String[]{String.valueOf(UserInfoManager.getInstance().getUserId()), "binded_alipay"}));
                view.reloadWalletInfo();
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                view.showError(code, reason);
            }
        };
        RequestManager.getInstance().unbindAlipay(CallbackFactory.wrap(callback, DataCallback.class, view.getActivity()));
    }
}
