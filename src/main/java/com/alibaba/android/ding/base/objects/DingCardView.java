package com.alibaba.android.ding.base.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Forwards only RelativeLayout's attribute-set constructors, so subclasses can be inflated from
 * layout XML.
 */
public abstract class DingCardView extends RelativeLayout {

    public DingCardView(Context context) {
        super(context);
    }

    public DingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DingCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Told when the user taps the card's comment action. */
    public interface Callback {
        void onCommentClick();
    }

    /** Shows the ding card carried by the message; the callback hears the card's actions. */
    public abstract void bind(Message message, MessageContent.DingCardContent content, Callback callback);

    /** Drops what the card showed, before it shows another ding. */
    public abstract void clear();

    /** Frees what the card holds when it is no longer used. */
    public abstract void recycle();

}
