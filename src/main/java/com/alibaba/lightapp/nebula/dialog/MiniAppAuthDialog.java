/*
 * Builds a full-width, bottom-anchored authorization dialog that back presses and outside taps
 * cannot cancel. The constructor inflates the layout, binds and styles the views, and routes both
 * buttons to onClick. Callers then fill the dialog through setAppName, setAppIcon, setTitle and
 * showMultiMode, and learn the outcome through listener. showMultiMode reads authPopupModel, so
 * that field must be assigned first. contextOf hands the stored context to AuthLinkSpan, which
 * uses it to open links and to resolve its color.
 */
package com.alibaba.lightapp.nebula.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.idl.model.AuthPopupRPCModel;
import com.android.alibaba.ip.runtime.IpChange;

import unnamed.ErrorToaster;
import unnamed.FontUtils;
import unnamed.TypefaceUtils;

public class MiniAppAuthDialog extends Dialog implements View.OnClickListener {
    public static transient volatile IpChange $ipChange;
    public TextView avatarNameView;
    public ViewGroup avatarModeContainer;
    public AvatarImageView avatarView;
    /**
     * Holds the constructor's context, which is used for inflation, resources, the hint views and
     * AuthLinkSpan.
     */
    public Context context;
    private ViewGroup multiModeContainer;
    public TextView userAgreementView;
    private TextView appNamePostfixView;
    public ViewGroup multiModeScrollView;
    /**
     * May be null; in that case a button click still dismisses the dialog, and no one is notified.
     */
    public AuthListener listener;
    private Button acceptButton;
    public ViewGroup phoneModeContainer;
    private TextView phoneNumberView;
    private AvatarImageView iconView;
    public TextView titleView;
    private TextView appNameView;
    private Button rejectButton;
    /**
     * Must be non-null, and must hold non-null data, before showMultiMode runs, because only popup
     * and auth_hints are null-checked there.
     */
    public AuthPopupRPCModel authPopupModel;

    public static Context contextOf(MiniAppAuthDialog miniAppAuthDialog) {
        return miniAppAuthDialog.context;
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTitle.(Ljava/lang/CharSequence;)V", new Object[]{this, charSequence});
        } else if (charSequence != null) {
            this.titleView.setText(charSequence);
        }
    }

    @Override
    public void setTitle(int i) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTitle.(I)V", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // Takes a string resource id, so it has no null case to check.
        this.titleView.setText(i);
    }

    /**
     * onClick calls onAccept or onReject just before the dialog dismisses itself.
     */
    public interface AuthListener {
        void onAccept();

        void onAuthResult(int i, String str);

        void onReject();
    }

    public MiniAppAuthDialog(@NonNull Context context) {
        super(context, R.style.H5AuthDialog);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_h5_authrozie, (ViewGroup) null);
        setContentView(view);
        this.appNameView = (TextView) findViewById(R.id.mini_app_name);
        this.appNamePostfixView = (TextView) findViewById(R.id.mini_app_name_postfix);
        this.appNameView.setTypeface(TypefaceUtils.getTypeface("DEFAULT_BOLD"));
        FontUtils.applyFont(this.appNamePostfixView);
        this.iconView = (AvatarImageView) findViewById(R.id.mini_app_icon);
        this.userAgreementView = (TextView) findViewById(R.id.mini_app_user_agreement);
        FontUtils.applyFont(this.userAgreementView);
        this.titleView = (TextView) findViewById(R.id.mini_app_auth_title);
        this.acceptButton = (Button) findViewById(R.id.btn_accept);
        this.rejectButton = (Button) findViewById(R.id.btn_reject);
        this.acceptButton.setTypeface(FontUtils.getTypeface("DEFAULT"));
        this.rejectButton.setTypeface(FontUtils.getTypeface("DEFAULT"));
        this.acceptButton.setOnClickListener(this);
        this.rejectButton.setOnClickListener(this);
        this.avatarView = (AvatarImageView) findViewById(R.id.mini_app_user_avatar);
        this.avatarView.setTFSImageSize(48);
        this.avatarNameView = (TextView) findViewById(R.id.authorize_avatar_name);
        this.phoneNumberView = (TextView) findViewById(R.id.mini_app_phone_number);
        this.avatarNameView.setTypeface(TypefaceUtils.getTypeface("DEFAULT_BOLD"));
        FontUtils.applyFont(this.phoneNumberView);
        this.multiModeContainer = (ViewGroup) findViewById(R.id.mini_app_multi_mode_container);
        this.multiModeScrollView = (ViewGroup) findViewById(R.id.mini_app_multi_mode_scrollview);
        this.avatarModeContainer = (ViewGroup) findViewById(R.id.mini_app_avatar_mode_container);
        this.phoneModeContainer = (ViewGroup) findViewById(R.id.mini_app_phone_mode_container);
        // The view has layout params here only because setContentView attached it; inflating with
        // a null parent gives none, so these steps must stay after setContentView.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Sets the content to the full display width in pixels; for example, a 1080-pixel-wide
        // screen gives a width of 1080.
        layoutParams.width = this.context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.H5AuthDialog_Animation);
        // The buttons are the only way to close the dialog, so each of them dismisses it
        // explicitly.
        setCancelable(false);
    }

    /**
     * Hides the phone and avatar sections and shows the scrolling hint list only when both popup
     * and auth_hints are non-null. Each hint becomes a gray TextView appended to
     * multiModeContainer. The container is not cleared first, so a second call appends the same
     * hints again.
     */
    public void showMultiMode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        this.phoneModeContainer.setVisibility(View.GONE);
        this.avatarModeContainer.setVisibility(View.GONE);
        if (this.authPopupModel.data.popup == null) {
            this.multiModeScrollView.setVisibility(View.GONE);
        } else if (this.authPopupModel.data.popup.auth_hints != null) {
            // Every hint after the first gets a top margin.
            boolean z = true;
            for (com.alibaba.lightapp.runtime.idl.model.AuthHintModel hint : this.authPopupModel.data.popup.auth_hints) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(this.context);
                textView.setText(hint.title);
                textView.setTextColor(this.context.getResources().getColor(R.color.authorize_common_text_gray));
                // setTextSize(float) takes sp units, so the pixel dimension from resources is
                // passed through ErrorToaster.pxToSp first.
                textView.setTextSize(ErrorToaster.pxToSp(this.context, this.context.getResources().getDimension(R.dimen.authorize_common_text_size)));
                FontUtils.applyFont(textView);
                // With three hints, the top margins come out as 0 for the first hint, then the
                // resource margin for the second and third.
                if (z) {
                    z = false;
                } else {
                    layoutParams.topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.authorize_auth_hint_margin_top);
                }
                this.multiModeContainer.addView(textView);
                // These params replace the defaults that addView gave the child, which keeps the
                // match-parent width and the margin.
                textView.setLayoutParams(layoutParams);
            }
            this.multiModeScrollView.setVisibility(View.VISIBLE);
        } else {
            this.multiModeScrollView.setVisibility(View.GONE);
        }
    }

    public final void setAppName(String str) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, str});
        } else {
            this.appNameView.setText(str);
        }
    }

    public final void setAppIcon(String str) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, str});
        } else if (!TextUtils.isEmpty(str)) {
            this.iconView.loadAvatar("", str);
        }
    }

    @Override
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
        } else if (view == this.acceptButton) {
            if (this.listener != null) {
                this.listener.onAccept();
            }
            dismiss();
        } else if (view == this.rejectButton) {
            if (this.listener != null) {
                this.listener.onReject();
            }
            dismiss();
        }
    }
}
