/*
 * Shows one web page inside a dialog-styled screen, taking the URL from the launching intent's
 * "url" extra. onCreate stores the URL, sets the layout and makes the close button call finish. It
 * then attaches a web view fragment synchronously and listens on the local broadcast bus, so that
 * a "finish_activity" broadcast closes the screen. Later lifecycle calls are passed on to that
 * fragment, onDestroy drops the listener, and finish adds a fade exit. Each method first offers
 * its call to the $ipChange handler and skips its own body when that handler takes it.
 */
package com.alibaba.lightapp.runtime.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragment;
import com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class WebViewDialogActivity extends WebViewBaseActivity {

    /**
     * Shared by all methods of this class: when AndroidInstantRuntime.support accepts it for a
     * method's string key, ipc$dispatch receives this and the arguments, and the method returns
     * without running the code below.
     */
    private static transient IpChange $ipChange;
    private BroadcastReceiver finishReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private String url;
    private FragmentManager fragmentManager;
    private BaseRuntimeFragment webViewFragment;

    public WebViewDialogActivity() {
        this.url = null;
        this.finishReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "51883")) {
                    change.ipc$dispatch("51883", new Object[]{this, context, intent});
                    return;
                }

                // A broadcast can still arrive after teardown; returning here keeps finish from
                // being called on a destroyed activity.
                if(WebViewDialogActivity.this.isDestroyed()) {
                    return;
                }

                if("finish_activity".equals(intent.getAction())) {
                    WebViewDialogActivity.this.finish();
                }
            }
        };
    }

    private void notifyFragmentDestroyed() {
        IpChange change = WebViewDialogActivity.$ipChange;
        if(AndroidInstantRuntime.support(change, "51907")) {
            change.ipc$dispatch("51907", new Object[]{this});
            return;
        }

        if(this.webViewFragment != null) {
            this.webViewFragment.handleActivityOnDestroy();
        }
    }

    private void registerFinishReceiver() {
        IpChange change = WebViewDialogActivity.$ipChange;
        if(AndroidInstantRuntime.support(change, "51918")) {
            change.ipc$dispatch("51918", new Object[]{this});
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_activity");
        // Kept in a field so that onDestroy unregisters only if this registration ran; when
        // onCreate was dispatched away, the field stays null.
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        this.localBroadcastManager.registerReceiver(this.finishReceiver, filter);
    }

    private void addWebViewFragment() {
        IpChange change = WebViewDialogActivity.$ipChange;
        if(AndroidInstantRuntime.support(change, "51922")) {
            change.ipc$dispatch("51922", new Object[]{this});
            return;
        }

        WebViewModel model = new WebViewModel();
        // url is null when the intent had no "url" extra, and it is passed on unchanged.
        model.setUrl(this.url);
        this.webViewFragment = RuntimeWebViewFragment.newInstance(model);
        // preLoad is called with this activity before the fragment is added to any transaction.
        this.webViewFragment.preLoad(this);
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        transaction.add(R.id.webview_container, this.webViewFragment);
        transaction.commit();
        // Runs the add now rather than later on the main loop, so the fragment is attached before
        // onCreate goes on to register the receiver.
        this.fragmentManager.executePendingTransactions();
    }

    @Override
    public void finish() {
        IpChange change = WebViewDialogActivity.$ipChange;
        if(!AndroidInstantRuntime.support(change, "51915")) {
            super.finish();
            // The transition must follow super.finish to apply to this exit; it fades the next
            // screen in with lightapp_alpha_in and this one out with alpha_out.
            this.overridePendingTransition(R.anim.lightapp_alpha_in, R.anim.alpha_out);
            return;
        }

        change.ipc$dispatch("51915", new Object[]{this});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange change = WebViewDialogActivity.$ipChange;
        if(AndroidInstantRuntime.support(change, "51925")) {
            change.ipc$dispatch("51925", new Object[]{this, savedInstanceState});
            return;
        }

        this.url = this.getIntent().getStringExtra("url");
        super.onCreate(savedInstanceState);
        // Portrait (1 is SCREEN_ORIENTATION_PORTRAIT) is requested on every API level except 26,
        // where no orientation is requested at all.
        if(Build.VERSION.SDK_INT != 26) {
            this.setRequestedOrientation(1);
        }

        this.setContentView(R.layout.activity_dialog_webview);
        this.findViewById(R.id.dialog_close_button).setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "51895")) {
                    change.ipc$dispatch("51895", new Object[]{this, view});
                    return;
                }

                WebViewDialogActivity.this.finish();
            }
        });
        // fragmentManager has to be set before addWebViewFragment, which begins its transaction on
        // it.
        this.fragmentManager = this.getFragmentManager();
        this.addWebViewFragment();
        this.registerFinishReceiver();
    }

    @Override
    protected void onDestroy() {
        IpChange change = WebViewDialogActivity.$ipChange;
        if(AndroidInstantRuntime.support(change, "51930")) {
            change.ipc$dispatch("51930", new Object[]{this});
            return;
        }

        super.onDestroy();
        // The fragment is told after super.onDestroy. The null check skips unregistering when
        // registerFinishReceiver never ran.
        this.notifyFragmentDestroyed();
        if(this.localBroadcastManager != null && this.finishReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.finishReceiver);
        }
    }

    @Override
    public void onPause() {
        IpChange change = WebViewDialogActivity.$ipChange;
        if(AndroidInstantRuntime.support(change, "51938")) {
            change.ipc$dispatch("51938", new Object[]{this});
            return;
        }

        // The fragment hears of a pause before super.onPause. On resume it is told after
        // super.onResume, and only through handleNavResume.
        if(this.webViewFragment != null) {
            this.webViewFragment.handleNavPause();
            this.webViewFragment.handleActivityOnPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        IpChange change = WebViewDialogActivity.$ipChange;
        if(AndroidInstantRuntime.support(change, "51974")) {
            change.ipc$dispatch("51974", new Object[]{this});
            return;
        }

        super.onResume();
        if(this.webViewFragment != null) {
            this.webViewFragment.handleNavResume();
        }
    }
}
