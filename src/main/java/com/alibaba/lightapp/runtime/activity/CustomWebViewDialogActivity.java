/*
 * Shows a web page in a dialog-style activity whose layout and view setup come from a
 * CustomWebViewDialogLogic passed as a serializable intent extra. onCreate reads that logic,
 * applies its layout, registers a local broadcast receiver that finishes the activity on a
 * "finish_activity" action, and then lets the logic work through the LogicEnvironment callbacks.
 * initWebView adds a RuntimeWebViewFragment into a given container. The resumed flag and
 * contentFragment are shared by the lifecycle methods so that pause and resume reach the fragment,
 * including a fragment created while the activity is already resumed. onDestroy tears down the
 * logic, the fragment and the receiver in that order.
 */
package com.alibaba.lightapp.runtime.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dingtalk.runtimebase.CustomWebViewDialogLogic;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragment;
import com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CustomWebViewDialogActivity extends WebViewBaseActivity implements
        CustomWebViewDialogLogic.LogicEnvironment {
    /**
     * When AndroidInstantRuntime.support accepts this for a method's key, that method hands its
     * arguments to ipc$dispatch and skips its own body; every method in the class opens with this
     * check.
     */
    private static transient IpChange $ipChange;
    private CustomWebViewDialogLogic dialogLogic;
    /**
     * Assigned only by initWebView and null before that, so each lifecycle relay checks it first.
     */
    private BaseRuntimeFragment contentFragment;
    /**
     * True from the end of onResume until the start of onPause; initWebView reads it to tell
     * whether a fragment added now has already missed the resume call.
     */
    private boolean resumed;

    /**
     * Stays null when onCreate finishes early without a logic object, which lets onDestroy skip
     * unregistering.
     */
    private LocalBroadcastManager localBroadcastManager;
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        private static transient IpChange $ipChange;

        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "51079")) {
                ipChange.ipc$dispatch("51079", new Object[]{this, context, intent});
            } else if (CustomWebViewDialogActivity.this.isDestroyed()) {
                return;
            } else {
                if ("finish_activity".equals(intent.getAction())) {
                    CustomWebViewDialogActivity.this.finish();
                }
            }
        }
    };

    /**
     * Forwards the activity's destruction to the hosted fragment, but only if initWebView created
     * one.
     */
    private void notifyFragmentDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51084")) {
            ipChange.ipc$dispatch("51084", new Object[]{this});
            return;
        }
        BaseRuntimeFragment baseRuntimeFragment = this.contentFragment;
        if (baseRuntimeFragment != null) {
            baseRuntimeFragment.handleActivityOnDestroy();
        }
    }

    private void registerFinishReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51087")) {
            ipChange.ipc$dispatch("51087", new Object[]{this});
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_activity");
        // The instance is kept so onDestroy unregisters the same receiver from the same manager; a
        // non-null value also records that registration happened.
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        this.localBroadcastManager.registerReceiver(this.finishReceiver, intentFilter);
    }

    @Override
    public void finish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51086")) {
            ipChange.ipc$dispatch("51086", new Object[]{this});
            return;
        }
        // The transition is overridden right after super.finish so the close uses the two alpha
        // animations instead of the default one.
        super.finish();
        overridePendingTransition(R.anim.lightapp_alpha_in, R.anim.alpha_out);
    }

    @Override
    public void initWebView(int i, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51089")) {
            ipChange.ipc$dispatch("51089", new Object[]{this, Integer.valueOf(i), str});
        } else if (i > 0 && !TextUtils.isEmpty(str)) {
            WebViewModel webViewModel = new WebViewModel();
            webViewModel.setUrl(str);
            this.contentFragment = RuntimeWebViewFragment.newInstance(webViewModel);
            this.contentFragment.preLoad(this);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.add(i, this.contentFragment);
            beginTransaction.commit();
            // Runs the add transaction at once instead of on a later main-thread pass, so the
            // fragment is attached before any resume call below.
            fragmentManager.executePendingTransactions();
            // If onResume has already run, it could not reach this new fragment, so
            // handleNavResume is posted to the main looper to run after the current work.
            if (this.resumed) {
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "51081")) {
                            ipChange.ipc$dispatch("51081", new Object[]{this});
                        } else if (CustomWebViewDialogActivity.this.contentFragment != null) {
                            CustomWebViewDialogActivity.this.contentFragment.handleNavResume();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51132")) {
            ipChange.ipc$dispatch("51132", new Object[]{this, bundle});
            return;
        }
        // An absent extra yields null here, which the check below turns into an immediate finish.
        this.dialogLogic = (CustomWebViewDialogLogic) getIntent().getSerializableExtra("custom_web_view_dialog_logic");
        super.onCreate(bundle);
        // Without a logic object the activity closes before setting a layout or registering the
        // receiver; onDestroy's null checks cover this path.
        if (this.dialogLogic == null) {
            finish();
            return;
        }
        setContentView(this.dialogLogic.getLayoutResId());
        registerFinishReceiver();
        // The activity is passed both as itself and as the LogicEnvironment the logic calls back
        // into.
        this.dialogLogic.initView(this, this);
    }

    @Override
    protected void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51136")) {
            ipChange.ipc$dispatch("51136", new Object[]{this});
            return;
        }
        super.onDestroy();
        if (this.dialogLogic != null) {
            // The logic is torn down before the fragment and the receiver; it is null only when
            // onCreate finished early.
            this.dialogLogic.onDestroy(this);
        }
        notifyFragmentDestroy();
        if (this.localBroadcastManager != null) {
            this.localBroadcastManager.unregisterReceiver(this.finishReceiver);
        }
    }

    @Override
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51139")) {
            ipChange.ipc$dispatch("51139", new Object[]{this});
            return;
        }
        // Cleared before the fragment is told, so a web view created while paused does not get a
        // posted resume.
        this.resumed = false;
        if (this.contentFragment != null) {
            this.contentFragment.handleNavPause();
            // The fragment gets the navigation pause before the activity pause, and both arrive
            // before super.onPause.
            this.contentFragment.handleActivityOnPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51142")) {
            ipChange.ipc$dispatch("51142", new Object[]{this});
            return;
        }
        super.onResume();
        if (this.contentFragment != null) {
            this.contentFragment.handleNavResume();
        }
        // Set last, after the existing fragment has been resumed, so initWebView only posts a
        // resume for fragments added from here on.
        this.resumed = true;
    }
}
