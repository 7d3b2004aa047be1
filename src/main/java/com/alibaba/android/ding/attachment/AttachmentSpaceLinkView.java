/*
 * Shows a file attachment as a 48 dp icon, a name and a size line, and opens the file in the space
 * module when clicked. inflateViews must run first: it looks up the child views that bindData
 * fills and the content layout that bindListeners attaches its handlers to. SPACE attachments
 * supply the file fields directly. LINK attachments supply them through the link object's JSON
 * extension, which is re-serialized and parsed into a SpaceDo. Both bindData and the click handler
 * use these same two sources, so display and navigation describe the same file. Navigation also
 * needs the clickEnabled flag, a bound attachment and the inherited click state to all allow it.
 */
package com.alibaba.android.ding.attachment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentType;
import com.alibaba.android.ding.base.objects.DingAttachmentType.AttachType;
import com.alibaba.android.ding.base.objects.DingAttachmentType.LinkType;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.widgets.ExtendedImageView;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.fastjson.JSON;

import unnamed.AppContext;
import unnamed.AppResources;
import unnamed.ActivityUtils;
import unnamed.BaseAttachmentView2;
import unnamed.FileIconResolver;
import unnamed.FileSizeFormatter;
import unnamed.JsonUtils;

/**
 * 钉盘IV_LINK图的附件
 */
public class AttachmentSpaceLinkView extends BaseAttachmentView2 {

    /**
     * Both dimensions are 48 dp converted to pixels once, when the class loads, using the
     * application context. bindData uses them as the icon's fixed layout size.
     */
    private static final int ICON_WIDTH = ActivityUtils.dp2px(AppContext.getInstance().getContext(), 48.0F);
    private static final int ICON_HEIGHT = ActivityUtils.dp2px(AppContext.getInstance().getContext(), 48.0F);

    private ExtendedImageView iconView; //文件类型
    private TextView titleView; //文件名称
    private TextView contentView; //文件大小
    /**
     * Starts true and is only read in the click handler; while it is false, clicks on the content
     * do nothing.
     */
    private boolean clickEnabled = true;


    public AttachmentSpaceLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AttachmentSpaceLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentSpaceLinkView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.g.ding_layout_ding_attachment_space_link_view;
    }

    @Override
    protected final void inflateViews(Context context) {
        // With a null context nothing is inflated, so the view fields stay null; setParentListView
        // checks for this, while bindData and bindListeners read the fields directly.
        if (context == null) {
            return;
        }
        LayoutInflater inf = LayoutInflater.from(context);
        // Passing this view as the root attaches the layout's children to it, which is what lets
        // the findViewById lookups below find them.
        inf.inflate(getLayoutId(), this);

        // bindListeners attaches its handlers to contentLayout, so it relies on this lookup having
        // run.
        contentLayout = this.findViewById(AppResources.f.layout_content);
        iconView = (ExtendedImageView) findViewById(AppResources.f.ding_attachment_iv_icon);
        titleView = (TextView) findViewById(AppResources.f.ding_attachment_title);
        contentView = (TextView) findViewById(AppResources.f.ding_attachment_content);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void loadIcon() {
        ImageMagician im = (ImageMagician) Doraemon.getArtifact("IMAGE");
        im.setImageDrawable(iconView, null, null, 3, true, false, null);
    }

    @Override
    protected final void bindListeners(final Context context) {

        // The click opens the file only when clicks are enabled, data is bound and the click state
        // is enabled (2).
        // SPACE attachments build a SpaceDo from their own fields; LINK attachments need a
        // non-empty JSON extension, which is parsed into a SpaceDo.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (clickEnabled && attachmentObject != null && (clickState == CLICK_STATE_ENABLED)) {
                    AttachType attType = DingAttachmentType.AttachType.fromInt(attachmentObject.type);
                    // For any type other than SPACE, the click ends here unless the extension is
                    // non-null and non-empty. That makes the next test true in every case that
                    // reaches it.
                    if (AttachType.SPACE.equals(attType) || (linkObject != null && linkObject.extension != null && !linkObject.extension.isEmpty())) {
                        if (AttachType.SPACE.equals(attType) || (!AttachType.SPACE.equals(attType) && linkObject.extension != null)) {
                            SpaceDo spaceDo = null;
                            if (AttachType.SPACE.equals(attType)) {
                                spaceDo = new SpaceDo();
                                spaceDo.spaceId = attachmentObject.fileSpaceId;
                                spaceDo.fileId = attachmentObject.mediaId;
                                spaceDo.fileName = attachmentObject.fileName;
                                spaceDo.fileType = attachmentObject.detailType;
                            } else {
                                // The extension map is written out as JSON text and read back as a
                                // SpaceDo; a null result is dropped by the check below, so nothing
                                // opens.
                                spaceDo = JsonUtils.parseObject(JSON.toJSONString(linkObject.extension), SpaceDo.class);
                            }

                            if (spaceDo != null) {
                                SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
                                Bundle bundle = new Bundle();
                                // The space module receives the source tag "ding" and the SpaceDo
                                // under the key "data".
                                bundle.putString("space_transfer_src", "ding");
                                bundle.putParcelable("data", spaceDo);
                                // SPACE attachments and personal-space links open the detail
                                // screen, and space links open the web detail screen; any other
                                // link type builds the bundle but opens nothing.
                                if (AttachType.SPACE.equals(attType)) {
                                    spaceInterface.navForDetail(getContext(), bundle, 0L, null);
                                } else if (linkObject.type == LinkType.CType_Space.getValue()) {
                                    spaceInterface.navForWebDetail(getContext(), bundle, 0L, null);
                                } else if (linkObject.type == LinkType.CType_Personal_Space.getValue()) {
                                    spaceInterface.navForDetail(getContext(), bundle, 0L, null);
                                }
                            }
                        }
                    }
                }
            }
        });
        contentLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so it passes on to whatever
                // else handles it.
                return false;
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
    public final void bindData(DingAttachmentObject attachObject, BaseAttachmentView.BorderType borderType, BaseAttachmentView.ShowType showType, BaseAttachmentView.ShowStyle showStyle) {
        // The attachment is stored through the base class, and the inherited attachmentObject
        // field is read after this call.
        super.setAttachmentObject(attachObject);

        if (attachmentObject != null) {
            AttachType attType = DingAttachmentType.AttachType.fromInt(attachmentObject.type);
            // Only SPACE attachments, and LINK attachments with a link object, are drawn. A null
            // attachment or any other type returns early, leaving the views showing what they held
            // before.
            if (!((AttachType.LINK.equals(attType) && linkObject != null) || AttachType.SPACE.equals(attType))) {
                return;
            }

            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iconView.setLayoutParams(new LinearLayout.LayoutParams(ICON_WIDTH, ICON_HEIGHT));
            // A LINK with a null extension passes the check above but matches neither branch, so
            // its icon is resized but no text or image is set.
            if (AttachType.LINK.equals(attType) && linkObject.extension != null) {
                SpaceDo spaceDo = JsonUtils.parseObject(JSON.toJSONString(linkObject.extension), SpaceDo.class);

                if (spaceDo != null) {
                    // Both branches pick the icon from the file type, pass the border type's value
                    // along, and format the byte size for the second line; only the source object
                    // differs.
                    iconView.setImageRes(FileIconResolver.getIconRes(spaceDo.fileType), BaseAttachmentView.BorderType.getValue(borderType));
                    titleView.setText(spaceDo.fileName);
                    contentView.setText(FileSizeFormatter.format(spaceDo.fileSize));
                }
            } else if (AttachType.SPACE.equals(attType)) {
                iconView.setImageRes(FileIconResolver.getIconRes(attachObject.detailType), BaseAttachmentView.BorderType.getValue(borderType));
                titleView.setText(attachObject.fileName);
                contentView.setText(FileSizeFormatter.format(attachObject.size));
            }
        }
    }
}
