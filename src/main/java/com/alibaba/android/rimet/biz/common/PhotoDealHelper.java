/*
 * Shows a four-entry action menu for one image URL and runs the chosen action: forward it to a
 * chat, upload and then favorite it, write it into local media, or pass it to the cloud space save
 * page. The tapped index is matched against the fixed order of the menu array. Saving locally and
 * saving to the cloud space finish the calling activity right after acting, and forwarding does so
 * inside forwardPhotoToChat. Favoriting finishes it only after the upload callback reports
 * success. Dialog and upload callbacks all close over the same activity and URL.
 */
package com.alibaba.android.rimet.biz.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.alibaba.wukong.upload.UploadListener;
import com.alibaba.wukong.upload.UploadResponse;
import com.alibaba.wukong.upload.UploadService;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

/**
 * 图片处理
 */
public class PhotoDealHelper {

    /**
     * 显示图片处理菜单：转发、收藏、保存到本地、保存到云盘
     */
    public static void showPhotoDealAction(final Activity context, String cspaceMediaId, final String url) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
        // The index `which` follows the order of entries in R.array.photo_deal_menu, so reordering
        // that array changes which action each entry triggers.
        builder.setItems(R.array.photo_deal_menu, new DialogInterface.OnClickListener() { // 选择的界面
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // forwardPhotoToChat finishes the activity itself, without the
                    // isActivityActive check the other branches use.
                    forwardPhotoToChat(context, url);
                } else if (which == 1) {
                    // The image is uploaded first so the favorite can refer to a server media id.
                    // The result arrives asynchronously, by which time the activity may already be
                    // gone.
                    UploadService.getInstance()
                        .doUploadFile(url, new UploadListener<UploadResponse>() {
                            // Progress is ignored and no progress UI is shown while uploading.
                            @Override
                            public void onProgress(long l, long l1, int i) {

                            }

                            @Override
                            public void onSuccess(UploadResponse uploadResponse) {
                                // A null response is handled like a failure, with the same trace
                                // tag and toast as the other error paths.
                                if (uploadResponse != null) {
                                    try {
                                        String mediaUrl = MediaIdManager.transferToHttpUrl(
                                                uploadResponse.getMediaId());
                                        // All three URL fields get the same converted URL, so the
                                        // favorite keeps a single resolution of the image.
                                        PhotoObject object = new PhotoObject();
                                        object.url = mediaUrl;
                                        object.bigUrl = mediaUrl;
                                        object.originUrl = mediaUrl;
                                        FavoriteInterface.getInterfaceImpl()
                                            .favoritePic(context,
                                                    object);
                                        // The callback can run after the user has left, so the
                                        // activity is finished only if it is still active.
                                        if (AndTools.isActivityActive(context)) {
                                            context.finish();
                                        }
                                    } catch (MediaIdEncodingException e) {
                                        // On an encoding failure the activity is left open, so the
                                        // user stays on the image.
                                        TraceUtils.trace("dingtalkbase", null,
                                                "photo favorite encode fail");
                                        AndTools.showToast(
                                                DingtalkBase.getInstance().getApplication()
                                                    .getString(
                                                            R.string.and_favorite_fail));
                                    }
                                } else {
                                    TraceUtils.trace("dingtalkbase", null,
                                            "photo favorite upload rt null");
                                    AndTools.showToast(
                                            DingtalkBase.getInstance().getApplication().getString(
                                                    R.string.and_favorite_fail));
                                }
                            }

                            @Override
                            public void onException(int code, String reason) {
                                // The log joins code, reason and the source URL into one string
                                // for tracing.
                                TraceUtils.trace(
                                    "dingtalkbase", null,
                                    StringUtils.getAppendString("photo favorite fail code:",
                                        String.valueOf(code), " reason:", reason, " url:", url));
                                AndTools.showToast(
                                        DingtalkBase.getInstance().getApplication().getString(
                                                R.string.and_favorite_fail));
                            }
                        });
                } else if (which == 2) {
                    // The MIME type is fixed to image/jpeg. The toast below is formatted with the
                    // URL as its argument.
                    ImageUtils.insertIntoContent(context, url,
                            "image/jpeg");
                    AndTools.showToast(
                        DingtalkBase.getInstance().getApplication().getString(R.string.dt_photo_save_success, url));
                    if (AndTools.isActivityActive(context)) {
                         context.finish();
                    }
                } else if (which == 3) {
                    SpaceInterface.getInterfaceImpl().navForSaveLocalUrl(context, 0L, url);
                    if (AndTools.isActivityActive(context)) {
                         context.finish();
                    }
                }
            }
        });
        // Any exception thrown while showing the dialog is printed and swallowed, so the menu
        // simply does not appear.
        try {
            androidx.appcompat.app.AlertDialog dialog = builder.show();
            // Tapping outside closes the menu without running any action.
            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转发到会话
     */
    private static void forwardPhotoToChat(Activity activity, String url) {
        // The send intent is not launched. Its extras, action and type are handed to the chat
        // forward page, with the URL parsed into a Uri under EXTRA_STREAM.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri uri = Uri.parse(url);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        IMInterface.getInterfaceImpl().nav2MsgForwardPage(activity, IntentUtils.get(intent),
                intent.getAction(), intent.getType());
        // Finished unconditionally, right after navigating to the forward page.
        activity.finish();
    }
}
