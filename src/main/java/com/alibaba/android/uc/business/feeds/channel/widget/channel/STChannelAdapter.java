/*
 * Pager adapter over a list of channel items. instantiateItem creates one content tab view per
 * page through a factory keyed by view type. updateItem reuses a tab by binding it to a new item
 * and index, and destroyItem tears it down. Lookup methods map channel ids, indexes and
 * sub-channel ids onto the list. As an IObserver it forwards every event it receives to the
 * observer given at construction, and refreshChannelItem sends event 106 to that observer as well.
 * The auto page view, tracker and pull-to-refresh settings are read only when a tab is created, so
 * changing them does not affect existing tabs.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tracker.ITrackerPageInfoGenerator;
import com.alibaba.android.uc.framework.ui.widget.RecycleViewPager;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.Iterator;
import java.util.List;

public class STChannelAdapter extends RecycleViewPager.RecyclePageAdapter implements IObserver {
    private static transient IpChange $ipChange;
    /**
     * Null until setData. setData stores the caller's list itself, so changes the caller makes to
     * that list show up here.
     */
    private List<ChannelItem> channelItems;
    private Context context;
    /**
     * Read in instantiateItem after the tab's init, so it only affects tabs created later.
     */
    private boolean pullToRefreshEnabled = true;
    /**
     * Receives events relayed through handleEvent and the refresh event sent by
     * refreshChannelItem, and must not be null when either of these runs.
     */
    private IObserver observer;
    /**
     * Default is true, and the value is copied into each newly created tab.
     */
    private boolean autoPageView = true;
    private ITrackerPageInfoGenerator trackerPageInfoGenerator;

    public STChannelAdapter(Context context, IObserver observer) {
        this.context = context;
        this.observer = observer;
    }

    /**
     * Uses fuzzy matching by default, so an id belonging to a sub-channel also finds its parent.
     */
    public int getIndexByChannelId(long channelId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83603")) {
            return ((Integer) ipChange.ipc$dispatch("83603", new Object[]{this, Long.valueOf(channelId)})).intValue();
        }
        return getIndexByChannelId(channelId, true);
    }

    @Override
    public int getViewTypeCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83607")) {
            return ((Integer) ipChange.ipc$dispatch("83607", new Object[]{this})).intValue();
        }
        return 5;
    }

    /**
     * Scans in order, skips null entries, and returns the first item that matches either its own
     * id or, when fuzzySearch is set, a contained id. An earlier parent can therefore win over a
     * later exact match. Example: for [A containing 7, B with id 7], fuzzy search gives 0 and
     * exact search gives 1. A null or empty list gives -1.
     */
    public int getIndexByChannelId(long channelId, boolean fuzzySearch) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83604")) {
            return ((Integer) ipChange.ipc$dispatch("83604", new Object[]{this, Long.valueOf(channelId), Boolean.valueOf(fuzzySearch)})).intValue();
        }
        if (this.channelItems == null || this.channelItems.size() <= 0) {
            return -1;
        }
        int size = this.channelItems.size();
        for (int i = 0; i < size; i++) {
            ChannelItem channelItem = this.channelItems.get(i);
            if (channelItem != null) {
                if (channelItem.getId() == channelId) {
                    return i;
                }
                // also match ids of sub channels contained in this item
                if (fuzzySearch && channelItem.isIdInChannelItem(channelId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Matches the item's own id only, unlike fuzzy search, and returns the first match or null.
     */
    public ChannelItem getChannelItem(long channelId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83599")) {
            return (ChannelItem) ipChange.ipc$dispatch("83599", new Object[]{this, Long.valueOf(channelId)});
        } else if (this.channelItems == null) {
            return null;
        } else {
            for (int i = 0; i < this.channelItems.size(); i++) {
                if (this.channelItems.get(i).getId() == channelId) {
                    return this.channelItems.get(i);
                }
            }
            return null;
        }
    }

    /**
     * Returns null for a negative index, an index past the end, or no data.
     */
    public ChannelItem getChannelItemByIndex(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83600")) {
            return (ChannelItem) ipChange.ipc$dispatch("83600", new Object[]{this, Integer.valueOf(position)});
        } else if (position < 0 || this.channelItems == null || position >= this.channelItems.size()) {
            return null;
        } else {
            return this.channelItems.get(position);
        }
    }

    /**
     * Merges the given item's fields into the matching local item, copies its current sub-channel
     * id, and notifies the observer with event 106. If the id is not in the list nothing happens,
     * and channelItem must not be null.
     */
    public void refreshChannelItem(ChannelItem channelItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83610")) {
            ipChange.ipc$dispatch("83610", new Object[]{this, channelItem});
            return;
        }
        ChannelItem localTab = getChannelItem(channelItem.getId());
        if (localTab != null) {
            localTab.update(channelItem);
            localTab.setCurrentChannelId(channelItem.getCurrentChannelId());
            // The params carry the local item, not the argument, and are recycled straight after
            // sending.
            EventParams.obtain().put(EventParamsKey.ChannelItem, localTab).send(106, this.observer).recycle();
        }
    }

    /**
     * Copies only the current sub-channel id onto the first item with the same id and sends no
     * event. Null input or an empty list does nothing.
     */
    public void updateChannelItem(ChannelItem channelItemNew) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83615")) {
            ipChange.ipc$dispatch("83615", new Object[]{this, channelItemNew});
        } else if (channelItemNew != null && this.channelItems != null && !this.channelItems.isEmpty()) {
            Iterator<ChannelItem> it = this.channelItems.iterator();
            while (it.hasNext()) {
                ChannelItem channelItem = it.next();
                if (channelItem.getId() == channelItemNew.getId()) {
                    channelItem.setCurrentChannelId(channelItemNew.getCurrentChannelId());
                    return;
                }
            }
        }
    }

    @Override
    public int getCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83601")) {
            return ((Integer) ipChange.ipc$dispatch("83601", new Object[]{this})).intValue();
        } else if (this.channelItems == null) {
            return 0;
        } else {
            return this.channelItems.size();
        }
    }

    /**
     * Returns -1 for an index out of range or when there is no data.
     */
    public long getChannelIdByIndex(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83598")) {
            return ((Long) ipChange.ipc$dispatch("83598", new Object[]{this, Integer.valueOf(position)})).longValue();
        } else if (this.channelItems == null || position < 0 || position >= this.channelItems.size()) {
            return -1;
        } else {
            return this.channelItems.get(position).getId();
        }
    }

    /**
     * Returns the tab view itself as the page key, and destroyItem and getItemPosition later
     * recognise it as an AbstractContentTab. Returns null after an assertion when the list is
     * null, the position is past the end, or the item is null.
     */
    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83609")) {
            return ipChange.ipc$dispatch("83609", new Object[]{this, view, Integer.valueOf(position)});
        }
        StringBuilder sb = new StringBuilder();
        sb.append(position);
        sb.append("");
        if (this.channelItems == null || position >= this.channelItems.size()) {
            AssertUtil.fail("the channel view list is null or empty");
            return null;
        }
        ChannelItem item = this.channelItems.get(position);
        if (item == null) {
            AssertUtil.fail("the channel view item " + position + " is null");
            return null;
        }
        // Passes the adapter itself, whose handleEvent relays to the outer observer. The view type
        // comes from getItemViewType for this position.
        AbstractContentTab contentView = STContentTabFactory.create(getItemViewType(position), this.context, this);
        contentView.setTabIndex(position);
        contentView.setAutoPageView(this.autoPageView);
        ITrackerPageInfoGenerator iTrackerPageInfoGenerator = this.trackerPageInfoGenerator;
        if (iTrackerPageInfoGenerator != null) {
            contentView.setTrackerPageInfoGenerator(iTrackerPageInfoGenerator);
        }
        contentView.init(item);
        contentView.setPullToRefreshEnabled(this.pullToRefreshEnabled);
        ((RecycleViewPager) view).addScrollableViews(contentView);
        view.addView(contentView);
        return contentView;
    }

    /**
     * Undoes instantiateItem in reverse: detaches the view, unregisters it as scrollable, then
     * destroys the tab. Objects that are not tabs are ignored.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83597")) {
            ipChange.ipc$dispatch("83597", new Object[]{this, container, Integer.valueOf(position), object});
        } else if (object instanceof AbstractContentTab) {
            container.removeView((View) object);
            ((RecycleViewPager) container).deleteScrollableViews((TabPager.ScrollableChildView) object);
            ((AbstractContentTab) object).destroyTabView();
        }
    }

    /**
     * Finds the tab's channel id in the current list so the pager can move the page. Example: a
     * channel moved from index 2 to 0 gives 0. A missing channel or an object that is not a tab
     * gives POSITION_NONE.
     */
    @Override
    public int getItemPosition(Object object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83605")) {
            return ((Integer) ipChange.ipc$dispatch("83605", new Object[]{this, object})).intValue();
        }
        if (object instanceof AbstractContentTab) {
            long channelId = ((AbstractContentTab) object).getChannelId();
            for (int i = 0; i < this.channelItems.size(); i++) {
                if (this.channelItems.get(i).getId() == channelId) {
                    return i;
                }
            }
        }
        return RecycleViewPager.RecyclePageAdapter.POSITION_NONE;
    }

    /**
     * A nonzero content type is used as it is. A content type of 0 falls back to a list type built
     * from the channel's localInfo.channelType and its id. The position must be valid, as there is
     * no bounds check.
     */
    @Override
    public int getItemViewType(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83606")) {
            return ((Integer) ipChange.ipc$dispatch("83606", new Object[]{this, Integer.valueOf(position)})).intValue();
        }
        ChannelItem channel = this.channelItems.get(position);
        long channelId = channel.id;
        int contentType = STContentTypeHelper.getContentType(channel);
        return contentType == 0 ? STContentTabFactory.getListContentType(STContentTabFactory.buildListScene(channel.localInfo.channelType).setId(String.valueOf(channelId))) : contentType;
    }

    /**
     * Only replaces the reference and does not notify the pager itself.
     */
    public void setData(List<ChannelItem> channelItems) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83612")) {
            ipChange.ipc$dispatch("83612", new Object[]{this, channelItems});
            return;
        }
        this.channelItems = channelItems;
    }

    /**
     * Binds an existing tab to the item at newPos instead of creating a new tab, and passes that
     * item's current sub-channel id to updateTabPager. An oldPos past the end is accepted because
     * the list may have shrunk: for a list shrunk from 5 to 3, oldPos 4 with newPos 1 binds the
     * tab to index 1. A null list, a newPos out of range, or a null item returns false.
     */
    @Override
    public boolean updateItem(Object object, int oldPos, int newPos) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83616")) {
            return ((Boolean) ipChange.ipc$dispatch("83616", new Object[]{this, object, Integer.valueOf(oldPos), Integer.valueOf(newPos)})).booleanValue();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(oldPos);
        sb.append(" newPos =");
        sb.append(newPos);
        if (object instanceof AbstractContentTab) {
            if (this.channelItems == null) {
                AssertUtil.fail("the channel view list is null");
                return false;
            } else if (newPos >= this.channelItems.size()) {
                AssertUtil.fail("the newPos is out of index, newPos:" + newPos + " size:" + this.channelItems.size());
                return false;
            } else {
                ChannelItem oldItem = oldPos < this.channelItems.size() ? this.channelItems.get(oldPos) : null;
                ChannelItem newItem = this.channelItems.get(newPos);
                if (newItem == null) {
                    AssertUtil.fail("the channel view item " + newPos + " is null");
                    return false;
                } else if (oldPos < this.channelItems.size() && oldItem == null) {
                    AssertUtil.fail("the channel view item " + oldPos + " is null");
                    return false;
                } else {
                    long switchSubChannelId = newItem.getCurrentChannelId();
                    AbstractContentTab tab = (AbstractContentTab) object;
                    tab.setChannelItem(newItem);
                    tab.setTabIndex(newPos);
                    tab.updateTabPager(newPos, switchSubChannelId);
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean handleEvent(int event, EventParams fromParams, EventParams toParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83608")) {
            return ((Boolean) ipChange.ipc$dispatch("83608", new Object[]{this, Integer.valueOf(event), fromParams, toParams})).booleanValue();
        }
        // Passes each event through unchanged and returns the observer's answer.
        return this.observer.handleEvent(event, fromParams, toParams);
    }

    public void setAutoPageView(boolean autoPageView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83611")) {
            ipChange.ipc$dispatch("83611", new Object[]{this, Boolean.valueOf(autoPageView)});
            return;
        }
        this.autoPageView = autoPageView;
    }

    public void setTrackerPageInfoGenerator(ITrackerPageInfoGenerator trackerPageInfoGenerator) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83614")) {
            ipChange.ipc$dispatch("83614", new Object[]{this, trackerPageInfoGenerator});
            return;
        }
        this.trackerPageInfoGenerator = trackerPageInfoGenerator;
    }

    public void setPullToRefreshEnable(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83613")) {
            ipChange.ipc$dispatch("83613", new Object[]{this, Boolean.valueOf(enable)});
            return;
        }
        this.pullToRefreshEnabled = enable;
    }

    /**
     * Returns the item's selected sub-channel id, or -1 for an index out of range or when there is
     * no data.
     */
    public long getCurrentSubChannelIdByIndex(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83602")) {
            return ((Long) ipChange.ipc$dispatch("83602", new Object[]{this, Integer.valueOf(position)})).longValue();
        } else if (this.channelItems == null || position < 0 || position >= this.channelItems.size()) {
            return -1;
        } else {
            return this.channelItems.get(position).getCurrentChannelId();
        }
    }
}
