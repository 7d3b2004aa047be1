/*
 * Shows an image attachment of a Ding item as a sized thumbnail with optional caption lines, and
 * opens it in a photo browser when tapped. The base view drives it: initViews inflates the layout
 * and finds the child views, bindClickListeners puts the tap handler on contentLayout, and
 * bindAttachment fills the captions, sizes the thumbnail and starts the media load. The load and
 * the tap both read state kept by the base class: the bound attachment, clickState, dingObjectId,
 * dingAuthKey and uid. loadImage passes the thumbnail view to the shared image service.
 */
package com.alibaba.android.ding.attachment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentType;
import com.alibaba.android.dingtalkbase.widgets.ExtendedImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppResources;
import unnamed.AppLogger;
import unnamed.DingNavigator;
import unnamed.FileSizeFormatter;
import unnamed.MediaAuthBuilder;
import unnamed.MediaIdUtil;
import unnamed.MediaUrlResolver;
import unnamed.DingTaskUtil;
import unnamed.TrackingUtil;
import unnamed.StringUtils;

public class AttachmentImageView extends BaseAttachmentView {
    protected ExtendedImageView image;
    /**
     * Badge over the thumbnail, made visible in bindAttachment only when the selected media id is
     * recognized as a GIF.
     */
    protected ImageView gifIcon;
    protected TextView  fileNameText;
    /**
     * Despite its name, this line shows either the formatted size or the "has uploaded" string,
     * depending on the show type.
     */
    protected TextView  uploadingText;

    public AttachmentImageView(Context context) {
        super(context);
    }

    public AttachmentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	protected int getLayoutId() {
		return AppResources.layout.ding_layout_ding_attachment_image_view;
	}

    @Override
    protected final void initViews(Context context){
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // With a null context nothing is inflated and every view field stays null, and
        // bindAttachment, hideFileName and showFileName do not check for that.
        if (context != null){
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflates into this view itself, so the layout's children can be found with
            // findViewById below.
            inflater.inflate(getLayoutId(),this);
            contentLayout = findViewById(AppResources.id.layout_content);
            image = (ExtendedImageView) findViewById(AppResources.id.ding_attachment_iv_image);
            gifIcon = (ImageView) findViewById(AppResources.id.iv_gif_icon);
            fileNameText = (TextView)findViewById(AppResources.id.ding_attachment_file_name);
            uploadingText = (TextView)findViewById(AppResources.id.ding_attachment_uploading);
        }
    }

    @Override
    public final void loadImage(){
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        ImageMagician imageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
        // Hands the thumbnail view, with a null source, to the image service fetched from Doraemon
        // under the "IMAGE" key.
        imageMagician.setImageDrawable(image,null,null,3,true,false,null);
    }

    @Override
    protected final void bindClickListeners(Context context){
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                // A tap does nothing unless an attachment is bound and clickState equals 2.
                if(attachment != null && clickState == 2){
                    DingAttachmentType.AttachType type = DingAttachmentType.AttachType.fromInt(attachment.type);
                    // Attachments that are not IMAGE types fall through with no action.
                    if(DingAttachmentType.AttachType.IMAGE.equals(type)){
                        List<PhotoObject> tmpPhotos = new ArrayList<PhotoObject>();
                        PhotoObject obj = buildPhotoObject(attachment);
                        if(obj != null){
                            // picFlag is forced to 1 here, replacing whatever buildPhotoObject
                            // derived from the "o" extension.
                            obj.picFlag = 1;
                            tmpPhotos.add(obj);
                        }
                        // Copies the list into an array. With one photo, photoVO ends as that
                        // photo and becomes the browser's first item. With none, the array is
                        // empty and photoVO stays null.
                        PhotoObject[] photoList = new PhotoObject[tmpPhotos.size()];
                        PhotoObject photoVO = null;
                        for (int i = 0; i < tmpPhotos.size(); i++) {
                            photoVO = tmpPhotos.get(i);
                            photoList[i] = photoVO;
                        }

                        // Whether an original exists is read from the first photo, and an empty
                        // array gives false.
                        boolean hasOriginal = photoList.length > 0 && photoList[0] != null && photoList[0].hasOrigin();

                        // The view's context is cast to Activity, so the view must be hosted in an
                        // Activity for a tap to work.
                        DingNavigator.showPhotoBrowser((Activity)getContext(),photoList,photoVO,hasOriginal,null);
                        TrackingUtil.track("chat_image_view_big");
                    }
                }
            }
        });
    }

    @Override
    public void setParentListView(ListView listView) {
        // The list is passed on only once initViews has created the image view.
        if (image != null)
        image.setParentListView(listView);
    }

    @Override
    public final void hideFileName(){
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        fileNameText.setVisibility(View.GONE);
        uploadingText.setVisibility(View.GONE);
    }

    @Override
    public final void showFileName(){
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        fileNameText.setVisibility(View.VISIBLE);
        uploadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAttachBackground(int resId) {
        //DO nothing
    }

    @Override
    public final void bindAttachment(DingAttachmentObject attachmentObject, BorderType borderType, ShowType showType, ShowStyle showStyle) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // Storing the object first lets the base class expose it as attachment, which every check
        // below reads.
        super.setAttachmentObject(attachmentObject);
        if(attachment != null){
            DingAttachmentType.AttachType type = DingAttachmentType.AttachType.fromInt(attachment.type);
            if(DingAttachmentType.AttachType.IMAGE.equals(type)){
                // ShowNameAndSize puts the size in the uploading line and the name in the name
                // line. ShowUploaded shows the uploaded string plus "name - size".
                // ShowNoNameAndSize hides both lines. Any other type leaves the texts unchanged.
                switch (showType){
                    case ShowNameAndSize:
                        uploadingText.setText(FileSizeFormatter.formatSize(attachment.size));
                        fileNameText.setText(attachment.fileName);
                        break;
                    case ShowUploaded:
                        uploadingText.setText(getContext().getString(AppResources.string.ding_text_has_uploaded));
                        fileNameText.setText(StringUtils.concat(new String[]{attachment.fileName, " - ", FileSizeFormatter.formatSize(attachment.size)}));
                        break;
                    case ShowNoNameAndSize:
                        uploadingText.setVisibility(View.GONE);
                        fileNameText.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Whatever the show type, the name line ends up hidden here. Only uploadingText
                // keeps the visibility chosen above.
                fileNameText.setVisibility(View.GONE);

                // Chooses between the plain and authenticated media ids. An empty result shows the
                // generic picture resource and skips both sizing and loading.
                String mediaId = MediaIdUtil.selectMediaId(attachment.mediaId, attachment.authMediaId);
                String authCode = attachment.authCode;
                gifIcon.setVisibility(MediaUrlResolver.isGif(mediaId) ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(mediaId)) {
                    image.setImageResource(AppResources.drawable.file_pic);
                } else {
                    try {
                        MediaId mediaIdObj = MediaIdManager.transferToMediaIdObj(mediaId);
                        int maxLength = getContext().getResources().getDimensionPixelOffset(
                                AppResources.dimen.ding_attachment_image_view_max_length);
                        int originWidth = mediaIdObj.getWidth();
                        int originHeight = mediaIdObj.getHeight();
                        if (originWidth > 0 && originHeight > 0) {
                            // scale down so that the longer side fits into maxLength
                            if (originWidth > maxLength || originHeight > maxLength) {
                                // The longer side is scaled to maxLength. With maxLength 300, a
                                // 1200x800 image gives ratio 300/1200 = 0.25 and becomes 300x200.
                                // A 200x100 image fits, so it is left as is. A width or height of
                                // zero or less skips resizing altogether.
                                float ratio = (float)maxLength / (float)(originWidth >= originHeight ? originWidth : originHeight);
                                originWidth = (int)(ratio * (float)originWidth);
                                originHeight = (int)(ratio * (float)originHeight);
                            }
                            // Layout params are changed only when they already exist, then set
                            // again so the new size takes effect.
                            if (image.getLayoutParams() != null) {
                                image.getLayoutParams().width = originWidth;
                                image.getLayoutParams().height = originHeight;
                                image.setLayoutParams(image.getLayoutParams());
                            }
                        }
                    } catch (MediaIdEncodingException e) {
                        // A media id that cannot be decoded is logged and the thumbnail keeps its
                        // current size, but loading still goes ahead below.
                        AppLogger.error("AttachmentImageView showImage failed", e);
                    }

                    // With a valid ding object id, the load carries auth parameters built from
                    // that id, dingAuthKey and the attachment's authCode. Otherwise the media id
                    // is traced and the media loads without auth.
                    if(DingTaskUtil.isValid(dingObjectId)){
                        image.loadMediaWithAuth(mediaId,BorderType.getValue(borderType) ,MediaAuthBuilder.buildParams("DING",MediaIdUtil.buildAuthKey(dingObjectId, (CharSequence) dingAuthKey),authCode,null),null);
                    }else{
                        MediaIdUtil.trace("AttachmentImageView showImage:","objectDing is null auth:", mediaId);
                        image.loadMedia(mediaId,BorderType.getValue(borderType));
                    }
                }
            }
        }
    }

    /**
     * Builds the browser entry from the HTTP url of the selected media id, the same auth
     * parameters as the authenticated load, the attachment's size and name, and uid. It returns
     * null only for a null attachment.
     */
    private PhotoObject buildPhotoObject(DingAttachmentObject attachment) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        if(attachment != null){
            PhotoObject photoObject = new PhotoObject();
            try{
                // If the media id cannot be converted, the exception skips every assignment after
                // this one, but the partly filled object is still returned.
                photoObject.url =  MediaIdManager.transferToHttpUrl(MediaIdUtil.selectMediaId(attachment.mediaId, attachment.authMediaId));
                photoObject.urlParams = MediaAuthBuilder.buildParams("DING",MediaIdUtil.buildAuthKey(dingObjectId, (CharSequence) dingAuthKey),attachment.authCode,null);
                photoObject.name = "";
                photoObject.selfSend = false;
                photoObject.data = 0;
                photoObject.picSize = attachment.size;
                photoObject.picFlag = 0;
                photoObject.uid = uid;
                photoObject.filename = attachment.fileName;
                if(attachment.extension != null){
                    Map<String,String> exts = attachment.extension;
                    if(exts.containsKey("o")){
                        Object originFlag = exts.get("o");
                        if(originFlag != null){
                            // picFlag becomes 1 only when the extension map has key "o" whose
                            // value equals the string "1". Otherwise it stays 0.
                            if("1".equals(originFlag))
                                photoObject.picFlag = 1;
                        }
                    }
                }
                // The extension map is created when absent, then tagged with the file name and a
                // "ding" source marker.
                if(photoObject.extension == null)
                    photoObject.extension = new HashMap<String,String>();
                photoObject.extension.put("file_name", attachment.fileName);
                photoObject.extension.put("space_transfer_src", "ding");

            } catch (MediaIdEncodingException e) {
                AppLogger.error("AttachmentImageView getPhotoObject failed", e);
            }

            return photoObject;
        }
        return null;
    }
}
