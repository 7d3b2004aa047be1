package com.alibaba.android.dingtalkim.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.wukong.im.Conversation;

import java.util.Iterator;
import java.util.Map;

/**
 * Banner over the chat that shows a red packet sent to the conversation. The data map's keys are
 * the red packet bodies; the first one is shown, by an enterprise-to-customer banner (type 4) or
 * the enterprise banner (other types). Tapping the banner opens the red packet in the current
 * conversation; with close method {@link #CLOSE_ON_CLICK} the banner then hides.
 */
public class IMBanner extends FrameLayout {

    /** The banner stays until the page hides it. */
    public static final int CLOSE_NONE = 0;
    /** The banner hides once tapped. */
    public static final int CLOSE_ON_CLICK = 1;

    private static final int TYPE_ENTERPRISE_B2C = 4;

    private int closeMethod = CLOSE_NONE;
    private Conversation conversation;
    private InnerView current;

    public IMBanner(Context context) {
        super(context);
    }

    public IMBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCloseMethod(int closeMethod) {
        this.closeMethod = closeMethod;
    }

    public void setCurrentConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    /** Shows the first red packet of the map; an empty map clears the banner. */
    public void setData(Map<?, ?> data) {
        Object first = null;
        if (data != null) {
            Iterator<?> iterator = data.keySet().iterator();
            if (iterator.hasNext()) {
                first = iterator.next();
            }
        }
        clearInner();
        if (!(first instanceof RedPacketsMessageBodyDo)) {
            return;
        }
        RedPacketsMessageBodyDo body = (RedPacketsMessageBodyDo) first;
        InnerView view = body.type == TYPE_ENTERPRISE_B2C
                ? new EnterpriseB2CBannerView(getContext())
                : new EnterpriseBannerView(getContext());
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        current = view;
        view.display(body);
    }

    private void clearInner() {
        if (current != null) {
            current.removeFromParent();
            removeView(current);
            current = null;
        }
    }

    void onInnerClicked(Object clickData) {
        if (clickData instanceof RedPacketsMessageBodyDo && getContext() instanceof Activity && conversation != null) {
            RedPacketsMessageBodyDo body = (RedPacketsMessageBodyDo) clickData;
            RedPacketInterface.getInstance().pickRedPackets((Activity) getContext(), conversation, body.sid, body.clusterid);
        }
        if (closeMethod == CLOSE_ON_CLICK) {
            setVisibility(View.GONE);
        }
    }

    /**
     * One kind of banner content: inflates {@link #getLayout()} into itself, shows the data given
     * to {@link #display(Object)}, and reports a tap (through {@link #touchListener}) with
     * {@link #getClickData()} to the banner holding it.
     */
    public abstract static class InnerView extends FrameLayout {

        protected final View.OnTouchListener touchListener;

        public InnerView(Context context) {
            this(context, null);
        }

        public InnerView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public InnerView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            LayoutInflater.from(context).inflate(getLayout(), this, true);
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    ViewParent parent = getParent();
                    if (parent instanceof IMBanner) {
                        ((IMBanner) parent).onInnerClicked(getClickData());
                    }
                    return true;
                }
            });
            touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            };
        }

        public abstract int getLayout();

        public abstract void display(Object data);

        public abstract void removeFromParent();

        protected abstract Object getClickData();
    }
}
