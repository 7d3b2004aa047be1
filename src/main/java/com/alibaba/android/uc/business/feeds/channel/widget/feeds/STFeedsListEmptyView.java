/*
 * A non-interactive placeholder list shown while a feed has no real content. The constructor fills
 * a list with ten EmptyItem placeholders and installs an adapter; onInit then hands that list to
 * the adapter and refreshes it. The adapter builds each row through STCardFactory from the item's
 * card type, saves the item into the card and binds it. Touches are not passed on to child cards,
 * so the list never reacts to input. switchState stores a loading flag on the adapter and
 * refreshes the rows.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.feeds;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.cardfactory.STCardFactory;
import com.alibaba.android.uc.business.feeds.channel.widget.feeds.list.STFeedsListView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.FeedsModelManager;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.EmptyItem;
import com.calteno.open.foundation.utils.event.IObserver;

import java.util.ArrayList;
import java.util.List;

public class STFeedsListEmptyView extends STFeedsListView {
    private static transient /* synthetic */ com.android.alibaba.ip.runtime.IpChange $ipChange;
     /**
      * Filled by fillPlaceholders; after onInit, the adapter holds this same list object rather
      * than a copy.
      */
     private List<AbstractCardData> cardDataList;
     private final IObserver observer;
    /**
     * Typed as the base class, so the view can reach setLoading and setAdapterData through it.
     */
    private EmptyAdapterBase adapter2;

    public STFeedsListEmptyView(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        // Order matters here: the placeholders must exist before onInit hands them to the adapter,
        // and the adapter must be set before it is refreshed.
        initData();

        adapter2 = new InfoFlowListEmptyViewAdapter();
        setAdapter(adapter2);
        onInit();
    }

    private void initData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84642")) {
            ipChange.ipc$dispatch("84642", new Object[]{this});
            return;
        }

        /* 初始化占位数据 */
        fillPlaceholders();
    }

    /**
     * Creates the list on the first call and adds ten EmptyItem placeholders. If the list already
     * holds items it returns at once, so repeated calls never grow it past ten; an existing but
     * empty list is filled again.
     */
    private void fillPlaceholders() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84643")) {
            ipChange.ipc$dispatch("84643", new Object[]{this});
            return;
        }

        if (null == cardDataList) {
            cardDataList = new ArrayList<AbstractCardData>();
        } else {
            if (cardDataList.size() > 0) {
                return;
            }
        }

        for (int i = 0; i < 10; i++) {
            EmptyItem abstractCardData = new EmptyItem();
            cardDataList.add(abstractCardData);
        }
    }

    /**
     * Returning false without calling super means no child card ever gets a touch and the list
     * does not scroll. The event goes back to the containing views to handle.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84644")) {
            return (Boolean) ipChange.ipc$dispatch("84644", new Object[]{this, ev});
        }
        return false;
    }

    /**
     * Passes the placeholder list by reference, so later changes to cardDataList show up after the
     * next refresh.
     */
    public void onInit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84645")) {
            ipChange.ipc$dispatch("84645", new Object[]{this});
            return;
        }

        adapter2.setAdapterData(cardDataList);
        adapter2.notifyDataSetChanged();
    }

    /**
     * Never takes a gesture away from child cards.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84646")) {
            return (Boolean) ipChange.ipc$dispatch("84646", new Object[]{this, ev});
        }
        return false;
    }

    /**
     * Stores the loading flag on the adapter, then redraws every row.
     */
    public void switchState(boolean isLoading) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84647")) {
            ipChange.ipc$dispatch("84647", new Object[]{this, isLoading});
            return;
        }

        adapter2.setLoading(isLoading);
        adapter2.notifyDataSetChanged();
    }

    /**
     * Adds the two setters the outer view needs on top of BaseAdapter.
     */
    private abstract class EmptyAdapterBase extends BaseAdapter {
        public abstract void setLoading(boolean isLoading);

        public abstract void setAdapterData(List<AbstractCardData> dataList);

    }

    public class InfoFlowListEmptyViewAdapter extends EmptyAdapterBase {
        private static transient /* synthetic */ com.android.alibaba.ip.runtime.IpChange $ipChange;
         /**
          * Null until setAdapterData runs; in that state the adapter reports zero rows.
          */
         private List<AbstractCardData> dataList;
         private boolean loading;

        InfoFlowListEmptyViewAdapter() {
            super();
        }

        /**
         * Returns null when no list is set or the position lies outside 0 to size minus 1. With
         * ten placeholders, positions -1 and 10 both return null.
         */
        private AbstractCardData getDataAt(int position) {
            IpChange ipChange = STFeedsListEmptyView.InfoFlowListEmptyViewAdapter.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84633")) {
                return (com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData) ipChange.ipc$dispatch("84633", new Object[]{this, position});
            }

            if (dataList == null) {
                return null;
            }

            if (position < 0 || position >= dataList.size()) {
                return null;
            }

            return dataList.get(position);
        }

        @Override
        public int getCount() {
            IpChange ipChange = STFeedsListEmptyView.InfoFlowListEmptyViewAdapter.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84634")) {
                return ((Integer) ipChange.ipc$dispatch("84634", new Object[]{this})).intValue();
            }

            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            IpChange ipChange = STFeedsListEmptyView.InfoFlowListEmptyViewAdapter.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84635")) {
                return ipChange.ipc$dispatch("84635", new Object[]{this, position});
            }

            return getDataAt(position);
        }

        @Override
        public long getItemId(int position) {
            IpChange ipChange = STFeedsListEmptyView.InfoFlowListEmptyViewAdapter.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84636")) {
                return ((Long) ipChange.ipc$dispatch("84636", new Object[]{this, position})).longValue();
            }

            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            IpChange ipChange = STFeedsListEmptyView.InfoFlowListEmptyViewAdapter.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84637")) {
                return ((Integer) ipChange.ipc$dispatch("84637", new Object[]{this, position})).intValue();
            }

            // The item's card type decides which card class STCardFactory builds; a missing item
            // maps to type 0.
            AbstractCardData cardData = getDataAt(position);
            return cardData != null ? cardData.getCardType() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IpChange ipChange = STFeedsListEmptyView.InfoFlowListEmptyViewAdapter.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84638")) {
                return (View) ipChange.ipc$dispatch("84638", new Object[]{this, position, convertView, parent});
            }

            View view;
            AbstractSTCard stCard;

            // ListView only hands back a convertView that was created for the same view type,
            // which is why it can be cast and reused as the card built for that type.
            int cardType = getItemViewType(position);
            if (convertView == null) {
                stCard = STCardFactory.create(cardType, getContext(), observer);
                view = stCard;
            } else {
                stCard = (AbstractSTCard) convertView;
                view = convertView;
            }

            AbstractCardData abstractCardData = getDataAt(position);
            // Each item records its row index before it is saved into the card, and bind then
            // draws from the saved item.
            abstractCardData.setPosition(position);
            stCard.save(abstractCardData);

            // A failure while binding one card is printed and swallowed, so the row view is still
            // returned and the rest of the list keeps drawing.
            try {
                stCard.bind();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public int getViewTypeCount() {
            IpChange ipChange = STFeedsListEmptyView.InfoFlowListEmptyViewAdapter.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84639")) {
                return ((Integer) ipChange.ipc$dispatch("84639", new Object[]{this})).intValue();
            }

            // BaseAdapter requires every value from getItemViewType to lie between zero and this
            // count minus one. So every card type from getCardType, including the fallback 0, must
            // fall below the count from the shared card type definition.
            return FeedsModelManager.getEntry().getCardTypeDef().cardTypeCount();
        }

        @Override
        public void setAdapterData(List<AbstractCardData> dataList) {
            IpChange ipChange = STFeedsListEmptyView.InfoFlowListEmptyViewAdapter.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84640")) {
                ipChange.ipc$dispatch("84640", new Object[]{this, dataList});
                return;
            }

            this.dataList = dataList;
        }

        @Override
        public void setLoading(boolean loading) {
            IpChange ipChange = STFeedsListEmptyView.InfoFlowListEmptyViewAdapter.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84641")) {
                ipChange.ipc$dispatch("84641", new Object[]{this, loading});
                return;
            }

            // Only stored here; switchState follows it with notifyDataSetChanged.
            this.loading = loading;
        }
    }
}
