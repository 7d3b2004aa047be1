/*
 * Shows a group conversation's QR card by filling the views and hooks of BaseQrFragment.
 * onActivityCreated reads the conversation id and an optional preset link from the fragment
 * arguments, then loads the conversation asynchronously; when it arrives, refreshUI fills the
 * avatar, title, title icon, member count and organization tip. The QR image comes from the preset
 * link if one was given, or else from a join code fetched from the conversation service and put
 * into QR_CODE_CHAT_TEMPLATE. Either way it is encoded into the qrCodeBitmap field, which
 * getQrcodeBitmap exposes and share receives as a parameter.
 */
package com.alibaba.android.user.contact.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.BaseQrFragment;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.CenterAlignImageSpan;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.user.R;
import com.alibaba.android.user.utils.QrCodeUtil;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.CodeInfo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.google.qrcode.encode.QRCodeEncoder;
import com.google.zxing.WriterException;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.text.MessageFormat;

public class GroupQrCodeFragment extends BaseQrFragment {

    /**
     * 二维码进群跳转链接模板
     */
    public static final String QR_CODE_CHAT_TEMPLATE = "https://qr.group-share.example/action/joingroup?code={0}";

    /**
     * Set from the "conversation_id" argument in onActivityCreated; empty until then, and
     * initQrCode does nothing while it is empty.
     */
    private String conversationId;
    /**
     * Null until loadConversation succeeds; every init* method that reads it returns early while
     * it is null.
     */
    private Conversation conversation;
    /**
     * Optional "intent_key_preset_link" argument; when non-empty it is encoded directly and no
     * join code is requested.
     */
    private String presetLink;

    /**
     * Last successfully encoded QR image; a failed encode leaves the previous value, which is null
     * before the first success.
     */
    private Bitmap qrCodeBitmap;

    /**
     * Async callbacks use this before touching views or resources, because they may arrive after
     * the fragment has left its activity.
     */
    private boolean isAttached() {
        return AndTools.isActivityActive(getActivity()) && isAdded();
    }

    /**
     * The empty-id check stops the spinner and shows a failure toast rather than issuing a
     * request.
     */
    private void requestQrCode(String conversationId, final ImageView imageQrCode, final View progressBar) {
        if (TextUtils.isEmpty(conversationId)) {
            progressBar.setVisibility(View.GONE);
            AndTools.showToast(getString(R.string.group_qrcode_generate_failed));
            return;
        }
        IMEngine.getIMService(ConversationService.class).getCode(new Callback<CodeInfo>() {
            @Override
            public void onSuccess(CodeInfo codeInfo) {
                if (!isAttached()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (codeInfo == null) {
                    AndTools.showToast(getString(R.string.group_qrcode_generate_failed));
                    return;
                }
                // The {0} placeholder is replaced by the code's QR string, so the encoded image
                // holds the full join URL rather than the raw code.
                String link = MessageFormat.format(QR_CODE_CHAT_TEMPLATE, codeInfo.getQRCode());
                showQrCode(link, imageQrCode);
                // The expiration label arrives with the code, so the tip view is filled only on
                // this path and not for a preset link.
                setExpirationTip(codeInfo.getQrCodeExpirationDateLabel());
            }

            @Override
            public void onException(String s, String s1) {
                progressBar.setVisibility(View.GONE);
                AndTools.showErrorToast(s, s1);
            }

            @Override
            public void onProgress(CodeInfo codeInfo, int i) {

            }
        }, conversationId);
    }

    /**
     * Encodes a 540-pixel square bitmap in the group QR colours. On OutOfMemoryError it clears the
     * image memory cache and tries once more; a second failure or a WriterException is only
     * traced, and the image view is then left as it was.
     */
    private void showQrCode(String link, ImageView imageQrCode) {
        try {
            qrCodeBitmap = QRCodeEncoder.getQRCodeBitmap(link, 540, getResources().getColor(R.color.group_qrcode_color), getResources().getColor(R.color.group_qrcode_bg_color));
        } catch (OutOfMemoryError e) {
            ((ImageMagician)Doraemon.getArtifact("IMAGE")).clearMemoryCache(0);
            try {
                qrCodeBitmap = QRCodeEncoder.getQRCodeBitmap(link, 540, getResources().getColor(R.color.group_qrcode_color), getResources().getColor(R.color.group_qrcode_bg_color));
            } catch (WriterException writerException) {
                TraceUtils.trace("user", "GroupQrCodeFragment", StringUtils.getAppendString("GroupQrCodeFragment loadCard error : ", writerException.getMessage()));
            } catch (OutOfMemoryError outOfMemoryError) {
                TraceUtils.trace("user", "GroupQrCodeFragment", StringUtils.getAppendString("GroupQrCodeFragment retry oom : ", outOfMemoryError.getMessage()));
            }
        } catch (WriterException e) {
            TraceUtils.trace("user", "GroupQrCodeFragment", StringUtils.getAppendString("GroupQrCodeFragment loadCard error : ", e.getMessage()));
        }
        // The view is made visible only when a bitmap exists.
        if (qrCodeBitmap != null) {
            imageQrCode.setImageBitmap(qrCodeBitmap);
            imageQrCode.setVisibility(View.VISIBLE);
        }
    }

    private void loadConversation(String cid) {
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // A null result is dropped, so the card keeps its empty identity views; failures
                // in onException are ignored silently.
                if (conversation == null || !isAttached()) {
                    return;
                }
                GroupQrCodeFragment.this.conversation = conversation;
                refreshUI();
            }

            @Override
            public void onException(String s, String s1) {

            }

            @Override
            public void onProgress(Conversation conversation, int i) {

            }
        }, cid);
    }

    private void setExpirationTip(String expirationTip) {
        // mQrTipView is inherited from the base fragment.
        mQrTipView.setText(expirationTip);
    }

    @Override
    public Bitmap getQrcodeBitmap() {
        return qrCodeBitmap;
    }

    @Override
    protected void initDes(TextView tvDes) {
        if (conversation == null || tvDes == null) {
            return;
        }
        DingtalkConversation dingtalkConversation = DingtalkConversation.castToDisplay(conversation);
        // Either the IM interface or QrCodeUtil can hide the member count, and the line is hidden
        // if either one asks.
        if (IMInterface.getInterfaceImpl().hideConversationMembers(dingtalkConversation) || QrCodeUtil.hideQRCodeMemberCount(conversation)) {
            tvDes.setVisibility(View.GONE);
        } else {
            tvDes.setText(getString(R.string.group_qrcode_member_count, conversation.totalMembers()));
            tvDes.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initIcon(AvatarImageView avatarImageView) {
        if (conversation == null || avatarImageView == null) {
            return;
        }
        // An empty icon falls back to the built-in no-avatar drawable.
        String icon = IMInterface.getInterfaceImpl().getConversationIcon(conversation);
        if (!TextUtils.isEmpty(icon)) {
            avatarImageView.setAvatar(null, icon);
        } else {
            avatarImageView.setImageResource(R.drawable.avatar_nobody);
        }
    }

    @Override
    protected void initName(TextView tvName) {
        if (conversation == null || tvName == null) {
            return;
        }
        tvName.setText(conversation.title());
        tvName.setTypeface(TypeFaceUtil.createFZTEYS(tvName.getContext()));
    }

    @Override
    protected void initNameExtra(TextView tvName) {
        if (conversation == null || tvName == null) {
            return;
        }
        // A resource id of 0 means there is no icon to add, and the name is left unchanged.
        int iconRes = IMInterface.getInterfaceImpl().getConversationDescIconRes(conversation);
        if (iconRes != 0) {
            String nameStr = tvName.getText().toString();
            SpannableStringBuilder ssb = new SpannableStringBuilder(nameStr);
            Drawable drawable = getResources().getDrawable(iconRes);
            // The icon is scaled to 15dp high with its aspect ratio kept; for example, a 30x20
            // drawable at 3x density gives dH=45 and dW=30*45/20.0=67.
            int dH = AndTools.dp2px(getActivity(), 15);
            int dW = (int) (drawable.getIntrinsicWidth() * dH / (drawable.getIntrinsicHeight() * 1.0F));
            int dP = AndTools.dp2px(getActivity(), 4);
            // Shifting the bounds right by 4dp leaves a gap between the title text and the icon.
            drawable.setBounds(dP, 0, dW + dP, dH);
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
            // The appended space is a placeholder character for the image span to replace, so the
            // span covers only that last character.
            ssb.append(" ");
            ssb.setSpan(imageSpan, ssb.length() - 1, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvName.setText(ssb);
        }
    }

    @Override
    protected void initOrgTip(RelativeLayout organizationViewContainer, LinearLayout llEnterpriseOrganize, TextView tvOrgName) {
        if (conversation == null || tvOrgName == null) {
            return;
        }

        // The row is hidden first so that non-enterprise conversations and empty organization
        // names both end with it hidden.
        llEnterpriseOrganize.setVisibility(View.GONE);
        if (IMInterface.getInterfaceImpl().isEnterpriseConversation(conversation)) {
            String orgName = QrCodeUtil.getOrgTipByConversation(conversation);
            if (!TextUtils.isEmpty(orgName)) {
                llEnterpriseOrganize.setVisibility(View.VISIBLE);
                tvOrgName.setVisibility(View.VISIBLE);
                tvOrgName.setText(orgName);
            } else {
                llEnterpriseOrganize.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initQrCode(ImageView imageQrCode, View progressBar) {
        // The id is stored in onActivityCreated, so a call before that returns with nothing drawn.
        if (TextUtils.isEmpty(conversationId) || imageQrCode == null || progressBar == null) {
            return;
        }
        // A preset link needs no network round trip, so the spinner is hidden at once.
        if (!TextUtils.isEmpty(presetLink)) {
            progressBar.setVisibility(View.GONE);
            showQrCode(presetLink, imageQrCode);
        } else {
            requestQrCode(conversationId, imageQrCode, progressBar);
        }
    }

    @Override
    protected void initQrTip(TextView tvTip) {
        tvTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String cid = mFragmentArgs.getString("conversation_id");
        presetLink = mFragmentArgs.getString("intent_key_preset_link");
        this.conversationId = cid;
        // The load is asynchronous; the identity views stay empty until refreshUI runs in its
        // success callback.
        loadConversation(this.conversationId);
    }

    @Override
    protected void share(final Bitmap qrcodeBitmap) {
        // Nothing is shared until a QR bitmap exists.
        if (qrcodeBitmap == null) {
            return;
        }
        int shareState = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class).shareNativeImageWithSave(getActivity(), qrcodeBitmap, " ", false);
        // A return value of 0 shows the "no apps" toast and -2 the "not supported" toast; any
        // other value shows nothing here.
        if (shareState == 0) {
            AndTools.showToast(R.string.share_no_apps);
        } else if (shareState == -2) {
            AndTools.showToast(R.string.share_not_support);
        }
    }

    /** Draws the card again from the loaded conversation. */
    private void refreshUI() {
        initIcon(mIconView);
        initName(mNameView);
        initNameExtra(mNameView);
        initDes(mDesView);
        // Only the conversation-dependent views are redrawn here; the QR image and tip depend on
        // the id and link, so they are not requested again.
        initOrgTip(mOrgTipContainer, mOrgTipExtra, mOrgTipView);
    }
}
