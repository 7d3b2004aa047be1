/*
 * Settings helpers around a password re-check, plus small builders for per-user keys, grade, medal
 * and org-card page URLs, a same-day test, cached red-dot data and a WebView debug switch. The
 * password flow starts at checkNeedInitPwdNew. When UserUtils says a password may still need to be
 * set, checkHasPwd is asked about the profile's "+code-mobile" account, and either a set-password
 * prompt or showOldPwdInputDialog follows. That dialog sends the typed password to checkPwdV3 and
 * hands the AuthcodeModel to the caller's ApiEventListener. A wrong password shows an error dialog
 * whose OK button restarts at checkNeedInitPwdNew, so the round repeats until the check passes or
 * the user cancels; verifyPassword and showPasswordVerifyDialog adapt this flow to a DataCallback
 * that receives a Boolean.
 */
package com.alibaba.android.user.settings.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.RedDotObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.user.R;
import com.alibaba.android.user.api.impl.AuthorizationAPIImpl;
import com.alibaba.android.user.api.impl.UserProfileImpl;
import com.alibaba.android.user.contact.utils.UserUtils;
import com.alibaba.android.user.idl.models.AuthcodeModel;
import com.alibaba.android.user.login.alipay.AlipayLoginView;
import com.alibaba.android.user.settings.utils.SettingsConstants.PrivilegeFrom;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Calendar;
import java.util.Locale;

import unnamed.UrlRouter;

public class SettingsUtils {
    /**
     * Checked at the top of every method body shown here: when AndroidInstantRuntime.support
     * accepts it for that method's id, the call goes to ipc$dispatch with the boxed arguments and
     * the body below is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Entry point without deliverOnFailure: it delegates with false, so a wrong password always
     * leads to the error dialog and a retry instead of reaching apiEventListener.
     */
    public static void checkNeedInitPwdNew(final Activity activity, final ApiEventListener<AuthcodeModel> apiEventListener, final String title, final String hint) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78385")) {
            change.ipc$dispatch("78385", new Object[]{activity, apiEventListener, title, hint});
        } else {
            checkNeedInitPwdNew(activity, apiEventListener, title, hint, false);
        }
    }

    /**
     * Single-button tip dialog; an empty or null message falls back to the server_down string, so
     * callers can pass a server message without checking it first.
     */
    static void showTipDialog(final Activity activity, final String message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78394")) {
            change.ipc$dispatch("78394", new Object[]{activity, message});
            return;
        }
        StCenterTipDialog.from(activity).setPositiveButton(R.string.sure, null).setTitle(TextUtils.isEmpty(message) ? activity.getString(R.string.server_down) : message).show();
    }

    /**
     * Retry path after a failed check. It always passes deliverOnFailure false on to
     * showErrorPwdDialogNew, which matches its only caller, since that caller reaches here only
     * when deliverOnFailure was false.
     */
    static void showPwdErrorDialog(final Activity activity, final ApiEventListener<AuthcodeModel> apiEventListener, final String title, final String hint) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78395")) {
            change.ipc$dispatch("78395", new Object[]{activity, apiEventListener, title, hint});
        } else {
            showErrorPwdDialogNew(activity, apiEventListener, title, hint, false);
        }
    }

    /**
     * Builds the old-password dialog; a null or inactive activity shows nothing. Title and hint
     * fall back to default strings when empty. The click handler and the RPC callback capture
     * apiEventListener, title, hint and deliverOnFailure, so a later retry reuses the same
     * arguments.
     */
    static void showOldPwdInputDialog(final Activity activity, final ApiEventListener<AuthcodeModel> apiEventListener, final String title, final String hint, final boolean deliverOnFailure) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78398")) {
            change.ipc$dispatch("78398", new Object[]{activity, apiEventListener, title, hint, Boolean.valueOf(deliverOnFailure)});
        } else if (activity != null && AndTools.isActivityActive(activity)) {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_input_old_pwd, null);
            final EditText editText = (EditText) view.findViewById(R.id.edt_old_pwd);
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
            builder.setTitle(TextUtils.isEmpty(title) ? activity.getString(R.string.settings_verify_old_password) : title);
            editText.setHint(TextUtils.isEmpty(hint) ? activity.getString(R.string.settings_old_password_for_enter) : hint);
            builder.setView(view);
            builder.setNegativeButton(activity.getString(R.string.cancel), null);
            builder.setPositiveButton(activity.getString(R.string.sure), new DialogInterface.OnClickListener() {

                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "78367")) {
                        change.ipc$dispatch("78367", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                        return;
                    }
                    // The loading dialog is shown before the empty check and dismissed again on
                    // the empty path, so every exit from this handler closes it, either here or in
                    // the RPC callback.
                    String password = editText.getText().toString();
                    if (activity instanceof DingtalkBaseActivity) {
                        ((DingtalkBaseActivity) activity).showLoadingDialog();
                    }
                    // An empty password gives the setting_pwd_error tip and sends no RPC;
                    // apiEventListener is not told.
                    if (TextUtils.isEmpty(password)) {
                        if (activity instanceof DingtalkBaseActivity) {
                            ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                        }
                        SettingsUtils.showTipDialog(activity, activity.getString(R.string.setting_pwd_error));
                        return;
                    }
                    // The current time in milliseconds, as a decimal string, is sent along with
                    // the password to checkPwdV3.
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    // The anonymous listener is wrapped by the EVENTBUTLER artifact's newCallback
                    // together with the activity, and the result comes back through its
                    // onException or onDataReceived.
                    UserProfileImpl.getInstance().checkPwdV3(password, timestamp, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<AuthcodeModel>() {

                        private static transient IpChange $ipChange;

                        @Override
                        public void onException(String code, String message) {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "78363")) {
                                change.ipc$dispatch("78363", new Object[]{this, code, message});
                                return;
                            }
                            if (activity instanceof DingtalkBaseActivity) {
                                ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                            }
                            // Known codes map to fixed strings: 12304 to network_error, 12303 to
                            // server_down and 123002 to login_error_phone_code. Any other code
                            // shows the server message. With an empty message nothing appears once
                            // the loading dialog closes, and the caller's listener is not told of
                            // the failure.
                            if ("12304".equals(code)) {
                                SettingsUtils.showTipDialog(activity, activity.getString(R.string.network_error));
                            } else if ("12303".equals(code)) {
                                SettingsUtils.showTipDialog(activity, activity.getString(R.string.server_down));
                            } else if ("123002".equals(code)) {
                                SettingsUtils.showTipDialog(activity, activity.getString(R.string.login_error_phone_code));
                            } else if (!TextUtils.isEmpty(message)) {
                                SettingsUtils.showTipDialog(activity, message);
                            }
                        }

                        @Override
                        public void onDataReceived(AuthcodeModel authcodeModel) {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "78359")) {
                                change.ipc$dispatch("78359", new Object[]{this, authcodeModel});
                                return;
                            }
                            if (activity instanceof DingtalkBaseActivity) {
                                ((DingtalkBaseActivity) activity).dismissLoadingDialog();
                            }
                            // A null model ends the flow silently. A passed check always reaches
                            // the caller. A failed one reaches it only with deliverOnFailure;
                            // otherwise the password-wrong dialog starts another round.
                            if (authcodeModel != null) {
                                if (ConvertVoUtil.convertBoolean(authcodeModel.passed)) {
                                    apiEventListener.onDataReceived(authcodeModel);
                                } else if (deliverOnFailure) {
                                    // caller handles a failed check itself
                                    apiEventListener.onDataReceived(authcodeModel);
                                } else {
                                    SettingsUtils.showPwdErrorDialog(activity, apiEventListener, title, hint);
                                }
                            }
                        }

                        @Override
                        public void onProgress(Object obj, int progress) {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "78364")) {
                                change.ipc$dispatch("78364", new Object[]{this, obj, Integer.valueOf(progress)});
                            }
                        }
                    }, ApiEventListener.class, activity));
                }
            });
            // Not cancelable, so the dialog closes only through its two buttons.
            builder.setCancelable(false);
            // The button lookup and the text watcher below work on this instance, the one returned
            // by create.
            final AlertDialog dialog = builder.create();
            builder.show();
            // -1 is DialogInterface.BUTTON_POSITIVE; it starts disabled because the field starts
            // empty.
            View button = dialog.getButton(-1);
            if (button != null) {
                button.setEnabled(false);
            }
            editText.addTextChangedListener(new TextWatcher() {

                private static transient IpChange $ipChange;

                @Override
                public void afterTextChanged(Editable editable) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "78373")) {
                        change.ipc$dispatch("78373", new Object[]{this, editable});
                        return;
                    }
                    // Keeps the positive button enabled only while the field holds text. Clearing
                    // the field disables it and typing any character enables it; a null dialog
                    // leaves everything unchanged.
                    AlertDialog alertDialog = null;
                    if (dialog == null || TextUtils.isEmpty(editText.getText().toString())) {
                        if (dialog != null) {
                            alertDialog = dialog;
                        }
                        if (alertDialog != null) {
                            dialog.getButton(-1).setEnabled(false);
                        }
                        return;
                    }
                    dialog.getButton(-1).setEnabled(true);
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "78375")) {
                        change.ipc$dispatch("78375", new Object[]{this, charSequence, Integer.valueOf(start), Integer.valueOf(count), Integer.valueOf(after)});
                    }
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "78379")) {
                        change.ipc$dispatch("78379", new Object[]{this, charSequence, Integer.valueOf(start), Integer.valueOf(before), Integer.valueOf(count)});
                    }
                }
            });
            // Focus goes to the password field so the user can type at once.
            editText.requestFocus();
        }
    }

    /**
     * Per-user key made of the current uid, an underscore and i. For example, uid 1001 with i 3
     * gives 1001_3, so values stored for different accounts stay apart.
     */
    public static String getKey(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78389")) {
            return (String) change.ipc$dispatch("78389", new Object[]{Integer.valueOf(i)});
        }
        DDStringBuilder keyBuilder = DDStringBuilderProxy.getDDStringBuilder();
        keyBuilder.append(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()).append("_").append(i);
        return keyBuilder.toString();
    }

    /**
     * Appends ?lwfrom=<code>&type=<type>&level=<level> to baseUrl. Type 1 and every type other
     * than 2 or 3 share the same four codes. FROM_PRIVILEGE_DIALOG_UPGRADE has a code only for
     * types 2 and 3, and FROM_MANAGE_ORG_SETTINGS gets the same code for every type. A null or
     * unmatched privilegeFrom leaves lwfrom empty: type 4, level 2 with
     * FROM_PRIVILEGE_DIALOG_UPGRADE gives <base>?lwfrom=&type=4&level=2.
     */
    public static String getUrl(String baseUrl, int type, int level, PrivilegeFrom privilegeFrom) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78390")) {
            return (String) change.ipc$dispatch("78390", new Object[]{baseUrl, Integer.valueOf(type), Integer.valueOf(level), privilegeFrom});
        }
        DDStringBuilder urlBuilder = DDStringBuilderProxy.getDDStringBuilder();
        urlBuilder.append(baseUrl).append("?lwfrom=");
        // the lwfrom code depends on the type and on the entry point
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (privilegeFrom == PrivilegeFrom.FROM_PRIVILEGE_SETINGS_ICON) {
                        urlBuilder.append("20151013151639783");
                    } else if (privilegeFrom == PrivilegeFrom.FROM_PRIVILEGE_SETINGS_TEXT_MORE) {
                        urlBuilder.append("20151013153620243");
                    } else if (privilegeFrom == PrivilegeFrom.FROM_PRIVILEGE_DIALOG_LEVEL) {
                        urlBuilder.append("20151013154312588");
                    } else if (privilegeFrom == PrivilegeFrom.FROM_MANAGE_ORG_SETTINGS) {
                        urlBuilder.append("20151123122924768");
                    }
                } else if (privilegeFrom == PrivilegeFrom.FROM_PRIVILEGE_SETINGS_ICON) {
                    urlBuilder.append("20151013151649280");
                } else if (privilegeFrom == PrivilegeFrom.FROM_PRIVILEGE_SETINGS_TEXT_MORE) {
                    urlBuilder.append("20151013153816936");
                } else if (privilegeFrom == PrivilegeFrom.FROM_PRIVILEGE_DIALOG_LEVEL) {
                    urlBuilder.append("20151013154324957");
                } else if (privilegeFrom == PrivilegeFrom.FROM_PRIVILEGE_DIALOG_UPGRADE) {
                    urlBuilder.append("20151013154336504");
                } else if (privilegeFrom == PrivilegeFrom.FROM_MANAGE_ORG_SETTINGS) {
                    urlBuilder.append("20151123122924768");
                }
            } else if (privilegeFrom == PrivilegeFrom.FROM_PRIVILEGE_SETINGS_ICON) {
                urlBuilder.append("20151013151645459");
            } else if (privilegeFrom == PrivilegeFrom.FROM_PRIVILEGE_SETINGS_TEXT_MORE) {
                urlBuilder.append("20151013153810924");
            } else if (privilegeFrom == PrivilegeFrom.FROM_PRIVILEGE_DIALOG_LEVEL) {
                urlBuilder.append("20151013154317483");
            } else if (privilegeFrom == PrivilegeFrom.FROM_PRIVILEGE_DIALOG_UPGRADE) {
                urlBuilder.append("20151013154330913");
            } else if (privilegeFrom == PrivilegeFrom.FROM_MANAGE_ORG_SETTINGS) {
                urlBuilder.append("20151123122924768");
            }
        } else if (privilegeFrom == PrivilegeFrom.FROM_PRIVILEGE_SETINGS_ICON) {
            urlBuilder.append("20151013151639783");
        } else if (privilegeFrom == PrivilegeFrom.FROM_PRIVILEGE_SETINGS_TEXT_MORE) {
            urlBuilder.append("20151013153620243");
        } else if (privilegeFrom == PrivilegeFrom.FROM_PRIVILEGE_DIALOG_LEVEL) {
            urlBuilder.append("20151013154312588");
        } else if (privilegeFrom == PrivilegeFrom.FROM_MANAGE_ORG_SETTINGS) {
            urlBuilder.append("20151123122924768");
        }
        // Type and level are appended whichever branch ran, including when no lwfrom code matched.
        urlBuilder.append("&type=").append(type).append("&level=").append(level);
        return urlBuilder.toString();
    }

    /**
     * Base page of the privilege (grade) description, the same page OrgScoreActivity opens.
     */
    static final String PRIVILEGE_GRADE_URL = "https://h5.app.example/base/me/grade.html";

    /**
     * The grade page URL for the given type and level, built by getUrl on PRIVILEGE_GRADE_URL.
     */
    public static String getPrivilegeUrl(int type, int level, PrivilegeFrom privilegeFrom) {
        // Example: type 2, level 3 and FROM_PRIVILEGE_SETINGS_ICON give the grade page with
        // ?lwfrom=20151013151645459&type=2&level=3.
        return getUrl(PRIVILEGE_GRADE_URL, type, level, privilegeFrom);
    }

    /**
     * Built-in medal page, used when the fast config holds no "medal_entry_url".
     */
    static final String MEDAL_PAGE_URL = "https://h5.office.example/medal/index.html";

    /**
     * Opens the medal page; a non-empty fast-config URL wins over the built-in one.
     */
    public static void openMedalPage(Activity activity) {
        // A null activity opens nothing, and the fast-config lookup is skipped as well.
        if (activity == null) {
            return;
        }
        String url = MainModuleInterface.getInstance().getFastConfigUrlValue("medal_entry_url");
        if (TextUtils.isEmpty(url)) {
            url = MEDAL_PAGE_URL;
        }
        UrlRouter.getInstance().open(activity, url, null);
    }

    /**
     * Built-in organization card page.
     */
    static final String ORG_CARD_URL = "https://h5.office.example/orgcard/index.html";

    /**
     * Opens the card of the organization with this corpId. cardId, when given, picks one card;
     * from names the entry point (for example "myCard"). Nothing opens without a corpId.
     */
    public static void openOrgCard(Activity activity, String corpId, String cardId, String from) {
        if (activity == null || TextUtils.isEmpty(corpId)) {
            return;
        }
        // Uri.Builder encodes each query value. For example, corpId c1 and from myCard with no
        // cardId give the base page plus ?corpId=c1&from=myCard; an empty cardId or from is simply
        // left out.
        Uri.Builder builder = Uri.parse(ORG_CARD_URL).buildUpon().appendQueryParameter("corpId", corpId);
        if (!TextUtils.isEmpty(cardId)) {
            builder.appendQueryParameter("cardId", cardId);
        }
        if (!TextUtils.isEmpty(from)) {
            builder.appendQueryParameter("from", from);
        }
        UrlRouter.getInstance().open(activity, builder.build().toString(), null);
    }

    /**
     * True when timeMillis falls on the same day of the year as now. Only Calendar.DAY_OF_YEAR
     * (field 6) is compared, not the year, so 10 January of an earlier year checked on 10 January
     * also gives true.
     */
    public static boolean isValid(long timeMillis) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78392")) {
            return ((Boolean) change.ipc$dispatch("78392", new Object[]{Long.valueOf(timeMillis)})).booleanValue();
        }
        // The CalendarProxy calendar is preferred, with a default-locale Calendar as the fallback.
        // The same instance is read for timeMillis first and then reset to now, so the day of
        // timeMillis must be saved before the second setTimeInMillis.
        Calendar calendar = CalendarProxy.getCalendar();
        if (calendar == null) {
            calendar = Calendar.getInstance(Locale.getDefault());
        }
        if (calendar == null) {
            return false;
        }
        calendar.setTimeInMillis(timeMillis);
        int dayOfYear = calendar.get(6);
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (calendar.get(6) == dayOfYear) {
            return true;
        }
        return false;
    }

    /**
     * Reads the JSON stored under prefKeyRecommendJs_ plus the current uid and parses it with the
     * base context's Gson. It returns null when nothing is stored or when parsing yields null.
     */
    public static RedDotObject loadRecommendInfoFromLocal() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78393")) {
            return (RedDotObject) change.ipc$dispatch("78393", new Object[0]);
        }
        String userString = PreferenceUtils.getUserString(StringUtils.getAppendString("prefKeyRecommendJs_", String.valueOf(UserEngine.getInstance().getCurrentUid())));
        if (TextUtils.isEmpty(userString)) {
            return null;
        }
        Object redDotObject = StringUtils.convertStr2Object(DingtalkBase.getInstance().getBaseDDContext().getGson(), RedDotObject.class, userString);
        if (redDotObject == null) {
            return null;
        }
        return (RedDotObject) redDotObject;
    }

    /** Password check before a sensitive change; see verifyPassword. */
    public static void showPasswordVerifyDialog(Activity activity, unnamed.DataCallback callback, String hint, String title, boolean deliverOnFailure) {
        // Arguments go on unchanged, hint before title, in the order verifyPassword takes them.
        verifyPassword(activity, callback, hint, title, deliverOnFailure);
    }

    /**
     * Asks for the current password (dialog with title and hint) and checks it; the callback gets
     * Boolean.TRUE once it was accepted, or the error.
     */
    public static void verifyPassword(Activity activity, final unnamed.DataCallback callback, String hint, String title, boolean deliverOnFailure) {
        // verifyPassword takes hint and then title, but they are passed here in
        // checkNeedInitPwdNew's title-then-hint order.
        checkNeedInitPwdNew(activity, new ApiEventListener<AuthcodeModel>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDataReceived(AuthcodeModel data) {
                if (callback != null) {
                    // A failed check arrives here only when deliverOnFailure is true, and the
                    // callback then gets Boolean.FALSE; the null test guards the conversion of
                    // passed.
                    callback.onDataReceived(Boolean.valueOf(data != null && ConvertVoUtil.convertBoolean(data.passed)));
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (callback != null) {
                    // Errors include the set-password case from checkNeedInitPwdNew, which arrives
                    // with a null message, and the case where the profile lacks a stateCode or
                    // mobile.
                    callback.onException(errorCode, errorMsg);
                }
            }
        }, title, hint, deliverOnFailure);
    }

    /**
     * Shows the password_wrong tip only while the activity is active. Its login_ok button restarts
     * at checkNeedInitPwdNew with the same arguments, so the set-password check can run again
     * before the next prompt.
     */
    public static void showErrorPwdDialogNew(final Activity activity, final ApiEventListener<AuthcodeModel> apiEventListener, final String title, final String hint, final boolean deliverOnFailure) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78396")) {
            change.ipc$dispatch("78396", new Object[]{activity, apiEventListener, title, hint, Boolean.valueOf(deliverOnFailure)});
        } else if (AndTools.isActivityActive(activity)) {
            StCenterTipDialog.from(activity).setTitle(activity.getString(R.string.password_wrong)).setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {

                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "78383")) {
                        change.ipc$dispatch("78383", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                        return;
                    }
                    SettingsUtils.checkNeedInitPwdNew(activity, apiEventListener, title, hint, deliverOnFailure);
                }
            }).show();
        }
    }

    /**
     * Decides whether a password must be set before one can be verified. When UserUtils reports no
     * such need, the old-password dialog opens at once without any RPC.
     */
    public static void checkNeedInitPwdNew(final Activity activity, final ApiEventListener<AuthcodeModel> apiEventListener, final String title, final String hint, final boolean deliverOnFailure) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78386")) {
            change.ipc$dispatch("78386", new Object[]{activity, apiEventListener, title, hint, Boolean.valueOf(deliverOnFailure)});
            return;
        }
        if (!UserUtils.isNeedInitPwd()) {
            showOldPwdInputDialog(activity, apiEventListener, title, hint, deliverOnFailure);
            return;
        }
        final UserProfileExtensionObject currentUserProfileExtentionObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        // Without a profile, a stateCode or a mobile the flow stops. The listener, if any, gets
        // onException on the UI thread, and only while the activity is still active.
        if (currentUserProfileExtentionObject == null || TextUtils.isEmpty(currentUserProfileExtentionObject.stateCode) || TextUtils.isEmpty(currentUserProfileExtentionObject.mobile)) {
            if (apiEventListener != null) {
                activity.runOnUiThread(new Runnable() {

                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "78345")) {
                            change.ipc$dispatch("78345", new Object[]{this});
                        } else if (AndTools.isActivityActive(activity)) {
                            apiEventListener.onException("checkNeedInitPwd", "user || user.stateCode) || user.mobile illegal");
                        }
                    }
                });
            }
            return;
        }
        // The country code gets a leading + when it lacks one: stateCode 1 becomes +1, so the
        // account sent to checkHasPwd is +1-<mobile>, while +1 stays as it is.
        final String stateCode = !currentUserProfileExtentionObject.stateCode.startsWith("+")
                ? "+" + currentUserProfileExtentionObject.stateCode : currentUserProfileExtentionObject.stateCode;
        // The answer comes back through the ApiEventListener<Boolean> that the EVENTBUTLER
        // artifact wraps together with the activity.
        AuthorizationAPIImpl.getInstance().checkHasPwd(StringUtils.getAppendString(stateCode, "-", currentUserProfileExtentionObject.mobile), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<Boolean>() {

            private static transient IpChange $ipChange;

            @Override
            public void onException(String code, String message) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "78354")) {
                    change.ipc$dispatch("78354", new Object[]{this, code, message});
                    return;
                }
                // An RPC failure is traced and shown as a toast but does not block the check: the
                // old-password dialog opens anyway.
                UserTraceUtil.traceLogin("checkNeedInitPwd", code, message);
                AndTools.showToast(message);
                SettingsUtils.showOldPwdInputDialog(activity, apiEventListener, title, hint, deliverOnFailure);
            }

            @Override
            public void onDataReceived(Boolean bool) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "78352")) {
                    change.ipc$dispatch("78352", new Object[]{this, bool});
                    return;
                }
                boolean needInit = ConvertVoUtil.convertBoolean(bool, true);
                // The answer is stored through UserUtils.setNeedInitPwd, so once it is false,
                // later calls skip this RPC.
                UserUtils.setNeedInitPwd(needInit);
                if (needInit) {
                    UserTraceUtil.traceLogin("checkNeedInitPwd", "checkHasPwd needInit is true");
                    // When a password must be set first, the listener gets onException with a null
                    // message before the prompt appears, so the caller stops waiting. OK then
                    // opens the phone verification page with the normalized code and the mobile,
                    // and cancel just closes the prompt.
                    if (apiEventListener != null) {
                        apiEventListener.onException("checkHasPwd needInit is true", null);
                    }
                    StCenterTipDialog.from(activity).setTitle(activity.getString(R.string.dt_user_set_password2)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        private static transient IpChange $ipChange;

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "78348")) {
                                change.ipc$dispatch("78348", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                                return;
                            }
                            AlipayLoginView.showVerifyPhonePage(activity, stateCode, currentUserProfileExtentionObject.mobile);
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
                    return;
                }
                // A password already exists, so the flow continues to the old-password dialog with
                // the caller's arguments.
                SettingsUtils.showOldPwdInputDialog(activity, apiEventListener, title, hint, deliverOnFailure);
            }

            @Override
            public void onProgress(Object obj, int progress) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "78355")) {
                    change.ipc$dispatch("78355", new Object[]{this, obj, Integer.valueOf(progress)});
                }
            }
        }, ApiEventListener.class, activity));
    }

    /**
     * Turns web page debugging (remote inspection of WebViews) on or off for this process; the
     * dev settings save the flag with the other debug settings.
     */
    public static void setWebviewDebug(boolean enabled) {
        // The process-wide flag and SettingsConfiguration are set first, so they change even when
        // the WebView call below throws.
        unnamed.DebugSettings.webviewDebug = enabled;
        com.alibaba.android.user.settings.SettingsConfiguration.enableWebviewDebuggable(enabled);
        try {
            // Any Throwable from this platform call is printed and not passed on to the caller.
            android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
