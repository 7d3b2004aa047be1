/*
 * The default attachment view, covering files, red packets and every other attachment type.
 * bindData picks the content by type. A file shows its name and size as the ShowType asks, plus an
 * icon chosen from its detail type. A red packet shows title and content from its extension map
 * and an image from its media id. Any other type shows fixed notice strings and an update icon.
 * The tap handler branches on the same type: files open a download page with an http URL built
 * from the media id, red packets open through the red-packet interface, and others open a fixed
 * web page. Taps are ignored unless the base-class state equals 2.
 */
package com.alibaba.android.ding.attachment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentType;
import com.alibaba.android.dingtalkbase.widgets.ExtendedImageView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.pnf.dex2jar7;

import unnamed.ActivityUtils;
import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.DingTaskUtil;
import unnamed.FileIconResolver;
import unnamed.FileSizeFormatter;
import unnamed.MediaAuthBuilder;
import unnamed.MediaIdUtil;
import unnamed.StringUtils;
import unnamed.WebLauncher;

/**
 * 默认的通用附件view
 */
public class AttachmentDefaultView extends BaseAttachmentView {
    /**
     * Both sizes are a fixed 48dp converted to pixels once, when the class loads, using the
     * application context's density.
     */
    private final static int defaultWidth = ActivityUtils.dp2px(AppContext.getInstance().getContext(), 48.0f);
    private final static int defaultHeight = ActivityUtils.dp2px(AppContext.getInstance().getContext(), 48.0f);

    /**
     * These fields are filled by initViews; hideText, showText and bindData use them directly, so
     * initViews has to run first.
     */
    protected ExtendedImageView iconView;
    protected TextView titleView;
    protected TextView contentView;


    public AttachmentDefaultView(Context context) {
        super(context);
    }

    public AttachmentDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentDefaultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.layout.ding_layout_ding_attachment_default_view;
    }

    @Override
    public final void loadImage() {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        final ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        magician.setImageDrawable(iconView, null, null, 3, true, false, null);
    }

    @Override
    protected final void initViews(Context context) {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);

        if(context == null) {
            return;
        }

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutId(), this);

        contentLayout = findViewById(AppResources.id.layout_content);
        iconView = (ExtendedImageView)findViewById(AppResources.id.ding_attachment_iv_image);
        titleView = (TextView) findViewById(AppResources.id.ding_attachment_title);
        contentView = (TextView)findViewById(AppResources.id.ding_attachment_content);
    }

    @Override
    protected final void bindClickListener(final Context context) {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before any attachment is bound does nothing.
                if(attachmentObject != null) {
                    // Only state 2 lets a tap act, and this one check guards every branch below.
                    if (state != 2) {
                        return;
                    }
                    DingAttachmentType.AttachType type = DingAttachmentType.AttachType.fromInt(attachmentObject.type);
                    if (DingAttachmentType.AttachType.FILE.equals(type)) {
                        try {
                            // The http URL is built from whichever id resolveMediaId picks of
                            // mediaId and authMediaId. If the conversion throws
                            // MediaIdEncodingException, the failure is logged and no page opens.
                            final String url = MediaIdManager.transferToHttpUrl(MediaIdUtil.resolveMediaId(attachmentObject.mediaId, attachmentObject.authMediaId));
                            final int fileIconResId = FileIconResolver.getIconRes(attachmentObject.detailType);
                            // Precondition: the view's context must be an Activity for this cast
                            // to succeed.
                            final Activity activity = (Activity) getContext();
                            final String fileName = attachmentObject.fileName;
                            // The size is passed as its plain decimal string, not the formatted
                            // text bindData shows. For example, a size of 2048 is passed as
                            // "2048".
                            final String fileSize = String.valueOf(attachmentObject.size);
                            final String fileType = attachmentObject.detailType;
                            if (null != activity) {
                                MainModuleInterface.getInstance().nav2FileDownloadPage(activity, 0L, fileIconResId, fileName, fileSize, url, fileType, 0L);
                            }
                        } catch (MediaIdEncodingException e) {
                            AppLogger.error("AttachmentDefaultView click event failed", e);
                        }
                    } else if (DingAttachmentType.AttachType.HONGBAO.equals(type)) {
                        // 跳转至红包界面
                        if (conversationId == 0 || attachmentObject.extension == null || TextUtils.isEmpty(attachmentObject.extension.get("clusterId"))) {
                            return;
                        }
                        final Activity activity = (Activity) getContext();
                        final long conversationId1 = conversationId;
                        String clusterId = attachmentObject.extension.get("clusterId");
                        if (null != activity) {
                            // The red packet opens with the conversation id and clusterId read
                            // above.
                            RedPacketInterface.getInstance().openRedPacket(activity, null, conversationId1, clusterId);
                        }
                    } else {
                        // 打开下载页面
                        WebLauncher.getInstance().open(context, "https://h5.app.example/base/download.html", null);
                    }
                }
            }
        });
    }

    @Override
    public void setParentListView(ListView listView) {
        if (iconView != null) {
            iconView.setParentListView(listView);
        }
    }


    @Override
    public final void hideText() {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        titleView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    @Override
    public final void showText() {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        titleView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void bindData(DingAttachmentObject object,
                               BorderType borderType,
                               ShowType showType,
                               ShowStyle showStyle) {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        super.setAttachmentObject(object);
        if (this.attachmentObject == null) {
            return;
        }

        // Both texts start hidden on every bind, so a recycled view does not keep the previous
        // attachment's text. Each branch turns them back on as needed.
        titleView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        DingAttachmentType.AttachType type = DingAttachmentType.AttachType.fromInt(this.attachmentObject.type);
        if (DingAttachmentType.AttachType.FILE.equals(type)) {

            // ShowNameAndSize shows the name above the formatted size. ShowUploaded puts "name -
            // size" in the title and an uploaded notice below it. ShowNoNameAndSize, and any other
            // ShowType through the reset above, leaves both texts hidden.
            switch (showType) {
                case ShowNameAndSize:
                    contentView.setText(FileSizeFormatter.format(attachmentObject.size));
                    titleView.setText(attachmentObject.fileName);
                    contentView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    break;
                case ShowUploaded:
                    contentView.setText(getContext().getString(AppResources.string.ding_text_has_uploaded));
                    titleView.setText(StringUtils.concat(new String[]{attachmentObject.fileName, " - ", FileSizeFormatter.format(attachmentObject.size)}));
                    contentView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    break;
                case ShowNoNameAndSize:
                    contentView.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // The file icon depends only on the detail type, so it is set for every ShowType.
            iconView.setImageRes(FileIconResolver.getIconRes(attachmentObject.detailType), BorderType.getValue(borderType));
        } else if (DingAttachmentType.AttachType.HONGBAO.equals(type)) {
            // 红包
            if (attachmentObject.extension != null) {
                titleView.setText(attachmentObject.extension.get("title"));
                contentView.setText(attachmentObject.extension.get("content"));
                contentView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
            }
            // The image id is whichever of mediaId and authMediaId resolveMediaId returns; an
            // empty result leaves the icon as it was.
            String auth = MediaIdUtil.resolveMediaId(attachmentObject.mediaId, attachmentObject.authMediaId);
            if (!TextUtils.isEmpty(auth)) {
                // With a valid ding, the image loads with DING auth data built from the ding,
                // sourceId and authCode. Otherwise the case is logged and the id is loaded as a
                // plain URL.
                if (DingTaskUtil.isValid(objectDing)) {
                    iconView.setAuthImageUrl(auth, BorderType.getValue(borderType), MediaAuthBuilder.build("DING", MediaIdUtil.getAuthBizId(objectDing, (CharSequence) sourceId), attachmentObject.authCode, null));
                } else {
                    MediaIdUtil.logInfo("AttachmentDefaultView setAttachmentObject:", "objectDing is null auth:", auth);
                    iconView.setImageUrl(auth, BorderType.getValue(borderType));
                }
            }
        } else {
            // Any type fromInt maps to neither FILE nor HONGBAO shows fixed notice strings and an
            // update drawable instead of content.
            titleView.setText(AppResources.string.ding_attach_version_low_title);
            contentView.setText(AppResources.string.ding_attach_version_low_content);
            contentView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);

            iconView.setImageRes(AppResources.drawable.ding_attach_update, BorderType.getValue(borderType));
        }

        // Every type ends with the same 48dp square, fit-centre icon, which replaces the icon's
        // existing layout params.
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( defaultWidth, defaultHeight);
        iconView.setLayoutParams(params);

    }

}
