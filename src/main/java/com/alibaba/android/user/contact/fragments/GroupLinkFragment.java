package com.alibaba.android.user.contact.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.R;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.CodeInfo;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.text.MessageFormat;

/**
 * The "link" tab of the group QR-code page: the join-group link of the conversation in the
 * arguments ("conversation_id", or a ready "intent_key_preset_link"), its expiry, and a button
 * copying it to the clipboard.
 */
public class GroupLinkFragment extends androidx.fragment.app.Fragment {

    private TextView linkView;
    private TextView tipView;
    private Button copyButton;
    private String link;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int pad = AndTools.dp2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        linkView = new TextView(context);
        linkView.setTextIsSelectable(true);
        root.addView(linkView);
        tipView = new TextView(context);
        tipView.setPadding(0, pad / 2, 0, pad);
        root.addView(tipView);
        copyButton = new Button(context);
        copyButton.setText(R.string.copy_to_clipboard);
        copyButton.setEnabled(false);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyLink();
            }
        });
        root.addView(copyButton);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String presetLink = args.getString("intent_key_preset_link");
        if (!TextUtils.isEmpty(presetLink)) {
            showLink(presetLink, null);
            return;
        }
        String conversationId = args.getString("conversation_id");
        if (TextUtils.isEmpty(conversationId)) {
            tipView.setText(R.string.group_qrcode_generate_failed);
            return;
        }
        IMEngine.getIMService(ConversationService.class).getCode(new Callback<CodeInfo>() {
            @Override
            public void onSuccess(CodeInfo codeInfo) {
                if (!isAdded()) {
                    return;
                }
                if (codeInfo == null) {
                    tipView.setText(R.string.group_qrcode_generate_failed);
                    return;
                }
                showLink(MessageFormat.format(GroupQrCodeFragment.QR_CODE_CHAT_TEMPLATE, codeInfo.getQRCode()),
                        codeInfo.getQrCodeExpirationDateLabel());
            }

            @Override
            public void onException(String code, String reason) {
                if (isAdded()) {
                    AndTools.showErrorToast(code, reason);
                }
            }

            @Override
            public void onProgress(CodeInfo codeInfo, int progress) {
            }
        }, conversationId);
    }

    private void showLink(String link, String expirationTip) {
        this.link = link;
        linkView.setText(link);
        tipView.setText(expirationTip == null ? "" : expirationTip);
        copyButton.setEnabled(true);
    }

    private void copyLink() {
        if (TextUtils.isEmpty(link) || getActivity() == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("group_link", link));
            AndTools.showToast(R.string.chat_copy_is_success);
        }
    }

    public String getLink() {
        return link;
    }
}
