/*
 * Shows the signed-in user's personal QR card. onCreate loads the current profile and closes the
 * host activity when there is none. The init hooks then fill in the avatar and name and hide the
 * description and the organization extras. initQrCode turns the buttons off and requests a verify
 * code. Its callback sets the tip text, then 300 ms later builds the QR content, encodes it into
 * qrcodeBitmap and turns the buttons back on. A failed request shows a dialog that finishes the
 * activity. share sends whatever bitmap it is given.
 */
package com.alibaba.android.user.contact.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.VerifyCodeModel;
import com.alibaba.android.dingtalk.userbase.idl.VerifyCodeParamModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.BaseQrFragment;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.user.R;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.google.qrcode.encode.QRCodeEncoder;
import com.google.zxing.WriterException;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyQRCodePersonalFragment extends BaseQrFragment {

    /**
     * The last encoded QR image, returned by getQrcodeBitmap; it stays null until showQrCode has
     * encoded one successfully.
     */
    private Bitmap qrcodeBitmap;
    private final String tag = "MyQRCodePersonalFragment";

    /**
     * Set once in onCreate; initIcon and initName do nothing while it is null.
     */
    private UserProfileObject userProfile;

    @Override
    public Bitmap getQrcodeBitmap() {
        return qrcodeBitmap;
    }

    @Override
    protected void initDes(TextView descTextView) {
        if(descTextView == null){
            return;
        }
        //隐藏二维码下的文案
        descTextView.setVisibility(View.GONE);

    }

    @Override
    protected void initIcon(AvatarImageView iconImageView) {
        if (iconImageView == null || userProfile == null) {
            return;
        }
        // Text size for the fallback text the avatar view draws from the nick.
        iconImageView.setTextSize(13);
        iconImageView.setAvatar(userProfile.nick, userProfile.avatarMediaId);
    }

    @Override
    protected void initName(TextView nameTextView) {
        if (nameTextView != null && userProfile!= null) {
            nameTextView.setText(userProfile.nick);
        }
    }

    @Override
    protected void initNameExtra(TextView nameExtra) {
    }

    @Override
    protected void initOrgTip(RelativeLayout orgTipContainer,LinearLayout orgTipExtra,TextView orgTipTextView) {
        // Only the extra row is hidden; the container and the tip text view are left as the base
        // class set them.
        orgTipExtra.setVisibility(View.GONE);
    }

    @Override
    protected void initQrCode(final ImageView qrImageView, final View qrHint) {
        // The buttons come back on only at the end of a successful encode in showQrCode, so a
        // failed request or a WriterException leaves them disabled.
        enableBtns(false);
        ContactInterface.getInterfaceImpl().getVerifyCode(VerifyCodeParamModel.generateQrCode(), new ApiEventListener<VerifyCodeModel>() {
            @Override
            public void onDataReceived(VerifyCodeModel model) {
                UserLogUtil.logD(tag, StringUtils.getAppendString("MyQRCodePersonalFragment onDataReceived: ", GsonUtil.toJson(model)));

                // model.enable is a boxed Boolean, so the null check comes before it is unboxed.
                // The server's expiry label replaces the default hint only when the server enables
                // it and the label is non-empty.
                if (model != null && model.enable != null &&  model.enable && model.qrCodeExpirationDateLabel != null && !model.qrCodeExpirationDateLabel.isEmpty()) {
                    mQrTipView.setText(model.qrCodeExpirationDateLabel);
                } else {
                    mQrTipView.setText(R.string.and_ding_my_qrcode_hint);
                }

                // Encoding runs 300 ms later on the main looper, and showQrCode reads the image
                // view's height at that moment for the bitmap size.
                MainLooperHandler.instance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showQrCode(model, qrImageView, qrHint);
                    }
                }, 300);
            }

            private void showQrCode(VerifyCodeModel model, ImageView innerqrImageView, final View innerqrHint) {
                String content = "";
                // An enabled, non-empty server link is encoded as is. Otherwise the content is
                // base + "?profile=" + URL-encoded media id + "&source=qrcode&code=" + model.code,
                // with an empty code when model is null.
                if (model != null && model.enable != null && model.enable && model.originLink != null && !model.originLink.isEmpty()) {
                    content = model.originLink;
                } else {
                    content = StringUtils.getAppendString("https://qr.app.example/page/profile", "?", "profile", "=");
                    // The current uid becomes the sequence of a JPG-typed media id, and
                    // MediaIdManager turns that into the string that is URL-encoded into the
                    // profile parameter.
                    MediaId mediaId = new MediaId(MediaType.IMAGE_JPG);
                    mediaId.setSequence(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
                    try {
                        // If either encoding step throws, no assignment happens, so content stays
                        // at the base link ending in "?profile=" without the source and code
                        // parameters.
                        content = content + URLEncoder.encode(MediaIdManager.transferToMediaIdFrom(mediaId), "UTF-8");
                        content = StringUtils.getAppendString(content,"&source=qrcode","&code=",model == null ? "" : model.code);
                    } catch (MediaIdEncodingException e) {
                        TraceUtils.trace("user", "MyQRCodePersonalFragment", StringUtils.getAppendString("MyQRCodePersonalFragment initQrCode error : ", e.getMessage()));
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        TraceUtils.trace("user", "MyQRCodePersonalFragment", StringUtils.getAppendString("MyQRCodePersonalFragment initQrCode error : ", e.getMessage()));
                    }
                }
                try {
                    // The side length comes from the image view's current height; if the view has
                    // not been laid out yet, that height can be 0.
                    qrcodeBitmap = QRCodeEncoder.getQRCodeBitmap(content, innerqrImageView.getHeight(), null, 0);
                    innerqrImageView.setImageBitmap(qrcodeBitmap);
                    // The hint view covers the image while it waits and is hidden only once a
                    // bitmap is set.
                    innerqrHint.setVisibility(View.GONE);
                    enableBtns(true);
                } catch (WriterException e) {
                    TraceUtils.trace("user", "MyQRCodePersonalFragment", StringUtils.getAppendString("MyQRCodePersonalFragment initQrCode error : ", e.getMessage()));
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                UserLogUtil.logE(tag, StringUtils.getAppendString("MyQRCodePersonalFragment getVerifyCode error : ", errorCode, " ", errorMsg));
                // When the fragment is no longer attached, the error is only logged.
                if (getActivity() == null) {
                    return;
                }
                StCenterTipDialog.Builder builder = StCenterTipDialog.from(getActivity());
                builder.setTitle(R.string.and_tips);
                // The dialog cannot be cancelled, so its positive button, which finishes the host
                // activity, is the only way out. A blank errorMsg falls back to the generic
                // failure string.
                builder.setCancelable(false);
                builder.setContent(TextUtils.isEmpty(errorMsg) ? getString(R.string.dt_user_security_header_action_fail) : errorMsg);
                builder.setPositiveButton(R.string.sure, R.color.common_default_gray_color, (dialog, which) -> finishHostActivity(dialog, which)).show();
            }

            private void finishHostActivity(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The init hooks rely on this profile; when it is missing and the activity is no longer
        // active, nothing is finished and those hooks simply skip.
        userProfile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (userProfile == null) {
            if (AndTools.isActivityActive(getActivity())) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void share(Bitmap shareBitmap) {
        if (shareBitmap == null) {
            return;
        }

        ShareReverseInterface iShare = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class);
        // A result of 0 shows the "no apps" toast and -2 shows the "not supported" toast; any
        // other result shows nothing.
        int resutCode = iShare.shareNativeImageWithSave(getActivity(),shareBitmap," ",false);
        if (resutCode == 0) {
            AndTools.showToast(R.string.share_no_apps);
        } else if (resutCode == -2) {
            AndTools.showToast(R.string.share_not_support);
        }
    }

    /** Turns the fragment's buttons (share) on or off while no code is drawn. */
    private void enableBtns(boolean enable) {
        // getView() is null before the view is created or after it is destroyed, and in that case
        // the call does nothing.
        View root = getView();
        if (root != null) {
            enableButtons(root, enable);
        }
    }

    /**
     * Walks the view tree depth-first and toggles every android.widget.Button it finds; non-Button
     * clickable views are left as they are.
     */
    private static void enableButtons(View view, boolean enable) {
        if (view instanceof android.widget.Button) {
            view.setEnabled(enable);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                enableButtons(group.getChildAt(i), enable);
            }
        }
    }
}
