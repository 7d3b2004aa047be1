/*
 * Each showQrcode call takes a new request number and asks OrgInviteIService for a temporary code.
 * The reply is handled on the UI thread, where a reply whose number is no longer current has its
 * code invalidated at once instead of being shown. The code that is shown is kept in tmpCode so
 * that destroy can invalidate it, and destroy also raises the request number so that a reply still
 * on its way is withdrawn rather than shown.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.model.OrgMemberObject;
import com.alibaba.android.user.idl.services.OrgInviteIService;

import java.util.List;

/**
 * Gets a join code for an organisation being set up (OrgInviteI/generateTmpCodeForCreateOrg) and
 * shows it as a QR code; destroy withdraws the code (invalidTmpCode). The people who join through
 * it are handed to the MemberCallback.
 */
public class QrcodeInvitePresenter implements QrcodeInviteContract.Presenter {

    public interface MemberCallback {
        /** How many listed people came through the QR code. */
        int getQrcodeMemberCount();

        void onQrcodeMembersAdded(List<OrgMemberObject> members);
    }

    /** The QR-code entry is offered when the contact module's setting turns it on. */
    public static boolean isQrcodeInviteEnabled() {
        // The lookup defaults to false, so the entry stays off when the setting is absent.
        return AguaEntry.getInstance().getDictValue("st_contact_module", "org_create_qrcode_invite", Boolean.FALSE).booleanValue();
    }

    private final Activity activity;
    private final QrcodeInviteContract.View view;
    private final MemberCallback memberCallback;
    private String tmpCode;
    /**
     * Raised by each showQrcode and each destroy. A reply is shown only if this still equals the
     * number its request took.
     */
    private int requestId;

    public QrcodeInvitePresenter(Activity activity, QrcodeInviteContract.View view, MemberCallback memberCallback) {
        this.activity = activity;
        this.view = view;
        this.memberCallback = memberCallback;
    }

    @Override
    public void showQrcode(final String orgName) {
        final OrgInviteIService service = ServiceLocator.getService(OrgInviteIService.class);
        // The number is taken before the service check, so even a failed lookup makes earlier
        // pending replies stale. For example, with calls 1 and 2 both pending, requestId is 2 when
        // reply 1 arrives, so its code is invalidated.
        final int request = ++requestId;
        if (service == null) {
            view.showError("err_service", "invite service unavailable");
            return;
        }
        service.generateTmpCodeForCreateOrg(new LoadCallback<TmpCodeModel>() {
            @Override
            public void onLoadSuccess(final TmpCodeModel result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stale reply's code is withdrawn on the server with a callback that
                        // ignores the outcome, so the code of a superseded request is never shown.
                        if (result != null && request != requestId) {
                            service.invalidTmpCode(result.tmpCode, new LoadCallback<Void>() {
                                @Override
                                public void onLoadSuccess(Void ignored) {
                                }

                                @Override
                                public void onException(String code, String reason, Throwable throwable) {
                                }
                            });
                            return;
                        }
                        // A reply that arrives while the activity is finishing is neither shown
                        // nor invalidated, and tmpCode stays as it was.
                        if (result == null || activity.isFinishing()) {
                            return;
                        }
                        // Keeping the code lets destroy withdraw it later. A later successful
                        // showQrcode replaces it here.
                        tmpCode = result.tmpCode;
                        view.show(orgName, result.url, result.tmpCode);
                    }
                });
            }

            @Override
            public void onException(final String code, final String reason, Throwable throwable) {
                // Errors skip the request-number check and reach the view on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showError(code, reason);
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        OrgInviteIService service = ServiceLocator.getService(OrgInviteIService.class);
        // Only a code that was shown is withdrawn, and the outcome is ignored.
        if (tmpCode != null && service != null) {
            service.invalidTmpCode(tmpCode, new LoadCallback<Void>() {
                @Override
                public void onLoadSuccess(Void result) {
                }

                @Override
                public void onException(String code, String reason, Throwable throwable) {
                }
            });
        }
        // Clearing tmpCode stops a second destroy from withdrawing the same code again.
        tmpCode = null;
        // The increment makes any reply still on its way stale, so its code is invalidated instead
        // of shown.
        requestId++;
        view.dismiss();
    }
}
