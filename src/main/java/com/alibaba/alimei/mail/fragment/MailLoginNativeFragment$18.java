/*
 * Callback for an image verification-code request. On success it decodes the model's Base64 image
 * text to bytes, turns them into a bitmap and shows it in verifyCodeImage. Null models, and
 * results that arrive after the fragment became invalid, are ignored; exceptions are dropped
 * without feedback.
 */
package com.alibaba.alimei.mail.fragment;

import android.graphics.Bitmap;
import android.util.Base64;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.ImageCheckCodeModel;
import com.pnf.dex2jar5;

import unnamed.ApiCallback;
import unnamed.ImageSaver;

/**
 * 获取图片验证码
 */
final class MailLoginNativeFragment$18 implements ApiCallback {
    final MailLoginNativeFragment fragment;

    @Override
    public final void onException(AlimeiSdkException alimeiSdkException) {
    }

    @Override
    public final void onSuccess(Object o) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        ImageCheckCodeModel imageCheckCodeModel = (ImageCheckCodeModel) o;
        if (!fragment.isInvalidState() && imageCheckCodeModel != null) {
            // Flag 0 is Base64.DEFAULT, the standard alphabet.
            Bitmap bitmap = ImageSaver.decodeBitmap(Base64.decode(imageCheckCodeModel.getImgBase64(), 0));
            fragment.verifyCodeImage.setImageBitmap(bitmap);
        }
    }

    MailLoginNativeFragment$18(MailLoginNativeFragment fragment) {
        this.fragment = fragment;
    }
}
