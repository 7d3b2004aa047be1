/*
 * Base activity that owns a DialogManager and exposes it as toasts, alert dialogs and a loading
 * indicator. The DialogManager is created in onCreate, so every show or dismiss helper needs
 * onCreate to have run first. rpc wraps a call through RpcHandler in an Observable that runs on
 * the io scheduler and delivers on the main thread. That Observable shows the loading indicator
 * when subscribed and hides it on completion or error. errorHandler can serve as a subscriber's
 * error action, turning an RpcBizException's CommonResult into a toast or an alert.
 */
package com.norriria.android.phone.common.component.custom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.norriria.mrpc.result.CommonResult;

import rx.functions.Actions;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.internal.util.ActionObserver;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.DialogManager;
import unnamed.MessageView;
import rx.Observable;
import rx.internal.operators.OnSubscribeDoOnEach;
import rx.internal.operators.OperatorDoOnSubscribe;
import unnamed.R;
import unnamed.RpcCaller;
import unnamed.RpcHandler;
import unnamed.RpcHandler$1;
import rx.schedulers.Schedulers;

/**
 * 封装加载rpc请求及其错误信息处理
 */
public class CustomActivity extends Activity implements RpcCaller, MessageView {

    /**
     * Dialog管理类
     */
    public DialogManager dialogManager;
    /**
     * 是否正在加载
     */
    private boolean loading = false;

    /**
     * RPC调用执行类
     */
    private final RpcHandler rpcExecutor = new RpcHandler();

    /**
     * 发生错误时（RpcBizException）的错误处理
     */
    public Action1<Throwable> errorHandler = new Action1<Throwable>() {
        // Reacts only to RpcBizException; any other Throwable is ignored and nothing is shown.
        @Override
        public final void call(final Throwable e) {
            if (e instanceof RpcBizException) {
                Context context = CustomActivity.this;
                CommonResult result = ((RpcBizException) e).getResult();
                MessageView messageView = CustomActivity.this;
                // A null result shows a generic resource string. Otherwise a message appears only
                // for a failed result with a non-empty resultView.
                if (result == null) {
                    messageView.showMessage(context.getResources().getString(R.string.common_text_request_result_null_error));
                } else if (result instanceof CommonResult) {
                    CommonResult commonResult = result;
                    if (!commonResult.success && !TextUtils.isEmpty(commonResult.resultView)) {
                        // showType picks how resultView is shown: 0 gives a short toast, 1 an
                        // alert dialog, and 4 or 9 nothing. Any other value gives a toast, e.g.
                        // showType 3 behaves like 0.
                        if (commonResult.showType == 0) {
                            messageView.showMessage(commonResult.resultView);
                        } else if (commonResult.showType == 1) {
                            messageView.showAlert(commonResult.resultView);
                        } else {
                            if (commonResult.showType == 9 || commonResult.showType == 4) {
                                // 不处理
                            } else {
                                messageView.showMessage(commonResult.resultView);
                            }
                        }
                    }
                }
            }
        }
    };

    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogManager = new DialogManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public final void showAlert(String msg) {
        // Shows a dialog titled with the tip string, with a single confirm button that has no
        // listener and no cancel button.
        dialogManager.showDialog(getString(R.string.tip), msg, getString(R.string.sure), null, null, null);
    }

    @Override
    public final void showMessage(String msg) {
        dialogManager.showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 设置界面加载状态
     *
     * @param isLoading
     */
    protected final void setLoading(boolean isLoading) {
        // Skips only a repeated request to show while already loading; hiding always reaches
        // dismissLoading. E.g. with loading=false, setLoading(true) shows; a second
        // setLoading(true) does nothing; setLoading(false) dismisses even if nothing was shown.
        if (isLoading != loading || !loading) {
            if (isLoading) {
                dialogManager.showLoading("加载中...");
            } else {
                dialogManager.dismissLoading();
            }
            this.loading = isLoading;
        }
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy so it does not stay up past the
        // activity.
        dialogManager.dismissLoading();
        super.onDestroy();
        destroyed = true;
    }

    /**
     * 以长时间显示 Toast
     *
     * @param msg
     * @param time 未使用
     */
    public final void showToast(String msg, int time) {
        // The time argument is ignored, so this toast is always long, unlike showMessage's short
        // one.
        dialogManager.showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * 显示对话框
     *
     * @param title              标题
     * @param message            内容
     * @param okText
     * @param okClickListener
     * @param cancelText
     * @param cancelClickListener
     */

    public final void showDialog(String title, String message, String okText, DialogInterface.OnClickListener
            okClickListener,
                                 String cancelText, DialogInterface.OnClickListener cancelClickListener) {
        dialogManager.showDialog(title, message, okText, okClickListener, cancelText, cancelClickListener);
    }

    /**
     * 调用 rpc
     *
     * @param iface      rpc接口对象
     * @param methodName 方法名
     * @param params     方法参数列表
     * @return
     */
    @Override
    public final Observable<Object> rpc(Class<?> iface, String methodName, Object... params) {
        // The OnSubscribe is built from rpcExecutor, iface, methodName and params. As with any
        // Observable.create, nothing runs until a subscriber arrives.
        Observable<Object> requestObserver = Observable.create(new RpcHandler$1(rpcExecutor, iface, methodName, true, params));
        // subscribeOn moves the request to an io thread and observeOn moves its notifications to
        // the main thread. The lifted doOnSubscribe comes after both, so setLoading(true) runs on
        // whichever thread calls subscribe.
        Observable<Object> observable = requestObserver.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                // 显示加载框
                .lift(new OperatorDoOnSubscribe<Object>(new Action0() {

                    @Override
                    public final void call() {
                        setLoading(true);
                    }
                }));
        // 关闭加载框
        observable = Observable.unsafeCreate(new OnSubscribeDoOnEach<Object>(observable, new ActionObserver<Object>(Actions.empty(), Actions.empty(), new Action0() {

            @Override
            public final void call() {
                setLoading(false);
            }
        })));
        // The Action1 here sits in the onError slot, so an error also hides the indicator; onNext
        // does nothing in either wrapper.
        observable = Observable.unsafeCreate(new OnSubscribeDoOnEach<Object>(observable, new ActionObserver<Object>(Actions.empty(), new Action1<Object>() {
            @Override
            public final void call(Object o) {
                setLoading(false);
            }
        }, Actions.empty())));
        return observable;
    }

    /** rpc(...) without a result type, so callers map it as the RPC's result type. */
    @SuppressWarnings("rawtypes")
    public final Observable callRpc(Class<?> iface, String methodName, Object... params) {
        return rpc(iface, methodName, params);
    }

    public final void openWebPage(String url) {
        unnamed.AppUtils.openUrl(this, url);
    }

    public final void showResultView(String msg) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            showMessage(msg);
        }
    }

    /** Leaves after a failed login the user acknowledged. */
    public void jumpFailBack() {
        unnamed.LoginHelper.cancelLogin();
        finish();
    }
}
