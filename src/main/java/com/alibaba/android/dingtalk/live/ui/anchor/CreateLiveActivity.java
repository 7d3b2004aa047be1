/*
 * Runs the screen where an anchor sets up a live broadcast before going on air: it reads the
 * conversation id and feature switches from the launching intent, shows a camera preview, and lets
 * the user pick title, clarity, orientation, camera, beauty, mic-link and replay saving. The
 * preview is built lazily once LiveSoLoader.load reports success through loadLiveSo, is resumed on
 * start and stopped on stop, and is released and rebuilt when orientation flips. Camera and audio
 * permission gate both startPreview and startLive through CreateLivePermissionsDispatcher.
 * Pressing start hands the chosen settings to LiveInterface through an intent rewriter, then
 * closes this screen a second later.
 */
package com.alibaba.android.dingtalk.live.ui.anchor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.pnf.dex2jar8;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AccountManager;
import unnamed.ActivityUtils;
import unnamed.AlertDialogBuilder;
import unnamed.AppContext;
import unnamed.ColorResolver;
import unnamed.CreateLivePermissionsDispatcher;
import unnamed.DeviceUtils;
import unnamed.EventTracker;
import unnamed.IntentUtils;
import unnamed.LiveFeatures;
import unnamed.LiveInfoManager;
import unnamed.LiveSoLoader;
import unnamed.PreviewView;
import unnamed.R;
import unnamed.StatusBarUtils;
import unnamed.StringUtils;
import unnamed.TraceLog;

/**
 * The activity is the click listener for every control and the global-layout listener of the start
 * layout, so onClick dispatches on view id and onGlobalLayout recomputes margins from the current
 * window frame.
 */
@RuntimePermissions
public class CreateLiveActivity extends DingtalkBaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private View divider;
    private EditText editTitle;
    private boolean isEnableHd;
    private boolean isEnableHdBeauty;
    private boolean isEnableHwCode;
    private boolean isLandscape;
    private boolean isLinkmicOn;
    private View layoutLinkmic;
    private View layoutOperate;
    private View layoutSave;
    private View layoutStart;
    private View layoutTitle;
    private String liveCid;
    /**
     * Null until LiveSoLoader reports success, and null again after startLive, an orientation flip
     * or onDestroy release it; every use below checks for null first.
     */
    PreviewView previewView;
    private View btnStart;

    private TextView tvClarity;

    private TextView tvLinkmic;
    private TextView tvIconLinkmic;
    private TextView tvSave;
    private TextView tvBeauty;
    private TextView tvIconSave;

    /**
     * Clarity choice: 1 for standard, 3 for high. Only the clarity dialog changes it;
     * updateClarityText and updateBeautyButton read it, and startLive passes it on.
     */
    int codeLevel = 1;
    /**
     * Reused by onGlobalLayout on each pass, so layout callbacks do not allocate a new Rect.
     */
    private Rect visibleFrame = new Rect();
    /**
     * Used only to delay finish after startLive has handed off.
     */
    private Handler handler = new Handler();

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        super.onCreate(bundle);
        if (getWindow() != null) {
            getWindow().addFlags(1024);
        }
        setContentView(R.layout.activity_create_live);
        if (this.mActionBar != null) {
            this.mActionBar.setTitle(R.string.dt_lv_create_live);
        }
        // Without a cid nothing can be started, so the check below toasts and finishes before any
        // view is looked up or any listener is registered.
        this.liveCid = IntentUtils.getStringExtra(getIntent(), "cid");
        // Each feature switch defaults to true when the caller omits the extra.
        this.isEnableHd = IntentUtils.getBooleanExtra(getIntent(), "intent_extra_is_enable_hd", true);
        this.isEnableHwCode = IntentUtils.getBooleanExtra(getIntent(), "intent_extra_is_enable_hw_code", true);
        this.isEnableHdBeauty = IntentUtils.getBooleanExtra(getIntent(), "intent_extra_is_enable_hd_beauty", true);
        this.isLinkmicOn = IntentUtils.getBooleanExtra(getIntent(), "intent_extra_linkmic_on", true);
        if (!(!TextUtils.isEmpty(this.liveCid))) {
            TraceLog.log("live", null, "Create live failed, invalid argument");
            ActivityUtils.showToast(R.string.and_wukong_error_param_error);
            finish();
            return;
        }

        View serviceView = findViewById(R.id.tv_service);
        // The service entry shows when the service is available or the user is whitelisted, and is
        // gone otherwise.
        if (ActivityUtils.isServiceAvailable() || ActivityUtils.isServiceWhitelisted()) {
            serviceView.setVisibility(View.VISIBLE);
        } else {
            serviceView.setVisibility(View.GONE);
        }
        this.divider = findViewById(R.id.divider);
        this.layoutSave = findViewById(R.id.layout_save);
        this.layoutLinkmic = findViewById(R.id.layout_linkmic);
        this.layoutOperate = findViewById(R.id.layout_operate);
        this.layoutTitle = findViewById(R.id.layout_title);
        this.layoutStart = findViewById(R.id.layout_start);
        this.btnStart = findViewById(R.id.btn_start);
        this.tvClarity = (TextView) findViewById(R.id.tv_clarity);
        this.tvSave = (TextView) findViewById(R.id.tv_save);
        this.tvLinkmic = (TextView) findViewById(R.id.tv_linkmic);
        this.tvIconSave = (TextView) findViewById(R.id.tv_icon_save);
        this.tvIconLinkmic = (TextView) findViewById(R.id.tv_icon_linkmic);
        this.editTitle = (EditText) findViewById(R.id.edit_title);
        this.tvBeauty = (TextView) findViewById(R.id.tv_beauty);
        // The only filter on the title, capping it at 40 characters.
        this.editTitle.setFilters(new InputFilter[]{new TopicLengthFilter()});
        // The hint is a default title containing today's date; startLive falls back to it when the
        // typed title is blank.
        this.editTitle.setHint(getString(R.string.dt_lv_default_title_AT, new Object[]{new SimpleDateFormat("yyyy-MM-dd").format(new Date())}));
        // Registered here and removed in onDestroy; onGlobalLayout keeps the start layout above
        // the soft keyboard.
        this.layoutStart.getViewTreeObserver().addOnGlobalLayoutListener(this);

        //条件显示
        if (!this.isEnableHd || !LiveFeatures.isHdSupported()) {
            this.tvClarity.setVisibility(View.GONE);
            TraceLog.log("live", null, StringUtils.concat("hide select clarity button, mIsEnableHD=", String.valueOf(this.isEnableHd), ", model=", Build.MODEL, ", SDK_INT=", String.valueOf(Build.VERSION.SDK_INT)));
        } else {
            this.tvClarity.setVisibility(View.VISIBLE);
        }
        // The intent switch is required in every mode; outside debug mode at least one of the two
        // gray switches must also be on before mic-link is offered.
        boolean enable_linkmic = this.isLinkmicOn;
        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            enable_linkmic = enable_linkmic && (ContactInterface.getInstance().isGrayEnabled("im_link_mic_enable_new", false, true) || ContactInterface.getInstance().isGrayEnabled("im_link_mic_anchor_enable_v2", false, true));
        }
        // When offered, mic-link starts selected. When not, the row and divider are hidden and its
        // selection cleared, so startLive reports it off.
        updateLinkmicViews(enable_linkmic, true);
        // Replay saving starts on wherever LiveFeatures reports support.
        updateSaveViews(true);

        boolean agreementsVisible = ContactInterface.getInstance().getConfigBoolean("dt_lv_agreement_enabled", false);
        TextView agreementView = (TextView) findViewById(R.id.tv_agreement);
        agreementView.setVisibility(agreementsVisible ? View.VISIBLE : View.GONE);
        String prefix = StringUtils.concat(this.getResources().getString(R.string.dt_lv_start_live_acquiescence_compliance_with), " ");
        String suffix = getResources().getString(R.string.dt_lv_live_management_regulations);
        // The prefix already ends with a space, so start..end covers exactly the regulations text
        // and only that part is colored and clickable.
        int start = prefix.length();
        int end = start + suffix.length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(prefix).append(suffix);
        spannable.setSpan(new ForegroundColorSpan(ColorResolver.getColor(this, R.color.ui_common_theme_text_color)), start, end, 34);
        // The link keeps the theme link color but drops the underline; tapping it opens the
        // regulations page through MainModuleInterface.
        spannable.setSpan(new ClickableSpan() {
            @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
            public final void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(textPaint.linkColor);
                textPaint.setUnderlineText(false);
            }

            @Override // android.text.style.ClickableSpan
            public final void onClick(View view) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://pages.example/markets/livebroadcast?wh_ttid=phone");
                MainModuleInterface.getInstance().openWebPage(CreateLiveActivity.this, bundle);
            }
        }, start, end, 33);
        agreementView.setText(spannable);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        // At this point previewView is still null, so updateBeautyButton only sets the beauty
        // button's visibility.
        updateClarityText();
        updateBeautyButton();
        findViewById(R.id.view_root).setOnClickListener(this);
        findViewById(R.id.tv_clarity).setOnClickListener(this);
        findViewById(R.id.tv_service).setOnClickListener(this);
        findViewById(R.id.tv_orientation).setOnClickListener(this);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.tv_linkmic).setOnClickListener(this);
        findViewById(R.id.tv_icon_linkmic).setOnClickListener(this);
        findViewById(R.id.tv_icon_save).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_beauty).setOnClickListener(this);
    }

    @Override // android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration configuration) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        super.onConfigurationChanged(configuration);
        if (configuration != null) {
            boolean isLandscape = configuration.orientation == 2;
            if (this.layoutTitle != null && (this.layoutTitle.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.layoutTitle.getLayoutParams();
                int topMarginDimen = getResources().getDimensionPixelSize(isLandscape ? R.dimen.live_edit_title_margin_top_landscape : R.dimen.live_edit_title_margin_top);
                int leftMarginDimen = getResources().getDimensionPixelSize(isLandscape ? R.dimen.live_edit_title_margin_left_landscape : R.dimen.live_edit_title_margin_left);
                int rightMarginDimen = getResources().getDimensionPixelSize(isLandscape ? R.dimen.live_edit_title_margin_right_landscape : R.dimen.live_edit_title_margin_right);
                // Margins are set and layout requested only when one of the three differs, so a
                // configuration change that keeps the orientation causes no extra layout pass.
                if (!(layoutParams.topMargin == topMarginDimen && layoutParams.leftMargin == leftMarginDimen && layoutParams.rightMargin == rightMarginDimen)) {
                    layoutParams.setMargins(leftMarginDimen, topMarginDimen, rightMarginDimen, 0);
                    this.layoutTitle.requestLayout();
                }
            }
        }
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
        // Each start passes through the permission check. The first time, startPreview loads the
        // library and builds the preview; later starts just resume it.
        CreateLivePermissionsDispatcher.startPreviewWithPermissionCheck(this);
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
        if (this.previewView != null) {
            // Only stopped here; releasing is left to onDestroy, startLive and the orientation
            // toggle, so the next onStart can resume the same preview.
            this.previewView.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher run startPreview or startLive once the requested
        // permissions are granted.
        CreateLivePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Passes an IntentRewriter to startAnchorLive, so the title, orientation, clarity, mic-link,
     * replay, camera and beauty settings are read when the intent is rewritten rather than when
     * this method starts. Then it drops the keyboard, releases the preview and schedules finish.
     */
    @NeedsPermission({"android.permission.CAMERA", "android.permission.RECORD_AUDIO"})
    public final void startLive() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        LiveInterface.getInstance().startAnchorLive(this, this.liveCid, new IntentRewriter() {
            @Override
            public final Intent onIntentRewrite(Intent intent) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                // A title that is empty or only whitespace, such as three spaces (trimmed length
                // 0), is replaced by the hint; a null hint gives an empty title.
                String title = CreateLiveActivity.this.editTitle.getText() == null ? "" : CreateLiveActivity.this.editTitle.getText().toString();
                if (TextUtils.isEmpty(title) || TextUtils.getTrimmedLength(title) <= 0) {
                    title = CreateLiveActivity.this.editTitle.getHint() == null ? "" : CreateLiveActivity.this.editTitle.getHint().toString();
                }
                LiveInfoObject liveInfoObject = new LiveInfoObject();
                liveInfoObject.title = title;
                liveInfoObject.anchorId = AccountManager.getInstance().getCurrentUid();
                liveInfoObject.isLandscape = CreateLiveActivity.this.isLandscape ? 1 : 0;
                liveInfoObject.codeLevel = CreateLiveActivity.this.codeLevel;
                // Requires the mic-link text to be visible and selected. When mic-link is not
                // offered its selection was cleared, so this is false.
                liveInfoObject.enableLinkMic = CreateLiveActivity.this.tvLinkmic.getVisibility() == View.VISIBLE && CreateLiveActivity.this.tvLinkmic.isSelected();
                intent.putExtra("intent_key_live_info_object", liveInfoObject);
                intent.putExtra("intent_extra_save_replay", CreateLiveActivity.this.tvSave.isSelected());
                // 1 when the preview is on the front camera or already gone, 0 otherwise.
                intent.putExtra("intent_extra_camera_id", (CreateLiveActivity.this.previewView == null || CreateLiveActivity.this.previewView.isFrontCamera()) ? 1 : 0);
                intent.putExtra("intent_extra_is_enable_hw_code", CreateLiveActivity.this.isEnableHwCode);
                intent.putExtra("intent_extra_is_enable_hd_beauty", CreateLiveActivity.this.isEnableHdBeauty);
                // Beauty is reported open only while a preview exists and has it open.
                intent.putExtra("intent_extra_is_face_beauty_open", CreateLiveActivity.this.previewView != null && CreateLiveActivity.this.previewView.isFaceBeautyOpen());
                return intent;
            }
        });
        ActivityUtils.hideSoftInput(this, this.editTitle);
        // Stopping, releasing and nulling the preview here makes onStop and onDestroy skip it
        // later.
        if (this.previewView != null) {
            this.previewView.stop();
            this.previewView.release();
            this.previewView = null;
        }
        // Finishes after 1000 ms, skipped when ActivityUtils.isActivityValid reports the activity
        // is no longer valid.
        this.handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                if (ActivityUtils.isActivityValid(CreateLiveActivity.this)) {
                    CreateLiveActivity.this.finish();
                }
            }
        }, 1000L);
    }

    /**
     * A codeLevel of 3 shows the high label; any other value shows the standard label.
     */
    final void updateClarityText() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        if (this.tvClarity != null) {
            this.tvClarity.setText(this.codeLevel == 3 ? R.string.dt_lv_live_code_level_high : R.string.dt_lv_live_code_level_standard);
        }
    }

    /**
     * Hides the mic-link row and shared divider and clears both selections when disabled.
     * Otherwise it shows them and syncs both selections and the label to linkmicOn; the label is
     * only updated in the enabled branch.
     */
    private void updateLinkmicViews(boolean enabled, boolean linkmicOn) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        if (!enabled) {
            this.tvLinkmic.setSelected(false);
            this.tvIconLinkmic.setSelected(false);
            this.divider.setVisibility(View.GONE);
            this.layoutLinkmic.setVisibility(View.GONE);
            return;
        }
        this.layoutLinkmic.setVisibility(View.VISIBLE);
        this.divider.setVisibility(View.VISIBLE);
        this.tvLinkmic.setSelected(linkmicOn);
        this.tvIconLinkmic.setSelected(linkmicOn);
        this.tvLinkmic.setText(linkmicOn ? R.string.dt_lv_linkmic_on : R.string.dt_lv_linkmic_off);
    }

    /**
     * When replay saving is unsupported, the save row and the divider it shares with mic-link are
     * hidden and both selections cleared. When supported, only the selection and label change;
     * visibility is left as the layout has it.
     */
    private void updateSaveViews(boolean saveOn) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        if (!LiveFeatures.isSaveReplaySupported()) {
            this.tvSave.setSelected(false);
            this.tvIconSave.setSelected(false);
            this.divider.setVisibility(View.GONE);
            this.layoutSave.setVisibility(View.GONE);
            return;
        }
        this.tvSave.setSelected(saveOn);
        this.tvIconSave.setSelected(saveOn);
        this.tvSave.setText(saveOn ? R.string.dt_lv_start_live_save_enabled : R.string.dt_lv_start_live_save_disabled);
    }

    /**
     * Beauty is offered when LiveFeatures supports it and either clarity is standard, or HD beauty
     * is both allowed by the intent and supported. Example: codeLevel 3 with isEnableHdBeauty
     * false hides the button; codeLevel 1 depends only on isBeautySupported.
     */
    final void updateBeautyButton() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        boolean beautyEnabled = LiveFeatures.isBeautySupported() && (this.codeLevel != 3 || (this.isEnableHdBeauty && LiveFeatures.isHdBeautySupported()));
        this.tvBeauty.setVisibility(beautyEnabled ? View.VISIBLE : View.GONE);
        if (this.previewView != null) {
            // Beauty stays open only while it is offered. Choosing high clarity without HD beauty
            // closes it on the preview, and switching back to standard does not reopen it because
            // the preview now reports it closed.
            boolean faceBeautyOpen = beautyEnabled && this.previewView.isFaceBeautyOpen();
            this.tvBeauty.setActivated(faceBeautyOpen);
            this.previewView.setFaceBeautyOpen(faceBeautyOpen);
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        if (this.layoutStart != null) {
            // Removes the listener added in onCreate so layout passes after destruction do not
            // reach onGlobalLayout.
            this.layoutStart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        if (this.previewView != null) {
            this.previewView.release();
            this.previewView = null;
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        int id = view.getId();
        // Tapping the background dismisses the keyboard opened for the title.
        if (id == R.id.view_root) {
            ActivityUtils.hideSoftInput(this, this.editTitle);
        } else if (id == R.id.tv_clarity) {
            // Dialog item 0 maps to codeLevel 1 and any other item to 3. Both the label and the
            // beauty button are refreshed, since beauty depends on clarity.
            String[] strArr = {getString(R.string.dt_lv_live_code_level_standard), getString(R.string.dt_lv_live_code_level_high)};
            new AlertDialogBuilder.DialogBuilder(this).setItems(strArr, new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public final void onClick(DialogInterface dialogInterface, int which) {
                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                    if (which == 0) {
                        CreateLiveActivity.this.codeLevel = 1;
                    } else {
                        CreateLiveActivity.this.codeLevel = 3;
                    }
                    CreateLiveActivity.this.updateClarityText();
                    CreateLiveActivity.this.updateBeautyButton();
                }
            }).show();
        } else if (id == R.id.tv_service) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://reservation.example/service?from=live");
            MainModuleInterface.getInstance().openWebPage(this, bundle);
        } else if (id == R.id.tv_orientation) {
            // Requests orientation 0 when isLandscape is true and 1 otherwise; loadLiveSo later
            // reads getRequestedOrientation() back and treats 0 as landscape.
            this.isLandscape = !this.isLandscape;
            setRequestedOrientation(this.isLandscape ? 0 : 1);
            // With no preview to read from, the front camera is assumed and beauty starts closed.
            boolean cameraFlag = true;
            boolean faceBeauty = false;
            if (this.previewView != null) {
                boolean cameraFlag2 = this.previewView.isFrontCamera();
                boolean faceBeauty2 = this.previewView.isFaceBeautyOpen();
                this.previewView.stop();
                this.previewView.release();
                this.previewView = null;
                cameraFlag = cameraFlag2;
                faceBeauty = faceBeauty2;
            }
            final boolean finalCameraFlag = cameraFlag;
            final boolean finalFaceBeauty = faceBeauty;
            // previewView is null now, so loadLiveSo builds a new preview. The callback then
            // switches camera only when the old preview was not on the front camera, and restores
            // the old beauty state.
            loadLiveSo(new LiveSoLoader.Callback() {
                @Override // unnamed.LiveSoLoader.Callback
                public final void onSuccess(Object result) {
                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                    if (CreateLiveActivity.this.previewView != null) {
                        if (!finalCameraFlag) {
                            CreateLiveActivity.this.previewView.switchCamera();
                        }
                        CreateLiveActivity.this.previewView.setFaceBeautyOpen(finalFaceBeauty);
                        CreateLiveActivity.this.updateBeautyButton();
                    }
                }
            });
            // Runs immediately while previewView is still null, so only the button's visibility
            // changes; the callback above runs it again once the new preview exists.
            updateBeautyButton();
        } else if (id == R.id.tv_camera) {
            if (this.previewView != null) {
                this.previewView.switchCamera();
            }
        } else if (id == R.id.tv_close) {
            finish();
        } else if (id == R.id.btn_start) {
            // With no network a toast is shown; on Wi-Fi start goes straight to the permission
            // check; on any other network the user must confirm the no-Wi-Fi warning first.
            EventTracker.track("live_stream_start_click");
            if (!ActivityUtils.isNetworkAvailable(this)) {
                ActivityUtils.showToast(R.string.dt_lv_live_error_network);
            } else if (ActivityUtils.isWifi(this)) {
                CreateLivePermissionsDispatcher.startLiveWithPermissionCheck(this);
            } else {
                AlertDialogBuilder.DialogBuilder dialogBuilder = new AlertDialogBuilder.DialogBuilder(this);
                dialogBuilder.setTitle(R.string.dt_lv_live_no_wifi_warning);
                dialogBuilder.setNegativeButton(R.string.cancel, null);
                dialogBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        CreateLivePermissionsDispatcher.startLiveWithPermissionCheck(CreateLiveActivity.this);
                    }
                });
                dialogBuilder.create().show();
            }
        } else if (id == R.id.tv_linkmic || id == R.id.tv_icon_linkmic) {
            // Toggles from the current state of the text view and keeps the text and icon views
            // selected together.
            updateLinkmicViews(true, !this.tvLinkmic.isSelected());
        } else if (id == R.id.tv_save || id == R.id.tv_icon_save) {
            // Toggles from tvSave's current selection; if replay saving is unsupported,
            // updateSaveViews keeps both views cleared.
            updateSaveViews(!this.tvSave.isSelected());
        } else if (id == R.id.tv_beauty && this.previewView != null) {
            boolean open = !this.previewView.isFaceBeautyOpen();
            this.tvBeauty.setActivated(open);
            this.previewView.setFaceBeautyOpen(open);
        }
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        if (this.layoutStart != null) {
            // In portrait, if more than a fifth of the root height is hidden, the keyboard is
            // taken as shown. Example: height 2000, frame top 60 and bottom 1200 give visible 1140
            // and hidden 860 > 400, so bottomMargin = 860 - 60 = 800 plus 10 dp. In landscape the
            // default margin always applies.
            int bottomMargin = getResources().getDimensionPixelSize(R.dimen.live_layout_start_margin_bottom);
            if (!this.isLandscape) {
                View rootView = this.layoutStart.getRootView();
                try {
                    rootView.getWindowVisibleDisplayFrame(this.visibleFrame);
                } catch (Exception e) {
                    TraceLog.log("live", null, StringUtils.concat("getWindowVisibleDisplayFrame failed, error=", e.getMessage()));
                    return;
                }
                int height = rootView.getHeight();
                int visibleHeight = this.visibleFrame.bottom - this.visibleFrame.top;
                // keyboard is shown: keep the start layout above it
                if (height - visibleHeight > height / 5) {
                    bottomMargin = (height - visibleHeight) - this.visibleFrame.top;
                    bottomMargin += ActivityUtils.dp2px(this, 10.0f);
                }
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.layoutStart.getLayoutParams();
            // requestLayout triggers another global layout pass, so the margin is written only
            // when it differs. Otherwise each pass would schedule the next one.
            if (!(marginLayoutParams == null || marginLayoutParams.bottomMargin == bottomMargin)) {
                marginLayoutParams.bottomMargin = bottomMargin;
                this.layoutStart.requestLayout();
            }
            int topPadding = 0;
            // Outside full screen on devices supporting immersive mode, the operate layout is
            // pushed down by the status bar height; otherwise its top padding is reset to 0.
            if (!StatusBarUtils.isFullScreen(this) && DeviceUtils.isImmersiveSupported()) {
                topPadding = StatusBarUtils.getStatusBarHeight((Context) this);
            }
            this.layoutOperate.setPadding(0, topPadding, 0, 0);
        }
    }

    private void loadLiveSo(LiveSoLoader.Callback callback) {
        // On success it first registers a LiveInfoObject with LiveInfoManager for the current user
        // and requested orientation. It then creates the preview if none exists, attaches it to
        // the live container, starts the preview through the permission check, enables the start
        // button, and finally calls the caller's callback.
        LiveSoLoader.load(this, new LiveSoLoader.Callback() {
            @Override // unnamed.LiveSoLoader.Callback
            public final void onSuccess(Object result) {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                LiveInfoObject liveInfoObject = new LiveInfoObject();
                liveInfoObject.anchorId = AccountManager.getInstance().getCurrentUid();
                liveInfoObject.isLandscape = CreateLiveActivity.this.getRequestedOrientation() == 0 ? 1 : 0;
                // Always registered with codeLevel 1, whatever clarity is currently chosen.
                liveInfoObject.codeLevel = 1;
                LiveInfoManager.getInstance().setLiveInfo("", liveInfoObject);
                if (CreateLiveActivity.this.previewView == null) {
                    CreateLiveActivity.this.previewView = new PreviewView(CreateLiveActivity.this.isEnableHwCode, true, false);
                    CreateLiveActivity.this.previewView.setPreviewEnabled(true);
                    CreateLiveActivity.this.previewView.container = (RelativeLayout) CreateLiveActivity.this.findViewById(R.id.live_container);
                }
                // previewView is set by now, so startPreview takes its resume branch instead of
                // loading again.
                CreateLivePermissionsDispatcher.startPreviewWithPermissionCheck(CreateLiveActivity.this);
                CreateLiveActivity.this.btnStart.setEnabled(true);
                TraceLog.log("live", null, "load live so, enable start button");
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    @NeedsPermission({"android.permission.CAMERA", "android.permission.RECORD_AUDIO"})
    public final void startPreview() {
        // The first call after creation, startLive or an orientation flip loads the library and
        // builds the preview; later calls only resume it. The beauty button is refreshed either
        // way.
        if (this.previewView == null) {
            loadLiveSo(null);
        } else {
            this.previewView.resume();
        }
        updateBeautyButton();
    }

    /**
     * Caps the title at 40 characters. It counts the text that remains after the replaced range,
     * accepts the input unchanged when it fits, truncates it when it does not, and toasts the
     * limit hint whenever input is cut.
     */
    static final class TopicLengthFilter implements InputFilter {
        private String limitHint;

        TopicLengthFilter() {
            Context c = AppContext.getInstance().getContext();
            this.limitHint = c.getString(R.string.dt_lv_live_topic_length_limit, "40");
        }

        @Override // android.text.InputFilter
        public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
            CharSequence charSequence;
            // Example: 35 characters present and a 10-character insertion with no replaced range
            // leave room 40 - 35 = 5 < 10, so the hint is toasted and only source[start, start+5)
            // is kept. With room 0 or less, nothing is inserted; returning null accepts the input
            // unchanged.
            int original_length = 40 - (dest.length() - (dend - dstart));
            if (original_length < end - start) {
                ActivityUtils.showToastText(this.limitHint);
            }
            if (original_length <= 0) {
                charSequence = "";
            } else if (original_length >= end - start) {
                charSequence = null;
            } else {
                charSequence = source.subSequence(start, original_length + start);
            }

            return charSequence;
        }
    }


}
