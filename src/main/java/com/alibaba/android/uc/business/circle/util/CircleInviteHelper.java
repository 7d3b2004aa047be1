/*
 * Saves a school invite card to the photo album. saveQrCodeToAlbum makes sure the storage read and
 * write permissions are held, then saveSnapshotToAlbum posts work to ThreadManager. That work
 * builds a FaceInviteQrCodeView from the JSON fields schoolLogoBase64, schoolName, qrCodeString
 * and desc. The logo goes through base64ToBitmap and the QR text through qrCodeStrToBitmap; each
 * returns null instead of throwing. The view's snapshot is handed to BitmapUtils.saveToAlbum,
 * whose callback shows a success or failure toast.
 */
package com.alibaba.android.uc.business.circle.util;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.circle.home.widget.FaceInviteQrCodeView;
import com.alibaba.android.uc.utils.BitmapUtils;
import com.alibaba.android.uc.utils.ImageUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.qrcode.encode.QRCodeEncoder;
import com.google.zxing.WriterException;
import com.selrovel.protocol.util.StringUtils;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.File;

import org.json.JSONObject;

public class CircleInviteHelper {

    private static transient IpChange $ipChange;

    @Nullable
    private static Bitmap base64ToBitmap(String base64Data) {

        // When AndroidInstantRuntime.support reports a handler for this key, the call goes to
        // $ipChange.ipc$dispatch and the body is skipped; every method and callback here starts
        // this way, each anonymous class with its own $ipChange field and key.
        if (AndroidInstantRuntime.support($ipChange, "78686")) {
            return (Bitmap) $ipChange.ipc$dispatch("78686", new Object[]{base64Data});
        }

        Bitmap bitmap = null;
        // Input that StringUtils treats as empty is logged as "base64ToBitmap empty" and yields
        // null.
        if (StringUtils.isNotEmpty(base64Data)) {
            try {
                // A data URI such as "data:image/png;base64,AAAA" keeps only the segment after the
                // first comma; input without a comma is decoded whole.
                String data = base64Data.contains(",") ? base64Data.split(",")[1] : base64Data;
                byte[] bitmapArray = Base64.decode(data, Base64.DEFAULT);
                // BitmapFactory returns null rather than throwing when the bytes are not an image,
                // so null can come back with nothing logged; malformed Base64 throws and is caught
                // below.
                bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            } catch (Exception e) {
                STFeedsTraceUtils.error(
                        "CircleInviteHelper",
                        TOCTrackerMsgBean.builder()
                                .setMsg("base64ToBitmap fail " + e.getLocalizedMessage())
                                .build()
                );
            }
        } else {
            STFeedsTraceUtils.error(
                    "CircleInviteHelper",
                    TOCTrackerMsgBean.builder()
                            .setMsg("base64ToBitmap empty")
                            .build()
            );
        }

        return bitmap;
    }

    /**
     * Returns as soon as the work is posted, before the card is built or saved; activity and json
     * are captured, so later changes to json are seen by the posted work.
     */
    private static void saveSnapshotToAlbum(final Activity activity, final JSONObject json) {

        if (AndroidInstantRuntime.support($ipChange, "78687")) {
            $ipChange.ipc$dispatch("78687", new Object[]{activity, json});
            return;
        }

        ThreadManager.post(1, new Runnable() {

            private static transient IpChange $ipChange;

            @Override

            public void run() {

                if (AndroidInstantRuntime.support($ipChange, "78685")) {
                    $ipChange.ipc$dispatch("78685", new Object[]{this});
                    return;
                }
                // The card view is created from the captured activity only to render a snapshot
                // and is not added to any view hierarchy here.
                final FaceInviteQrCodeView faceInviteQrCodeView = new FaceInviteQrCodeView(activity);

                // optString returns "" for a missing key, so a missing logo or QR string reaches
                // the helpers as empty and they pass null to the view.
                faceInviteQrCodeView.setAvatar(base64ToBitmap(json.optString("schoolLogoBase64")));
                faceInviteQrCodeView.setName(json.optString("schoolName"));
                faceInviteQrCodeView.setQrCode(qrCodeStrToBitmap(json.optString("qrCodeString")));
                faceInviteQrCodeView.setDesc(json.optString("desc"));

                // The callback's File may be null; both outcomes pass it to FileUtils.delete
                // before showing their toast.
                BitmapUtils.saveToAlbum(
                        faceInviteQrCodeView.genSnapshot(),
                        new ImageUtils.SaveToAlbumCallBack() {

                            private static transient IpChange $ipChange;

                            @Override
                            public void savePhotoFailure(@Nullable File file) {

                                if (AndroidInstantRuntime.support($ipChange, "78683")) {
                                    $ipChange.ipc$dispatch("78683", new Object[]{this, file});
                                    return;
                                }
                                FileUtils.delete(file);
                                ToastManager.getInstance().showToast("保存失败", Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void savePhotoSuccess(@Nullable File file) {

                                if (AndroidInstantRuntime.support($ipChange, "78684")) {
                                    $ipChange.ipc$dispatch("78684", new Object[]{this, file});
                                    return;
                                }
                                FileUtils.delete(file);
                                ToastManager.getInstance().showToast("保存成功", Toast.LENGTH_SHORT);
                            }
                        });


            }
        });
    }

    @Nullable
    private static Bitmap qrCodeStrToBitmap(String qrStr) {

        if (AndroidInstantRuntime.support($ipChange, "78688")) {
            return (Bitmap) $ipChange.ipc$dispatch("78688", new Object[]{qrStr});
        }

        Bitmap bitmap = null;
        // Empty input returns null without a log entry, unlike base64ToBitmap.
        if (StringUtils.isNotEmpty(qrStr)) {
            try {
                // The QR image is requested at 223 dp converted to pixels for the current density;
                // encoder failures arrive as WriterException and leave the result null.
                bitmap = QRCodeEncoder.getQRCodeBitmap(
                        qrStr, ResHelper.dpToPxI(223), null, 0
                );
            } catch (WriterException e) {
                STFeedsTraceUtils.error(
                        "CircleInviteHelper",
                        TOCTrackerMsgBean.builder()
                                .setMsg("qrCodeStrToBitmap fail " + e.getLocalizedMessage())
                                .build()
                );
            }
        }
        return bitmap;
    }

    /**
     * If hasSelfPermissions accepts both storage permissions, the save starts at once. Otherwise
     * they are requested with request code 0, the save runs from grant(), and a denial only logs
     * an error.
     */
    public static void saveQrCodeToAlbum(final Activity activity, final JSONObject json) {

        if (AndroidInstantRuntime.support($ipChange, "78689")) {
            $ipChange.ipc$dispatch("78689", new Object[]{activity, json});
            return;
        }

        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        if (PermissionCompat.hasSelfPermissions(activity.getApplicationContext(), permissions)) {
            saveSnapshotToAlbum(activity, json);
        } else {
            PermissionCompat.checkRequestPermissions(
                    activity, 0, permissions, new PermissionCallbackAdapter() {

                        private static transient IpChange $ipChange;

                        @Override
                        public void grant() {

                            if (AndroidInstantRuntime.support($ipChange, "78681")) {
                                $ipChange.ipc$dispatch("78681", new Object[]{this});
                                return;
                            }

                            STFeedsTraceUtils.info("CircleInviteHelper", TOCTrackerMsgBean.builder().setMsg("grant permission").build());
                            // Runs the same save path as the already-granted case.
                            saveSnapshotToAlbum(activity, json);

                        }

                        @Override
                        public void onDenied() {

                            if (AndroidInstantRuntime.support($ipChange, "78682")) {
                                $ipChange.ipc$dispatch("78682", new Object[]{this});
                                return;
                            }

                            super.onDenied();
                            STFeedsTraceUtils.error("CircleInviteHelper", TOCTrackerMsgBean.builder().setMsg("denied permission").build());

                        }
                    }
            );
        }
    }
}
