/*
 * Full-screen consent dialog that shows the current privacy text and makes each configured link
 * text tappable. The first tap on cancel does not close the dialog. Instead it switches the title,
 * content and confirm button to their re-show variants and shows the dialog again. A second cancel
 * reports refusal. Confirm, in either state, reports agreement with the entity's version.
 */
package com.alibaba.android.rimet.biz.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalkbase.utils.PrivacySourceManager;
import com.calteno.open.foundation.utils.system.StatusBarUtils;

/**
 * 用户隐私协议弹窗
 *
 */

public class PrivacyDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = "privacy";
    private final Activity activity;
    private final OnPrivacyClickListener listener;
    private TextView titleText;
    private TextView contentText;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * This is read once in the constructor. Titles, content, links and version all come from it,
     * so later changes in the manager are not reflected in this dialog.
     */
    private PrivacySourceManager.PrivacyEntity privacyEntity;
    /**
     * This starts false and becomes true on the first cancel tap; nothing resets it.
     */
    private boolean isReShow;

    public PrivacyDialog(@NonNull Activity activity, @NonNull OnPrivacyClickListener listener) {
        super(activity, R.style.privacy_dialog);
        // This must be set before initViews, because the update methods that initViews calls read
        // privacyEntity.
        privacyEntity = PrivacySourceManager.getInstance().getCurPrivacyEntity();
        this.activity = activity;
        this.listener = listener;
        initViews();
    }

    /**
     * 设置状态栏
     */
    private void applyTransparentStatusBar() {
        StatusBarUtils.configTransparentStatusBar(getWindow());
        StatusBarUtils.updateStatusTextColor(getWindow(), true);
    }

    private void configWindow() {
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        lpWindow.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lpWindow.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lpWindow.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lpWindow);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    private void initViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy, null);
        setContentView(view);
        // Back presses and outside touches are disabled, so the two buttons are the only way out
        // of the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        titleText = view.findViewById(R.id.title_text);
        contentText = view.findViewById(R.id.content_text);
        cancelButton = view.findViewById(R.id.dialog_cancel);
        confirmButton = view.findViewById(R.id.confirm_button);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        updateTitleText();
        updateContentText();
        updateConfirmText();
    }

    private void onCancelClicked() {
        // The dialog is dismissed before the listener runs, so a listener that finishes the host
        // activity does not leave this window showing.
        dismiss();
        listener.onPrivacyCancel();
    }

    private void onConfirmClicked() {
        dismiss();
        listener.onPrivacyContinue(privacyEntity.version);
    }

    /**
     * The texts are refreshed for the re-show state and the dialog is shown again through the
     * overridden show, so the host-activity checks are applied again.
     */
    private void reshowDialog() {
        dismiss();
        updateTitleText();
        updateContentText();
        updateConfirmText();
        show();
    }

    private void updateConfirmText() {
        confirmButton.setText(isReShow
                ? R.string.st_privacy_compliance_deterrent_agree_and_continue
                : R.string.st_privacy_compliance_content_agree);
    }

    private void updateContentText() {
        String reShowContent;
        if (isReShow) {
            reShowContent = privacyEntity.reShowContent;
        } else {
            reShowContent = privacyEntity.content;
        }
        String content = reShowContent;
        SpannableString spannableString = new SpannableString(content);
        // Every occurrence of each link's text gets a clickable span and a red color span. For
        // example, in content "A and A" with link text "A", indexOf finds 0 and then 6, so both
        // spans are set on [0,1) and [6,7).
        for (final PrivacySourceManager.Link link :privacyEntity.links) {
            int index = content.indexOf(link.text);
            while (index != -1) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.url));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            //防止可能会找不到响应的activity
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The underline is removed, leaving the red color span as the only visual
                        // mark of a link.
                        ds.setUnderlineText(false);
                    }
                }, index, index + link.text.length(), 0);

                int colorResource = activity.getResources().getColor(R.color.common_default_red_color);
                spannableString.setSpan(new ForegroundColorSpan(colorResource), index, index + link.text.length(),
                        0);

                // The search resumes one character after the match, not after its whole length, so
                // overlapping matches also get spans. For example, "aa" in "aaa" is found at 0 and
                // at 1.
                index = content.indexOf(link.text, index + 1);
            }
        }
        contentText.setText(spannableString, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateTitleText() {
        titleText.setText(isReShow ? privacyEntity.reShowTitle : privacyEntity.title);
    }

    @Override
    public void onClick(View view) {
        // Only the first cancel tap leads to reshowDialog. After that, cancel goes to
        // onCancelClicked.
        if (view == cancelButton) {
            if (!isReShow) {
                isReShow = true;
                reshowDialog();
            } else {
                onCancelClicked();
            }
        } else if (view == confirmButton) {
            onConfirmClicked();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-width, full-height, bottom-gravity layout and the transparent navigation bar
        // are applied once the dialog window is created.
        configWindow();
    }

    @Override
    public void show() {
        try {
            // Showing is skipped when the host activity is finishing or destroyed. A
            // BadTokenException from a window token that is no longer valid is caught and printed.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                applyTransparentStatusBar();
                super.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
