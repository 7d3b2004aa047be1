/*
 * Configures the shared PayCashier singleton once and gives it app-side services. One
 * CashierManager instance serves as its executor, trace sink, assert agent, image loader and toast
 * agent. initIfNeed checks PayCashier.isInit before building anything, so repeated calls from
 * CashierApi keep the first configuration. WxPayHelper is set up with the same Application in that
 * same branch. Work handed to execute runs on a cached thread pool whose threads are named
 * "Cashier".
 */
package com.alibaba.lightapp.runtime.plugin.cashier;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.alrebex.android.pay.support.helper.WxPayHelper;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.imageknife.glide.GlideApp;
import com.calteno.open.pay.PayCashier;
import com.calteno.open.pay.tools.PayLogger;
import com.calteno.open.pay.tools.PaySure;
import com.calteno.open.pay.ui.PayViewHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class CashierManager implements PayViewHelper.ImageLoader, PayViewHelper.ToastAgent, PaySure.AssertAgent,
        PayLogger.IPayTrace, Executor {

    private static transient IpChange $ipChange;
    /**
     * A cached pool reuses idle threads and creates new ones when none are free. Each instance
     * owns its own pool, but only the instance created in initIfNeed is registered with
     * PayCashier.
     */
    private final Executor mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        private static transient IpChange $ipChange;

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(@NonNull Runnable r) {
            if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "70658")) {
                return (Thread) $ipChange.ipc$dispatch("70658", new Object[]{this, r});
            }
            Thread thread = new Thread(r);
            // Every thread from this factory gets the same name, so cashier work can be told apart
            // from other threads.
            thread.setName("Cashier");
            return thread;
        }
    });

    public static void initIfNeed() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "70674")) {
            $ipChange.ipc$dispatch("70674", new Object[0]);
            return;
        }
        PayCashier cashier = PayCashier.INSTANCE;
        // Guards the whole setup, so a second call neither creates another manager and pool nor
        // re-inits WxPayHelper.
        if (!cashier.isInit()) {
            CashierManager manager = new CashierManager();
            DingtalkBase dingtalkBase = DingtalkBase.getInstance();
            Application application = dingtalkBase.getApplication();
            // The debug flag follows Doraemon.isDebugMode. The same manager is passed to five
            // setters, and init(application) comes last, after all the agents are set.
            cashier.setDebug(Doraemon.isDebugMode())
                    .setExecutor(manager)
                    .setTrace(manager)
                    .setAssertAgent(manager)
                    .setImageLoader(manager)
                    .setToastAgent(manager)
                    .setTypeface(TypefaceManager.getDefaultTypeface())
                    .init(application);
            // Runs only on the first successful setup, alongside PayCashier.init.
            WxPayHelper.INSTANCE.init(application);
        }
    }

    @Override // com.calteno.open.pay.tools.PaySure.AssertAgent
    public void doAssert(@NonNull String message) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "70666")) {
            $ipChange.ipc$dispatch("70666", new Object[]{this, message});
        } else {
            // Hands the message to AssertUtil.fail.
            AssertUtil.fail(message);
        }
    }

    @Override // java.util.concurrent.Executor
    public void execute(@NonNull Runnable command) {
        if ($ipChange == null || !AndroidInstantRuntime.support($ipChange, "70671")) {
            // Commands run on the "Cashier" pool, never on the calling thread.
            this.mExecutor.execute(command);
        } else {
            $ipChange.ipc$dispatch("70671", new Object[]{this, command});
        }
    }

    @Override // com.calteno.open.pay.ui.PayViewHelper.ImageLoader
    public void load(@NonNull ImageView view, @NonNull String url, int defaultRes) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "70676")) {
            $ipChange.ipc$dispatch("70676", new Object[]{this, view, url, Integer.valueOf(defaultRes)});
        } else {
            // defaultRes is used both as the placeholder while loading and as the image shown if
            // the load fails.
            GlideApp.with(view).load(url).placeholder(defaultRes).error(defaultRes).into(view);
        }
    }

    @Override // com.calteno.open.pay.ui.PayViewHelper.ToastAgent
    public void showToast(@NonNull Context context, @NonNull String text) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "70678")) {
            $ipChange.ipc$dispatch("70678", new Object[]{this, context, text});
        } else {
            AndTools.showToast(text);
        }
    }

    @Override // com.calteno.open.pay.tools.PayLogger.IPayTrace
    public void trace(@NonNull String category, @NonNull String message) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "70680")) {
            $ipChange.ipc$dispatch("70680", new Object[]{this, category, message});
        } else {
            // Every trace uses the fixed tag "PayCashier", with the library's category passed on
            // as the second argument.
            TraceUtils.trace("PayCashier", category, message);
        }
    }
}
