/*
 * Renders a time-span divider row in a conversation session list, showing the span text plus a tip
 * that, once tapped, turns into a button asking the item listener to hide conversations. loadData
 * forwards to loadContentData, which binds non-null items through bindConversation; that method
 * sets the text and either shows the tip or restores the button through applyHideState, depending
 * on the item's hideChecked flag. initContentView must run before any bind, because binding
 * dereferences the views it looks up. Each method first asks AndroidInstantRuntime.support about
 * its key and, when that reports true, hands its arguments to $ipChange.ipc$dispatch instead of
 * running its own body.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class SessionTimeItemHolder extends SessionItemHolder {
    private static transient IpChange $ipChange;
    private RelativeLayout hideTipLayout;
    private TextView hideBtn;
    private RelativeLayout timeSpanLayout;
    private TextView timeSpanTv;

    public SessionTimeItemHolder(Activity activity, AbsListView abslistview, SessionItemListener sessionitemlistener, List<DingtalkConversation> list) {
        super(activity, abslistview, sessionitemlistener, list);
    }

    /**
     * Swaps the tip for the hide button and records hideChecked, so a
     * later rebind keeps the button showing. hideChecked is only set when a listener exists. z is
     * true from a tip tap and false when restoring on bind.
     */
    private void applyHideState(boolean z, DingtalkConversation dingtalkconversation) {
        if (!AndroidInstantRuntime.support($ipChange, "60348")) {
            this.hideBtn.setVisibility(View.VISIBLE);
            this.hideTipLayout.setVisibility(View.GONE);
            if (this.mItemListener != null) {
                dingtalkconversation.hideChecked = true;
                this.mItemListener.switch2Hide(this.position, z, this.hideBtn, dingtalkconversation);
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("60348", new Object[]{this, z, dingtalkconversation});
    }

    private void bindConversation(final DingtalkConversation conversation) {
        if (!AndroidInstantRuntime.support($ipChange, "60333")) {
            // Only timeSpanLayout is null-checked here; the other three views are used unchecked,
            // so initContentView must have found all of them.
            if (conversation != null && this.timeSpanLayout != null) {
                this.timeSpanLayout.setEnabled(false);
                this.timeSpanTv.setText(conversation.timeSpan);
                // The button is re-enabled on every bind because a tap on it disables it, and a
                // reused holder would otherwise carry that disabled state over to the next item.
                this.hideBtn.setEnabled(true);
                // Example: an item never tapped has hideChecked false, so the tip is shown and the
                // button is hidden with its text cleared. An item tapped earlier has hideChecked
                // true, so applyHideState runs with z false to show the button again.
                if (!conversation.hideChecked) {
                    this.hideBtn.setVisibility(View.GONE);
                    this.hideTipLayout.setVisibility(View.VISIBLE);
                    this.hideBtn.setText("");
                } else {
                    applyHideState(false, conversation);
                }
                // Both listeners are created anew on each bind so they capture the conversation
                // being bound now; listeners left over from an earlier bind would act on whichever
                // item used this holder before.
                this.hideTipLayout.setOnClickListener(new View.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(View view) {
                        if (!AndroidInstantRuntime.support($ipChange, "60311")) {
                            SessionTimeItemHolder.this.applyHideState(true, conversation);
                            return;
                        }
                        $ipChange.ipc$dispatch("60311", new Object[]{this, view});
                    }
                });
                this.hideBtn.setOnClickListener(new View.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(View view) {
                        if (!AndroidInstantRuntime.support($ipChange, "60317")) {
                            // Disabling the button before notifying the listener blocks repeat
                            // hideConversations calls from further taps until the next bind
                            // enables it again.
                            SessionTimeItemHolder.this.hideBtn.setEnabled(false);
                            if (SessionTimeItemHolder.this.mItemListener != null) {
                                SessionTimeItemHolder.this.mItemListener.hideConversations(conversation);
                                return;
                            }
                            return;
                        }
                        $ipChange.ipc$dispatch("60317", new Object[]{this, view});
                    }
                });
            }
        } else {
            $ipChange.ipc$dispatch("60333", new Object[]{this, conversation});
        }
    }

    @Override
    protected int getLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "60328")) {
            return ((Integer) $ipChange.ipc$dispatch("60328", new Object[]{this})).intValue();
        }
        return R.layout.session_item_time_span;
    }

    @Override
    protected void initContentView(View view) {
        if (!AndroidInstantRuntime.support($ipChange, "60338")) {
            this.timeSpanLayout = (RelativeLayout) view.findViewById(R.id.rl_timespan);
            this.timeSpanTv = (TextView) view.findViewById(R.id.tv_time_span);
            this.hideTipLayout = (RelativeLayout) view.findViewById(R.id.rl_hide_tip);
            this.hideBtn = (TextView) view.findViewById(R.id.btn_session_hide);
            return;
        }
        $ipChange.ipc$dispatch("60338", new Object[]{this, view});
    }

    @Override
    public void loadContentData(DingtalkConversation event) {
        if (AndroidInstantRuntime.support($ipChange, "60341")) {
            $ipChange.ipc$dispatch("60341", new Object[]{this, event});
        } else if (event != null) {
            bindConversation(event);
        }
    }

    @Override
    protected void loadData(DingtalkConversation dingtalkconversation) {
        if (!AndroidInstantRuntime.support($ipChange, "60344")) {
            loadContentData(dingtalkconversation);
        } else {
            $ipChange.ipc$dispatch("60344", new Object[]{this, dingtalkconversation});
        }
    }
}
