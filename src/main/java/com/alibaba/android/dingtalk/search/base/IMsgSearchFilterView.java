/*
 * Defines an abstract LinearLayout for a message-search filter panel. Subclasses implement
 * expanding, collapsing, resetting and reporting the chosen users, conversations and start and end
 * times, and report panel events through ViewCallback. The FLAG_SHOW_ constants are distinct bits
 * that OR together into one int, like the one setShowFilters takes. The non-abstract methods
 * return 0, null or nothing unless the static $ipChange takes over their key, so subclasses
 * override the ones they support; the three nested interfaces carry panel state, attachment-type
 * picks and menu changes to the owner.
 */
package com.alibaba.android.dingtalk.search.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.search.base.model.MsgNarrowModel;
import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public abstract class IMsgSearchFilterView extends LinearLayout {

    /**
     * Shared by all instances; when it accepts a method's key, the call goes to it instead of the
     * default body.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Distinct bits: CONTACTS | TIME is 0x01 | 0x04 = 5, and a test such as (flag &
     * FLAG_SHOW_GROUP_FILTER) != 0 picks out a single filter.
     */
    public static final int FLAG_SHOW_CONTACTS_FILTER = 0x01;
    public static final int FLAG_SHOW_GROUP_FILTER = 0x02;
    public static final int FLAG_SHOW_TIME_FILTER = 0x04;

    public IMsgSearchFilterView(Context context) {
        super(context);
    }

    public IMsgSearchFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IMsgSearchFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setCallback(ViewCallback callback);
    public abstract void setContactChooseRequest(ContactChooseRequest chooseRequest);
    public abstract void setLimit(int limit);
    public abstract void setShowFilters(int flag);
    public abstract void expand();
    public abstract void collapse();
    public abstract void reset(boolean resetList);
    public abstract List<Long> getFilterUsers();
    public abstract List<String> getFilterConversations();
    /**
     * @deprecated use {@link #getFilterStartTimeSpan} and {@link #getFilterEndTimeSpan} instead
     *
     */
    @Deprecated
    public long getFilterTimeSpan() {
        // Returns 0 unless forwarded; a forwarded result is cast to Long and unboxed to the long
        // return type.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "552")) {
            return (Long) ipChange.ipc$dispatch("552", new Object[]{this});
        }
        return 0;
    }
    public abstract long getFilterStartTimeSpan();
    public abstract long getFilterEndTimeSpan();

    /**
     * Empty by default, so a narrow model takes effect only in subclasses that override this.
     */
    public void setNarrowModel(MsgNarrowModel narrowList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "762")) {
            ipChange.ipc$dispatch("762", new Object[]{this, narrowList});
        }
    }

    public String getSelectedMenuName() {
        IpChange ipChange = $ipChange;
        // Null unless forwarded, so callers must handle a missing menu name.
        return AndroidInstantRuntime.support(ipChange, "672") ? (String) ipChange.ipc$dispatch("672", new Object[]{this}) : null;
    }

    /**
     * The default body keeps no reference to the listener, so attachment picks are only reported
     * by subclasses that override this.
     */
    public void setOnAttachmentClickListener(OnAttachmentClickListener clickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "784")) {
            ipChange.ipc$dispatch("784", new Object[]{this, clickListener});
        }
    }

    public void setOnMenuChangedListener(OnMenuChangedListener menuChangedListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "878")) {
            ipChange.ipc$dispatch("878", new Object[]{this, menuChangedListener});
        }
    }

    /**
     * Interface definition for a callback to be invoked by a {@link IMsgSearchFilterView}
     */
    public interface ViewCallback {
        /**
         * Called when the FilterView expands.
         */
        void onExpanded();
        /**
         * Called when the FilterView collapses.
         */
        void onCollapsed();
        /**
         * Called when the FilterView is asked to collapse.
         */
        void onRequestCollapse();

        /**
         * Called when confirm press.
         */
        void onConfirmClicked();
    }

    /**
     * One method per attachment kind that a subclass can report to its owner.
     */
    public interface OnAttachmentClickListener {
        void onFileSelect();
        void onPictureSelect();
        void onLinkSelect();
        void onJournalSelect();
    }

    /**
     * The default setOnMenuChangedListener keeps no reference, so onMenuChanged is only delivered
     * by subclasses that store the listener.
     */
    public interface OnMenuChangedListener {
        void onMenuChanged(String name);
    }
}
