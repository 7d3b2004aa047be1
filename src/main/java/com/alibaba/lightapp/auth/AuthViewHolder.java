/*
 * Builds the mini-app authorization prompt from one inflated layout, fills it from an
 * AuthPopupRPCModel and reports the user's accept, reject or error outcome. The constructor
 * inflates the views, wraps the caller's Listener in a ListenerDecorator and then applies the
 * model. refreshPopup fills in agreements, title and app info, then picks the multi, avatar or
 * alert layout from popup_style, or reports an error. Both buttons share one throttled click
 * listener that calls the decorator, which forwards to the wrapped listener and then dismisses any
 * attached dialog. The content view is shown by adding it to a container or by wrapping it in a
 * MiniAuthDialog, but only while it has no parent.
 */
package com.alibaba.lightapp.auth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.idl.model.AuthHintModel;
import com.alibaba.lightapp.runtime.idl.model.AuthPopupAgreementUrlModel;
import com.alibaba.lightapp.runtime.idl.model.AuthPopupAppInfoModel;
import com.alibaba.lightapp.runtime.idl.model.AuthPopupContentModel;
import com.alibaba.lightapp.runtime.idl.model.AuthPopupRPCModel;
import com.alibaba.lightapp.runtime.idl.model.AuthPopupStyleModel;
import com.alibaba.lightapp.runtime.model.AuthPopupDeviceModel;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthViewHolder {
    /**
     * Codes compared against popup.popup_style in refreshPopup; any other value makes refreshPopup
     * report ERR_AUTH_INTERNAL.
     */
    private transient static final int AUTH_POPUP_STYLE_ALERT = 101;
    private transient static final int AUTH_POPUP_STYLE_MULTI = 102;
    private transient static final int AUTH_POPUP_STYLE_AVATAR = 201;

    public interface Listener {
        void onAccept();

        void onError(int errorCode, String info);

        void onReject();
    }

    /**
     * Forwards each callback to the wrapped listener first and then dismisses the attached dialog.
     * The wrapped listener may be null, as it is when showDialog builds a decorator itself, and
     * then only the dismissal happens.
     */
    public class ListenerDecorator implements Listener {
        private transient Listener listener;
        private transient Dialog dialog;

        ListenerDecorator(Listener listener) {
            this.listener = listener;
        }

        public void attachDialog(Dialog dialog1) {
            dialog = dialog1;
        }

        /**
         * The reference is cleared after dismissing, so a second callback on the same decorator
         * does not try to dismiss again.
         */
        private void dismissDialog() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (dialog != null) {
                dialog = null;
            }
        }

        @Override
        public void onAccept() {
            if (listener != null) {
                listener.onAccept();
            }
            dismissDialog();
        }

        @Override
        public void onReject() {
            if (listener != null) {
                listener.onReject();
            }
            dismissDialog();
        }

        @Override
        public void onError(int errorCode, String errorInfo) {
            if (listener != null) {
                listener.onError(errorCode, errorInfo);
            }
            dismissDialog();
        }
    }

    /**
     * Declared as an inner class because it reads the holder's context both to open the link and
     * to look up its colour.
     */
    public class AgreementClickableSpan extends ClickableSpan {
        private String url;

        AgreementClickableSpan(String url) {
            setUrl(url);
        }

        ClickableSpan setUrl(String url) {
            this.url = url;
            return this;
        }

        @Override
        public void onClick(View widget) {
            Bundle params = new Bundle();
            params.putString("url", url);
            // Passes the agreement URL under the "url" key to the shared web-view navigation.
            LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(context, params);
        }

        @Override
        public void updateDrawState(TextPaint toDraw) {
            if (toDraw == null) {
                return;
            }
            // Each link span is drawn in the red authorize colour without an underline.
            toDraw.setColor(context.getResources().getColor(R.color.authorize_common_red));
            toDraw.setUnderlineText(false);
        }
    }

    private View contentView;
    private Context context;
    private ListenerDecorator listenerDecorator;
    private ViewGroup avatarModeContainer;
    private ViewGroup phoneModeContainer;
    private ViewGroup multiModeContainer;
    private ViewGroup multiModeScrollView;
    private TextView appNameView;
    private TextView appNamePostfixView;
    private AvatarImageView appIconView;
    private TextView agreementView;
    private TextView titleView;
    private String miniAppName;
    private TextView titleDescriptionView;
    private Button rejectButton;
    private Button acceptButton;

    private AvatarImageView userAvatarView;
    private TextView avatarNameView;
    private TextView phoneNumberView;

    private AuthPopupDeviceModel deviceModel;
    private AuthPopupRPCModel popupRpcModel;
    private AuthSource source;

    /**
     * Both buttons share this listener, and the clicked view is matched by identity. Any other
     * view is ignored.
     */
    private final ThrottleClickListener clickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View v) {
            if (v == acceptButton) {
                if (listenerDecorator != null) {
                    listenerDecorator.onAccept();
                }
            } else if (v == rejectButton) {
                if (listenerDecorator != null) {
                    listenerDecorator.onReject();
                }
            }
        }
    };

    public AuthViewHolder(@NonNull Context context, AuthSource authSource) {
        this(context, authSource, null, null);
    }

    /**
     * The order matters: context must be set before initViews inflates with it, and the listener
     * must be wrapped before the model is applied so that refreshPopup errors reach it. With the
     * short constructor the model is null, so an error goes to a decorator wrapping null and
     * nothing is forwarded.
     */
    public AuthViewHolder(@NonNull Context context, AuthSource authSource, AuthPopupRPCModel model, Listener listener) {
        this.context = context;
        source = authSource;
        setListener(listener);
        initViews();
        setAuthPopupRPCModel(model);
    }

    private void showAgreements(List<AuthPopupAgreementUrlModel> agreementList) {
        if (agreementList == null || agreementList.size() <= 0) {
            // 没有协议的情况
            agreementView.setVisibility(View.GONE);
            return;
        }
        // Builds one string from the localized accept prefix followed by each usable agreement's
        // text, and marks each text as a link. For example, with a 5-character prefix and texts of
        // 3 and 4 characters, the starts are 5 and 8 and the spans cover 5–8 and 8–12.
        String acceptString = context.getString(R.string.st_tinyapp_authcode_local_accept);
        List<Integer> startIndexList = new ArrayList<>();
        List<String> agreements = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < agreementList.size(); i++) {
            AuthPopupAgreementUrlModel model = agreementList.get(i);
            // Entries missing either text or URL are skipped entirely, so they add neither text
            // nor a link.
            if (!TextUtils.isEmpty(model.text) && !TextUtils.isEmpty(model.url)) {
                // The start offset is taken before the text is appended, so it points at the first
                // character of this agreement.
                startIndexList.add(acceptString.length());
                agreements.add(model.text);
                urls.add(model.url);
                acceptString += model.text;
            }
        }

        if (startIndexList.size() > 0) {
            SpannableString spannableString = new SpannableString(acceptString);
            for (int i = 0; i < startIndexList.size(); i++) {
                spannableString.setSpan(new AgreementClickableSpan(urls.get(i)), startIndexList.get(i), startIndexList.get(i) + agreements.get(i).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            agreementView.setText(spannableString);
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            agreementView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight stops a coloured background from flashing over a link when
            // it is pressed.
            agreementView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            agreementView.setVisibility(View.VISIBLE);
        } else {
            // Reached when every entry lacked text or URL, so only the prefix would have shown.
            agreementView.setVisibility(View.GONE);
        }
    }

    private void updateDeviceTitle() {
        if (deviceModel != null) {
            titleView.setText(deviceModel.title);
        }
    }

    private void refreshPopup() {
        // When the model is incomplete, the views are left as they were and only an error is
        // reported.
        if (popupRpcModel == null || popupRpcModel.data == null
                || popupRpcModel.data.popup == null) {
            if (listenerDecorator != null) {
                listenerDecorator.onError(MiniAppErrorCode.ERR_AUTH_INTERNAL.code(), "popup model error");
            }
            return;
        }

        showAgreements(popupRpcModel.data.popup.agreements);
        // This title can be replaced later by the first auth hint's title in the alert and avatar
        // modes.
        titleView.setText(popupRpcModel.data.popup.title);


        // app_info is optional. Each setter ignores empty input, except the type description,
        // which falls back to a default string.
        if (popupRpcModel.data.popup.app_info != null) {
            setMiniAppIcon(popupRpcModel.data.popup.app_info.logo_url);
            setMiniAppName(popupRpcModel.data.popup.app_info.name);
            setMiniAppTypeDesc(popupRpcModel.data.popup.app_info.type_description);
        }

        if (AUTH_POPUP_STYLE_MULTI == popupRpcModel.data.popup.popup_style) {
            showMultiMode();
        } else if (AUTH_POPUP_STYLE_AVATAR == popupRpcModel.data.popup.popup_style) {
            showAvatarMode();
        } else if (AUTH_POPUP_STYLE_ALERT == popupRpcModel.data.popup.popup_style) {
            showAuthHints(popupRpcModel);
        } else {
            // For an unknown style, the agreements, title and app info have already been applied
            // before the error is reported.
            if (listenerDecorator != null) {
                listenerDecorator.onError(MiniAppErrorCode.ERR_AUTH_INTERNAL.code(),
                        "popup_style not supported, popup_style=" + popupRpcModel.data.popup.popup_style);
            }
        }

    }

    @SuppressLint("InflateParams")
    private void initViews() {
        // The view is inflated without a parent so that isContentDetached is true until it is
        // first shown.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_h5_authrozie, null);

        appNameView = contentView.findViewById(R.id.mini_app_name);
        appNamePostfixView = contentView.findViewById(R.id.mini_app_name_postfix);
        appNameView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        TypefaceManager.setTextViewDefaultFont(appNamePostfixView);

        appIconView = contentView.findViewById(R.id.mini_app_icon);
        agreementView = contentView.findViewById(R.id.mini_app_user_agreement);
        TypefaceManager.setTextViewDefaultFont(agreementView);

        titleView = contentView.findViewById(R.id.mini_app_auth_title);

        // 标题字体单独使用方正字体
        titleView.setTypeface(com.calteno.open.foundation.utils.text.TypeFaceUtil.createFZTEYS(getContext()));
        titleDescriptionView = contentView.findViewById(R.id.mini_app_auth_title_description);

        acceptButton = contentView.findViewById(R.id.btn_accept);
        rejectButton = contentView.findViewById(R.id.btn_reject);
        acceptButton.setTypeface(TypefaceManager.getDefaultTypeface());
        rejectButton.setTypeface(TypefaceManager.getDefaultTypeface());
        acceptButton.setOnClickListener(clickListener);
        rejectButton.setOnClickListener(clickListener);

        userAvatarView = contentView.findViewById(R.id.mini_app_user_avatar);
        userAvatarView.setTFSImageSize(48);
        avatarNameView = contentView.findViewById(R.id.authorize_avatar_name);
        phoneNumberView = contentView.findViewById(R.id.mini_app_phone_number);
        avatarNameView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        TypefaceManager.setTextViewDefaultFont(phoneNumberView);

        multiModeContainer = contentView.findViewById(R.id.mini_app_multi_mode_container);
        multiModeScrollView = contentView.findViewById(R.id.mini_app_multi_mode_scrollview);
        avatarModeContainer = contentView.findViewById(R.id.mini_app_avatar_mode_container);
        phoneModeContainer = contentView.findViewById(R.id.mini_app_phone_mode_container);
    }

    /**
     * True only while the inflated view exists and has not been added to any parent. Both display
     * paths check this so the view is never attached twice.
     */
    private boolean isContentDetached() {
        return getContentView() != null && getContentView().getParent() == null;
    }

    /**
     * Uses only the first hint. The method returns silently when the list is empty or its first
     * entry is null, which leaves the title set by refreshPopup in place.
     */
    private void showAuthHints(AuthPopupRPCModel model) {
        if (model == null || model.data == null || model.data.popup == null
                || !CollectionUtil.isNotEmpty(model.data.popup.auth_hints)
                || model.data.popup.auth_hints.get(0) == null) {
            return;
        }
        titleView.setText(model.data.popup.auth_hints.get(0).title);
        setAuthDescription(model.data.popup.auth_hints.get(0).description);
    }

    /**
     * The description line is hidden when the text is null or empty.
     */
    private void setAuthDescription(String description) {
        if (StringUtil.isNotEmpty(description)) {
            titleDescriptionView.setVisibility(View.VISIBLE);
            titleDescriptionView.setText(description);
        } else {
            titleDescriptionView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the first hint, hides the multi-hint and phone sections, and shows the current user's
     * avatar and nick. The avatar section is hidden when no profile is available.
     */
    private void showAvatarMode() {
        showAuthHints(popupRpcModel);
        multiModeScrollView.setVisibility(View.GONE);
        phoneModeContainer.setVisibility(View.GONE);

        UserProfileObject profileObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();

        if (profileObject != null) {
            userAvatarView.setAvatar(profileObject.nick, profileObject.avatarMediaId);
            avatarNameView.setText(profileObject.nick);
            avatarModeContainer.setVisibility(View.VISIBLE);
        } else {
            avatarModeContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the hint list: one title TextView per non-null hint, plus a description TextView
     * when that hint has one.
     */
    private void showMultiMode() {
        phoneModeContainer.setVisibility(View.GONE);
        avatarModeContainer.setVisibility(View.GONE);

        if (popupRpcModel == null || popupRpcModel.data == null
                || popupRpcModel.data.popup == null || popupRpcModel.data.popup.auth_hints == null) {
            multiModeScrollView.setVisibility(View.GONE);
            return;
        }

        // Clears the previous views so a repeated refresh does not duplicate the hints.
        multiModeContainer.removeAllViews();
        boolean firstAuthHint = true;
        for (AuthHintModel authHintModel : popupRpcModel.data.popup.auth_hints) {
            if (authHintModel == null) {
                continue;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView authHintView = new TextView(context);
            authHintView.setText(authHintModel.title);
            authHintView.setTextColor(context.getResources().getColor(R.color.authorize_common_text_gray));
            // getDimension returns pixels, so the value is converted back to a dp number for
            // setTextSize(float), which treats its argument as scaled pixels.
            authHintView.setTextSize(AndTools.px2dp(context, context.getResources().getDimension(R.dimen.authorize_common_text_size)));
            TypefaceManager.setTextViewDefaultFont(authHintView);

            // Only the first title has no top margin. Each later title gets spacing from the hint
            // above it.
            if (firstAuthHint) {
                firstAuthHint = false;
            } else {
                lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.authorize_auth_hint_margin_top);
            }

            multiModeContainer.addView(authHintView);
            authHintView.setLayoutParams(lp);

            if (StringUtil.isNotEmpty(authHintModel.description)) {
                lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                authHintView = new TextView(context);
                authHintView.setText(authHintModel.description);
                authHintView.setTextColor(context.getResources().getColor(R.color.authorize_common_description_text_gray));
                authHintView.setTextSize(AndTools.px2dp(context, context.getResources().getDimension(R.dimen.authorize_common_description_text_size)));
                TypefaceManager.setTextViewDefaultFont(authHintView);
                lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.authorize_auth_hint_description_margin_top);

                multiModeContainer.addView(authHintView);
                authHintView.setLayoutParams(lp);
            }
        }
        // Shown whenever the list itself is non-null, even if every element was null and nothing
        // was added.
        multiModeScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * 将提示内容新增至给定的容器中
     *
     * @param container 容器
     */
    public void addAuthViewToContainer(@NonNull ViewGroup container) {
        if (container == null) {
            return;
        }
        // Only the first successful call adds the view. After addView the container supplies
        // layout params, whose width is then set to the full screen width in pixels.
        if (isContentDetached()) {
            container.addView(getContentView());
            ViewGroup.LayoutParams params = getContentView().getLayoutParams();
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            getContentView().setLayoutParams(params);
        }
    }

    /**
     * A null dialog is ignored. Note that setListener replaces the decorator, so a dialog attached
     * earlier is no longer dismissed by the callbacks.
     */
    public void attachDialog(Dialog dialog1) {
        if (listenerDecorator != null && dialog1 != null) {
            listenerDecorator.attachDialog(dialog1);
        }
    }


    public View getContentView() {
        return contentView;
    }

    public Context getContext() {
        return context;
    }

    public Listener getListener() {
        return listenerDecorator;
    }

    public String getMiniAppNameStr() {
        return miniAppName;
    }

    /**
     * The device title overwrites the current title. A later setAuthPopupRPCModel call would
     * overwrite it in turn.
     */
    public void setAuthPopupDeviceModel(AuthPopupDeviceModel deviceModel) {
        this.deviceModel = deviceModel;
        updateDeviceTitle();
    }

    /**
     * Replaces the model and re-renders immediately. Any errors go to the decorator that is
     * current at the time of the call.
     */
    public void setAuthPopupRPCModel(AuthPopupRPCModel model) {
        this.popupRpcModel = model;
        refreshPopup();
    }

    /**
     * Creates a fresh decorator on every call, which has no dialog attached.
     */
    public void setListener(Listener listener) {
        this.listenerDecorator = new ListenerDecorator(listener);
    }

    public void setMiniAppIcon(int iconRes) {
        appIconView.setImageResource(iconRes);
    }

    public void setMiniAppIcon(Drawable appIcon) {
        appIconView.setImageDrawable(appIcon);
    }

    /**
     * An empty URL leaves the current icon unchanged.
     */
    public void setMiniAppIcon(String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            appIconView.setAvatar("", iconUrl);
        }
    }

    /**
     * Null or empty names are ignored and the previous name is kept. The raw name is stored and
     * shown wrapped in curly quotes, so "Foo" displays as “Foo”.
     */
    public void setMiniAppName(String name) {
        if (StringUtil.isEmptyWithNull(name)) {
            return;
        }

        miniAppName = name;
        appNameView.setText("“" + name + "”");
    }

    /**
     * 设置小程序类型描述文案
     *
     * @param typeDesc 描述文案
     * 如果文案为空，根据认证来源设置默认文案
     */

    public void setMiniAppTypeDesc(String typeDesc) {
        if (TextUtils.isEmpty(typeDesc)) {
            // A source of MINI_APP or MINI_APP_LOCAL uses the alert-title apply string. Any other
            // source, including null, uses the plain apply string.
            if (source == AuthSource.MINI_APP || source == AuthSource.MINI_APP_LOCAL) {
                typeDesc = context.getString(R.string.st_tinyapp_authcode_local_alert_title_apply);
            } else {
                typeDesc = context.getString(R.string.st_tinyapp_authcode_local_alert_apply);
            }
        }

        appNamePostfixView.setText(typeDesc);
    }

    public void setTitle(CharSequence charSequence) {
        // Null is ignored, but an empty sequence clears the title.
        if (charSequence != null) {
            titleView.setText(charSequence);
        }
    }

    public void showDialog() {
        // Nothing is shown when the hosting activity is not fit for a dialog, or when the content
        // view already has a parent (for example after addAuthViewToContainer or an earlier
        // showDialog).
        if (!AndTools.isActivitySafeForDialog(ViewUtils.findActivity(getContext()))) {
            return;
        }
        if (!isContentDetached()) {
            return;
        }
        MiniAuthDialog dialog1 = new MiniAuthDialog(context, getContentView());

        if (listenerDecorator == null) {
            listenerDecorator = new ListenerDecorator(null);
        }

        // The dialog is attached before show so that an accept, reject or error callback dismisses
        // it.
        listenerDecorator.attachDialog(dialog1);
        dialog1.show();
    }
}
