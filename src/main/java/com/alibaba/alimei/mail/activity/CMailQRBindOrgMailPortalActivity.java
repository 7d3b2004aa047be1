/*
 * Handles a scanned mail-binding QR token: it reads the token from the launching intent, asks the
 * mail service to check it, and routes on the tag that comes back. For a domain binding it loads
 * the user's organizations and lists them, with one extra entry for binding a new organization.
 * For an account binding it reads orgId and mail from the token's JSON data and opens the account
 * confirmation page. Most paths end by finishing this screen, either directly, when a warning
 * dialog is dismissed, or right after starting navigation. The navigating flag is set before
 * finish on navigation paths so no exit animation is applied, and hasSelectedOrg stops the org
 * list's dismissal from closing the screen once an entry was tapped.
 */
package com.alibaba.alimei.mail.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.alimei.cmail.CMailRpcError;
import com.alibaba.alimei.idl.service.CMailIService;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.google.gson.JsonParseException;
import com.pnf.dex2jar5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.AttachmentUrlUtil;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.EmailLogger;
import unnamed.LoadCallback;
import unnamed.JsonConverter;
import unnamed.OrgInfo;
import unnamed.QrCodeTokenRequest;
import unnamed.QrCodeTokenResult;
import unnamed.RichTextSupport;
import unnamed.ServiceLocator2;
import unnamed.StatisticsTracker;
import unnamed.StringUtils2;
import unnamed.UserOrgList;
import unnamed.ValueUtils;

public class CMailQRBindOrgMailPortalActivity extends MailBaseActivity {
    /**
     * Filled from the "mail_qr_token" extra. onCreate finishes at once when it is empty, so every
     * later callback can rely on it and pass it on to the confirmation pages.
     */
    String qrToken;
    /**
     * Set on any tap in the org list. The list's dismiss listener reads it so that it does not
     * finish the activity while the chosen path (navigation or a warning dialog) is still running.
     */
    boolean hasSelectedOrg = false;
    /**
     * Read by finish. It is true only on paths that open another page, and there the exit
     * animation override is skipped.
     */
    boolean navigating = false;
    /**
     * Cleared in onCreate when RichTextSupport.isSupported() is false. The matching warning is
     * shown from onAttachedToWindow rather than from onCreate.
     */
    private boolean qrBindEnabled = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A failure reading the extra is only logged. qrToken then stays null and the empty
            // check below closes the activity.
            try {
                this.qrToken = intent.getStringExtra("mail_qr_token");
            } catch (Exception e2) {
                AppLogger.error("CMailQRBindOrgMailPortalActivity", "handleIntent() ", e2.getMessage());
            }
        }
        // An empty or missing token closes the screen without any dialog or request.
        if (TextUtils.isEmpty(this.qrToken)) {
            finish();
        } else if (RichTextSupport.isSupported()) {
            // The loading dialog stays up until a callback dismisses it, or until finish closes
            // the activity.
            showLoadingDialog();
            CMailIService service = ServiceLocator2.getService(CMailIService.class);
            QrCodeTokenRequest request = new QrCodeTokenRequest();
            request.qrToken = this.qrToken;
            EmailLogger.info("bind org mail start");
            // The server answers with a tag naming the kind of binding and a data string holding
            // JSON. localCheckMobileMatch reads a "mobile" field from that JSON, and the
            // bindAccount path reads "orgId", "mail" and "enterpriseName" from it.
            service.checkQrCodeToken(request, new LoadCallback<QrCodeTokenResult>() {

                @Override
                public final void onLoadSuccess(final QrCodeTokenResult cmailCheckQrTokenModel) {
                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                    // The callback can arrive after the screen was closed. The result is then
                    // dropped so that no dialog is shown on a destroyed activity.
                    if (CMailQRBindOrgMailPortalActivity.this.isDestroyed()) {
                        return;
                    }
                    if (cmailCheckQrTokenModel != null) {
                        EmailLogger.info(StringUtils2.join("qrToken check response, tag = ", cmailCheckQrTokenModel.tag, " data: ", cmailCheckQrTokenModel.data));
                        // Domain binding: the mobile number is checked locally first, then the org
                        // list is loaded so the user can pick which organization gets the domain.
                        if ("bindDomain".equals(cmailCheckQrTokenModel.tag)) {
                            // localCheckMobileMatch returns false both for a real mismatch and for
                            // data it cannot parse. Either way the else branch shows the
                            // admin-phone warning, and dismissing that warning finishes the
                            // activity.
                            if (CMailQRBindOrgMailPortalActivity.localCheckMobileMatch(cmailCheckQrTokenModel.data)) {
                                EmailLogger.info("start to query org list");
                                ServiceLocator2.getService(CMailIService.class).getUserOrgList(new LoadCallback<UserOrgList>() {

                                    @Override
                                    public final void onLoadSuccess(UserOrgList getUserOrgListResultModel) {
                                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                        final List<OrgInfo> arrayList;
                                        // Same destroyed guard as the outer callback. The loading
                                        // dialog from onCreate is dismissed only once the org list
                                        // answer arrives.
                                        if (!CMailQRBindOrgMailPortalActivity.this.isDestroyed()) {
                                            CMailQRBindOrgMailPortalActivity.this.dismissLoadingDialog();
                                            if (getUserOrgListResultModel != null) {
                                                arrayList = getUserOrgListResultModel.orgs;
                                                // With no organizations there is nothing to choose,
                                                // so the flow goes straight to the new-organization
                                                // binding page.
                                                if (arrayList == null || arrayList.size() == 0) {
                                                    CMailQRBindOrgMailPortalActivity.this.gotoBindNewOrg();
                                                    return;
                                                }
                                                DialogHelper.Builder builder = new DialogHelper.Builder(CMailQRBindOrgMailPortalActivity.this);
                                                builder.setTitle(AppResources.StringRes2.dt_mail_choose_bind_org_title);
                                                // After the empty check above the list is non-empty,
                                                // so the array holds one slot per org plus a
                                                // trailing slot for the new-group entry. For
                                                // example, 2 orgs give 3 items, and the new-group
                                                // entry sits at index 2.
                                                CharSequence[] charSequenceArr = new CharSequence[(arrayList != null ? arrayList.size() + 1 : 1)];
                                                int i;
                                                if (arrayList != null) {
                                                    i = 0;
                                                    for (OrgInfo orgInfo : arrayList) {
                                                        int i2 = i + 1;
                                                        // A null org name becomes an empty string so that
                                                        // every row has a text.
                                                        charSequenceArr[i] = orgInfo.name != null ? orgInfo.name : "";
                                                        i = i2;
                                                    }
                                                } else {
                                                    i = 0;
                                                }
                                                // After the loop, i equals the list size, so the
                                                // new-group entry fills the last slot.
                                                charSequenceArr[i] = CMailQRBindOrgMailPortalActivity.this.getString(AppResources.StringRes2.dt_mail_bind_new_group);
                                                builder.setItems(charSequenceArr, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public final void onClick(DialogInterface dialogInterface, int i) {
                                                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                                        // Set before branching so that the dismissal
                                                        // following this tap never finishes the activity on
                                                        // its own. The chosen branch decides how the screen
                                                        // closes.
                                                        CMailQRBindOrgMailPortalActivity.this.hasSelectedOrg = true;
                                                        if (arrayList != null) {
                                                            // An index equal to the size is the trailing
                                                            // new-group entry. For example, with 3 orgs, index 3
                                                            // opens the new-org binding page.
                                                            if (i == arrayList.size()) {
                                                                CMailQRBindOrgMailPortalActivity.this.gotoBindNewOrg();
                                                            } else if (i < arrayList.size()) {
                                                                OrgInfo orgInfo = arrayList.get(i);
                                                                // Both flags are boxed values, and null counts as
                                                                // false. An org whose admin flag is missing
                                                                // therefore gets the not-admin warning.
                                                                final boolean booleanValue = ValueUtils.valueOrDefault(orgInfo.admin, false);
                                                                boolean booleanValue2 = ValueUtils.valueOrDefault(orgInfo.hasBindDomain, false);
                                                                // Only an admin of an organization with no bound
                                                                // domain can go on. A non-admin or an already bound
                                                                // organization gets a warning, and dismissing it
                                                                // finishes the activity.
                                                                if (!booleanValue) {
                                                                    CMailQRBindOrgMailPortalActivity.this.showWarningDialog(CMailQRBindOrgMailPortalActivity.this.getString(AppResources.StringRes2.dt_mail_bind_not_admin_tips));
                                                                } else if (booleanValue2) {
                                                                    // A missing orgId is reported to tracking as 0.
                                                                    long orgIdValue = ValueUtils.valueOrDefault(orgInfo.orgId, 0L);
                                                                    Map<String, String> map = new HashMap<>();
                                                                    map.put("orgId", String.valueOf(orgIdValue));
                                                                    StatisticsTracker.track("mail_select_binded_org", map);
                                                                    CMailQRBindOrgMailPortalActivity.this.showWarningDialog(CMailQRBindOrgMailPortalActivity.this.getString(AppResources.StringRes2.dt_mail_org_has_bind_domain_tips));
                                                                } else {
                                                                    // Copied into finals because the IntentRewriter
                                                                    // below reads them when the navigator builds the
                                                                    // intent.
                                                                    final Long orgId = orgInfo.orgId;
                                                                    final String orgName = orgInfo.name;
                                                                    long orgIdValue = ValueUtils.valueOrDefault(orgId, 0L);
                                                                    Map<String, String> map = new HashMap<>();
                                                                    map.put("orgId", String.valueOf(orgIdValue));
                                                                    StatisticsTracker.track("mail_select_unbind_org", map);
                                                                    EmailLogger.info(StringUtils2.join("goto bind domain with orgId:", String.valueOf(orgId)));
                                                                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(CMailQRBindOrgMailPortalActivity.this).to("https://qr.app.example/mail/org_bind_confirm.html",
                                                                            AppContextHolder.get().getContext().getPackageName(),
                                                                            new IntentRewriter() {
                                                                                @Override
                                                                                public final Intent onIntentRewrite(Intent intent) {
                                                                                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                                                                    // A null orgId is sent as 0L. The name may be null,
                                                                                    // since it is not defaulted here.
                                                                                    intent.putExtra("mail_bind_org_id", ValueUtils.valueOrDefault(orgId, 0L));
                                                                                    intent.putExtra("mail_bind_org_name", orgName);
                                                                                    intent.putExtra("mail_qr_token", CMailQRBindOrgMailPortalActivity.this.qrToken);
                                                                                    return intent;
                                                                                }
                                                                            });
                                                                    // Set before finish so that this close skips the
                                                                    // exit animation override.
                                                                    CMailQRBindOrgMailPortalActivity.this.navigating = true;
                                                                    CMailQRBindOrgMailPortalActivity.this.finish();
                                                                }
                                                            } else {
                                                                // An index past the new-group entry only closes the
                                                                // screen.
                                                                CMailQRBindOrgMailPortalActivity.this.finish();
                                                            }
                                                        } else if (i == 0) {
                                                            // Defensive branch for a null list, where the only
                                                            // item at index 0 is the new-group entry.
                                                            CMailQRBindOrgMailPortalActivity.this.gotoBindNewOrg();
                                                        }
                                                    }
                                                });
                                                // Dismissing the list without a tap (back key or
                                                // outside touch) closes the activity. After a tap,
                                                // hasSelectedOrg leaves closing to the chosen path.
                                                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                    @Override
                                                    public final void onDismiss(DialogInterface dialogInterface) {
                                                        if (!CMailQRBindOrgMailPortalActivity.this.hasSelectedOrg) {
                                                            CMailQRBindOrgMailPortalActivity.this.finish();
                                                        }
                                                    }
                                                });
                                                builder.show();
                                            } else {
                                                // A null answer is treated like an empty org list
                                                // and leads to the new-organization page.
                                                AppLogger.error("getUserOrgList result is empty");
                                                CMailQRBindOrgMailPortalActivity.this.gotoBindNewOrg();
                                            }
                                        }
                                    }

                                    @Override
                                    public final void onException(String errorCode, String errorMsg, Throwable exception) {
                                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                        if (!CMailQRBindOrgMailPortalActivity.this.isDestroyed()) {
                                            CMailQRBindOrgMailPortalActivity.this.dismissLoadingDialog();
                                            AppLogger.error("getUserOrgList", errorCode, errorMsg, exception);
                                            // Three known token errors map to specific warnings,
                                            // whose dismissal finishes the activity. Any other
                                            // code shows the server's code and message as a toast
                                            // and finishes at once.
                                            if (CMailRpcError.SCAN_TOKEN_INVALID.getErrorCode().equals(errorCode)) {
                                                CMailQRBindOrgMailPortalActivity.this.showWarningDialog(CMailQRBindOrgMailPortalActivity.this.getString(AppResources.StringRes2.dt_mail_qr_token_invalid_tips));
                                            } else if (CMailRpcError.SCAN_TOKEN_MOBILE_ERROR.getErrorCode().equals(errorCode)) {
                                                CMailQRBindOrgMailPortalActivity.this.showWarningDialog(CMailQRBindOrgMailPortalActivity.this.getString(AppResources.StringRes2.dt_mail_use_admin_phone_tip));
                                            } else if (CMailRpcError.SCAN_TOKEN_BINDACCOUNT_MOBILE_ERROR.getErrorCode().equals(errorCode)) {
                                                CMailQRBindOrgMailPortalActivity.this.showWarningDialog(CMailQRBindOrgMailPortalActivity.this.getString(AppResources.StringRes2.dt_mail_bind_account_not_my_phone_tips));
                                            } else {
                                                DisplayUtils.showToast(errorCode, errorMsg);
                                                CMailQRBindOrgMailPortalActivity.this.finish();
                                            }
                                        }
                                    }
                                });
                            } else {
                                CMailQRBindOrgMailPortalActivity.this.dismissLoadingDialog();
                                CMailQRBindOrgMailPortalActivity.this.showWarningDialog(CMailQRBindOrgMailPortalActivity.this.getString(AppResources.StringRes2.dt_mail_use_admin_phone_tip));
                            }
                        } else if ("bindAccount".equals(cmailCheckQrTokenModel.tag)) {
                            // Account binding: after the mobile check, the token data must carry a
                            // positive orgId and a non-empty mail address.
                            if (CMailQRBindOrgMailPortalActivity.localCheckMobileMatch(cmailCheckQrTokenModel.data)) {
                                String tokenData = cmailCheckQrTokenModel.data;
                                try {
                                    // Parsed into an untyped map, so field types depend on the
                                    // JSON. A return or an exception inside this try still reaches
                                    // the finally block, which finishes the activity.
                                    HashMap hashMap = JsonConverter.fromJson(tokenData, HashMap.class);
                                    final String str;
                                    if (hashMap == null) {
                                        DisplayUtils.showToast(CMailQRBindOrgMailPortalActivity.this.getString(AppResources.StringRes2.dt_mail_qr_token_format_error));
                                        AppLogger.error("gotoBindAccount from Json fail is null");
                                        return;
                                    }
                                    Object obj = hashMap.get("orgId");
                                    Object obj2 = hashMap.get("mail");
                                    Object obj3 = hashMap.get("enterpriseName");
                                    // orgId is accepted as Long, Double or numeric String. Any
                                    // other type, including a missing key, gives 0. For example,
                                    // 12345.0 becomes 12345, while "abc" throws
                                    // NumberFormatException, which is handled below.
                                    long longValue = obj instanceof Long ? ((Long) obj).longValue() : obj instanceof Double ? ((Double) obj).longValue() : obj instanceof String ? Long.parseLong((String) obj) : 0;
                                    str = obj2 instanceof String ? (String) obj2 : null;
                                    // A non-positive orgId or a missing or non-string mail shows
                                    // the format-error toast. The return then still passes through
                                    // finally and finishes the screen.
                                    if (longValue <= 0 || TextUtils.isEmpty(str)) {
                                        DisplayUtils.showToast(CMailQRBindOrgMailPortalActivity.this.getString(AppResources.StringRes2.dt_mail_qr_token_format_error));
                                        AppLogger.error("gotoBindAccount orgId or email is empty");
                                        return;
                                    }
                                    // Fall back to the name carried in the token when no local org name is known
                                    String orgName = AttachmentUrlUtil.getOrgName(longValue);
                                    if (TextUtils.isEmpty(orgName) && (obj3 instanceof String)) {
                                        orgName = (String) obj3;
                                    }
                                    // Set before navigating, so that the finish in the finally
                                    // block skips the exit animation.
                                    CMailQRBindOrgMailPortalActivity.this.navigating = true;
                                    final String str2 = orgName;
                                    // Copied into finals for the IntentRewriter, which runs while
                                    // the navigator builds the intent.
                                    final long j = longValue;
                                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(CMailQRBindOrgMailPortalActivity.this).to("https://qr.app.example/mail/user_bind_confirm.html", AppContextHolder.get().getContext().getPackageName(), new IntentRewriter() {
                                        @Override
                                        public final Intent onIntentRewrite(Intent intent) {
                                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                            intent.putExtra("mail_qr_token", CMailQRBindOrgMailPortalActivity.this.qrToken);
                                            intent.putExtra("mail_bind_org_name", str2);
                                            intent.putExtra("mail_bind_org_id", j);
                                            // The receiving page must read the extras under these
                                            // exact key strings.
                                            intent.putExtra("mail_bind_mail_accpunt", str);
                                            return intent;
                                        }
                                    });
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                    DisplayUtils.showToast(CMailQRBindOrgMailPortalActivity.this.getString(AppResources.StringRes2.dt_mail_qr_token_format_error));
                                    AppLogger.error("gotoBindAccount", e);
                                } catch (NumberFormatException e2) {
                                    e2.printStackTrace();
                                    DisplayUtils.showToast(CMailQRBindOrgMailPortalActivity.this.getString(AppResources.StringRes2.dt_mail_qr_token_format_error));
                                    AppLogger.error("gotoBindAccount", e2);
                                } finally {
                                    // Runs on every outcome of this branch: successful navigation,
                                    // a failed field check, or a parse error. This screen never
                                    // stays open on the account path.
                                    CMailQRBindOrgMailPortalActivity.this.finish();
                                }
                            } else {
                                // A mismatch or unparsable data leads to a warning that the bound
                                // account is not on this phone. Dismissing it finishes the
                                // activity.
                                CMailQRBindOrgMailPortalActivity.this.dismissLoadingDialog();
                                CMailQRBindOrgMailPortalActivity.this.showWarningDialog(CMailQRBindOrgMailPortalActivity.this.getString(AppResources.StringRes2.dt_mail_bind_account_not_my_phone_tips));
                            }
                        } else {
                            // An unrecognized tag is only logged, and the screen closes without a
                            // message.
                            CMailQRBindOrgMailPortalActivity.this.dismissLoadingDialog();
                            EmailLogger.warn(StringUtils2.join("unknown tag ", cmailCheckQrTokenModel.tag));
                            CMailQRBindOrgMailPortalActivity.this.finish();
                        }
                    } else {
                        // A null check result closes the screen without telling the user.
                        CMailQRBindOrgMailPortalActivity.this.dismissLoadingDialog();
                        CMailQRBindOrgMailPortalActivity.this.finish();
                        AppLogger.error("checkQrCodeToken", "empty CmailCheckQrTokenModel");
                    }
                }

                @Override
                public final void onException(String errorCode, String errorMsg, Throwable exception) {
                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                    // Uses the same error mapping as the org-list request. Known token errors show
                    // a warning, and anything else shows a toast and finishes.
                    if (!CMailQRBindOrgMailPortalActivity.this.isDestroyed()) {
                        CMailQRBindOrgMailPortalActivity.this.dismissLoadingDialog();
                        AppLogger.error("checkQrCodeToken", errorCode, errorMsg, exception);
                        if (CMailRpcError.SCAN_TOKEN_INVALID.getErrorCode().equals(errorCode)) {
                            CMailQRBindOrgMailPortalActivity.this.showWarningDialog(CMailQRBindOrgMailPortalActivity.this.getString(AppResources.StringRes2.dt_mail_qr_token_invalid_tips));
                        } else if (CMailRpcError.SCAN_TOKEN_MOBILE_ERROR.getErrorCode().equals(errorCode)) {
                            CMailQRBindOrgMailPortalActivity.this.showWarningDialog(CMailQRBindOrgMailPortalActivity.this.getString(AppResources.StringRes2.dt_mail_use_admin_phone_tip));
                        } else if (CMailRpcError.SCAN_TOKEN_BINDACCOUNT_MOBILE_ERROR.getErrorCode().equals(errorCode)) {
                            CMailQRBindOrgMailPortalActivity.this.showWarningDialog(CMailQRBindOrgMailPortalActivity.this.getString(AppResources.StringRes2.dt_mail_bind_account_not_my_phone_tips));
                        } else {
                            DisplayUtils.showToast(errorCode, errorMsg);
                            CMailQRBindOrgMailPortalActivity.this.finish();
                        }
                    }
                }
            });
        } else {
            // No request is sent in this case. onAttachedToWindow shows the not-enabled warning,
            // and dismissing it finishes the activity.
            this.qrBindEnabled = false;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the unsupported case from onCreate leads here. Dismissing the warning ends the
        // activity through showWarningDialog's dismiss listener.
        if (!this.qrBindEnabled) {
            showWarningDialog(getString(AppResources.StringRes2.dt_mail_qr_bind_not_enable_tip));
        }
    }

    @Override
    public void finish() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.finish();
        // The pop-dialog exit animation is used only when the screen closes without opening
        // another page. Navigation paths set navigating first, so their transition is left alone.
        if (!this.navigating) {
            overridePendingTransition(AppResources.AnimRes.pop_dialog_exit, 0);
        }
    }

    // Checks whether the mobile number in the token data matches the current user's mobile
    private static boolean localCheckMobileMatch(String str) {
        // Returns false when the JSON cannot be parsed or parses to null. Returns true when the
        // data has no mobile or there is no local profile. Otherwise the mobile is compared with
        // workMobile, falling back to mobile when workMobile is null. For example,
        // {"mobile":"123"} with workMobile null and mobile "123" gives true.
        try {
            HashMap hashMap = JsonConverter.fromJson(str, HashMap.class);
            if (hashMap == null) {
                AppLogger.error("localCheckMobileMatch parse data(JSON Format) is null");
                return false;
            }
            // A non-string "mobile" value fails this cast, and the catch below turns that into
            // false.
            String str2 = (String) hashMap.get("mobile");
            UserProfileExtensionObject profile = AttachmentUrlUtil.getProfile();
            if (profile == null || TextUtils.isEmpty(str2)) {
                return true;
            }
            return str2.equals(profile.workMobile != null ? profile.workMobile : profile.mobile);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("localCheckMobileMatch parse data(JSON Format)", e);
            return false;
        }
    }

    /**
     * Opens the organization binding confirmation page with only the token and no org extras, so
     * the page starts without a chosen organization. The activity then marks itself as navigating
     * and finishes.
     */
    final void gotoBindNewOrg() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        StatisticsTracker.track("mail_select_create_org");
        EmailLogger.info("goto bind domain without orgId");
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.app.example/mail/org_bind_confirm.html",
                AppContextHolder.get().getContext().getPackageName(), new IntentRewriter() {
            @Override
            public final Intent onIntentRewrite(Intent intent) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                intent.putExtra("mail_qr_token", CMailQRBindOrgMailPortalActivity.this.qrToken);
                return intent;
            }
        });
        this.navigating = true;
        finish();
    }

    /**
     * Shows a one-button warning titled with the bind-warning title. Every dismissal, whether by
     * the button or by touching outside, finishes the activity, so callers use it as their last
     * step.
     */
    final void showWarningDialog(String str) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.title = getString(AppResources.StringRes2.dt_mail_bind_warning_title);
        customDialog.cancelable = false;
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.message = str;
        customDialog.setBtnText(getString(AppResources.ButtonTextRes.mail_bind_warning_choose));
        customDialog.setSureClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public final void onClick(android.view.View view) {
                        customDialog.dismiss();
                    }
                });
        // This listener makes each dismissal of the warning close the whole screen.
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        customDialog.show();
    }
}
