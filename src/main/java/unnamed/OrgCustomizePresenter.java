/*
 * Serves the organisation customisation page from a snapshot of the organisation, read from local
 * data once in the constructor. A logo change runs in two steps. uploadLogo sends the picture to
 * MediaUploader, and on success saveLogo writes the returned media id to the organisation with
 * updateOrg. Each callback posts to the main thread before touching the view, and every error from
 * either step ends in fail, which hides the progress and shows a toast. destroy detaches the view,
 * and answers that arrive later still update the snapshot but no longer reach the page.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.api.impl.ContactAPIImpl;
import com.alibaba.android.user.utils.OrgNodeItemUtils;
import com.alibaba.wukong.upload.UploadParams;

/**
 * Presenter of the organisation customisation page: the organisation as the user's profile holds
 * it, and the logo change (the picture uploaded to the media server, its media id saved as the
 * organisation's logo with PartyContactI/updateOrg).
 */
public class OrgCustomizePresenter implements OrgCustomizeContract.PresenterContract {

    private final Context context;
    private OrgCustomizeContract.ViewContract view;
    private final long orgId;
    private final OrgInfoObject org;

    public OrgCustomizePresenter(Context context, OrgCustomizeContract.ViewContract view, long orgId) {
        this.context = context;
        this.view = view;
        this.orgId = orgId;
        // May be null when the organisation is not held locally, and every getter then answers
        // null or false.
        this.org = OrgNodeItemUtils.getOrgDetailFromLocal(orgId);
        view.setPresenter(this);
    }

    @Override
    public String getLogoMediaId() {
        return org == null ? null : org.logoMediaId;
    }

    @Override
    public String getNickName() {
        return org == null ? null : org.orgName;
    }

    @Override
    public boolean isAuthed() {
        return org != null && org.authLevel > 0;
    }

    @Override
    public boolean isCertified() {
        // Uses the same test as isAuthed, so any authLevel above 0 counts as certified.
        return isAuthed();
    }

    @Override
    public CharSequence buildDescText(final Context context, String desc, String clickText, final String url) {
        SpannableStringBuilder text = new SpannableStringBuilder(desc == null ? "" : desc);
        if (!TextUtils.isEmpty(clickText)) {
            // The span starts where desc ends. For desc "Read the " (9 chars) and clickText
            // "rules", it covers 9 to 14.
            int start = text.length();
            text.append(clickText);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Uses the context passed to this method, not the field. Taps reach the span
                    // only when the TextView uses LinkMovementMethod.
                    UrlRouter.getInstance().open(context, url, null);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    @Override
    public void uploadLogo(String path) {
        if (view == null || TextUtils.isEmpty(path)) {
            return;
        }
        UploadParams params = new UploadParams();
        params.filePath = path;
        // Progress is shown only after the checks, so an early return leaves no progress to hide.
        view.showProgress();
        MediaUploader.getInstance().upload(params, new UploadCallback() {
            @Override
            public void onUploadFinished(String requestId, final String mediaId) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        saveLogo(mediaId);
                    }
                });
            }

            @Override
            public void onUploadFail(String requestId, final int errorCode, final String errorDesc) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        fail(String.valueOf(errorCode), errorDesc);
                    }
                });
            }
        });
    }

    private void saveLogo(final String mediaId) {
        // Checked again because the upload may finish after destroy, in which case the logo is not
        // saved at all.
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(mediaId)) {
            fail("err_upload", "no media id");
            return;
        }
        // Only orgId and logoMediaId are filled in on this model.
        OrganizationModel model = new OrganizationModel();
        model.orgId = orgId;
        model.logoMediaId = mediaId;
        ContactAPIImpl.getInstance().updateOrg(model, new ApiEventListener<Void>() {
            @Override
            public void onDataReceived(Void data) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The snapshot is updated before the view check, so getLogoMediaId returns
                        // the new id even after the page has gone.
                        if (org != null) {
                            org.logoMediaId = mediaId;
                        }
                        if (view != null) {
                            view.hideProgress();
                            view.updateLogo(getNickName(), mediaId);
                        }
                    }
                });
            }

            @Override
            public void onException(final String code, final String reason) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        fail(code, reason);
                    }
                });
            }
        });
    }

    /**
     * Shared end of every failure path. The upload's numeric error code arrives here as a string.
     */
    private void fail(String code, String reason) {
        if (view != null) {
            view.hideProgress();
            view.showToast(code, reason);
        }
    }

    @Override
    public void destroy() {
        // Calls already in flight still run, but each checks view before touching the page.
        view = null;
    }
}
