/*
 * Shows a link attachment as an icon with a title and optional text, and routes a tap on it by its
 * URL. Links under a fixed conference page prefix either open through the navigator for business
 * conferences or join a video conference. Any other URL opens through the navigator. initViews
 * finds the child views, and bindClickListeners installs the tap handler and a long-press handler
 * that returns false. bindAttachment fills the views from linkObject, which setAttachmentObject
 * prepares.
 */
package com.alibaba.android.ding.attachment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentType;
import com.alibaba.android.dingtalkbase.widgets.ExtendedImageView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.pnf.dex2jar7;

import unnamed.AppResources;
import unnamed.BaseLinkAttachmentView;
import unnamed.FileSizeFormatter;
import unnamed.AppLogger;

public class AttachmentMicroAppLinkView extends BaseLinkAttachmentView {
    private ExtendedImageView icon;
    private TextView titleText;
    private TextView contentText;

    public AttachmentMicroAppLinkView(Context context) {
        super(context);
    }

    public AttachmentMicroAppLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentMicroAppLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.layout.ding_layout_ding_attachment_microapp_link_view;
    }

    @Override
    public final void loadImage(){
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        ImageMagician imageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");

        imageMagician.setImageDrawable(icon,null,null,3,true,false,null);
    }

    @Override
    protected final void initViews(Context context){
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // With a null context every view field stays unset.
        if (context != null){
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(getLayoutId(),this);
            contentLayout = findViewById(AppResources.id.layout_content);
            icon = (ExtendedImageView) findViewById(AppResources.id.ding_attachment_iv_icon);
            titleText = (TextView)findViewById(AppResources.id.ding_attachment_title);
            contentText = (TextView)findViewById(AppResources.id.ding_attachment_content);
        }
    }
    @Override
    protected final void bindClickListeners(Context context){
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                // Nothing happens without a bound attachment, a linkObject with a non-empty
                // linkUrl, and clickState equal to 2.
                if(attachment != null && linkObject != null && !TextUtils.isEmpty(linkObject.linkUrl)
                        && clickState == 2){
                    boolean isNewVideo = false;
                    // The first two branches both need the URL to match the fixed http or https
                    // page prefix, and then differ by path segment. The first match wins.
                    if (FileSizeFormatter.matcher("^(http|https)://qr.example/page/", linkObject.linkUrl).find() && linkObject.linkUrl.contains("/page/businessConference")) {
                        try {
                            Uri uri = Uri.parse(linkObject.linkUrl);
                            if (uri != null) {
                                String appointId = uri.getQueryParameter("appointId");
                                TelConfInterface teleInterface = TelConfInterface.getInstance();
                                // This branch uses the context passed to bindClickListeners, not
                                // getContext(), and opens the URL only when that context is an
                                // Activity.
                                if (context instanceof Activity) { unnamed.DingNavigator.openUrl((Activity) context, 0L, linkObject.linkUrl); }
                            }
                        } catch (RuntimeException e) {
                            // Parsing failures are logged, and then the tap has no further effect.
                            AppLogger.error("AttachmentMicroAppLinkView click event failed", e);
                        }
                    } else if (FileSizeFormatter.matcher("^(http|https)://qr.example/page/", linkObject.linkUrl).find() && linkObject.linkUrl.contains("/page/videoConference")) {
                        try {
                            Uri uri = Uri.parse(linkObject.linkUrl);
                            if (uri != null) {
                                // The conferenceId query parameter is passed to joinVideoConf. An
                                // absent parameter gives null, and isNew defaults to false.
                                String videoConfId = uri.getQueryParameter("conferenceId");
                                isNewVideo = uri.getBooleanQueryParameter("isNew", false);
                                TelConfInterface videoConfInterface = TelConfInterface.getInstance();
                                videoConfInterface.joinVideoConf(context, videoConfId);
                            }
                        } catch (RuntimeException e) {
                            AppLogger.error("AttachmentMicroAppLinkView click event failed", e);
                        }
                    } else if (getContext() instanceof Activity && !TextUtils.isEmpty(linkObject.linkUrl)) {
                        Uri uri = Uri.parse(linkObject.linkUrl);
                        unnamed.DingNavigator.openUrl((Activity) getContext(), 0L, uri.toString());
                    }
                }
            }
        });
        contentLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    @Override
    public void setParentListView(ListView listView) {
        if (icon != null)
        icon.setParentListView(listView);
    }

    @Override
    public final void bindAttachment(DingAttachmentObject attachmentObject, BorderType borderType, ShowType showType, ShowStyle showStyle) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        super.setAttachmentObject(attachmentObject);
        // Binding needs both the attachment and its linkObject, and only LINK types go on.
        if(attachment != null && linkObject != null){
            DingAttachmentType.AttachType type = DingAttachmentType.AttachType.fromInt(attachment.type);
            if(DingAttachmentType.AttachType.LINK.equals(type)){
                int width;
                int height;
                // Simple and unknown styles both use the simple size. Normal uses normalWidth and
                // normalHeight and shows the text line.
                switch (showStyle){
                    case Simple:
                        width = simpleWidth;
                        height = simpleHeight;
                        contentText.setVisibility(View.GONE);
                        break;
                    case Normal:
                        width = normalWidth;
                        height = normalHeight;
                        contentText.setVisibility(View.VISIBLE);
                        break;
                    default:
                        width = simpleWidth;
                        height = simpleHeight;
                        break;
                }
                icon.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                // Unlike the mail link view, the icon is loaded from the link's own picMediaId.
                icon.loadMedia(linkObject.picMediaId,BorderType.getValue(borderType));
                titleText.setText(linkObject.title);
                // This overrides the visibility set by the style switch. The text line shows
                // exactly when the link text is non-empty, so Simple style shows it too whenever
                // text exists.
                if (TextUtils.isEmpty(linkObject.text)) {
                    contentText.setVisibility(View.GONE);
                } else {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(linkObject.text);
                }
            }
        }
    }
}
