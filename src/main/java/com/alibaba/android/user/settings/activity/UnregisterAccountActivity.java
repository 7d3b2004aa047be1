/*
 * Runs the account-closing screen. onCreate builds the views and asks UnregisterAPIImpl.canCancel
 * for a list of validation items. A successful reply fills the RecyclerView and sets whether the
 * unregister button is enabled and which background it gets; an error shows the empty view
 * instead. A button click reloads the list and sets unregisterRequested, so the next successful
 * reply ends either in a confirm dialog that opens ModifyPasswordActivity or in a dialog naming
 * the first failed item. A menu action opens a help page picked by the current environment.
 */
package com.alibaba.android.user.settings.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.api.impl.UnregisterAPIImpl;
import com.alibaba.android.user.model.UserCancelValidateObject;
import com.alibaba.android.user.settings.adapter.UnregisterValidateAdapter;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.net.NetworkUtil;

import java.util.List;

/**
 * Description :注销账号
 */
public class UnregisterAccountActivity extends UserBaseActivity {
    /**
     * Every method here first asks AndroidInstantRuntime.support with its own string key; when
     * that returns true, the call is handed to $ipChange with the same arguments and the rest of
     * the body is skipped.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = UnregisterAccountActivity.class.getSimpleName();

    private final int mode = 1;
    /**
     * Starts false, so the load started from onCreate only fills the list; it is set by the button
     * click and never reset, so every later successful reply ends with a dialog.
     */
    private boolean unregisterRequested = false;

    private ProgressBar progressBar;

    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private Button unregisterButton;
    private TextView warningText;
    private UserProfileExtensionObject currentUserProfile;

    private List<UserCancelValidateObject> validateItems;
    private RecyclerView validateList;
    private UnregisterValidateAdapter validateAdapter;

    private MenuItem helpMenuItem;

    /**
     * Must run after setContentView, because each lookup below searches the inflated layout; the
     * fields it sets are all used by the canCancel callbacks.
     */
    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "76997")) {
            $ipChange.ipc$dispatch("76997", new Object[]{this});
            return;
        }
        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);

        emptyView = this.findViewById(R.id.ll_empty);
        emptyImage = (ImageView) this.findViewById(R.id.iv_empty);
        emptyText = (TextView) this.findViewById(R.id.tv_empty);

        unregisterButton = (Button) this.findViewById(R.id.btn_unregister);
        warningText = (TextView) this.findViewById(R.id.txt_unregister_warning);

        validateList = (RecyclerView) this.findViewById(R.id.validate_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        validateList.setLayoutManager(layoutManager);

        validateAdapter = new UnregisterValidateAdapter(this);
        validateList.setAdapter(validateAdapter);

        // With no current profile the phone number falls back to an empty string, so the format
        // call still gets its one argument.
        currentUserProfile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        String mobile = currentUserProfile != null ? currentUserProfile.mobile : "";
        String warningString = String.format(this.getString(R.string.st_unregister_validate_warning), mobile);
        warningText.setText(warningString);

        unregisterButton.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "76972")) {
                    $ipChange.ipc$dispatch("76972", new Object[]{this, v});
                    return;
                }
                // The click does not act on the list already on screen; it requests a fresh one,
                // and the flag set next makes that reply show a dialog instead of only refreshing.
                loadCancelValidation();
                unregisterRequested = true;
            }
        });
    }

    /**
     * 加载注销账号所需的校验项列表
     */
    private void loadCancelValidation() {
        if (AndroidInstantRuntime.support($ipChange, "77002")) {
            $ipChange.ipc$dispatch("77002", new Object[]{this});
            return;
        }
        // Stays visible until onDataReceived or onException hides it.
        progressBar.setVisibility(View.VISIBLE);
        UnregisterAPIImpl.getInstance().canCancel(new ApiEventListener<List<UserCancelValidateObject>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(List<UserCancelValidateObject> userCancelValidateObjectList) {
                if (AndroidInstantRuntime.support($ipChange, "76976")) {
                    $ipChange.ipc$dispatch("76976", new Object[]{this, userCancelValidateObjectList});
                    return;
                }
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                unregisterButton.setClickable(true);
                // The reply list is kept in validateItems and passed to the adapter as is, null or
                // empty included.
                validateItems = userCancelValidateObjectList;
                // 加载校验项列表
                validateAdapter.setData(validateItems);
                // 如果所有校验项都满足，则“注销”按钮设置为深色背景
                boolean allMatched = false;
                UserCancelValidateObject failedItem = null;
                if (!CollectionUtil.isEmpty(validateItems)) {
                    unregisterButton.setEnabled(true);
                    allMatched = true;
                    // The loop stops at the first failure. For items [A match=true, B match=false,
                    // C match=false], failedItem is B and C is never checked, so the dialog shows
                    // only B's alertTitle and alertSubTitle.
                    for (UserCancelValidateObject item : validateItems) {
                        if (item != null && !item.match) {
                            allMatched = false;
                            failedItem = item;
                            break;
                        }
                    }
                } else {
                    // 如果没有校验项，无法注销
                    unregisterButton.setEnabled(false);
                }
                // The button stays enabled when some item fails, and only its background marks the
                // state, so the user can still click it to see why closing is refused.
                unregisterButton.setBackground(getResources().getDrawable(allMatched ? R.drawable.contact_select_ok_btn_bg : R.drawable.contact_unselect_ok_btn_bg));
                // 如果已经点击注销按钮但是校验无法通过，则进行提示；若校验通过，则直接进行下一步
                if (unregisterRequested) {
                    // If every failing entry in the list were null, failedItem would stay null and
                    // neither dialog would show.
                    if (allMatched) {
                        showUnregisterConfirmDialog();
                    } else if (failedItem != null) {
                        showValidateFailedDialog(failedItem.alertTitle, failedItem.alertSubTitle);
                    }
                }
            }

            @Override
            public void onException(String s, String s1) {
                if (AndroidInstantRuntime.support($ipChange, "76977")) {
                    $ipChange.ipc$dispatch("76977", new Object[]{this, s, s1});
                    return;
                }
                // Every error hides the progress bar, shows the empty view and disables the
                // button; the three branches only pick the image, the text and what is traced.
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                unregisterButton.setEnabled(false);
                // For code "1001" the second string from the server is shown to the user as is and
                // both strings are traced; on the other paths only the code is traced and s1 is
                // not shown.
                if (TextUtils.equals("1001", s)) {
                    TraceUtils.trace(TAG,  StringUtils.getAppendString("canCancel onException s :",s,"s1 :",s1));
                    emptyImage.setImageResource(R.drawable.common_server_error);
                    emptyText.setText(s1);
                } else if (NetworkUtil.isNetworkConnected()) {
                    // 有网络但是校验服务出错
                    emptyImage.setImageResource(R.drawable.common_network_error);
                    emptyText.setText(getString(R.string.st_common_network_exception));
                    TraceUtils.trace(TAG, StringUtils.getAppendString("canCancel onException s :",s));
                } else {
                    // 无网络
                    emptyImage.setImageResource(R.drawable.common_no_network);
                    emptyText.setText(getString(R.string.st_common_not_connect_network));
                    TraceUtils.trace(TAG, StringUtils.getAppendString("canCancel onException s :",s));
                }
            }

            @Override
            public void onProgress(Object o, int i) {
                // Progress reports get no handling beyond the hook check.
                if (AndroidInstantRuntime.support($ipChange, "76980")) {
                    $ipChange.ipc$dispatch("76980", new Object[]{this, o, i});

                }
            }
        });
    }

    /**
     * 展示确认注销的对话框
     */
    private void showUnregisterConfirmDialog() {
        if (AndroidInstantRuntime.support($ipChange, "77012")) {
            $ipChange.ipc$dispatch("77012", new Object[]{this});
            return;
        }
        // Cancel has no listener, so it only closes the dialog; this activity is not finished on
        // either button, so it stays under the password page.
        StCenterTipDialog.from(this)
                .setTitle(getString(R.string.st_confirm_unregister))
                .setContent(getString(R.string.st_unregister_alter_msg))
                .setNegativeButton(this.getString(R.string.cancel), null)
                .setPositiveButton(this.getString(R.string.sure), new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AndroidInstantRuntime.support($ipChange, "76986")) {
                            $ipChange.ipc$dispatch("76986", new Object[]{this, dialog, which});
                            return;
                        }
                        // 打开密码页面，目标为注销
                        Intent intent = new Intent(UnregisterAccountActivity.this, ModifyPasswordActivity.class);
                        intent.putExtra("TARGET", "unregister");
                        startActivity(intent);

                    }
                })
                .show();
    }

    /**
     * 展示校验项不通过的原因的对话框
     */
    private void showValidateFailedDialog(String title, String content) {
        if (AndroidInstantRuntime.support($ipChange, "77015")) {
            $ipChange.ipc$dispatch("77015", new Object[]{this, title, content});
            return;
        }
        // The dialog cannot be dismissed with back or an outside tap; only the positive button
        // closes it.
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(this);
        builder.setCancelable(false);
        // When the failed item has no subtitle, only the title is set, so the dialog has no empty
        // body text.
        if (TextUtils.isEmpty(content)) {
            builder.setTitle(title).setPositiveButton(this.getString(R.string.sure), null).show();
        } else {
            builder.setTitle(title).setContent(content).setPositiveButton(this.getString(R.string.sure), null).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "77005")) {
            $ipChange.ipc$dispatch("77005", new Object[]{this, savedInstanceState});
            return;
        }
        // Order matters: the layout must exist before initViews looks up views, and initViews must
        // have set the adapter and views before the load's callbacks use them.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_unregister_account);
        initViews();
        // At this point unregisterRequested is false, so this first reply only fills the list and
        // styles the button.
        loadCancelValidation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AndroidInstantRuntime.support($ipChange, "77010")) {
            return (boolean) $ipChange.ipc$dispatch("77010", new Object[]{this, menu});
        }
        final int helpTitle = R.string.st_unregister_help_btn;
        // The item gets id 1, but clicks reach the custom action view set below, so the listener
        // is put on that view rather than handled in onOptionsItemSelected.
        helpMenuItem = menu.add(Menu.NONE, 1, Menu.NONE, helpTitle);
        helpMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        helpMenuItem.setActionView(createCustomMenuView(helpTitle));
        helpMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "76968")) {
                    $ipChange.ipc$dispatch("76968", new Object[]{this, v});
                    return;
                }
                String url;
                // Environment values 0 and 1 each get their own page; any other value falls to the
                // last URL. getCurrentEnv may be called twice, once per check.
                if (EnvironmentUtil.getCurrentEnv() == 0) {
                    url = "http://help-pre.example/im-page-groups/test/logout/index.html";
                } else if (EnvironmentUtil.getCurrentEnv() == 1) {
                    url = "http://help-pre.example/im-page-groups/pre/logout/index.html";
                } else {
                    url = "https://help.example/im-page-groups/logout/index.html";
                }
                // The page title passed to the web view is the same string as the menu label.
                WebViewInterface.getInterfaceImpl().nav2WebView(UnregisterAccountActivity.this, url, getContext().getString(R.string.st_unregister_help_btn));
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
