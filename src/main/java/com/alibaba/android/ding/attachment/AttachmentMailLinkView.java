/*
 * Shows a link attachment that points to a mail as an icon with a title and a text line, and opens
 * that mail when tapped. initViews inflates the layout and finds the icon and text views.
 * bindClickListeners puts a tap handler and a long-press handler that does not consume the press
 * on contentLayout. bindAttachment sizes the icon, sets the background and fills the texts. Both
 * the tap handler and bindAttachment read linkObject, which the base class holds after
 * setAttachmentObject has run.
 */
package com.alibaba.android.ding.attachment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentType;
import com.alibaba.android.dingtalkbase.models.dos.mail.MailDo;
import com.alibaba.android.dingtalkbase.widgets.ExtendedImageView;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.pnf.dex2jar7;

import unnamed.AppResources;
import unnamed.BaseLinkAttachmentView;
import unnamed.AppContext;
import unnamed.ExtensionConverter;
import unnamed.ActivityUtils;
import unnamed.ColorResolver;

public class AttachmentMailLinkView extends BaseLinkAttachmentView {
    /**
     * Icon size for the Normal style, 48dp in each direction, converted to pixels once when the
     * class loads, using the application context.
     */
    private final static int defaultWidth = ActivityUtils.dp2px(AppContext.getInstance().getContext(), 48.0F);
    private final static int defaultHeight = ActivityUtils.dp2px(AppContext.getInstance().getContext(), 48.0F);
    private ExtendedImageView icon;
    private TextView titleText;
    private TextView contentText;

    public AttachmentMailLinkView(Context context) {
        super(context);
    }

    public AttachmentMailLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentMailLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.layout.ding_layout_ding_attachment_mail_link_view;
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
                // The tap needs a bound attachment, a non-empty linkObject.extension and
                // clickState equal to 2. Otherwise nothing happens.
                if(attachment != null && linkObject != null && linkObject.extension != null
                        && !linkObject.extension.isEmpty() && clickState == 2){
                    // The extension map is converted into a MailDo. A null result is ignored;
                    // otherwise the mail detail opens with its address and message id.
                    MailDo mailDo = ExtensionConverter.parseObject(linkObject.extension, MailDo.class);
                    if (mailDo != null) {
                        MailInterface mailInterface = MailInterface.getInstance();
                        mailInterface.openMailDetail(getContext(), mailDo.mailAddress, mailDo.mailMessageID, null, null);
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
                int width = defaultWidth;
                int height = defaultHeight;
                // Simple uses the base class's simpleWidth and simpleHeight and hides the text
                // line. Normal keeps the 48dp defaults and leaves the text line's visibility as it
                // was.
                switch (showStyle){
                    case Simple:
                        width = simpleWidth;
                        height = simpleHeight;
                        contentText.setVisibility(View.GONE);
                        break;
                    case Normal:
                        break;
                }
                // The icon gets fresh LinearLayout params of the chosen size, replacing any
                // earlier ones.
                icon.setLayoutParams(new LinearLayout.LayoutParams(width,height));
                // Round, Circle and NoBorder all set the background to transparent. Any other
                // border type keeps the current background.
                switch (borderType){
                    case Round:
                        setBackgroundColor(ColorResolver.getColor(getContext(), android.R.color.transparent));
                        break;
                    case Circle:
                        setBackgroundColor(ColorResolver.getColor(getContext(), android.R.color.transparent));
                        break;
                    case NoBorder:
                        setBackgroundColor(ColorResolver.getColor(getContext(), android.R.color.transparent));
                        break;
                    default:
                        break;
                }
                // The icon is always the bundled mail drawable, shaped by the border type. The
                // link's own picture is not used.
                icon.loadImageResource(AppResources.drawable.ding_mail_btn_normal, BorderType.getValue(borderType));
                titleText.setText(linkObject.title);
                contentText.setText(linkObject.text);
            }
        }
    }
}
