/*
 * A link attachment view that inflates its layout into itself. It shows the link's picture, title
 * and optional text, and opens the link URL when tapped. bindData and the click listener use the
 * child views and contentLayout that initViews looks up, so initViews has to run first. bindData
 * stores the attachment through the superclass and returns early unless both attachmentObject and
 * linkObject are non-null afterwards. Only LINK attachments are drawn. The tap handler opens the
 * link only when the base-class state equals 2 and the view's context is an Activity.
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

import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentType;
import com.alibaba.android.dingtalkbase.widgets.ExtendedImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.selrovel.protocol.media.MediaIdManager;
import com.pnf.dex2jar7;

import unnamed.AppResources;
import unnamed.BaseAttachmentView2;
import unnamed.ColorResolver;
import unnamed.DingNavigator;

/**
 * 普通链接附件view
 */
public class AttachmentCommonLinkView extends BaseAttachmentView2 {

    /**
     * These fields are assigned in initViews and stay null until then, which is why
     * setParentListView checks iconView.
     */
    private ExtendedImageView iconView;
    private TextView titleView;
    private TextView contentView;


    public AttachmentCommonLinkView(Context context) {
        super(context);
    }

    public AttachmentCommonLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentCommonLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // initViews inflates this layout into the view itself, so the ids it looks up must exist
        // in this layout.
        return AppResources.layout.ding_layout_ding_attachment_common_link_view;
    }

    @Override
    public final void loadImage() {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        // Hands iconView, with null image sources, to the image service registered under the
        // "IMAGE" key.
        final ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        magician.setImageDrawable(iconView, null, null, 3, true, false, null);
    }

    @Override
    protected final void initViews(Context context) {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        // With a null context nothing is inflated, and contentLayout and the child view fields
        // stay unset.
        if (context == null) {
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutId(), this);

        contentLayout = findViewById(AppResources.id.layout_content);
        iconView = (ExtendedImageView)findViewById(AppResources.id.ding_attachment_iv_icon);
        titleView = (TextView)findViewById(AppResources.id.ding_attachment_title);
        contentView = (TextView)findViewById(AppResources.id.ding_attachment_content);
    }

    @Override
    protected final void bindClickListener(final Context context) {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
                // Taps do nothing until an attachment with a non-empty link URL is bound and the
                // base-class state equals 2.
                if (null == attachmentObject || null == linkObject
                    || TextUtils.isEmpty(linkObject.linkUrl)) {
                    return;
                } else if (state != 2) {
                    return;
                }

                // Opening the link needs an Activity, so a view created with any other Context
                // ignores taps.
                if (context instanceof Activity) {
                    DingNavigator.openLink((Activity)context, conversationId, linkObject.linkUrl);
                }
            }
        });
        contentLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false marks the long press as not consumed.
                return false;
            }

        });
    }

    @Override
    public void setParentListView(ListView listView) {
        // The list is forwarded only once initViews has created the icon view.
        if (iconView != null) {
            iconView.setParentListView(listView);
        }
    }

    @Override
    public final void bindData(DingAttachmentObject object, 
                               BaseAttachmentView.BorderType borderType,
                               BaseAttachmentView.ShowType showType, 
                               BaseAttachmentView.ShowStyle showStyle) {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        super.setAttachmentObject(object);
        // When the attachment or its link data is missing, nothing is updated, so the views keep
        // whatever an earlier bind showed.
        if (this.attachmentObject == null || null == this.linkObject) {
            return;
        }
        DingAttachmentType.AttachType type = DingAttachmentType.AttachType
            .fromInt(this.attachmentObject.type);
        // Any attachment type other than LINK leaves the views unchanged.
        if (DingAttachmentType.AttachType.LINK.equals(type)) {
            setIconLayoutParams(showStyle);

            // Each of the three named border types gives a transparent background, and any other
            // value keeps the current one. The border type also reaches the icon as an int through
            // getValue.
            switch (borderType) {
                case Round:
                    setBackgroundColor(ColorResolver.getColor(getContext(), android.R.color.transparent));
                    break;
                case NoBorder:
                    setBackgroundColor(ColorResolver.getColor(getContext(), android.R.color.transparent));
                    break;
                case Circle:
                    setBackgroundColor(ColorResolver.getColor(getContext(), android.R.color.transparent));
                    break;
                default:
                    break;
            }
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A picture id that is a media-id URI is converted with transferToMediaIdFromUrl
            // before loading; any other value is used as the URL directly.
            if (MediaIdManager.isMediaIdUri(linkObject.picMediaId)) {
                iconView.setImageUrl(MediaIdManager.transferToMediaIdFromUrl(linkObject.picMediaId), BaseAttachmentView.BorderType.getValue(borderType));
            } else {
                iconView.setImageUrl(linkObject.picMediaId, BaseAttachmentView.BorderType.getValue(borderType));
            }
            titleView.setText(linkObject.title);

            // An empty or null text hides the second line rather than showing a blank one. This
            // overrides the visibility set by setIconLayoutParams.
            if (TextUtils.isEmpty(linkObject.text)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(linkObject.text);
            }

        }

    }

    private void setIconLayoutParams(BaseAttachmentView.ShowStyle showStyle) {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        int width;
        int height;
        switch (showStyle) {
            // Simple and Normal take the matching base-class size pairs. Any other style falls
            // back to the Simple size and leaves contentView's visibility as it was.
            case Simple:
                width = simpleWidth;
                height = simpleHeight;
                contentView.setVisibility(View.VISIBLE);
                break;
            case Normal:
                width = normalWidth;
                height = normalHeight;
                contentView.setVisibility(View.VISIBLE);
                break;
            default:
                width = simpleWidth;
                height = simpleHeight;
                break;
        }
        // The icon gets a fixed pixel width and height from the chosen pair, replacing the layout
        // params it had.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        iconView.setLayoutParams(params);
    }

}
