/*
 * Manages the header rows shown above the chat list, all inside one vertical LinearLayout. Each
 * Header kind maps to at most one AbsHeaderHolder in an EnumMap. addHeaderView creates the holder
 * and its view on first use, then inserts the view at the slot given by the kind's enum order.
 * Both adding and removing renumber the holders' positions. notifySessionRetry takes the retry row
 * away before it runs the action set through setRetryAction.
 */
package com.alibaba.android.dingtalkim.session.header;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkim.session.header.holder.AbsHeaderHolder;
import com.alibaba.android.dingtalkim.session.header.holder.BackgroundAudioHeaderHolder;
import com.alibaba.android.dingtalkim.session.header.holder.ContactMatchGuideHeaderHolder;
import com.alibaba.android.dingtalkim.session.header.holder.EmptyHeaderHolder;
import com.alibaba.android.dingtalkim.session.header.holder.GroupLiveHeaderHolder;
import com.alibaba.android.dingtalkim.session.header.holder.GuideHeaderHolder;
import com.alibaba.android.dingtalkim.session.header.holder.LineHeaderHolder;
import com.alibaba.android.dingtalkim.session.header.holder.NotificationSettingHeaderHolder;
import com.alibaba.android.dingtalkim.session.header.holder.SearchHeaderHolder;
import com.alibaba.android.dingtalkim.session.header.holder.SessionRetryHeaderHolder;
import com.alibaba.android.dingtalkim.session.header.holder.VideoConfHeaderHolder;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the header rows of the chat list in one vertical container: at most one row per
 * {@link Header} kind, ordered by the kind. Holders ask it to remove themselves (a closed
 * guide, an ended conference) or to retry loading the list.
 */
public class SessionHeaderManager {
    private final Activity activity;
    private final LinearLayout container;
    /**
     * An EnumMap iterates in enum order, so iterating over it gives the holders in the same order
     * as their rows in the container.
     */
    private final Map<Header, AbsHeaderHolder> holders = new EnumMap<>(Header.class);
    /**
     * May stay null, in which case tapping retry only removes the retry row.
     */
    private Runnable retryAction;

    public SessionHeaderManager(Activity activity) {
        this.activity = activity;
        this.container = new LinearLayout(activity);
        this.container.setOrientation(LinearLayout.VERTICAL);
    }

    /** the view to put above the list (e.g. as the ListView header) */
    public View getContainer() {
        return container;
    }

    /** run when the user taps "retry" in the load-failed header */
    public void setRetryAction(Runnable retryAction) {
        this.retryAction = retryAction;
    }

    /** shows the header of this kind with the data, or refreshes it when already shown */
    public void addHeaderView(Header header, Object data) {
        // A holder that already exists is refreshed in place; its view is neither recreated nor
        // moved.
        AbsHeaderHolder holder = holders.get(header);
        if (holder == null) {
            holder = createHolder(header);
            // Only a kind without a case in createHolder ends up here; nothing is added.
            if (holder == null) {
                return;
            }
            View view = holder.createView(activity, container, this);
            holders.put(header, holder);
            // indexFor counts shown kinds whose ordinal is strictly lower, so the new kind's own
            // entry is not counted. Example: with SEARCH and GUIDE shown, adding VIDEO_CONF counts
            // only SEARCH, so it goes in at index 1, between the two.
            container.addView(view, indexFor(header));
        }
        holder.refreshView(data);
        // Renumbered on every add, because inserting a row shifts the positions of the rows below
        // it.
        updatePositions();
    }

    public boolean hasHeaderView(Header header) {
        return holders.containsKey(header);
    }

    public void removeHeaderView(Header header) {
        // Unknown kinds give null here, which makes this call a no-op.
        AbsHeaderHolder holder = holders.remove(header);
        if (holder != null && holder.getView() != null) {
            container.removeView(holder.getView());
            updatePositions();
        }
    }

    /** removes the header row whose view this is */
    public void removeHeaderView(View view) {
        // Compares views by identity, and the scan covers at most one entry per Header kind.
        for (Map.Entry<Header, AbsHeaderHolder> entry : holders.entrySet()) {
            if (entry.getValue().getView() == view) {
                removeHeaderView(entry.getKey());
                // Returns right after the removal, since removeHeaderView changes holders while it
                // is being iterated.
                return;
            }
        }
    }

    public void notifySessionRetry() {
        // The failure row is removed first, so a load that fails again can show it afresh.
        removeHeaderView(Header.SESSION_RETRY);
        if (retryAction != null) {
            retryAction.run();
        }
    }

    private int indexFor(Header header) {
        int index = 0;
        for (Header shown : holders.keySet()) {
            if (shown.ordinal() < header.ordinal()) {
                index++;
            }
        }
        // Clamped so that addView never gets an index past the current child count.
        return Math.min(index, container.getChildCount());
    }

    private void updatePositions() {
        int position = 0;
        for (AbsHeaderHolder holder : holders.values()) {
            // Positions start at 0 and follow enum order, the same order as the rows.
            holder.setPosition(position++);
        }
    }

    private static AbsHeaderHolder createHolder(Header header) {
        switch (header) {
            case SEARCH:
                return new SearchHeaderHolder();
            case NOTIFICATION_SETTING:
                return new NotificationSettingHeaderHolder();
            case SESSION_RETRY:
                return new SessionRetryHeaderHolder();
            case VIDEO_CONF:
                return new VideoConfHeaderHolder();
            case GROUP_LIVE:
                return new GroupLiveHeaderHolder();
            case BACKGROUND_AUDIO:
                return new BackgroundAudioHeaderHolder();
            case CONTACT_MATCH_GUIDE:
                return new ContactMatchGuideHeaderHolder();
            case GUIDE:
                return new GuideHeaderHolder();
            case LINE:
                return new LineHeaderHolder();
            case EMPTY:
                return new EmptyHeaderHolder();
            default:
                return null;
        }
    }
}
