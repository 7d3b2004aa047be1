/*
 * Shows a forwarded bundle of chat messages as one attachment: a title, an optional preview line
 * and an icon, and opens the bundled messages when tapped. All of the work happens in bindData. It
 * reads the title, preview text and message list from the attachment's extension, and installs or
 * clears the click listener on each bind. bindClickListener does nothing. A valid ding is needed
 * as well as an attachment; otherwise both texts are left blank.
 */
package com.alibaba.android.ding.attachment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.dingtalkbase.widgets.ExtendedImageView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Message;
import com.pnf.dex2jar7;

import java.util.List;

import unnamed.AppResources;
import unnamed.DingTaskUtil;
import unnamed.MessageUtil;

public class AttachmentForwardCombineView extends BaseAttachmentView {

    private ExtendedImageView iconView;
    private TextView titleView;
    private TextView contentView;

    public AttachmentForwardCombineView(Context context) {
        super(context);
    }

    public AttachmentForwardCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentForwardCombineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.layout.ding_layout_ding_attachment_forward_combine_view;
    }

    @Override
    public final void loadImage() {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        final ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        // This is the same image-service call the other attachment views make, applied to this
        // view's icon.
        magician.setImageDrawable(iconView, null, null, 3, true, false, null);
    }

    @Override
    protected final void initViews(Context context) {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        // With a null context no layout is inflated, and contentLayout and the child fields stay
        // null.
        if (context == null) {
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutId(), this);

        contentLayout = findViewById(AppResources.id.layout_content);
        iconView = (ExtendedImageView)findViewById(AppResources.id.ding_attachment_iv_image);
        titleView = (TextView)findViewById(AppResources.id.ding_attachment_title);
        contentView = (TextView)findViewById(AppResources.id.ding_attachment_content);
    }

    @Override
    protected final void bindClickListener(final Context context) {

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
        // With no attachment or no valid ding, both texts are shown blank. The click listener from
        // an earlier bind is cleared on this path.
        if (attachmentObject == null || !DingTaskUtil.isValid(objectDing)) {
            contentLayout.setOnClickListener(null);
            titleView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            titleView.setText("");
            contentView.setText("");
            return;
        }
        // The preview is read from the extension with argument 1. The title is kept in a local
        // variable that the click listener below captures.
        String title = attachmentObject.getExtensionTitle();
        String content = attachmentObject.getExtensionContent(1);
        titleView.setVisibility(View.VISIBLE);
        // An empty or null title falls back to a default string resource, so the title row is
        // visible after every bind that gets this far.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(AppResources.string.dt_default_forward_combine_msg);
        }
        // An empty preview hides the second line entirely rather than leaving a blank row.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // The listener is attached only when the extension reports messages, and is cleared
        // otherwise. Together with the early-return path, this means a bind never leaves a tap
        // handler from a different attachment.
        if (attachmentObject.hasExtensionMessages()) {
            contentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
                    // The messages are read again at tap time. A null or empty list makes the tap
                    // do nothing, even if hasExtensionMessages was true at bind time.
                    List<Message> messages = attachmentObject.getExtensionMessages();
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }
                    // Opens the bundle with the base-class imContext, the ding converted by
                    // MessageUtil.toLong with 0 as the default, and the captured title, with null
                    // replaced by an empty string.
                    IMInterface.getInstance().openCombineMessages(
                            imContext, messages,  MessageUtil.toLong(objectDing, 0L), title == null ? "" : title);
                }
            });
        } else {
            contentLayout.setOnClickListener(null);
        }
    }
}
