/*
 * Renders one attachment tile: a file card with icon, name and size, plus a thumbnail view that
 * takes over once a thumbnail loads. After inflation, initViews must run once to find the children
 * and hook the thumbnail observer. bindAttachment then resets the tile to the file card and, for
 * images and videos, asks the shared loader for a thumbnail. When the AttachmentImageView reports
 * content, the observer hides the card and shows the thumbnail, plus a size overlay for videos. In
 * compose mode a delete icon reports the bound attachment to the delete listener.
 */
package com.alibaba.alimei.cmail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import unnamed.AccountHelper;
import unnamed.AccountProvider;
import unnamed.AppResources;
import unnamed.AttachmentImageLoader;
import unnamed.DisplayUtils;
import unnamed.FileTypeUtil;
import unnamed.LocalFileUtil;
import android.util.LongSparseArray;

public class EmailAttachmentView extends FrameLayout {

    @SuppressWarnings("unused")
    public EmailAttachmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmailAttachmentView(Context context) {
        this(context, null);
    }

    public EmailAttachmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected AttachmentImageView imageView;

    protected boolean forMailCompose;

    /**
     * Read at click time, so a listener set after binding still receives the click.
     */
    DeleteListener deleteListener;

    private AttachmentModel attachmentModel;

    private AttachmentImageLoader imageLoader;

    private ViewGroup videoInfoLayout;

    private MailListPerfTextView videoSizeText;

    private RelativeLayout fileLayout;

    private MailListPerfTextView fileNameText;

    private MailListPerfTextView fileSizeText;

    private ImageView fileIconView;

    /**
     * isVideo and fileSize are copied from the last bindAttachment call for the observer, which
     * runs later, when the loader delivers an image.
     */
    private boolean isVideo;

    private long fileSize;

    /***
     * 附件文件大小cache = key is fileSize. valueObject is formatFileSize
     */
    private LongSparseArray<String> fileSizeTextCache = null;

    public final void initViews() {
        imageView = (AttachmentImageView) findViewById(AppResources.IdRes.attachent_item_img);
        videoInfoLayout = (ViewGroup) findViewById(AppResources.IdRes.attachment_video_info_layout);
        videoSizeText = (MailListPerfTextView) findViewById(AppResources.IdRes.video_size);
        fileLayout = (RelativeLayout) findViewById(AppResources.IdRes.attachment_file_layout);
        fileNameText = (MailListPerfTextView) findViewById(AppResources.IdRes.tv_file_name);
        fileSizeText = (MailListPerfTextView) findViewById(AppResources.IdRes.tv_file_size);
        fileIconView = (ImageView) findViewById(AppResources.IdRes.tv_file_icon);
        // Reacts only to content appearing; losing the image does not bring back the file card
        // until the next bind.
        imageView.setImageContentObserver(new AttachmentImageView.ImageContentObserver() {
            @Override
            public void onImageContentChanged(boolean hasContent) {
                if (hasContent) {
                    fileLayout.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    if (isVideo) {
                        videoInfoLayout.setVisibility(View.VISIBLE);
                        videoSizeText.setText(formatFileSize(fileSize));
                    } else {
                        videoInfoLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void setFileSizeTextCache(LongSparseArray<String> cache) {
        fileSizeTextCache = cache;
    }

    /**
     * Looks the size up in the cache, then formats and stores it on a miss; an empty cached string
     * also counts as a miss. Without a cache, every call formats the size afresh.
     */
    protected final String formatFileSize(long fileSize) {
        String fileSizeString;
        if(fileSizeTextCache != null) {
            fileSizeString = fileSizeTextCache.get(fileSize, null);
            if(TextUtils.isEmpty(fileSizeString)) {
                fileSizeString = DisplayUtils.formatSize(fileSize);
                fileSizeTextCache.put(fileSize,fileSizeString);
            }
        }else {
            fileSizeString = DisplayUtils.formatSize(fileSize);
        }
        return fileSizeString;
    }

    protected void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setAttachmentImageLoader(AttachmentImageLoader loader) {
        this.imageLoader = loader;
    }

    /**
     * Visibility is reset first so a recycled tile starts from the file card: card visible,
     * thumbnail INVISIBLE (still taking its space) and video overlay gone, until the observer
     * reports a new image.
     */
    public final void bindAttachment(String mailServerId, final AttachmentModel attachment) {
        this.attachmentModel = attachment;
        String extension = FileTypeUtil.getExtension(attachmentModel.name);
        boolean isImage = FileTypeUtil.isImageFile(extension);
        boolean isVideo = FileTypeUtil.isVideoFile(extension);
        setIsVideo(isVideo);
        String fileName = attachmentModel.name;
        long fileSize = attachmentModel.size;
        this.fileSize = fileSize;
        fileNameText.setText(fileName);
        fileLayout.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        videoInfoLayout.setVisibility(View.GONE);
        fileIconView.setImageResource(SpaceInterface.getInterfaceImpl().getFileResIcon(fileName, null));
        fileSizeText.setText(formatFileSize(fileSize));

        // Thumbnails need a loader; without one, and for any other file type, the tile stays on
        // the file card.
        if (imageLoader != null) {
            if(isImage || isVideo) {
                // only load image and video attachment thumbnail
                new Object() {};

                Context context = getContext();

                // Online loads use the default account's access token and are skipped when that
                // token is empty; offline, only attachments with a local contentUri are loaded,
                // and they get a null token.
                if (AccountHelper.isOnline()) {
                    String accessToken = AccountProvider.getInstance().getDefaultAccessToken();
                    if (context != null && !TextUtils.isEmpty(accessToken)) {
                        if (isImage) {
                            imageLoader.loadImage(accessToken, mailServerId, imageView, attachment);
                        } else {
                            imageLoader.loadVideoThumbnail(context, accessToken, mailServerId, imageView, attachment);
                        }
                    }
                } else {
                    if (LocalFileUtil.isLocalFile(attachment.contentUri)) {
                        if (isImage) {
                            imageLoader.loadImage(null, mailServerId, imageView, attachment);
                        } else {
                            imageLoader.loadVideoThumbnail(context, null, mailServerId, imageView, attachment);
                        }
                    }
                }
            }
        }

        // In compose mode the delete icon is shown, and its click reports the attachment bound in
        // this call.
        if (this.forMailCompose) {
            View deleteIconView = findViewById(AppResources.IdRes.attachment_delete_icon);
            deleteIconView.setVisibility(View.VISIBLE);
            deleteIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDeleteClick(attachment);
                    }
                }
            });
        }

    }

    /**
     * Must be set before bindAttachment, which reads it to decide whether to show the delete icon.
     */
    public void setForMailCompose(boolean forMailCompose) {
        this.forMailCompose = forMailCompose;
    }

    public interface DeleteListener {
        void onDeleteClick(AttachmentModel attachment);
    }

}
