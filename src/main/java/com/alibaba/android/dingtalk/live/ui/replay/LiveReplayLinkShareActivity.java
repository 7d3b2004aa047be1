/*
 * Lets the user make a live replay public and copy its public landing link. onCreate reads cid and
 * the live uuid from the intent and loads the current LiveInfoObject. The result sets the toggle
 * and, through updateShareState, the enabled state of the copy row and the tip text. Toggling by
 * hand runs updateShareState with an update request, and a failed request flips the toggle back.
 * liveInfo is shared by all callbacks: each successful load or update replaces it, and
 * copyPublicLink reads publicLandingUrl from it.
 */
package com.alibaba.android.dingtalk.live.ui.replay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.uidic.cells.C4T1ToggleCell;
import com.alibaba.wukong.Callback;
import com.pnf.dex2jar8;

import unnamed.R;
import unnamed.LiveService;
import unnamed.LiveService$26;
import unnamed.ActivityUtils;
import unnamed.CallbackProxy;
import unnamed.IntentUtils;
import unnamed.StringUtils;
import unnamed.LogUtils;

public class LiveReplayLinkShareActivity extends DingtalkBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Latest info returned by the service; null until a load or update succeeds.
     */
    LiveInfoObject liveInfo;
    private View copyText;
    private View copyIcon;
    private View copyLinkLayout;
    C4T1ToggleCell shareToggle;
    private TextView shareTips;
    private String cid;
    private String liveUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_replay_link_share);

        cid = IntentUtils.getStringExtra(getIntent(), "cid");
        liveUuid = IntentUtils.getStringExtra(getIntent(), "intent_extra_live_uuid");

        if (mActionBar != null) {
            mActionBar.setTitle(R.string.dt_lv_replay_share_title);
        }

        copyText = findViewById(R.id.tv_copy);
        copyIcon = findViewById(R.id.tv_copy_icon);
        copyLinkLayout = findViewById(R.id.layout_copy_link);
        shareTips = (TextView) findViewById(R.id.tv_share_tips);
        shareToggle = (C4T1ToggleCell) findViewById(R.id.toggle_share);
        // The listener is attached before the load, so the load result must detach it while
        // setting the toggle.
        shareToggle.setOnCheckedChangeListener(this);
        copyLinkLayout.setOnClickListener(this);

        // The loading dialog is closed by both outcomes of the callback below.
        showLoadingDialog();

        Callback<LiveInfoObject> infoCallback = new Callback<LiveInfoObject>() {
            @Override
            public final void onProgress(LiveInfoObject data, int progress) {
            }

            @Override
            public final void onSuccess(LiveInfoObject data) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                LiveInfoObject s = data;
                dismissLoadingDialog();
                if (s != null) {
                    liveInfo = s;
                    // Detached so that setting the loaded value does not reach onCheckedChanged
                    // and get sent back as an update request.
                    shareToggle.setOnCheckedChangeListener(null);
                    shareToggle.setToggleChecked(s.isRecordPublic());
                    shareToggle.setOnCheckedChangeListener(LiveReplayLinkShareActivity.this);
                    // Refreshes the copy row and tips. With rpcUpdate false, the loaded value is
                    // not sent back through the update call.
                    updateShareState(s.isRecordPublic(), false);
                }
            }

            @Override
            public final void onException(String code, String reason) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                dismissLoadingDialog();
                // On failure liveInfo stays null, so a later copy tap loads the info again before
                // copying.
                ActivityUtils.showError(code, reason);
                LogUtils.log("live", null, StringUtils.concat(new String[]{"getPublicTypeInfo failed, code=", code, "reason=", reason}));
            }
        };
        LiveService.getInstance().getPublicTypeInfo(cid, liveUuid, CallbackProxy.wrap(infoCallback, Callback.class, this));
    }

    @Override
    public void onClick(View v) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        int vId = v.getId();
        if (vId == R.id.layout_copy_link) {
            // Without a landing URL yet, the info is fetched again and copied on arrival; if the
            // fresh info still has no URL, copyPublicLink only logs and the user sees no toast.
            if (liveInfo == null || TextUtils.isEmpty(liveInfo.publicLandingUrl)) {
                showLoadingDialog();
                Callback<LiveInfoObject> infoCallback = new Callback<LiveInfoObject>() {
                    @Override
                    public final void onProgress(LiveInfoObject data, int progress) {
                    }

                    @Override
                    public final void onSuccess(LiveInfoObject data) {
                        LiveInfoObject s = data;
                        dismissLoadingDialog();
                        if (s != null) {
                            liveInfo = s;
                            copyPublicLink();
                        }
                    }

                    @Override
                    public final void onException(String code, String reason) {
                        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                        dismissLoadingDialog();
                        ActivityUtils.showError(code, reason);
                        LogUtils.log("live", null, StringUtils.concat(new String[]{"getPublicTypeInfo failed, code=", code, "reason=", reason}));
                    }
                };
                LiveService.getInstance().getPublicTypeInfo(cid, liveUuid, CallbackProxy.wrap(infoCallback, Callback.class, this));
            } else {
                copyPublicLink();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made by this class itself are done with the listener detached, so every call
        // reaching here sends an update.
        updateShareState(isChecked, true);
    }

    /**
     * Disabling the copy row while sharing is off also stops its clicks, since Android delivers no
     * clicks to a disabled view. rpcUpdate separates user toggles (true, sent to the server) from
     * refreshes of already known state (false).
     */
    final void updateShareState(boolean isChecked, boolean rpcUpdate) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        copyText.setEnabled(isChecked);
        copyIcon.setEnabled(isChecked);
        copyLinkLayout.setEnabled(isChecked);
        shareTips.setText(isChecked ? R.string.dt_lv_replay_public_share_on_tips : R.string.dt_lv_replay_link_off_footer_tips);
        if (rpcUpdate) {
            // Maps the toggle to the request value: on sends 1, off sends 0.
            int publicType = isChecked ? 1 : 0;
            Callback<LiveInfoObject> infoCallback = new Callback<LiveInfoObject>() {
                @Override
                public final void onProgress(LiveInfoObject data, int progress) {
                }

                @Override
                public final void onSuccess(LiveInfoObject data) {
                    LiveInfoObject s = data;
                    // share state updated
                    if (s != null) {
                        // The returned info replaces liveInfo, so a later copy uses the landing
                        // URL from this reply.
                        liveInfo = s;
                    }
                }

                @Override
                public final void onException(String code, String reason) {
                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                    ActivityUtils.showError(code, reason);
                    LogUtils.log("live", null, StringUtils.concat(new String[]{"updatePublicType failed, code=", code, "reason=", reason}));
                    // revert the toggle without triggering another update
                    shareToggle.setOnCheckedChangeListener(null);
                    // Example: switching on sends 1; if that fails, the toggle returns to off and
                    // the copy row is disabled again, with rpcUpdate false so no second request
                    // follows.
                    shareToggle.setToggleChecked(!isChecked);
                    shareToggle.setOnCheckedChangeListener(LiveReplayLinkShareActivity.this);
                    updateShareState(!isChecked, false);
                }
            };
            Callback<LiveInfoObject> wrappedCallback = CallbackProxy.wrap(infoCallback, Callback.class, this);
            LiveService liveService = LiveService.getInstance();
            // No loading dialog covers this request, so the toggle can change again before the
            // reply; each reply acts on the isChecked value captured by its own callback.
            new LiveService$26(liveService, wrappedCallback, false, liveService.taskTag, cid, liveUuid, publicType).start();
        }
    }

    final void copyPublicLink() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // Both guards only log, so a missing link fails silently for the user.
        if (liveInfo == null) {
            LogUtils.log("live", null, "copy failed, live info is null");
            return;
        }
        if (TextUtils.isEmpty(liveInfo.publicLandingUrl)) {
            LogUtils.log("live", null, "copy failed, publicLandingUrl is null");
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                // The clip carries the URL as plain text with an empty label.
                ClipData data = ClipData.newPlainText("", liveInfo.publicLandingUrl);
                clipboard.setPrimaryClip(data);
                ActivityUtils.showToast(R.string.dt_common_copy_success);
            } catch (Throwable e) {
                LogUtils.log("live", null, StringUtils.concat(new String[]{"setPrimaryClip failed, error=", e.getMessage()}));
            }
        }
    }
}
