package com.alibaba.android.ding.attachment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingLinkObject;

/**
 * Base of the views that show one ding attachment (image, file, link, red packet, forwarded
 * messages). A subclass gives its layout and inflates its views ({@link #initViews}), wires its taps
 * ({@link #bindClickListener}) and fills itself in {@link #bindAttachment}. Taps act only while
 * {@link #clickState} is {@link #CLICK_STATE_ENABLED}.
 */
public abstract class BaseAttachmentView extends FrameLayout implements View.OnLongClickListener {

    public static final int CLICK_STATE_DISABLED = 1;
    public static final int CLICK_STATE_ENABLED = 2;

    /** Corner style of the attachment icon; its value is the image view's border type. */
    public enum BorderType {
        NoBorder(0),
        Round(1),
        Circle(2);

        private final int value;

        BorderType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static int getValue(BorderType type) {
            return type == null ? NoBorder.value : type.value;
        }
    }

    /** What the text under an attachment shows. */
    public enum ShowType {
        ShowNameAndSize,
        ShowUploaded,
        ShowNoNameAndSize
    }

    /** Full or compact layout of an attachment. */
    public enum ShowStyle {
        Normal,
        Simple
    }

    protected View contentLayout;
    /** The attachment shown; {@code attachment} and {@code attachmentObject} are the same object. */
    protected DingAttachmentObject attachment;
    protected DingAttachmentObject attachmentObject;
    protected DingLinkObject linkObject;
    protected BorderType borderType = BorderType.NoBorder;
    protected ShowType showType = ShowType.ShowNameAndSize;
    protected ShowStyle showStyle = ShowStyle.Normal;
    protected int clickState = CLICK_STATE_ENABLED;
    /** Same as {@link #clickState}, for subclasses that name it so. */
    protected int state = CLICK_STATE_ENABLED;
    /** Id of the ding holding the attachment (as text); used to build auth keys of its media. */
    protected String objectDing;
    protected String dingObjectId;
    protected String dingAuthKey;
    protected String sourceId;
    protected long sendId;
    protected long conversationId;
    /** Uid of the ding's sender, put on photos opened from the attachment. */
    protected long uid;
    /** Context the attachment opens its pages in. */
    protected Context imContext;

    public BaseAttachmentView(Context context) {
        this(context, null);
    }

    public BaseAttachmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAttachmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imContext = context;
        initViews(context);
        inflateViews(context);
        bindClickListener(context);
        bindClickListeners(context);
        bindListeners(context);
        if (contentLayout != null) {
            contentLayout.setOnLongClickListener(this);
        }
    }

    protected abstract int getLayoutId();

    /** Inflates the layout and finds the views. */
    protected void initViews(Context context) {
    }

    /** Same hook as {@link #initViews}, for subclasses that name it so. */
    protected void inflateViews(Context context) {
    }

    protected void bindClickListener(Context context) {
    }

    protected void bindClickListeners(Context context) {
    }

    protected void bindListeners(Context context) {
    }

    public void setAttachmentObject(DingAttachmentObject object) {
        this.attachment = object;
        this.attachmentObject = object;
        this.linkObject = object == null ? null : object.linkContent;
    }

    public DingAttachmentObject getAttachmentObject() {
        return attachmentObject;
    }

    /** Shows the attachment with the given icon border, text and layout style. */
    public void bindAttachment(DingAttachmentObject object, BorderType borderType, ShowType showType, ShowStyle showStyle) {
        this.borderType = borderType == null ? BorderType.NoBorder : borderType;
        this.showType = showType == null ? ShowType.ShowNameAndSize : showType;
        this.showStyle = showStyle == null ? ShowStyle.Normal : showStyle;
        setAttachmentObject(object);
    }

    /** Same as {@link #bindAttachment}, for subclasses that name it so. */
    public void bindData(DingAttachmentObject object, BorderType borderType, ShowType showType, ShowStyle showStyle) {
        bindAttachment(object, borderType, showType, showStyle);
    }

    public void setDingId(String dingId) {
        this.objectDing = dingId;
        this.dingObjectId = dingId;
    }

    public void setDingId(long dingId) {
        setDingId(String.valueOf(dingId));
    }

    public void setSendId(long sendId) {
        this.sendId = sendId;
        this.uid = sendId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setClickState(int clickState) {
        this.clickState = clickState;
        this.state = clickState;
    }

    public void setParentListView(ListView listView) {
    }

    public void setAttachBackground(int resId) {
        if (contentLayout != null) {
            contentLayout.setBackgroundResource(resId);
        } else {
            setBackgroundResource(resId);
        }
    }

    /** Loads the image of the attachment, for views that show one. */
    public void loadImage() {
    }

    public void loadIcon() {
        loadImage();
    }

    /** Loads the content of the attachment, for views that fetch it. */
    public void loadContent() {
    }

    public void hideText() {
    }

    public void showText() {
    }

    public void hideFileName() {
    }

    public void showFileName() {
    }

    /** Lets go of what the view holds before it is dropped. */
    public void release() {
        setAttachmentObject(null);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
