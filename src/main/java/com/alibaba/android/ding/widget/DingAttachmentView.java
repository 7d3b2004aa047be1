/*
 * Shows one Ding attachment slot that starts as an add button and, once it has an attachment,
 * shows a preview or icon, a name line, a status line and a cancel control. Tapping the add button
 * opens either a chooser dialog (album or space) or the album picker directly. The picker result
 * comes back as a broadcast whose action name is unique to this view instance, and the receiver
 * builds a DingAttachmentModule and gives it the shared upload callback. That callback posts each
 * upload event to the main handler to update the status text and preview. setDingAttachmentModule
 * draws modules that need no upload, and release unregisters the receiver and drops any cached
 * forwarded-message selection.
 */
package com.alibaba.android.ding.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.ding.attachment.BaseAttachmentView;
import com.alibaba.android.ding.base.objects.DingAttachmentModule;
import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentType;
import com.alibaba.android.ding.base.objects.DingLinkObject;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.ExtendedImageView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Message;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AlertDialogBuilder;
import unnamed.AppLogger;
import unnamed.AccountManager;
import unnamed.ActivityUtils;
import unnamed.BroadcastHelper;
import unnamed.CallbackProxy2;
import unnamed.DingNavigator;
import unnamed.FileIconResolver;
import unnamed.FileSizeFormatter;
import unnamed.ImageUrlHelper;
import unnamed.MainHandler;
import unnamed.MediaAuthBuilder;
import unnamed.MediaIdUtil;
import unnamed.R;
import unnamed.StringUtils;
import unnamed.TrackingUtil;

/**
 * Holds at most one attachment module at a time. Each new album or space choice and each retry
 * after a failed upload replaces attachmentModule, and the cancel button sets it back to null.
 */
public class DingAttachmentView extends RelativeLayout {
    /**
     * Simple class name; it is used only as one part of the two broadcast action names below.
     */
    private static final String LOG_TAG = DingAttachmentView.class.getSimpleName();

    /**
     * Add button for the empty state. Every state change in this class switches it and contentView
     * together, so that one is visible and the other is gone.
     */
    View addAttachmentView;
    View contentView;
    /**
     * Preview slot. resetImageLayout gives it a 48dp square, and reused image attachments in
     * setDingAttachmentModule give it 72x48dp.
     */
    ExtendedImageView imageView;
    TextView fileNameView;
    /**
     * Second text line. It holds a formatted file size, a link text, the uploading message with
     * its progress value, or the uploaded or failed notice.
     */
    TextView statusView;
    /**
     * setDingAttachmentModule shows it for removable modules and makes it INVISIBLE otherwise,
     * which keeps its layout space.
     */
    private IconFontTextView cancelView;

    /**
     * Sizes in dp, converted with ActivityUtils.dp2px each time they are applied: 48x48 for icons
     * and files, and 72x48 for reused image thumbnails.
     */
    private final int defaultSize = 48;
    private final int imageWidth = 72;
    private final int imageHeight = 48;

    /**
     * Current attachment. It is null until a module is set or chosen, and null again after cancel;
     * album choice, space choice and retry each replace it with a new object.
     */
    DingAttachmentModule attachmentModule;
    /**
     * Last message list read from the IM select cache when a reused forwarded-combine attachment
     * is tapped; it is written and read only inside that click handler.
     */
    List<Message> selectedMessages;
    /**
     * A single callback built in initView and handed to every module this view creates, and to
     * every module it is given that still needs upload, so all of their upload events update this
     * view.
     */
    DingAttachmentModule.UploadCallback uploadListener;

    /**
     * Receives onChooseStart before the album or space picker opens from the chooser dialog, and
     * onChooseComplete when a picker result broadcast is handled. The direct album path, taken
     * when space is disabled, does not call onChooseStart.
     */
    AttachmentSelectListener selectListener;
    public void setAttachmentSelectListener(AttachmentSelectListener attachmentSelectListener) {
        this.selectListener = attachmentSelectListener;
    }

    /**
     * Registered in initView for both action names below and unregistered by release, which sets
     * it to null so a second release call skips the unregister.
     */
    private BroadcastReceiver actionReceiver;
    /**
     * Both action names end with this object's hashCode, so a picker result is addressed to the
     * view instance that launched the picker. These field initializers run before the constructor
     * body calls initView, so the receiver filter gets their final values.
     */
    final String spaceActionName = StringUtils.concat(new String[]{"com.workapp.ding.send.space.attachment", LOG_TAG, String.valueOf(hashCode())});
    final String albumActionName = StringUtils.concat(new String[]{"from_album_", LOG_TAG, String.valueOf(hashCode())});

    /**
     * All three constructors finish by calling initView, which builds the child views, listeners
     * and receiver.
     */
    public DingAttachmentView(Context context) {
        super(context);
        initView(context);
    }

    public DingAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DingAttachmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    // Always false: clicks are never blocked
    private boolean isClickDisabled() {
        return false;
    }

    /**
     * Call this when the view is discarded. After it, picker results are no longer received. It
     * also performs the same cache removal that the cancel button does for a forwarded-combine
     * attachment.
     */
    public final void release() {
        if (actionReceiver != null) {
            BroadcastHelper.getInstance(getContext()).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }

        // Removal happens only for a forwarded-combine attachment with a positive cache timestamp,
        // since that timestamp is the key passed to the IM cache.
        if (attachmentModule != null &&
                attachmentModule.attachmentObject != null &&
                attachmentModule.attachmentObject.type == DingAttachmentType.AttachType.FORWARD_COMBINE.getValue() &&
                attachmentModule.attachmentObject.messageSelectCacheTimeStamp > 0) {
            IMInterface.getInstance().removeMessageSelectCache(attachmentModule.attachmentObject.messageSelectCacheTimeStamp);
        }
    }

    public DingAttachmentModule getDingAttachmentModule() {
        return attachmentModule;
    }

    /**
     * Draws a module whose upload status is NOT_NEED_UPLOAD from its attachmentObject, choosing
     * the layout by AttachType. A module in any other status only receives uploadListener, and the
     * view changes later through that callback. A null argument clears the field but leaves the
     * current display as it is, and a NOT_NEED_UPLOAD module without attachmentObject is stored
     * but not drawn.
     */
    public void setDingAttachmentModule(DingAttachmentModule dingAttachmentModule) {
        this.attachmentModule = dingAttachmentModule;
        if (dingAttachmentModule != null) {
            if (dingAttachmentModule.uploadStatus == DingAttachmentModule.UploadStatus.NOT_NEED_UPLOAD) { //重用dao
                if (attachmentModule.attachmentObject != null) {
                    // The stored int type is mapped to the enum. Any type not matched by the
                    // branches below falls to the last branch, which only resets the image size
                    // but still shows the content area.
                    DingAttachmentType.AttachType type = DingAttachmentType.AttachType.fromInt(dingAttachmentModule.attachmentObject.type);
                    if (DingAttachmentType.AttachType.FILE.equals(type)) {
                        resetImageLayout();
                        this.fileNameView.setVisibility(View.VISIBLE);
                        String fileName = dingAttachmentModule.attachmentObject.fileName;
                        this.fileNameView.setText(TextUtils.isEmpty(fileName) ? "" : fileName);
                        this.statusView.setVisibility(View.VISIBLE);
                        this.statusView.setText(FileSizeFormatter.format(dingAttachmentModule.attachmentObject.size));

                        // chooseMediaId picks between the plain and the authorized media id. The
                        // module is passed along so refreshImage can add auth parameters to the
                        // image request.
                        refreshImage(MediaIdUtil.chooseMediaId(dingAttachmentModule.attachmentObject.mediaId, dingAttachmentModule.attachmentObject.authMediaId), dingAttachmentModule);
                    } else if (DingAttachmentType.AttachType.IMAGE.equals(type)) {
                        // Reused images get a wider 72x48dp preview in place of the 48dp square
                        // used for every other type.
                        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
                        layoutParams.width = ActivityUtils.dp2px(getContext(), imageWidth);
                        layoutParams.height = ActivityUtils.dp2px(getContext(), imageHeight);
                        this.imageView.setLayoutParams(layoutParams);

                        this.fileNameView.setVisibility(View.GONE);
                        this.statusView.setVisibility(View.VISIBLE);
                        // A zero size shows the uploaded notice in place of a formatted size; any
                        // other size is shown through FileSizeFormatter.
                        if (dingAttachmentModule.attachmentObject.size == 0L) {
                            this.statusView.setText(R.string.ding_text_has_uploaded);
                        } else {
                            this.statusView.setText(FileSizeFormatter.format(dingAttachmentModule.attachmentObject.size));
                        }

                        refreshImage(MediaIdUtil.chooseMediaId(dingAttachmentModule.attachmentObject.mediaId, dingAttachmentModule.attachmentObject.authMediaId), dingAttachmentModule);
                    } else if (DingAttachmentType.AttachType.LINK.equals(type)) {
                        // Link attachments branch on linkContent.type. Mail shows a fixed mail
                        // icon. OA links and any other type show the picMediaId picture, or a web
                        // icon when it is empty. Space and personal-space links reuse the file
                        // layout.
                        DingLinkObject dingLinkObject = dingAttachmentModule.attachmentObject.linkContent;
                        if (dingLinkObject != null && dingLinkObject.type == DingAttachmentType.LinkType.CType_Mail.getValue()) {
                            resetImageLayout();
                            DingLinkObject linkContent = dingAttachmentModule.attachmentObject.linkContent;
                            if (linkContent == null) {
                                this.fileNameView.setVisibility(View.GONE);
                                this.statusView.setVisibility(View.GONE);
                            } else {
                                this.fileNameView.setVisibility(View.VISIBLE);
                                this.statusView.setVisibility(View.VISIBLE);
                                this.fileNameView.setText(linkContent.title);
                                this.statusView.setText(linkContent.text);
                            }

                            this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            this.imageView.setImageResource(R.drawable.ding_mail_btn_normal);
                        } else if (dingLinkObject != null && dingLinkObject.type == DingAttachmentType.LinkType.CType_OA.getValue()) {
                            resetImageLayout();
                            DingLinkObject linkContent = dingAttachmentModule.attachmentObject.linkContent;
                            if (linkContent == null) {
                                this.fileNameView.setVisibility(View.GONE);
                                this.statusView.setVisibility(View.GONE);
                            } else {
                                this.fileNameView.setVisibility(View.VISIBLE);
                                this.statusView.setVisibility(View.VISIBLE);
                                this.fileNameView.setText(linkContent.title);
                                this.statusView.setText(linkContent.text);
                            }

                            // picMediaId is loaded with no module, so no auth parameters are added
                            // to this request.
                            if (linkContent != null && linkContent.picMediaId != null && !TextUtils.isEmpty(linkContent.picMediaId)) {
                                refreshImage(linkContent.picMediaId, null);
                            } else {
                                this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                this.imageView.setImageResource(R.drawable.file_web);
                            }
                        } else if (dingLinkObject != null && (dingLinkObject.type == DingAttachmentType.LinkType.CType_Space.getValue() || dingLinkObject.type == DingAttachmentType.LinkType.CType_Personal_Space.getValue())) {
                            resetImageLayout();
                            showFileInfo(dingAttachmentModule);
                        } else {
                            resetImageLayout();
                            DingLinkObject linkContent = dingAttachmentModule.attachmentObject.linkContent;
                            if (linkContent == null) {
                                this.fileNameView.setVisibility(View.GONE);
                                this.statusView.setVisibility(View.GONE);
                            } else {
                                this.fileNameView.setVisibility(View.VISIBLE);
                                this.statusView.setVisibility(View.VISIBLE);
                                this.fileNameView.setText(linkContent.title);
                                this.statusView.setText(linkContent.text);
                            }

                            if (linkContent != null && linkContent.picMediaId != null && !TextUtils.isEmpty(linkContent.picMediaId)) {
                                refreshImage(linkContent.picMediaId, null);
                            } else {
                                this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                this.imageView.setImageResource(R.drawable.file_web);
                            }
                        }
                    } else if (DingAttachmentType.AttachType.SPACE.equals(type)) {
                        resetImageLayout();
                        showFileInfo(dingAttachmentModule);
                    } else if (DingAttachmentType.AttachType.FORWARD_COMBINE.equals(type)) {
                        resetImageLayout();
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        imageView.setImageResource(R.drawable.ding_attachment_forward_combine);
                        if (dingAttachmentModule == null) {
                            fileNameView.setVisibility(View.GONE);
                            statusView.setVisibility(View.GONE);
                        } else {
                            DingAttachmentObject e = dingAttachmentModule.attachmentObject;
                            if (e == null) {
                                fileNameView.setVisibility(View.GONE);
                                statusView.setVisibility(View.GONE);
                            } else {
                                String extensionTitle = e.getExtensionTitle();
                                String extensionContent = e.getExtensionContent(1);
                                fileNameView.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(extensionTitle)) {
                                    fileNameView.setText(extensionTitle);
                                } else {
                                    fileNameView.setText(R.string.dt_default_forward_combine_msg);
                                }
                                if (!TextUtils.isEmpty(extensionContent)) {
                                    statusView.setVisibility(View.VISIBLE);
                                    statusView.setText(extensionContent);
                                } else {
                                    statusView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        resetImageLayout();
                    }
                    // Every reused type reaches this point, so the content area replaces the add
                    // button, and the cancel control follows the module's removable flag.
                    this.contentView.setVisibility(View.VISIBLE);
                    this.addAttachmentView.setVisibility(View.GONE);
                    this.cancelView.setVisibility(attachmentModule.removable ? View.VISIBLE : View.INVISIBLE);
                }
            } else {
                // A module that is still uploading or will upload gets the shared callback, and
                // the display is updated from the callback methods from then on.
                attachmentModule.uploadListener = uploadListener;
            }
        }
    }

    /**
     * Inflates the layout, wires the three click handlers, builds the upload callback and
     * registers the picker result receiver. A null context returns at once, leaving the view
     * without children or receiver.
     */
    private void initView(Context context) {
        if (context == null) {
            return;
        }

        LayoutInflater.from(getContext()).inflate(R.layout.ding_layout_ding_upload, this);

        addAttachmentView = findViewById(R.id.iv_add_attachment);
        contentView = findViewById(R.id.layout_content);
        imageView = (ExtendedImageView) findViewById(R.id.ding_attachment_iv_image);
        imageView.setCurrentDrawable(1);
        fileNameView = (TextView) findViewById(R.id.ding_attachment_file_name);
        statusView = (TextView) findViewById(R.id.ding_attachment_uploading);
        cancelView = (IconFontTextView) findViewById(R.id.iv_attachment_cancel);

        // Start in the empty state, with the add button visible and the content hidden.
        addAttachmentView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);

        addAttachmentView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (isClickDisabled()) {
                    return;
                }
                // When space is enabled, the user picks album or space in a dialog. Otherwise the
                // album picker opens directly with albumActionName, so the receiver gets its
                // result. With a non-Activity context nothing opens.
                if (AccountManager.getInstance().isSpaceEnabled()) {
                    performAlbumOrSpaceChooser();
                } else {
                    if (getContext() instanceof Activity) {
                        DingNavigator.chooseFromAlbum((Activity) getContext(), albumActionName);
                    }
                }
            }
        });

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (isClickDisabled()) {
                    return;
                }
                addAttachmentView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                // This resets the view, drops any cached forwarded messages and forgets the module.
                // The receiver stays registered for later choices.
                if (attachmentModule != null && attachmentModule.attachmentObject != null
                        && attachmentModule.attachmentObject.type == DingAttachmentType.AttachType.FORWARD_COMBINE.getValue()
                        && attachmentModule.attachmentObject.messageSelectCacheTimeStamp > 0) {
                    IMInterface.getInstance().removeMessageSelectCache(attachmentModule.attachmentObject.messageSelectCacheTimeStamp);
                }
                attachmentModule = null;
            }
        });

        // The behaviour depends on upload status. An uploading or uploaded image opens the photo
        // browser. A failed upload is retried by building a new module. A reused forwarded-combine
        // attachment opens the combined messages, and other reused types do nothing.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (isClickDisabled()) {
                    return;
                }
                if (attachmentModule == null) {
                    return;
                }
                switch (attachmentModule.uploadStatus) {
                    case UPLOADING:
                    case UPLOADED:
                        if (attachmentModule.attachmentObject != null
                                && attachmentModule.attachmentObject.type == DingAttachmentType.AttachType.IMAGE.ordinal()) {
                            // The browser takes an array plus a start photo. With this one-item
                            // list the loop fills photos[0] and leaves startPhoto pointing at that
                            // same item.
                            List<PhotoObject> tmpPhotos = new ArrayList<>();
                            PhotoObject item = new PhotoObject();
                            item.url = attachmentModule.url;
                            item.name = "";
                            item.data = 0;
                            item.selfSend = false;
                            item.filename = attachmentModule.attachmentObject.fileName;
                            tmpPhotos.add(item);

                            PhotoObject startPhoto = null;
                            PhotoObject[] photos = new PhotoObject[tmpPhotos.size()];
                            for (int i = 0; i < tmpPhotos.size(); i++) {
                                startPhoto = tmpPhotos.get(i);
                                photos[i] = startPhoto;
                            }
                            if (getContext() instanceof Activity) {
                                DingNavigator.showPhotoBrowser((Activity) getContext(), photos, startPhoto, false, null);
                            }
                        }
                        break;
                    // The new module is built from the old module's url, type and sendOrigin flag
                    // and gets the shared callback. This handler does not redraw the view; later
                    // status reaches the view through the callback.
                    case UPLOAD_FAILED: //重新上传
                        attachmentModule = new DingAttachmentModule(getContext(), attachmentModule.url, attachmentModule.attachType, attachmentModule.sendOrigin);
                        attachmentModule.uploadListener = uploadListener;
                        break;
                    case NOT_NEED_UPLOAD://重用
                        if (attachmentModule.attachmentObject != null
                                && attachmentModule.attachmentObject.type == DingAttachmentType.AttachType.FORWARD_COMBINE.getValue()) {
                                 // This needs a conversation id and a positive cache timestamp.
                                 // The cached list opens only if it exists and is not empty, and
                                 // only from an Activity context.
                                 if (!TextUtils.isEmpty(attachmentModule.attachmentObject.cid)
                                         && attachmentModule.attachmentObject.messageSelectCacheTimeStamp > 0) {
                                     selectedMessages = IMInterface.getInstance().getMessageSelectCache(attachmentModule.attachmentObject.messageSelectCacheTimeStamp);
                                     if (selectedMessages != null && !selectedMessages.isEmpty()) {
                                        if (getContext() instanceof Activity) {
                                            IMInterface.getInstance().openCombinedMessages(
                                                            (Activity) getContext(),
                                                            attachmentModule.attachmentObject.cid,
                                                            selectedMessages,
                                                            attachmentModule.attachmentObject.getExtensionTitle());
                                        }
                                     }
                                 }
                        }
                        return;
                }
            }
        });

        // Wrapped by CallbackProxy2 together with the host Activity. Each method posts its view
        // changes to MainHandler, so they run from that handler's queue rather than on the
        // caller's thread.
        uploadListener = CallbackProxy2.wrap(new DingAttachmentModule.UploadCallback() {
            @Override
            public void onUploadSuccess() {
                // Shows the content area with the uploaded notice and keeps the preview and name
                // that onUploadStart set.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        addAttachmentView.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                        statusView.setText(R.string.ding_text_has_uploaded);
                    }
                });
            }

            @Override
            public void onUploadFailed() {
                // Only the status text changes. The preview and name stay, and tapping the content
                // area retries when the module reports UPLOAD_FAILED.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        statusView.setText(getContext().getString(R.string.ding_upload_error_prompt));
                    }
                });
            }

            @Override
            public void onNetworkError() {
                // Same status text as a plain failure, plus a toast about the network.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtils.showToast(R.string.ding_network_error_upload);
                        statusView.setText(getContext().getString(R.string.ding_upload_error_prompt));
                    }
                });
            }

            @Override
            public void onUploadStart(final File desFile,final DingAttachmentType.AttachType type) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        addAttachmentView.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                        statusView.setText(String.format(getResources().getString(R.string.ding_text_is_uoloading), 0));

                        // Images are also reset to the 48dp square here, which undoes a 72x48 size
                        // left from an earlier reused image.
                        resetImageLayout();
                        // A null file leaves the name text as it was.
                        if (desFile != null) {
                            fileNameView.setText(desFile.getName());
                        }
                        if (DingAttachmentType.AttachType.IMAGE.equals(type)) {
                            fileNameView.setVisibility(View.GONE);
                        } else {
                            fileNameView.setVisibility(View.VISIBLE);
                        }
                        if (DingAttachmentType.AttachType.IMAGE.equals(type)) {
                            // No preview url is passed here, so the local file is always shown
                            if (!TextUtils.isEmpty(null)) {
                                refreshImage(null, null);
                            } else {
                                if (desFile != null) {
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imageView.setImageUrl(desFile.getAbsolutePath());
                                }
                            }
                        } else if (DingAttachmentType.AttachType.TEXT.equals(type)) {
                            // decodeBitmap can return null; in that case the previous image stays
                            // and only the scale type changes.
                            Bitmap bitmap = ActivityUtils.decodeBitmap(getResources(), R.drawable.file_doc);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        } else if (DingAttachmentType.AttachType.AUDIO.equals(type)) {
                            Bitmap bitmap = ActivityUtils.decodeBitmap(getResources(), R.drawable.file_audio);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        } else if (DingAttachmentType.AttachType.FILE.equals(type)) {
                            Bitmap bitmap = ActivityUtils.decodeBitmap(getResources(), R.drawable.file_unkonwn);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        } else if (DingAttachmentType.AttachType.OTHERS.equals(type)) {
                            Bitmap bitmap = ActivityUtils.decodeBitmap(getResources(), R.drawable.file_unkonwn);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        } else {
                            Bitmap bitmap = ActivityUtils.decodeBitmap(getResources(), R.drawable.file_unkonwn);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }

            @Override
            public void onUploadProgress(final int oldProgress) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        statusView.setText(String.format(getResources().getString(R.string.ding_text_is_uoloading), oldProgress));
                    }
                });
            }
        }, DingAttachmentModule.UploadCallback.class, (Activity) getContext());

        // Handles both picker results, matched by action name. An album result takes the first
        // entry of choose_picture_ids and creates an IMAGE module with the send_origin_picture
        // flag; nothing is drawn until upload callbacks arrive. A space result draws the first
        // SpaceDo at once and creates a module from it.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(final Context context, final Intent intent) {
                if (intent != null && albumActionName.equals(intent.getAction())) {
                    if (intent.getExtras() != null) {
                        ArrayList<String> urls = intent.getExtras().getStringArrayList("choose_picture_ids");
                        boolean sendOrigin = intent.getBooleanExtra("send_origin_picture", false);
                        // Missing extras or an empty list end the call without a module or a
                        // completion call. An empty first url is logged and produces no module,
                        // and urls after the first are ignored.
                        if (urls != null && !urls.isEmpty()) {
                            String url = urls.get(0);
                            if (TextUtils.isEmpty(url)) {
                                AppLogger.logError("[DingAttachmentView]chooseFromAlbum failed", "-1", "url is null");
                            } else {
                                attachmentModule = new DingAttachmentModule(getContext(), url, DingAttachmentType.AttachType.IMAGE, sendOrigin);
                                attachmentModule.uploadListener = uploadListener;
                                if (selectListener != null) {
                                    selectListener.onChooseComplete();
                                }
                            }
                        }
                    }
                } else if (intent != null && spaceActionName.equals(intent.getAction())) {
                    List<SpaceDo> spaceDos = intent.getParcelableArrayListExtra("msg_entity_list");
                    if (spaceDos != null && !spaceDos.isEmpty()) {
                        SpaceDo spaceDo = spaceDos.get(0);
                        addAttachmentView.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);

                        fileNameView.setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.VISIBLE);
                        fileNameView.setText(spaceDo.fileName);
                        statusView.setText(FileSizeFormatter.format(spaceDo.fileSize));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // The icon is chosen from spaceDo.fileType and drawn without a border.
                        imageView.setImageWithBorder(FileIconResolver.getIconResId(spaceDo.fileType),
                                BaseAttachmentView.BorderType.getValue(BaseAttachmentView.BorderType.NoBorder));

                        attachmentModule = new DingAttachmentModule(getContext(), spaceDo);
                        attachmentModule.uploadListener = uploadListener;
                    }
                    // Unlike the album branch, this branch calls onChooseComplete even when the
                    // list is missing or empty.
                    if (selectListener != null) {
                        selectListener.onChooseComplete();
                    }
                }
            }
        };

        // The filter holds both per-instance action names, and release undoes this registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction(albumActionName);
        filter.addAction(spaceActionName);
        BroadcastHelper.getInstance(getContext()).registerReceiver(actionReceiver, filter);
    }

    /**
     * Items are built from a list of string resource ids, and each click is matched by looking up
     * the id at the chosen index, so each action stays tied to its label whatever the order. For
     * example, which=1 maps to ding_attachment_space and opens the space picker with
     * spaceActionName.
     */
    private void performAlbumOrSpaceChooser() {
        TrackingUtil.trackClick("ding_addfile_click");
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(getContext());
        builder.setTitle(R.string.ding_choose_attachment);
        final List<Integer> list = new ArrayList<>();
        list.add(R.string.ding_attachment_album);
        list.add(R.string.ding_attachment_space);
        list.add(R.string.cancel);
        CharSequence[] items = new CharSequence[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = getContext().getString(list.get(i));
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialog, final int which) {
                // An index outside the list is ignored.
                if (which < list.size()) {
                    if (list.get(which) == R.string.ding_attachment_album) {
                        TrackingUtil.trackClick("ding_addfile_pic_click");
                        if (selectListener != null) {
                            selectListener.onChooseStart();
                        }
                        if (getContext() instanceof Activity) {
                            DingNavigator.chooseFromAlbum((Activity) getContext(), albumActionName);
                        }
                    } else if (list.get(which) == R.string.ding_attachment_space) {
                        TrackingUtil.trackClick("ding_addfile_space_click");
                        if (selectListener != null) {
                            selectListener.onChooseStart();
                        }
                        if (getContext() instanceof Activity) {
                            DingNavigator.chooseFromSpace((Activity) getContext(), spaceActionName);
                        }
                    } else if (list.get(which) == R.string.cancel) {
                        dialog.dismiss();
                    }
                }
            }
        });
        // Tapping outside closes the dialog without calling selectListener.
        builder.setCanceledOnTouchOutside(true).show();
    }

    /**
     * Loads a thumbnail from a media id or url. Empty input shows the unknown-file icon. A media
     * id URI is converted to an http url, and if that conversion throws, the original string is
     * used as it is. The url is resized to AvatarImageView.DEFAULT_SIZE on both sides and loaded
     * through the IMAGE artifact. When a module is given, DING auth request parameters are built
     * from its authMediaId through chooseMediaId.
     */
    final void refreshImage(final String mediaId, DingAttachmentModule dao) {
        if (TextUtils.isEmpty(mediaId)) {
            Bitmap bitmap = ActivityUtils.decodeBitmap(getResources(), R.drawable.file_unkonwn);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            String realurl = mediaId;
            if (MediaIdManager.isMediaIdUri(mediaId)) {
                try {
                    realurl = MediaIdManager.transferToHttpUrl(mediaId);
                } catch (MediaIdEncodingException e) {
                    AppLogger.logException("[DingAttachmentView]refreshImageWithMediaId failed", e);
                }
            }
            // After a non-empty input, this is empty only when transferToHttpUrl returned an empty
            // string; then nothing is loaded and the old image stays.
            if (!TextUtils.isEmpty(realurl)) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageUrlHelper strategy = ImageUrlHelper.getInstance();
                realurl = strategy.getResizedUrl(realurl, AvatarImageView.DEFAULT_SIZE, AvatarImageView.DEFAULT_SIZE);

                ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

                Map<String,String> extras = null;
                if (dao != null) {
                    extras = MediaAuthBuilder.buildRequestParams("DING", MediaIdUtil.chooseMediaId(dao.attachmentObject == null ? null : dao.attachmentObject.authMediaId, (CharSequence) ""), null, null);
                }
                // Without the IMAGE artifact no request is made, and the scale type is already
                // CENTER_CROP.
                if (imageMagician != null) {
                    imageMagician.setImageDrawable(imageView, realurl, null, extras, null);
                }
            }
        }
    }

    /**
     * Reads fileName, size and detailType from attachmentObject, which must not be null; both
     * callers reach this method only after checking that. The icon comes from detailType, not from
     * type.
     */
    private void showFileInfo(DingAttachmentModule dao) {
        fileNameView.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.VISIBLE);
        fileNameView.setText(dao.attachmentObject.fileName);
        statusView.setText(FileSizeFormatter.format(dao.attachmentObject.size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(FileIconResolver.getIconResId(dao.attachmentObject.detailType));
    }

    /**
     * Restores the 48dp square preview. Every reused branch except images calls it, and so does
     * onUploadStart, so a 72x48 size left from an earlier image does not carry over.
     */
    final void resetImageLayout() {
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        layoutParams.width = ActivityUtils.dp2px(getContext(), defaultSize);
        layoutParams.height = ActivityUtils.dp2px(getContext(), defaultSize);
        this.imageView.setLayoutParams(layoutParams);
    }

    /**
     * Implemented by the host to learn when a picker is opened from the chooser dialog and when a
     * picker result has been handled.
     */
    public interface AttachmentSelectListener {
        public void onChooseStart();
        public void onChooseComplete();
    }
}
