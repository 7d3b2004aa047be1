/*
 * Runs the rename screen's view. createFromIntent asks EditNameFragmentFactory for the fragment
 * and hands it the intent extras. onCreate reads the "intent_key_args" parcelable from those
 * extras so EditNamePresenterFactory can build a presenter, which registers itself through
 * setPresenter. onActivityCreated starts the presenter, and the presenter then fills the title,
 * hint and name through the setters. onCreateView wires the text field: typing toggles the OK menu
 * item, and both the OK tap and the IME done action send the trimmed text to presenter.editName.
 * Each method first offers the call to the $ipChange hook and runs its own body only when the hook
 * declines it.
 */
package com.alibaba.dingtalk.cspace.functions.editname;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.dingtalk.cspace.utils.Preconditions;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * View side of the rename screen. Each UI setter first checks isActive, so presenter calls that
 * arrive after the activity is gone do nothing. The presenter is set through setPresenter while it
 * is being constructed in onCreate, and apart from starting it, it is then used without null checks.
 */
public class SpaceEditNameFragment extends DingtalkBaseFragment implements SpaceEditNameContract.View {
    private static transient IpChange $ipChange;
    /**
     * Assigned in onCreateView. onActivityCreated, where the presenter starts and begins calling
     * the setters that use this field, runs later in the fragment lifecycle.
     */
    private ClearableEditText nameEditText;
    private SpaceEditNameContract.Presenter presenter;
    // Focuses the name field, shows the soft keyboard and moves the cursor to the end.
    private final Runnable showKeyboardTask = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            InputMethodManager inputMethodManager;
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "54690")) {
                if (SpaceEditNameFragment.this.isActive() && SpaceEditNameFragment.this.nameEditText.requestFocus() && (inputMethodManager = (InputMethodManager) SpaceEditNameFragment.this.getActivity().getSystemService("input_method")) != null) {
                    inputMethodManager.showSoftInput(SpaceEditNameFragment.this.nameEditText, 0);
                    int length = SpaceEditNameFragment.this.nameEditText.getText().toString().length();
                    if (length > 0) {
                        SpaceEditNameFragment.this.nameEditText.setSelection(length);
                    }
                }
            } else {
                ipChange.ipc$dispatch("54690", new Object[]{this});
            }
        }
    };
    /**
     * Replaced each time onCreateOptionsMenu rebuilds the menu, so the text watcher and
     * setOkEnable act on the latest item.
     */
    private MenuItem okMenuItem;
    /**
     * Null means the default R.string.sure label. setOkText stores a value here and then
     * invalidates the menu so onCreateOptionsMenu reads it again.
     */
    private String okText;

    /**
     * Returns null for a null intent or when the factory gives no fragment. The whole extras
     * bundle becomes the arguments so that onCreate can find "intent_key_args" in it again.
     */
    static SpaceEditNameFragment createFromIntent(Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54753")) {
            return (SpaceEditNameFragment) ipChange.ipc$dispatch("54753", new Object[]{intent});
        } else if (intent == null) {
            return null;
        } else {
            SpaceEditNameFragment spaceEditNameFragment = EditNameFragmentFactory.createFragment(intent.getParcelableExtra("intent_key_args"));
            if (spaceEditNameFragment == null) {
                return null;
            }
            spaceEditNameFragment.setArguments(intent.getExtras());
            return spaceEditNameFragment;
        }
    }

    /**
     * Returns null when the host is not a DingtalkBaseActivity, and showLoading and dismissLoading
     * then do nothing.
     */
    private DingtalkBaseActivity getDingtalkActivity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54771")) {
            return (DingtalkBaseActivity) ipChange.ipc$dispatch("54771", new Object[]{this});
        }
        if (getActivity() instanceof DingtalkBaseActivity) {
            return (DingtalkBaseActivity) getActivity();
        }
        return null;
    }

    @Override
    public void dismissLoading() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54756")) {
            ipChange.ipc$dispatch("54756", new Object[]{this});
        } else if (isActive()) {
            DingtalkBaseActivity dingtalkActivity = getDingtalkActivity();
            if (dingtalkActivity != null) {
                dingtalkActivity.dismissLoadingDialog();
            }
        }
    }

    @Override
    public void exit() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "54764")) {
            if (isActive()) {
                getActivity().finish();
            }
        } else {
            ipChange.ipc$dispatch("54764", new Object[]{this});
        }
    }

    @Override
    protected int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54776")) {
            return (Integer) ipChange.ipc$dispatch("54776", new Object[]{this});
        }
        return R.layout.cspace_edit_name;
    }

    /**
     * Setters that touch views or the activity check this first, so late presenter callbacks are
     * ignored once AndTools.isActivityActive reports the activity gone.
     */
    @Override
    public boolean isActive() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54781")) {
            return (Boolean) ipChange.ipc$dispatch("54781", new Object[]{this});
        }
        return AndTools.isActivityActive(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54784")) {
            ipChange.ipc$dispatch("54784", new Object[]{this, bundle});
            return;
        }
        super.onActivityCreated(bundle);
        // The presenter is null when onCreate could not build one; in that case exit has already
        // been requested, so there is nothing to start.
        if (this.presenter != null) {
            this.presenter.start();
        }
    }

    public boolean onBackPressed() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "54788") ? (Boolean) ipChange.ipc$dispatch("54788", new Object[]{this}) : false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54793")) {
            ipChange.ipc$dispatch("54793", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        // The presenter constructor calls setPresenter, so a non-null result from the factory
        // means this.presenter is already assigned. Missing arguments or a null result fall
        // through to the failure toast, the trace and exit.
        if (getArguments() != null && EditNamePresenterFactory.createPresenter(this, getActivity(), getArguments().getParcelable("intent_key_args")) != null) {
            return;
        }
        AndTools.showToast(R.string.dt_cspace_fail_tip);
        TraceUtils.trace("CSpace", "SpaceEditNameFragment", "onCreate: can not create presenter");
        exit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54799")) {
            ipChange.ipc$dispatch("54799", new Object[]{this, menu, menuInflater});
            return;
        }
        // Falls back to the R.string.sure text when the presenter has set no custom label.
        String str = this.okText;
        if (str == null) {
            str = getString(R.string.sure);
        }
        this.okMenuItem = menu.add(0, 2, 0, str);
        // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so OK stays in the action bar.
        this.okMenuItem.setShowAsAction(2);
        // With a custom action view, taps reach the click listener set below rather than
        // onOptionsItemSelected, so that listener is the OK path to the presenter.
        this.okMenuItem.setActionView(createCustomMenuView(this.okText == null ? getString(R.string.sure) : this.okText));
        this.okMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "54740")) {
                    ipChange.ipc$dispatch("54740", new Object[]{this, view});
                    return;
                }
                // Sends the trimmed text; editName itself reports an empty result, so a blank
                // field is not filtered here.
                SpaceEditNameFragment.this.presenter.editName(SpaceEditNameFragment.this.nameEditText.getText().toString().trim());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54802")) {
            return (View) ipChange.ipc$dispatch("54802", new Object[]{this, layoutInflater, viewGroup, bundle});
        }
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // Looks the field up in mFragmentView after the base onCreateView call above.
        this.nameEditText = (ClearableEditText) this.mFragmentView.findViewById(R.id.edt_name);
        this.nameEditText.addTextChangedListener(new TextWatcher() {
            private static transient IpChange $ipChange;

            @Override
            public void afterTextChanged(Editable editable) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "54701")) {
                    ipChange.ipc$dispatch("54701", new Object[]{this, editable});
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "54708")) {
                    ipChange.ipc$dispatch("54708", new Object[]{this, charSequence, i, i2, i3});
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "54714")) {
                    ipChange.ipc$dispatch("54714", new Object[]{this, charSequence, i, i2, i3});
                    return;
                }
                // Checks the untrimmed text, so "  " enables OK. Tapping OK then trims it to ""
                // and editName shows the empty-name error.
                ActivityUtils.setMenuEnable(SpaceEditNameFragment.this.okMenuItem, !TextUtils.isEmpty(SpaceEditNameFragment.this.nameEditText.getText().toString()));
            }
        });
        this.nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "54730")) {
                    return (Boolean) ipChange.ipc$dispatch("54730", new Object[]{this, textView, i, keyEvent});
                }
                // 6 is the IME "done" action
                if (i != 6) {
                    return false;
                }
                // Uses the same trimmed-text path as the OK button.
                SpaceEditNameFragment.this.presenter.editName(SpaceEditNameFragment.this.nameEditText.getText().toString().trim());
                // Returns false even after handling the action, so the event is not reported as
                // consumed.
                return false;
            }
        });
        // Removing first leaves at most one pending keyboard task if the view is recreated. The
        // 200 ms delay lets the view attach before focus is requested, and the task rechecks
        // isActive when it runs.
        this.nameEditText.removeCallbacks(this.showKeyboardTask);
        this.nameEditText.postDelayed(this.showKeyboardTask, 200);
        return this.mFragmentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "54805") ? (Boolean) ipChange.ipc$dispatch("54805", new Object[]{this, menuItem}) : super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void setHint(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54811")) {
            ipChange.ipc$dispatch("54811", new Object[]{this, str});
        } else if (isActive()) {
            this.nameEditText.setHint(str);
        }
    }

    @Override
    public void setName(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54815")) {
            ipChange.ipc$dispatch("54815", new Object[]{this, str});
        } else if (isActive()) {
            this.nameEditText.setText(str);
        }
    }

    @Override
    public void setOkEnable(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54820")) {
            ipChange.ipc$dispatch("54820", new Object[]{this, z});
        } else if (isActive()) {
            ActivityUtils.setMenuEnable(this.okMenuItem, z);
        }
    }

    @Override
    public void setOkText(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54829")) {
            ipChange.ipc$dispatch("54829", new Object[]{this, str});
        } else if (isActive()) {
            this.okText = str;
            // Triggers onCreateOptionsMenu again, which creates a fresh okMenuItem with the new
            // label.
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void setPresenter(SpaceEditNameContract.Presenter presenter2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54835")) {
            ipChange.ipc$dispatch("54835", new Object[]{this, presenter2});
            return;
        }
        // Called from the SpaceEditNamePresenter constructor, so it runs during presenter creation
        // in onCreate.
        this.presenter = Preconditions.checkNotNull(presenter2);
    }

    @Override
    public void setTitle(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54840")) {
            ipChange.ipc$dispatch("54840", new Object[]{this, str});
            return;
        }
        if (isActive()) {
            getActivity().setTitle(str);
        }
    }

    @Override
    public void showError(String str, String str2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54846")) {
            ipChange.ipc$dispatch("54846", new Object[]{this, str, str2});
        } else {
            // Unlike the other view methods, this one is not gated on isActive.
            AndTools.showErrorToast(str, str2);
        }
    }

    @Override
    public void showLoading() {
        IpChange ipChange = $ipChange;
        // Paired with dismissLoading, which the presenter calls on every RPC result path that
        // reaches an active view.
        if (AndroidInstantRuntime.support(ipChange, "54853")) {
            ipChange.ipc$dispatch("54853", new Object[]{this});
        } else if (isActive()) {
            DingtalkBaseActivity dingtalkActivity = getDingtalkActivity();
            if (dingtalkActivity != null) {
                dingtalkActivity.showLoadingDialog();
            }
        }
    }
}
