/*
 * Hosts a photo and video picker fragment and turns the user's selection into PhotoPickResult
 * objects. It delivers them as a local broadcast and, when launched for result, also as the
 * activity result. onCreate reads launch extras into fields, then builds the picker, the
 * action-bar confirm button and a broadcast receiver, and registers a compression listener;
 * onDestroy releases these again. In multi-select mode, ticked images may be pre-compressed, and
 * on confirm processSelected either converts HEIF/HEIC originals to JPEG or compresses images
 * before finishWithResults broadcasts and finishes. Single-select mode confirms through a dialog
 * or crops, and a crop comes back through onActivityResult into sendCropPicture.
 */
package com.alibaba.android.rimet.biz.im.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.alrebex.android.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.rimet.BaseActivity;
import com.alibaba.android.rimet.biz.im.task.CompressHelper;
import com.alibaba.android.rimet.biz.im.task.ImageFormatConvertHelper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.compress.CompressEvent;
import com.alibaba.selrovel.photokit.compress.CompressEventDispatcher;
import com.alibaba.selrovel.photokit.compress.CompressEventListener;
import com.alibaba.selrovel.photokit.compress.CompressEventType;
import com.alibaba.selrovel.photokit.compress.CompressSettings;
import com.alibaba.selrovel.photokit.compress.CompressedObject;
import com.alibaba.selrovel.photokit.compress.Compressor;
import com.alibaba.selrovel.photokit.convert.ConvertedObject;
import com.alibaba.selrovel.photokit.decoder.PreDecoder;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.selrovel.photokit.picker.PickerFragment;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;
import com.alibaba.selrovel.photokit.utils.Constant;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 照片选取页面
 */
public class AlbumActivity extends BaseActivity {
    /**
     * Broadcast action used in place of the default album action when finishing. onCreate sets it
     * with getStringExtra, so it can be null, and every use guards it with TextUtils.isEmpty.
     */
    private String completeAction = "";
    /**
     * Found or created in setupPicker during onCreate; most handlers dereference it without a null
     * check, so they rely on onCreate having got past its early return.
     */
    private PickerFragment pickerFragment;

    private BroadcastReceiver receiver;
    /**
     * Only when true does setResultIfNeeded copy an outgoing intent into the activity result;
     * otherwise results travel by broadcast alone.
     */
    private boolean startForResult = false;
    /**
     * In single mode the confirm button is hidden, and a selection goes to cropping or a confirm
     * dialog instead of starting pre-compression.
     */
    private boolean singleMode;
    private boolean needCrop;
    private Button okButton;
    private View actionView;
    private CompressHelper compressHelper;
    private ImageFormatConvertHelper convertHelper;
    /**
     * Maximum number of items the picker allows (default 9); it appears in the confirm button
     * label and is forwarded to the preview page.
     */
    private int chooseNum;
    private boolean allowCheckOrigin = true;

    /**
     * When set, compressListener pre-decodes each image whose compression completes.
     */
    private boolean needPreDecode;
    /**
     * When set, ticking an image starts its compression at once and unticking cancels it, see
     * startCompress and cancelCompress.
     */
    private boolean needPreCompress;
    /**
     * Identifier from the launch intent, copied into every result and cancel broadcast and into
     * the preview intent.
     */
    private int activityIdentify;
    /**
     * -1 means no quality was given; otherwise it is a percentage divided by 100 before use, so 80
     * becomes 0.8f.
     */
    private int compressQuality = -1;
    /**
     * When null, the video interceptor accepts everything, and the image interceptor applies only
     * the optional file-size limit.
     */
    private CompressSettings compressSettings;

    /**
     * Lower-case suffixes; isHeifFile lower-cases the file's suffix before comparing, so a name
     * ending ".HEIC" also matches.
     */
    private String[] heifFormats = new String[]{"heic", "heif"};
    /**
     * Optional extra broadcast action that closes this activity with no exit animation.
     */
    private String outerCloseAction;

    /**
     * Id of the single menu item that carries the confirm button as its action view.
     */
    private final int okMenuItemId = 1;

    /**
     * Converts the listed HEIF paths to JPEG and, once done, points each matching result at its
     * converted file before finishing. It does nothing when any argument is null or empty, so the
     * caller passes it only a non-empty list. Any earlier helper is destroyed before a new one
     * replaces it, so at most one helper is held, and onDestroy releases that one.
     */
    private void convertPhotos(final ArrayList<PhotoPickResult> results, List<String> inputPaths, final Map<String, PhotoPickResult> pathToResultMap) {
        if (results == null || results.isEmpty() || inputPaths == null || inputPaths.isEmpty() || pathToResultMap == null || pathToResultMap.isEmpty()) {
            return;
        }
        if (convertHelper != null) {
            convertHelper.destroy();
        }
        convertHelper = new ImageFormatConvertHelper();
        convertHelper.setImageFormatConvertCallback(new ImageFormatConvertHelper.ImageFormatConvertCallback() {
            @Override
            public void onWaiting() {
                showLoadingDialog();
            }

            @Override
            public void onComplete(List<ConvertedObject> convertedObjects, boolean hasFailure) {
                dismissLoadingDialog();
                // Results are matched by original path. An object with an empty converted url
                // leaves its result pointing at the HEIF original, and finishWithResults runs even
                // when hasFailure is true.
                if (convertedObjects != null) {
                    for (ConvertedObject convertedObject : convertedObjects) {
                        if (convertedObject == null) {
                            continue;
                        }
                        PhotoPickResult pickResult = pathToResultMap.get(convertedObject.getOriginUrl());
                        if (pickResult != null && !TextUtils.isEmpty(convertedObject.getConvertedUrl())) {
                            pickResult.url = convertedObject.getConvertedUrl();
                        }
                    }
                }

                finishWithResults(results);
            }

            @Override
            public void onCancel() {
                // Cancel only hides the dialog; nothing is sent and the activity stays open.
                dismissLoadingDialog();
            }
        });

        //添加到任务队列
        convertHelper.convertAll(inputPaths, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Sets both enabled and clickable so the button neither looks active nor reacts while
     * disabled.
     */
    private void setOkButtonEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
        okButton.setClickable(enabled);
    }

    /**
     * Opens the preview page through the navigator and copies the picker configuration into its
     * intent, including completeAction and the identifier. That lets the preview finish with the
     * same broadcast action this activity listens for.
     */
    private void openPreview(final ArrayList<ImageItem> items) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to(
                "https://qr.app.example/im/album_preview.html",
                new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("album_preview_items", items);
                        intent.putExtra("album_choose_num", chooseNum);
                        intent.putExtra("album_need_pre_compress", needPreCompress);
                        intent.putExtra("album_need_pre_decode", needPreDecode);
                        intent.putExtra("completed_back_to_target_action", completeAction);
                        intent.putExtra("activity_identify", activityIdentify);
                        intent.putExtra("send_origin_picture", pickerFragment.getDefaultSendOrigin());
                        intent.putExtra("allow_check_origin_origin_picture", allowCheckOrigin);
                        intent.putExtra("album_allow_edit_picture", getIntent().getBooleanExtra("album_allow_edit_picture", true));
                        intent.putExtra("album_compress_settings", compressSettings);
                        intent.putExtra("close_by_outer_action", outerCloseAction);

                        // Quality is added only when one was given, so the preview page sees the
                        // same absent-means-default rule.
                        if (compressQuality != -1) {
                            intent.putExtra("album_compress_quality", compressQuality);
                        }
                        // Video compression extras are forwarded only when exactly one item is
                        // previewed and it is a video (type 1).
                        if (items != null && items.size() == 1 && items.get(0).getType() == 1) {
                            intent.putExtra("video_compress", getIntent().getBooleanExtra("video_compress", false));
                            intent.putExtra("video_compress_worker", getIntent().getSerializableExtra("video_compress_worker"));
                        }
                        return intent;
                    }
                }
        );
    }

    /**
     * Launches the crop screen for one image with request code 3, the code onActivityResult
     * checks. Aspect and output sizes default to 0 when absent, and the output name is the current
     * time in milliseconds plus ".jpg".
     */
    private void startCrop(String imagePath) {
        Intent data = getIntent();
        int aspectX = IntentUtils.getInt(data, "aspectX", 0);
        int aspectY = IntentUtils.getInt(data, "aspectY", 0);
        int outputX = getIntent().getIntExtra("outputX", 0);
        int outputY = getIntent().getIntExtra("outputY", 0);
        AndTools.startCropImageActivityForResult(
                this,
                Uri.fromFile(new File(imagePath)),
                false,
                3,
                System.currentTimeMillis() + ".jpg",
                aspectX,
                aspectY,
                outputX,
                outputY);
    }

    /**
     * Builds the view that onCreateOptionsMenu installs as the action view, so it must run before
     * the menu is created; onCreate calls it first. The button starts disabled until
     * updateOkButton sees a selection.
     */
    private void initActionBarButton() {
        actionView = LayoutInflater.from(this).inflate(R.layout.actbar_button, null);
        okButton = (Button) actionView.findViewById(R.id.btn_ok);
        Typeface sysTypeface = TypefaceManager.getSysTypeface("DEFAULT");
        if (sysTypeface != null) {
            okButton.setTypeface(sysTypeface);
        }
        setOkButtonEnabled(false);
        if (singleMode) {
            okButton.setVisibility(View.GONE);
        } else {
            okButton.setText(getString(R.string.sure));
            okButton.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Clicks with nothing selected are ignored, so processSelected never gets an
                    // empty list from here.
                    List<ImageItem> selectedItems = pickerFragment.getAlbumModel().getSelectedItem();
                    if (selectedItems.size() == 0) {
                        return;
                    }
                    processSelected(selectedItems);
                }
            });
        }
    }

    /**
     * Finishes this activity when a result or close action arrives, whether it was sent by this
     * activity or by another screen such as the preview. The branches are checked in order:
     * default album action, completeAction, document-scan done, then the outer close action.
     */
    private void registerBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.choose.pictire.from.album".equals(intent.getAction())) {
                    TraceUtils.trace("img", "AlbumActivity", "action:" + "ACTION_CHOOSE_PICTURE_FROM_ALBUM");
                    // The received broadcast, with whatever extras it carries, becomes the
                    // activity result when startForResult is set.
                    setResultIfNeeded(intent);
                    finish();
                } else if (!TextUtils.isEmpty(completeAction) && completeAction.equals(intent.getAction())) {
                    TraceUtils.trace("img", "AlbumActivity", "action:" + completeAction);
                    setResultIfNeeded(intent);
                    finish();
                } else if (Constant.ACTION_DOCS_SCAN_DONE.equals(intent.getAction())) {
                    finish();
                } else if (StringUtil.isNotEmpty(outerCloseAction) && outerCloseAction.equals(intent.getAction())) {
                    TraceUtils.trace("img", "AlbumActivity", "finishByOuter action:" + outerCloseAction);
                    finish();
                    // Zero animation resources after finish() make the activity close without a
                    // transition.
                    overridePendingTransition(0, 0);
                }
            }
        };
        // The default and document-scan actions are always registered; the two optional actions
        // are added only when non-empty, matching the checks in onReceive.
        IntentFilter filter = new IntentFilter("com.workapp.choose.pictire.from.album");
        filter.addAction(Constant.ACTION_DOCS_SCAN_DONE);
        if (!TextUtils.isEmpty(completeAction)) {
            filter.addAction(completeAction);
        }
        if (StringUtil.isNotEmpty(outerCloseAction)) {
            filter.addAction(outerCloseAction);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * Returns true only when the lower-cased suffix reported by FileUtil equals one of
     * heifFormats; a null or empty path or suffix gives false.
     */
    private boolean isHeifFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        String suffix = FileUtil.getFileNameSuffix(filePath);
        if (TextUtils.isEmpty(suffix)) {
            return false;
        }
        for (String format : heifFormats) {
            if (TextUtils.equals(format, suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With three of nine items selected the label reads the confirm text followed by "(3/9)"; with
     * none selected it is the plain text and the button is disabled.
     */
    private void updateOkButton(ImageItem item) {
        List<ImageItem> selectedItems = pickerFragment.getAlbumModel().getSelectedItem();
        if (selectedItems.size() > 0) {
            // %S prints chooseNum as an upper-cased string, which for digits reads the same as %d.
            okButton.setText(String.format("%s(%d/%S)", getString(R.string.sure), selectedItems.size(), chooseNum));
            setOkButtonEnabled(true);
        } else {
            okButton.setText(getString(R.string.sure));
            setOkButtonEnabled(false);
        }
    }

    /**
     * Builds one result per item, with url and originUrl both set to the content path; type 0
     * stays 0 and any other type becomes 1. When sending originals, only type-0 HEIF images are
     * converted; otherwise every type-0 image is compressed. Videos pass through unchanged. Each
     * branch ends in finishWithResults, either directly or from a helper callback.
     */
    private void processSelected(final List<ImageItem> selectedItems) {
        final ArrayList<PhotoPickResult> results = new ArrayList<PhotoPickResult>();
        for (ImageItem item : selectedItems) {
            PhotoPickResult result = new PhotoPickResult();
            result.type = item.getType() == 0 ? 0 : 1;
            result.url = item.getContentPath();
            result.originUrl = item.getContentPath();
            result.isCompressed = false;
            results.add(result);
        }
        if (pickerFragment.getDefaultSendOrigin()) { //原图发送
            List<String> heicList = new ArrayList<String>();
            Map<String, PhotoPickResult> pathToResultMap = new HashMap<String, PhotoPickResult>();
            for (PhotoPickResult pickResult : results) {
                if (pickResult == null) {
                    continue;
                }
                // The map is keyed by originUrl, which the convert callback uses to find each
                // result again.
                if (pickResult.type == 0 && isHeifFile(pickResult.originUrl)) { //heic/heif
                    pathToResultMap.put(pickResult.originUrl, pickResult);
                    heicList.add(pickResult.originUrl);
                }
            }

            // With no HEIF images there is nothing to convert, so results go out with their
            // original paths.
            if (!heicList.isEmpty()) { //需要转换格式
                convertPhotos(results, heicList, pathToResultMap);
            } else { //无需转换格式, 直接返回
                finishWithResults(results);
            }
        } else { //不发送原图，需要压缩
            // Only images are queued for compression; resultMap lets onComplete find the result
            // behind each raw path.
            final List<String> waitList = new ArrayList<String>();
            final Map<String, PhotoPickResult> resultMap = new HashMap<String, PhotoPickResult>();
            for (PhotoPickResult item : results) {
                if (item.type == 0) {
                    resultMap.put(item.originUrl, item);
                    waitList.add(item.originUrl);
                }
            }
            if (waitList.size() > 0) {
                if (compressHelper != null) {
                    compressHelper.destroy();
                }
                compressHelper = new CompressHelper();
                compressHelper.setCallback(new CompressHelper.CompressAllCallback() {
                    @Override
                    public void onCancel() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete(List<CompressedObject> compressedObjects) {
                        // Each compressed object is matched by raw url; a matched result gets the
                        // compressed url and its isCompressed flag, and unmatched objects are
                        // skipped.
                        dismissLoadingDialog();
                        PhotoPickResult pickResult;
                        for (CompressedObject object : compressedObjects) {
                            pickResult = resultMap.get(object.getRawUrl());
                            if (pickResult != null) {
                                pickResult.url = object.getCompressUrl();
                                pickResult.isCompressed = object.isCompressed();
                            }
                        }
                        finishWithResults(results);
                    }


                    @Override
                    public void onError() {
                        // On error the dialog closes, nothing is sent and the activity stays open.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onWaiting() {
                        showLoadingDialog();
                    }
                });

                //添加到压缩任务队列
                if(compressQuality == -1) {
                    // Without an explicit quality the helper uses only compressSettings.
                    compressHelper.compressAll(waitList, compressSettings);
                } else {
                    // An explicit percentage becomes a 0–1 float, so 75 gives 0.75f.
                    compressHelper.compressAll(waitList, compressQuality / 100f, compressSettings);
                }
            } else { //没有要压缩的，直接返回
                finishWithResults(results);
            }
        }
    }

    /**
     * Packs the results, their url list, the send-original flag and the identifier into one
     * intent. It sends that intent as a local broadcast under completeAction or the default
     * action, sets it as the result when needed, and finishes. The same actions are registered in
     * registerBroadcastReceiver.
     */
    private void finishWithResults(final ArrayList<PhotoPickResult> results) {
        Intent data = new Intent();
        if (TextUtils.isEmpty(completeAction)) {
            TraceUtils.trace("img", "AlbumActivity", "send:" + "ACTION_CHOOSE_PICTURE_FROM_ALBUM");
            data.setAction("com.workapp.choose.pictire.from.album");
        } else {
            TraceUtils.trace("img", "AlbumActivity", "send:" + completeAction);
            data.setAction(completeAction);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.workapp.choose.pictire.from.album.results", results);
        // The urls reflect any conversion or compression already applied and keep the order of
        // results.
        ArrayList<String> list = extractUrls(results);
        bundle.putStringArrayList("choose_picture_ids", list);  //发送照片的url列表
        bundle.putBoolean("send_origin_picture", pickerFragment.getDefaultSendOrigin()); //是否原图
        bundle.putInt("activity_identify", this.activityIdentify);  //照片选取 activity 身份标识符
        data.putExtras(bundle);
        LocalBroadcastManager.getInstance(AlbumActivity.this).sendBroadcast(data);
        setResultIfNeeded(data);
        finish();
    }

    /**
     * Copies a fixed set of launch extras, each with its default, into a new Bundle for
     * PickerFragment. As a side effect it updates allowCheckOrigin. A null source gives an empty
     * bundle and leaves allowCheckOrigin unchanged.
     */
    private Bundle buildPickerArguments(Bundle from) {
        Bundle args = new Bundle();
        if (from != null) {
            allowCheckOrigin = from.getBoolean("allow_check_origin_origin_picture", true);
            args.putBoolean("album_single", from.getBoolean("album_single", false));
            args.putInt("album_choose_num", from.getInt("album_choose_num", 9));
            args.putBoolean("album_need_save", from.getBoolean("album_need_save", true));
            args.putBoolean("album_show_video", from.getBoolean("album_show_video", false));
            args.putBoolean("send_origin_picture", from.getBoolean("send_origin_picture", false));
            args.putString("time", from.getString("time"));
            args.putString("dateWeather", from.getString("dateWeather"));
            args.putString("username", from.getString("username"));
            args.putString("address", from.getString("address"));
            args.putBoolean("front_camera", from.getBoolean("front_camera"));
            args.putBoolean("video_compress", from.getBoolean("video_compress", false));
            args.putBoolean("allow_check_origin_origin_picture", allowCheckOrigin);
            // album_mode is copied only when present, so the fragment can tell a missing mode from
            // any int value.
            if (from.containsKey("album_mode"))
                args.putInt("album_mode", from.getInt("album_mode"));

            args.putBoolean("album_hide_function_button", from.getBoolean("album_hide_function_button", false));
        }
        return args;
    }

    /**
     * Reuses the fragment the FragmentManager restored into the container, otherwise creates one
     * from the launch extras. The pick listener and both interceptors are attached on either path
     * before the fragment is added.
     */
    private void setupPicker() {
        FragmentManager fm = getSupportFragmentManager();
        pickerFragment = (PickerFragment) fm.findFragmentById(R.id.fragment_container);
        if (null == pickerFragment) {
            pickerFragment = PickerFragment.newInstance(buildPickerArguments(getIntent().getExtras()));
        }
        pickerFragment.setOnPickListener(pickListener);
        // Image interceptor: returning true blocks the pick after showing a toast, and false lets
        // it through. Checks run in order: file size (only without settings), format, shortest
        // edge, aspect ratio.
        pickerFragment.addOnPickInterceptor(new PickerFragment.OnPickInterceptor() {
            @Override
            public boolean onPickIntercept(ImageItem item) {
                if (item.getType() != 0) {
                    return false;
                }

                // 1. 优先级1：图片格式检测
                ImageUtils.PicInfo picInfo = ImageUtils.getLocalOriginPicInfo(item.getContentPath());
                // Without compression settings only the file-size limit applies, and only when the
                // size, the limit and the tip are all set. For example, a 5,000,000-byte limit
                // blocks a 6,000,000-byte file.
                if (compressSettings == null) {
                    // 如果无图片压缩相关配置，则执行文件大小限制逻辑
                    if (getIntent() != null) {
                        long mustLimitFileSize = getIntent().getLongExtra("image_upload_file_size_limit", -1);
                        String fileSizeExceedTips = getIntent().getStringExtra("image_upload_file_size_exceed_tips");
                        if (picInfo.fileSize > 0 && mustLimitFileSize > 0 && StringUtil.isNotEmpty(fileSizeExceedTips)
                            && picInfo.fileSize > mustLimitFileSize) {
                            ToastManager.getInstance().showToast(fileSizeExceedTips, 0);
                            return true;
                        }
                    }
                    return false;
                }

                // 图片格式检测
                if (StringUtil.isEmpty(picInfo.picFormat)) {
                    ToastManager.getInstance().showToast(AguaConfigHelper.getFormatNonsupportTips(), 0);
                    return true;
                }
                String forceTransToJpgFormats = compressSettings.getForceTransToJpgFormats();
                // JPG and JPEG always pass. Other formats pass when the forced-conversion list is
                // empty or contains them as a substring, so with ".png,.webp" a ".png" passes and
                // a ".gif" is blocked.
                if (!".jpg".equals(picInfo.picFormat) && !".jpeg".equals(picInfo.picFormat)
                        && !StringUtil.isEmpty(forceTransToJpgFormats) && !forceTransToJpgFormats.contains(picInfo.picFormat)) {
                    ToastManager.getInstance().showToast(AguaConfigHelper.getFormatNonsupportTips(), 0);
                    return true;
                }

                // Unknown dimensions skip the size and ratio checks, and the pick is allowed.
                if (picInfo.width <= 0 || picInfo.hight <= 0) {
                    return false;
                }

                // 2.优先级2：图片最小尺寸限制检测
                int shortEdgeLimit = (getIntent() == null) ? 0 : getIntent().getIntExtra("album_picture_pick_short_edge_limit", 0);
                if (shortEdgeLimit > 0 && Math.min(picInfo.width, picInfo.hight) < shortEdgeLimit) {
                    String minSizeTips = AguaEntry.getInstance().getDictValue(
                            "album_common_config",
                            "short_edge_size_limit_tips",
                            ""
                    );
                    // A configured tip takes precedence; otherwise a resource string is filled
                    // with the limit twice.
                    if (StringUtil.isEmpty(minSizeTips)) {
                        minSizeTips = ResHelper.getString(
                                R.string.album_picture_pick_min_size_limit_tips,
                                shortEdgeLimit,
                                shortEdgeLimit
                        );
                    }
                    ToastManager.getInstance().showToast(minSizeTips, 0);
                    return true;
                }

                // 3.优先级3：长宽比例检测
                float aspectRatio = (picInfo.width * 1f) / (picInfo.hight * 1f);
                //返回长宽比例较大的比例值：如1.5/1 => 最大的宽高比
                float picAspectRatio = Math.max(aspectRatio, 1f / aspectRatio);
                if (Float.compare(picAspectRatio, compressSettings.getAspectRatio()) > 0) {
                    String aspectTips = AguaEntry.getInstance().getDictValue(
                            "album_common_config",
                            "picture_max_aspect_ratio_tips",
                            "");
                    if (StringUtil.isEmpty(aspectTips)) {
                        aspectTips = ResHelper.getString(R.string.photo_pick_ratio_illegal_tips);
                    }
                    ToastManager.getInstance().showToast(aspectTips, 0);
                    return true;
                }
                return false;
            }
        });
        // Video interceptor, active only for type 1 items when compression settings exist; its
        // limits come from static CompressSettings methods, not the instance field.
        pickerFragment.addOnPickInterceptor(new PickerFragment.OnPickInterceptor() {
            @Override
            public boolean onPickIntercept(ImageItem item) {
                if(item.getType() != 1 || compressSettings == null){
                    return false;
                }
                ImageUtils.PicInfo picInfo = ImageUtils.getLocalVideoInfo(item.getContentPath());
                // Video info that cannot be read blocks the pick.
                if(picInfo == null) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.lwp_error_40001), 0);
                    return true;
                }

                //1. 视频格式限制
                String formats = CompressSettings.getVideoFormatsLimit();
                // When a format list is configured, a null format or one not found as a substring
                // of the list is rejected.
                if(StringUtil.isNotEmptyWithTrim(formats) && (picInfo.picFormat == null || !formats.contains(picInfo.picFormat))){
                    TraceUtils.trace("album", "video_pick", "" + picInfo.picFormat + " format not satisfy " + formats);
                    ToastManager.getInstance().showToast(AguaConfigHelper.getFormatNonsupportTips(), 0);
                    return true;
                }

                //2.视频时长最小限制
                if(CompressSettings.getVideoDurationMinLimit() > 0 &&
                        CompressSettings.getVideoDurationMinLimit() > picInfo.duration){
                    TraceUtils.trace("album", "video_pick", "" + picInfo.duration + " duration not satisfy " + CompressSettings.getVideoDurationMinLimit());
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.photo_pick_video_duration_too_short), 0);
                    return true;
                }

                //3.视频大小限制
                if(picInfo.fileSize > CompressSettings.getVideoFileSizeMaxLimit()){
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.photo_pick_file_oversized), 0);
                    return true;
                }

                return false;
            }
        });

        // Only a newly created fragment needs adding; a restored one is already attached to the
        // container.
        if (!pickerFragment.isAdded()) {
            pickerFragment.setArguments(buildPickerArguments(getIntent().getExtras()));
            fm.beginTransaction().add(R.id.fragment_container, pickerFragment).commit();
        }
    }

    /**
     * Collects each result's url in list order; a null url is added as is.
     */
    private ArrayList<String> extractUrls(final ArrayList<PhotoPickResult> results) {
        ArrayList<String> list = new ArrayList<String>();
        for (PhotoPickResult result : results) {
            list.add(result.url);
        }
        return list;
    }

    /**
     * In single mode, selecting an image with needCrop on starts cropping; anything else opens a
     * confirm dialog that processes just that item, and deselection is ignored. In multi mode,
     * images start or cancel pre-compression, and the button label is refreshed for every item
     * type.
     */
    private PickerFragment.OnPickListener pickListener = new PickerFragment.OnPickListener() {
        @Override
        public void onPickStatusChange(final ImageItem item) {
            if (singleMode) {
                if (item.isSelected()) {
                    if (needCrop && item.getType() == 0) {
                        startCrop(item.getContentPath());
                    } else {
                        final List<ImageItem> selectedItems = new ArrayList<ImageItem>();
                        selectedItems.add(item);
                        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(AlbumActivity.this);
                        builder.setMessage(R.string.and_choose_pic_confirm_single);
                        // The negative button has an empty handler, so cancelling only closes the
                        // dialog and leaves the item selected in the picker.
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                processSelected(selectedItems);
                            }
                        });
                        builder.show();
                    }
                }
            } else {
                // 仅在非单选模式下，允许发起图片压缩操作
                if (item.getType() == 0) {
                    if (item.isSelected()) {
                        startCompress(item.getContentPath());
                    } else {
                        cancelCompress(item.getContentPath());
                    }
                }
                updateOkButton(item);
            }
        }

        @Override
        public void onPreviewClick(List<ImageItem> items) {
            //原图预览
            openPreview((ArrayList<ImageItem>) items);
        }
    };

    /**
     * Does something only when needPreCompress is set, mirroring startCompress, so the two stay
     * paired.
     */
    private void cancelCompress(final String path) {
        if (needPreCompress) {
            TraceUtils.trace("img", "AlbumActivity", "Cancel cps:" + path);
            Compressor.getInstance().cancelCompress(path);
        }
    }

    /**
     * Outside start-for-result launches the result is left unset, and callers rely on the
     * broadcast alone.
     */
    private void setResultIfNeeded(Intent data) {
        if (startForResult) {
            setResult(Activity.RESULT_OK, data);
        }
    }

    /**
     * Queues the path on the shared Compressor; completion events arrive in compressListener.
     */
    private void startCompress(final String path) {
        if (needPreCompress) {
            TraceUtils.trace("img", "AlbumActivity", "cps:" + path);
            if (compressQuality == -1) {
                Compressor.getInstance().compress(path, compressSettings);
            } else {
                Compressor.getInstance().compress(path, compressQuality / 100f, compressSettings);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String fileName = bundle.getString("file-data");
                TraceUtils.trace("img", "AlbumActivity", StringUtils.getAppendString("upload user avatar fileName:", fileName));
                if (!TextUtils.isEmpty(fileName)) {
                    File file = getFileStreamPath(fileName);
                    TraceUtils.trace("img", "AlbumActivity", StringUtils.getAppendString("upload user avatar file"));
                    if (file != null) {
                        TraceUtils.trace("img", "AlbumActivity",
                                StringUtils.getAppendString("upload user avatar file path:", file.getAbsolutePath(), "file exists:" + file.exists()));
                        sendCropPicture(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent("com.workapp.choose.picture.from.album.cancel");
        intent.putExtra("activity_identify", activityIdentify);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        Intent data = getIntent();
        if (data == null) {
            finish();
            return;
        }
        singleMode = data.getBooleanExtra("album_single", false);
        // Crop defaults to on but is consulted only in single mode for images.
        needCrop = data.getBooleanExtra("album_need_crop", true);
        chooseNum = data.getIntExtra("album_choose_num", 9);
        needPreCompress = data.getBooleanExtra("album_need_pre_compress", false);
        needPreDecode = data.getBooleanExtra("album_need_pre_decode", false);
        completeAction = data.getStringExtra("completed_back_to_target_action");
        activityIdentify = data.getIntExtra("activity_identify", 0);
        startForResult = getIntent().getBooleanExtra("is_start_for_result", false);
        compressQuality = data.getIntExtra("album_compress_quality", -1);
        compressSettings = (CompressSettings)data.getSerializableExtra("album_compress_settings");
        outerCloseAction = data.getStringExtra("close_by_outer_action");
        if (getIntent().getBooleanExtra("album_show_video", false)) {
            setTitle(R.string.act_choose_pic_and_video);
        }
        setupPicker();
        initActionBarButton();
        registerBroadcastReceiver();
        // Paired with unRegisterListener in onDestroy.
        CompressEventDispatcher.getEventDispatcher().registerListener(compressListener);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // If onCreate returned early, actionView is null and no menu item is added.
        if (actionView != null) {
            MenuItem menuItem = menu.add(Menu.NONE, okMenuItemId, 0, R.string.ok);
            menuItem.setActionView(actionView);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Releases everything onCreate set up: the dialog, the receiver, both helpers, the
        // compressor and the listener.
        dismissLoadingDialog();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (compressHelper != null) {
            compressHelper.destroy();
        }
        if (convertHelper != null) {
            convertHelper.destroy();
        }
        Compressor.getInstance().tryToStop();
        CompressEventDispatcher.getEventDispatcher().unRegisterListener(compressListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button sends the same cancel broadcast as back, then falls through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent("com.workapp.choose.picture.from.album.cancel");
            intent.putExtra("activity_identify", activityIdentify);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a single cropped image as the result. Unlike finishWithResults, it uses the crop
     * action, stores choose_picture_ids as one string rather than a list, and puts extras directly
     * on the intent instead of in a bundle.
     */
    protected void sendCropPicture(String path) {
        PhotoPickResult result = new PhotoPickResult(path, false, 0);
        result.originUrl = path;
        Intent data = new Intent("com.workapp.choose.pictire.from.crop");
        data.putExtra("choose_picture_ids", path);
        data.putExtra("send_origin_picture", pickerFragment.getDefaultSendOrigin());
        data.putExtra("activity_identify", activityIdentify);
        // Arrays.asList gives a fixed-size, serializable list holding the one result.
        data.putExtra("com.workapp.choose.pictire.from.album.results", (Serializable) Arrays.asList(result));

        LocalBroadcastManager.getInstance(this).sendBroadcast(data);
        setResultIfNeeded(data);
        finish();
    }

    /**
     * Reacts only to COMPLETED events that have a source, and only when needPreDecode is set. On
     * OutOfMemoryError it posts to the main thread, calls clearMemoryCache(0.5f) on the image
     * artifact, then retries the pre-decode once on a new background thread, outside any try
     * block.
     */
    private CompressEventListener compressListener = new CompressEventListener(CompressEventType.COMPLETED) {
        @Override
        public void exec(final CompressEvent event) {
            if (event == null || event.getSource() == null || (!CompressEventType.COMPLETED.equals(event.getEventType()))) {
                return;
            }
            if (needPreDecode) {
                try {
                    PreDecoder.preDecodeChatBitmap(event.getSource().getOriginUrl(), event.getSource().getCompressUrl(), event.getSource().getCompressBitmap());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                            imageMagician.clearMemoryCache(0.5f);
                            AndTools.createThread("AlbumActivity").start(new Runnable() {
                                @Override
                                public void run() {
                                    PreDecoder.preDecodeChatBitmap(event.getSource().getOriginUrl(), event.getSource().getCompressUrl(), event.getSource().getCompressBitmap());
                                }
                            });
                        }
                    });
                }
            }
        }
    };

}
