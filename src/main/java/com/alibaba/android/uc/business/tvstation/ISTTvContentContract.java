package com.alibaba.android.uc.business.tvstation;

import android.os.Bundle;

import com.alibaba.android.uc.base.mvp.BasePresenter;
import com.alibaba.android.uc.base.mvp.IBaseView;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;

import java.util.List;

/**
 * This is the contract between the TV station view and its presenter.
 */
public interface ISTTvContentContract {
    interface ISTTvContentView extends IBaseView<ISTTvContentPresenter> {
        long getChannelId();
        ChannelItem getChannelItem();

        /**
         * callback when data from DataMgr or server are already ready to show
         * @param stationDataList  channel data list
         */
        void fetchDataFinish(List<STTVBStationGroup> stationDataList);

        /**
         * callback when most recent view notified
         * @param recentStation most recent view
         */
        void fetchRecentRecordFinish(STTVBStation recentStation);

        /**
         * Scroll to the target item according to the sectionIndex and itemIndex
         */
        void scrollToTarget(int sectionIndex, int itemIndex);

        /**
         * auto play : use from default or recent view
         *
         */
        void autoPlay(STTVBStation stationItem);

        void showOfflineTips(String name);
        void hideOfflineTips();
    }

    abstract class ISTTvContentPresenter extends BasePresenter<ISTTvContentView> {
        /**
         * The view is handed to BasePresenter at construction.
         */
        public ISTTvContentPresenter(ISTTvContentView view) {
            super(view);
        }

        /**
         * These abstract methods are package-private, so only subclasses in this package can
         * implement them.
         */
        abstract void loadStations(boolean enterCountry, long countryId);

        abstract void onStationSelected(STTVBStation stationItem);

        abstract void onExitTab();

        abstract void setBundleExtra(Bundle mBundleExtra);

        abstract void onItemShown(int oriPosition, int sectionIndex, int indexInSection);
    }
}
