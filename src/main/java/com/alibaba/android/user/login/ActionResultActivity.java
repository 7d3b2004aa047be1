/*
 * Shows a result screen whose icon, title, message, hint and button text all come from the
 * launching Intent's extras, read once by initView during onCreate. The button handler (onClick)
 * and the back paths (onBackPressed and the home menu item, both through navigateBack) either
 * finish the activity or pass a stored scheme to the Doraemon navigator with
 * FLAG_ACTIVITY_CLEAR_TOP added. initView fills the four fields and the handlers read them later.
 * When supportBack is false, back and home do nothing.
 */
package com.alibaba.android.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontDrawable;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.model.IconFontParams;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

/**
 * @description 状态结果提示页面  (挂失、解挂结果页面)
 * 根据不同的内容，展示不同icon、文字提示。
 */
public class ActionResultActivity extends UserBaseActivity {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Target of the button; when null or empty, onClick just finishes.
     */
    private String actionScheme;
    /**
     * Intent whose extras are copied onto the navigated intent in onClick; may be null.
     */
    private Intent actionParams;
    /**
     * Back target used only while supportBack is true; when empty, back simply finishes.
     */
    private String backActionScheme;
    /**
     * Defaults to true when the extra is absent; false makes back and home do nothing.
     */
    private boolean supportBack;

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "68327")) {
            $ipChange.ipc$dispatch("68327", new Object[]{this});
        } else if (getIntent() == null) {
            UserTraceUtil.traceLogin("ActionResultActivity", "get intent null");
            finish();
        } else {
            // An icon font, when given, takes priority; otherwise the icon_resource_id extra is
            // used, falling back to R.drawable.actionbar_icon.
            IconFontParams fontParams = (IconFontParams) getIntent().getSerializableExtra("icon_font");
            int iconResId = getIntent().getIntExtra("icon_resource_id", R.drawable.actionbar_icon);
            String title = getIntent().getStringExtra("action_title");
            String content = getIntent().getStringExtra("action_content");
            String hint = getIntent().getStringExtra("action_hint");
            String nextAction = getIntent().getStringExtra("next_action");
            this.actionScheme = getIntent().getStringExtra("action_scheme");
            this.actionParams = (Intent) getIntent().getParcelableExtra("action_params");
            this.backActionScheme = getIntent().getStringExtra("back_action_scheme");
            this.supportBack = getIntent().getBooleanExtra("support_back", true);
            ImageView icon = (ImageView) findViewById(R.id.action_result_icon);
            if (fontParams != null) {
                try {
                    // Any exception while building the font drawable, such as a missing string or
                    // color resource, drops back to the plain resource image.
                    IconFontDrawable drawable = new IconFontDrawable(getString(fontParams.iconId), getResources().getColor(fontParams.colorId));
                    drawable.setSize(fontParams.size);
                    icon.setImageDrawable(drawable);
                } catch (Exception e) {
                    icon.setImageResource(iconResId);
                }
            } else {
                icon.setImageResource(iconResId);
            }
            // The title is replaced only when non-empty; otherwise the activity keeps its default
            // title.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            ((TextView) findViewById(R.id.action_result)).setText(content);
            TextView hintTV = (TextView) findViewById(R.id.action_result_hint);
            hintTV.setText(hint);
            TypefaceManager.setTextViewDefaultFont(hintTV);
            Button nextButton = (Button) findViewById(R.id.btn_next);
            nextButton.setTypeface(TypeFaceUtil.createFZTEYS(this));
            nextButton.setText(nextAction);
            // With back unsupported, the home button is disabled and the up arrow is hidden, so
            // the bar offers no way back.
            if (!this.supportBack) {
                this.mActionBar.setHomeButtonEnabled(false);
                this.mActionBar.setDisplayShowHomeEnabled(true);
                this.mActionBar.setDisplayHomeAsUpEnabled(false);
                // The small indicator is set only when AndTools.isCompatibleApiLevel(18) reports
                // true.
                if (AndTools.isCompatibleApiLevel(18)) {
                    this.mActionBar.setHomeAsUpIndicator(R.drawable.small_home_up_indicator);
                }
            }
            hideToolbarDivide();
        }
    }

    private void navigateBack() {
        if (AndroidInstantRuntime.support($ipChange, "68343")) {
            $ipChange.ipc$dispatch("68343", new Object[]{this});
            return;
        }
        // When back is unsupported this returns without finishing, so the back key and home item
        // are swallowed.
        if (this.supportBack) {
            if (TextUtils.isEmpty(this.backActionScheme)) {
                finish();
            } else {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to(this.backActionScheme, new IntentRewriter() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override // com.alibaba.doraemon.navigator.IntentRewriter
                    public Intent onIntentRewrite(Intent intent) {
                        if (AndroidInstantRuntime.support($ipChange, "68316")) {
                            return (Intent) $ipChange.ipc$dispatch("68316", new Object[]{this, intent});
                        }
                        // CLEAR_TOP makes an existing instance of the target in the task come
                        // forward with the activities above it cleared, instead of stacking a new
                        // copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        return intent;
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "68331")) {
            $ipChange.ipc$dispatch("68331", new Object[]{this});
            return;
        }
        navigateBack();
    }

    public void onClick(View v) {
        if (AndroidInstantRuntime.support($ipChange, "68333")) {
            $ipChange.ipc$dispatch("68333", new Object[]{this, v});
        } else if (TextUtils.isEmpty(this.actionScheme)) {
            finish();
        } else {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to(this.actionScheme, new IntentRewriter() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override // com.alibaba.doraemon.navigator.IntentRewriter
                public Intent onIntentRewrite(Intent intent) {
                    if (AndroidInstantRuntime.support($ipChange, "68311")) {
                        return (Intent) $ipChange.ipc$dispatch("68311", new Object[]{this, intent});
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // putExtras copies every extra from actionParams onto the outgoing intent,
                    // replacing values under the same keys.
                    if (ActionResultActivity.this.actionParams != null) {
                        intent.putExtras(ActionResultActivity.this.actionParams);
                    }
                    return intent;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "68336")) {
            $ipChange.ipc$dispatch("68336", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up its views with
        // findViewById.
        setContentView(R.layout.activity_report_loss_result);
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!AndroidInstantRuntime.support($ipChange, "68338")) {
            // Home is consumed and routed to navigateBack, so it behaves exactly like the back
            // key; other items go to the superclass.
            if (item.getItemId() == android.R.id.home) {
                navigateBack();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
        return ((Boolean) $ipChange.ipc$dispatch("68338", new Object[]{this, item})).booleanValue();
    }
}
