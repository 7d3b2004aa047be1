/*
 * Lets the user pick a mail account name, confirm it in a dialog, register it with the server and
 * then log into that mail account. A text watcher enables the login button only while the trimmed
 * input is 6 to 20 characters long. The first press opens a confirmation dialog, and its positive
 * button sends the lowercased name through MailRpcClient.updateAccountId. On success the callback
 * locks the profile extension to that name, refreshes accounts, records loginSucceeded and
 * mailAccount, and calls bindMailAccount. Later presses skip the dialog and only retry
 * bindMailAccount. showProgress and dismissProgress share the single progressDialog field across
 * all of these steps.
 */
package com.alibaba.alimei.mail.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.pnf.dex2jar5;

import java.util.Locale;

import unnamed.AccountHelper;
import unnamed.AppResources;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MailRpcClient;
import unnamed.ResultCallback;
import unnamed.TaskExecutor2;
import unnamed.UserInfoManager;

public class CMailNewAccountFragment extends MailBaseFragment {
    EditText accountEdit;
    Button loginButton;
    private DDProgressDialog progressDialog;
    /**
     * Null until the server accepts a name, then holds the lowercased name that bindMailAccount
     * logs in with.
     */
    String mailAccount = null;
    private TextView domainText;
    /**
     * Becomes true once updateAccountId succeeds and never goes back, so it switches the button
     * from the confirmation path to the login-retry path.
     */
    boolean loginSucceeded = false;

    public interface PendingTask {
    }

    // No pending task is ever set, so this always yields null.
    static PendingTask getPendingTask(CMailNewAccountFragment fragment) {
        return null;
    }

    @Override
    protected final int getLayoutId() {
        return AppResources.LayoutRes.alm_cmail_fragment_mail_new_account;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        // The views come from fragmentView, which MailBaseFragment fills in onCreateView, so this
        // lookup depends on the view having been created first.
        this.accountEdit = (EditText) fragmentView.findViewById(AppResources.IdRes.edit_nick);
        this.domainText = (TextView) fragmentView.findViewById(AppResources.IdRes.textView);
        this.loginButton = (Button) fragmentView.findViewById(AppResources.IdRes.ding_mail_login);
        // The button starts disabled so an empty field cannot be submitted, and it is enabled only
        // by the text watcher below.
        this.loginButton.setEnabled(false);
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                if (!CMailNewAccountFragment.this.isFragmentInvalid()) {
                    // The name is already registered and locked, so a repeat press reopens the
                    // progress dialog and only retries the mail login, without asking the server
                    // again.
                    if (CMailNewAccountFragment.this.loginSucceeded) {
                        CMailNewAccountFragment.this.showProgress(CMailNewAccountFragment.this.getString(AppResources.StringRes2.loading));
                        CMailNewAccountFragment.this.bindMailAccount();
                        return;
                    }
                    // The message shows the raw, untrimmed text. The negative button only closes
                    // the dialog, and nothing is sent unless the positive button is pressed.
                    new DialogHelper.Builder(CMailNewAccountFragment.this.accountEdit.getContext()).setTitle(AppResources.StringRes2.dingtalk_account_label).setMessage(CMailNewAccountFragment.this.getString(AppResources.StringRes2.mail_modify_ding_alert, CMailNewAccountFragment.this.accountEdit.getText().toString())).setNegativeButton(AppResources.StringRes2.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                        }
                    }).setPositiveButton(AppResources.StringRes2.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                            String account = CMailNewAccountFragment.this.accountEdit.getText().toString().trim();
                            // Blank input, or a fragment that has gone away meanwhile, is ignored
                            // without any feedback.
                            if (!CMailNewAccountFragment.this.isFragmentInvalid() && !TextUtils.isEmpty(account)) {
                                // Locale.ROOT keeps the case mapping the same on every device, so
                                // "Alice.W" always becomes "alice.w".
                                final String lowerName = account.toLowerCase(Locale.ROOT);
                                CMailNewAccountFragment.this.showProgress(CMailNewAccountFragment.this.getString(AppResources.StringRes2.loading));
                                // The button stays disabled while the request is in flight so a
                                // second tap cannot send another update, and only onException
                                // turns it back on.
                                CMailNewAccountFragment.this.loginButton.setEnabled(false);
                                // The anonymous callback is passed to EventButler.newCallback
                                // together with the activity, and the returned object is what the
                                // RPC receives.
                                DataCallback<Object> dataCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<Object>() {
                                    @Override
                                    public final void onDataReceived(Object o) {
                                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                        // The local profile is updated to match the server:
                                        // further changes are locked and the new id is stored. The
                                        // profile is then saved and synced through TaskExecutor2
                                        // rather than inline. If there is no profile extension,
                                        // this step is skipped but the rest still runs.
                                        final UserProfileExtensionObject object = UserInfoManager.getInstance().getProfileExtension();
                                        if (object != null) {
                                            object.mAllowChangeDingTalkId = false;
                                            object.dingTalkId = lowerName;
                                            UserInfoManager.getInstance().saveProfileExtension(object);
                                            TaskExecutor2.getInstance().start(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                                    UserInfoManager.getInstance().syncProfileExtension(object, object.uid);
                                                }
                                            });
                                        }
                                        AccountHelper.refreshAccounts();
                                        // Both fields are set before the validity check, so the
                                        // recorded state survives even when the views can no
                                        // longer be touched.
                                        CMailNewAccountFragment.this.loginSucceeded = true;
                                        CMailNewAccountFragment.this.mailAccount = lowerName;
                                        if (!CMailNewAccountFragment.this.isFragmentInvalid()) {
                                            // The field is locked because the name can no longer
                                            // change. The progress dialog opened before the
                                            // request is still showing, and bindMailAccount's
                                            // callbacks close it. The broadcast goes out right
                                            // after the login starts, not after it finishes.
                                            CMailNewAccountFragment.this.accountEdit.setEnabled(false);
                                            CMailNewAccountFragment.this.bindMailAccount();
                                            Intent intent = new Intent("mail_login_success");
                                            LocalBroadcastHelper.getInstance(CMailNewAccountFragment.this.hostActivity).sendBroadcast(intent);
                                        }
                                    }

                                    @Override
                                    public final void onProgress(Object o, int i) {
                                    }

                                    @Override
                                    public final void onException(String errorCode, String errorMessage) {
                                        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                                        if (!CMailNewAccountFragment.this.isFragmentInvalid()) {
                                            // On failure the progress dialog closes and the button
                                            // is re-enabled so the user can edit the name and
                                            // confirm again. The error is then shown through
                                            // DisplayUtils.
                                            CMailNewAccountFragment.this.dismissProgress();
                                            if (CMailNewAccountFragment.getPendingTask(CMailNewAccountFragment.this) != null) {
                                                CMailNewAccountFragment.getPendingTask(CMailNewAccountFragment.this);
                                            }
                                            CMailNewAccountFragment.this.loginButton.setEnabled(true);
                                            DisplayUtils.showError(errorCode, errorMessage);
                                        }
                                    }
                                }, DataCallback.class, CMailNewAccountFragment.this.getActivity());
                                MailRpcClient.getInstance();
                                // Sends the lowercased name, and the result arrives at
                                // dataCallback above.
                                MailRpcClient.updateAccountId(lowerName, dataCallback);
                            }
                        }
                    }).show();
                }
            }
        });
        this.domainText.setText("@workapp.example");
        this.accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                // Runs after every edit, so the button always reflects the current text, and a
                // null Editable leaves it unchanged.
                if (!CMailNewAccountFragment.this.isFragmentInvalid() && s != null) {
                    if (CMailNewAccountFragment.isValidAccountName(s.toString())) {
                        CMailNewAccountFragment.this.loginButton.setEnabled(true);
                    } else {
                        CMailNewAccountFragment.this.loginButton.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Relies on mailAccount having been set by the success path. Success only closes the progress
     * dialog. Failure re-enables the button, relabels it with the enter-inbox string and closes
     * the dialog. Because loginSucceeded stays true, the next press calls this method again.
     */
    public final void bindMailAccount() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        AccountHelper.loginMailAccount(getActivity(), this.mailAccount, new ResultCallback<Void>() {
            @Override
            public final void onDataReceived(Object obj) {
                // Forwards the untyped delivery to onSuccess with a cast.
                onSuccess((Void) obj);
            }

            @Override
            public final void onSuccess(Void result) {
                if (!CMailNewAccountFragment.this.isFragmentInvalid()) {
                    if (CMailNewAccountFragment.getPendingTask(CMailNewAccountFragment.this) != null) {
                        CMailNewAccountFragment.getPendingTask(CMailNewAccountFragment.this);
                    }
                    CMailNewAccountFragment.this.dismissProgress();
                }
            }

            @Override
            public final void onException(String errorCode, String errorMessage) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                if (!CMailNewAccountFragment.this.isFragmentInvalid()) {
                    if (CMailNewAccountFragment.getPendingTask(CMailNewAccountFragment.this) != null) {
                        CMailNewAccountFragment.getPendingTask(CMailNewAccountFragment.this);
                    }
                    CMailNewAccountFragment.this.loginButton.setEnabled(true);
                    CMailNewAccountFragment.this.loginButton.setText(AppResources.StringRes2.alm_cmail_enter_inbox);
                    CMailNewAccountFragment.this.dismissProgress();
                }
            }
        });
    }

    /**
     * Only the trimmed length is checked, from 6 to 20 inclusive, and any characters pass. For
     * example, "  abc12 " trims to 5 and fails, "abcdef" passes, a 21-character name fails, and
     * null returns false.
     */
    public static boolean isValidAccountName(String account) {
        boolean valid = false;
        if (account != null) {
            int nameLen = account.trim().length();
            if (nameLen >= 6 && nameLen <= 20) {
                valid = true;
            }
        }
        return valid;
    }

    void showProgress(String message) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // Any dialog already showing is closed first so the field tracks only one. Overwriting it
        // without this would leave the old dialog on screen with no reference to close it.
        dismissProgress();
        this.progressDialog = new DDProgressDialog(getActivity());
        this.progressDialog.setMessage(message);
        this.progressDialog.show();
    }

    final void dismissProgress() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // An IllegalArgumentException thrown while closing is ignored, and the finally block
        // always clears the field, so a second call does nothing.
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
        } finally {
            this.progressDialog = null;
        }
    }
}
