/*
 * Base screen for the AI creation flows, shown as a card that slides up from the bottom over a
 * dimmed background. onCreate first reads the template, existing text, existing media, platform
 * and channel from the intent and inflates the shared frame. It then has the subclass inflate its
 * layout into the content container and run initView. Only after that does it obtain the
 * subclass's view model, pass it the platform and channel, and call onViewModelReady. Back, the
 * close button and destroy each cancel the running AI task, and finish removes the dim before the
 * card slides out.
 */
package com.alibaba.android.uc.business.ugc.ai.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.uc.base.navi.BaseFeedsActivity;
import com.alibaba.android.uc.business.ugc.ai.AiEditPreferences;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateInfo;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialog;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialogHelper;
import com.alibaba.android.uc.framework.ui.widget.comment.SoftInputAdapter;
import com.alibaba.android.uc.utils.DrawableUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.UgcTextContentItem;

import java.util.List;

public abstract class AiBaseActivity<T extends AiBaseViewModel> extends BaseFeedsActivity {
    private static transient IpChange $ipChange;
    /**
     * onCreate reads this from the "ai_template_info" extra and expects it to be present, because
     * the title is taken from its name.
     */
    protected AiTemplateInfo mAiTemplateInfo;
    /**
     * The platform and publish channel come from the intent, falling back to 3 and 2, and are
     * forwarded to the view model in onCreate.
     */
    protected int mPlatform;
    protected int mPubChannel;
    @Nullable
    protected List<UgcMediaContentItem> mExistingMediaList;
    @Nullable
    protected UgcTextContentItem mExistingTextContent;
    /**
     * Assigned only after initView has run, so it must not be used there; onViewModelReady is the
     * first point where it exists.
     */
    protected T mViewModel;

    /**
     * Turns the translucent black overlay (alpha 0x80) on the root container on or off, and swaps
     * the window background along with it. It is switched on in onEnterAnimationComplete and off
     * at the start of finish.
     */
    private void setDimBackground(boolean b) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93709")) {
            ipChange.ipc$dispatch("93709", new Object[]{this, b});
        } else if (b) {
            this.findViewById(R.id.root_container).setBackgroundColor(Color.parseColor("#80000000"));
            this.getWindow().setBackgroundDrawable(DrawableUtils.getCornerDrawable(0, -1));
        } else {
            this.findViewById(R.id.root_container).setBackgroundColor(0);
            this.getWindow().setBackgroundDrawable(DrawableUtils.getCornerDrawable(0, 0));
        }
    }

    /**
     * This layout is inflated straight into ai_content_container, attached to it, before initView
     * runs.
     */
    @LayoutRes
    protected abstract int getContentLayoutId();

    @NonNull
    private String getTemplateName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93711")) {
            return (String)ipChange.ipc$dispatch("93711", new Object[]{this});
        } else {
            return this.mAiTemplateInfo.name;
        }
    }

    /**
     * The view model is looked up by this class through ViewModelProviders on this activity.
     * Repeated lookups in the same activity scope therefore return the same instance.
     */
    @NonNull
    protected abstract Class<T> getViewModelClass();

    protected abstract void initView();

    /**
     * Estimates whether the soft keyboard is up. The visible display frame height is subtracted
     * from the root view height, and the gap counts as a keyboard when it exceeds
     * SoftInputAdapter's threshold. Example: a root of 2000 px and a visible frame of 1200 px
     * leave 800 px, which reads as visible for any threshold below 800. It returns false when the
     * content view is missing.
     */
    private boolean isKeyboardVisible() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93713")) {
            return (Boolean)ipChange.ipc$dispatch("93713", new Object[]{this});
        } else {
            View contentView = this.findViewById(android.R.id.content);
            if (contentView == null) {
                return false;
            } else {
                Rect rect = new Rect();
                contentView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.bottom - rect.top;
                int rootHeight = contentView.getRootView().getHeight();
                int keyboardHeight = rootHeight - visibleHeight;
                float threshold = SoftInputAdapter.getKeyboardHeightThreshold(this);
                return keyboardHeight > threshold;
            }
        }
    }

    @Override
    public void finish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93710")) {
            ipChange.ipc$dispatch("93710", new Object[]{this});
        } else {
            // The dim is cleared before finishing. overridePendingTransition is called after
            // super.finish, so the card slides out to the bottom while the screen beneath does not
            // animate.
            this.setDimBackground(false);
            super.finish();
            this.overridePendingTransition(R.anim.anim_none, R.anim.slide_out_bottom);
        }
    }

    /**
     * Runs action directly when the subclass needs no notice or the notice was already agreed.
     * Otherwise it stores the agreement before showing the dialog, so later calls skip the dialog
     * whether or not it was clicked. In that case action runs only when the dialog's click
     * listener fires, which also dismisses the dialog.
     */
    protected final void interceptUseAction(@NonNull final Runnable action) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93712")) {
            ipChange.ipc$dispatch("93712", new Object[]{this, action});
        } else if (!this.shouldInterceptUseAction()) {
            action.run();
        } else if (AiEditPreferences.isUseNoticeAgreed()) {
            action.run();
        } else {
            AiEditPreferences.setUseNoticeAgreed(true);
            UgcDialogHelper.showUseNoticeDialog(this, new UgcDialog.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int i, int i1) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "93708")) {
                        ipChange.ipc$dispatch("93708", new Object[]{this, dialogInterface, i, i1});
                    } else {
                        dialogInterface.dismiss();
                        action.run();
                    }
                }
            });
        }
    }

    /**
     * Called last in onCreate, once mViewModel exists and already holds the platform and channel.
     */
    protected abstract void onViewModelReady();

    /**
     * Cancels any running AI task before the default back handling; the close button in onCreate
     * also routes here.
     */
    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93714")) {
            ipChange.ipc$dispatch("93714", new Object[]{this});
        } else {
            if (this.mViewModel != null) {
                this.mViewModel.cancelAiTask();
            }

            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93715")) {
            ipChange.ipc$dispatch("93715", new Object[]{this, savedInstanceState});
        } else {
            super.onCreate(savedInstanceState);
            // These extras keys form the contract with the caller that starts this screen.
            // platform and pub_channel fall back to 3 and 2, the same defaults AiBaseViewModel
            // sets.
            this.mAiTemplateInfo = (AiTemplateInfo)this.getIntent().getParcelableExtra("ai_template_info");
            this.mExistingTextContent = (UgcTextContentItem)this.getIntent().getParcelableExtra("ai_existing_text_content");
            this.mExistingMediaList = this.getIntent().getParcelableArrayListExtra("ai_existing_media");
            this.mPlatform = this.getIntent().getIntExtra("platform", 3);
            this.mPubChannel = this.getIntent().getIntExtra("pub_channel", 2);
            // The card slides in from the bottom while the screen below stays still; the dim is
            // added later, in onEnterAnimationComplete.
            this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.anim_none);
            this.setImmersiveStatusBarBackgroundColor(0);
            this.setContentView(R.layout.activity_ai_base);
            View cardContainer = this.findViewById(R.id.ai_card_container);
            // Offsets the card by the status bar height so that it starts below the status bar.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)cardContainer.getLayoutParams();
            params.topMargin = this.getStatusBarHeight();
            cardContainer.setLayoutParams(params);
            TextView title = this.findViewById(R.id.ai_title);
            title.setTypeface(TypeFaceUtil.createFZTEYS(this));
            title.setText(this.getTemplateName());
            this.findViewById(R.id.ai_close).setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "93706")) {
                        ipChange.ipc$dispatch("93706", new Object[]{this, v});
                    } else {
                        AiBaseActivity.this.onBackPressed();
                    }
                }
            });
            FrameLayout contentContainer = this.findViewById(R.id.ai_content_container);
            // The subclass layout is attached before initView so that initView can find its views;
            // the view model is created only after both steps.
            LayoutInflater.from(this).inflate(this.getContentLayoutId(), contentContainer, true);
            this.initView();
            this.mViewModel = ViewModelProviders.of(this).get(this.getViewModelClass());
            this.mViewModel.setPlatformChannel(this.mPlatform, this.mPubChannel);
            this.onViewModelReady();
        }
    }

    @Override
    protected void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93716")) {
            ipChange.ipc$dispatch("93716", new Object[]{this});
        } else {
            // Cancels again on destroy, which covers exits that do not pass through back or close.
            super.onDestroy();
            if (this.mViewModel != null) {
                this.mViewModel.cancelAiTask();
            }

        }
    }

    @Override
    public void onEnterAnimationComplete() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93717")) {
            ipChange.ipc$dispatch("93717", new Object[]{this});
        } else {
            super.onEnterAnimationComplete();
            this.setDimBackground(true);
        }
    }

    /**
     * Runs onHidden at once when no keyboard is detected or the content view is missing. Otherwise
     * it waits for a global layout pass in which isKeyboardVisible turns false, then removes the
     * listener first so that onHidden runs only once. If the keyboard never hides, the listener
     * stays registered and onHidden does not run.
     */
    protected void runAfterKeyboardHidden(@NonNull final Runnable onHidden) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93718")) {
            ipChange.ipc$dispatch("93718", new Object[]{this, onHidden});
        } else if (!this.isKeyboardVisible()) {
            onHidden.run();
        } else {
            final View contentView = this.findViewById(android.R.id.content);
            if (contentView == null) {
                onHidden.run();
            } else {
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onGlobalLayout() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "93707")) {
                            ipChange.ipc$dispatch("93707", new Object[]{this});
                        } else {
                            if (!AiBaseActivity.this.isKeyboardVisible()) {
                                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                onHidden.run();
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Returns RESULT_OK (-1) with data to the caller, then goes through the overridden finish, so
     * the dim removal and slide-out animation still apply.
     */
    protected void setResultAndFinish(Intent data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93719")) {
            ipChange.ipc$dispatch("93719", new Object[]{this, data});
        } else {
            this.setResult(-1, data);
            this.finish();
        }
    }

    /**
     * When this returns true, interceptUseAction shows the one-time use notice before running the
     * action.
     */
    protected abstract boolean shouldInterceptUseAction();

    protected boolean shouldResetContentFitsSystemWindows() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "93720") ? (Boolean)ipChange.ipc$dispatch("93720", new Object[]{this}) : false;
    }
}
