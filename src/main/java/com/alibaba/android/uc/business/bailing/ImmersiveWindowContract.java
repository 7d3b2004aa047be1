/*
 * Defines the contract between an immersive video-list window and its presenter, both nested in
 * one interface and so implicitly public and static. The window keeps the presenter it receives
 * through setPresenter, and the presenter receives the window through bindView, so after both
 * calls each side can reach the other. Every concrete window method first reads the shared static
 * $ipChange, and when AndroidInstantRuntime.support accepts that method's string key it forwards
 * the receiver and arguments to ipc$dispatch; otherwise it runs a fixed default such as a no-op,
 * null, "", 0, -1, false or true. Subclasses must supply the channel type, the channel item and
 * startPlay.
 */
package com.alibaba.android.uc.business.bailing;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveLiveReqBean;
import com.alibaba.android.uc.business.bailing.bean.RealTimeRequestParam;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveLinearLayoutManager;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.mvp.ISTPresenter;
import com.alibaba.android.uc.framework.core.mvp.ISTView;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IChannelArticleModel;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.innermodel.article.ChannelArticleDataCallback;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.seer.adapter.TrackerHelper;

import java.util.List;

/**
 * 沉浸式窗口契约接口文件
 */
public interface ImmersiveWindowContract {
    /**
     * 沉浸式窗口的抽象基类，默认实现可被热修复分发替换
     **/
    abstract class AbstractImmersiveWindow extends AbsWindow implements ISTView<IImersiveWindowPresenter>, IObserver {
        /**
         * Static, so one dispatch hook serves every window instance, and transient keeps it out of
         * Java serialization. Each method copies it into a local first, so the support check and
         * the dispatch call use the same reference even if the field changes in between.
         */
        private static transient IpChange $ipChange;
        /**
         * Protected so subclasses can call the presenter directly. In this class only setPresenter
         * writes it, and only when that call is not dispatched, so it stays null until then.
         */
        protected IImersiveWindowPresenter mImmersiveWindowPresenter;

        /**
         * Both the status bar setup and the tracker page name run in the base constructor, so
         * every subclass window has them before its own constructor body runs.
         */
        public AbstractImmersiveWindow(Context context) {
            super(context);
            setStatusBarColor(Color.BLACK);
            setStatusBarFontColor(false);
            // 设置window的biz_page统一入口
            TrackerHelper.putBizPage(this, "video_immersive_list");
        }

        /**
         * 更新当前请求类型
         */
        public void setCurReqType(String curReqType) {
            // The base body stores nothing. With no dispatch the argument is dropped and
            // getCurReqType keeps returning its default, so a window that needs this value must
            // override both methods together.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53600")) {
                change.ipc$dispatch("53600", new Object[]{this, curReqType});
            }
        }

        public String getCurReqType() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53317")) {
                return (String) change.ipc$dispatch("53317", new Object[]{this});
            }
            // Without a dispatch or an override this is always the FIRSTIN request type. For
            // example, calling setCurReqType with any string and then calling this method still
            // yields the FIRSTIN type string.
            return NetConstDef.RealTimeReqType.FIRSTIN.type;
        }

        /**
         * Abstract and with no dispatch path, so every concrete window must report its own channel
         * type.
         */
        public abstract ChannelType getCurChannelType();

        /**
         * 从指定下标开始播放
         */
        public abstract void startPlay(int postion, boolean isRetry);

        /**
         * Defaults to null, so callers must null-check the player widget unless a subclass or a
         * dispatch supplies one.
         */
        public ImmersiveBasePlayerWidget getImmersivePlayerWidget() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53391")) {
                return (ImmersiveBasePlayerWidget) change.ipc$dispatch("53391", new Object[]{this});
            }
            return null;
        }

        /**
         * Also null by default; the data sync service exists only when an override or a dispatch
         * provides it.
         */
        public ISTDataSyncService getDataSyncService() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53355")) {
                return (ISTDataSyncService) change.ipc$dispatch("53355", new Object[]{this});
            }
            return null;
        }

        public boolean isFromImmersiveWindow() {
            IpChange change = $ipChange;
            // The dispatch result is cast to Boolean and auto-unboxed, so a dispatch that returned
            // null would throw NullPointerException here. The same holds for every Boolean,
            // Integer and Long result in this class.
            if (AndroidInstantRuntime.support(change, "53470")) {
                return (Boolean) change.ipc$dispatch("53470", new Object[]{this});
            }
            return false;
        }

        /**
         * Defaults to false, like isFromImmersiveWindow, so a base window claims neither origin.
         */
        public boolean isFromListenAudioEpisodeWindow() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53477")) {
                return (Boolean) change.ipc$dispatch("53477", new Object[]{this});
            }
            return false;
        }

        @Override // com.alibaba.android.uc.framework.core.mvp.ISTView
        public void setPresenter(IImersiveWindowPresenter iImersiveWindowPresenter) {
            // Unlike the void hooks, the explicit return matters here. A dispatched call replaces
            // the assignment completely, so mImmersiveWindowPresenter keeps its previous value.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53651")) {
                change.ipc$dispatch("53651", new Object[]{this, iImersiveWindowPresenter});
                return;
            }
            this.mImmersiveWindowPresenter = iImersiveWindowPresenter;
        }

        /**
         * 获取当前持有的seedArticle
         */
        public Article getSeedArticle() {
            // Returns null by default. setSeedArticle and setRecycleViewSeedArticle do nothing in
            // the base class, so a seed passed to either one is not visible here without an
            // override.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53438")) {
                return (Article) change.ipc$dispatch("53438", new Object[]{this});
            }
            return null;
        }

        public void setSeedArticle(Article seedArticle) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53660")) {
                change.ipc$dispatch("53660", new Object[]{this, seedArticle});
            }
        }

        /**
         * Default no-op; the article id reaches any code only when the hook is active.
         */
        public void reloadSeedArticle(String articleId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53568")) {
                change.ipc$dispatch("53568", new Object[]{this, articleId});
            }
        }

        /**
         * 获取当前的窗口实例的引用值
         */
        public String getContextHashCode() {
            // By default this returns an empty string and does not use this object's hashCode, so
            // it does not identify the window unless overridden.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53305")) {
                return (String) change.ipc$dispatch("53305", new Object[]{this});
            }
            return "";
        }

        /**
         * 获取绑定的沉浸式窗口的hashCode
         */
        public int getBindImmersiveWindowHashCode() {
            // Defaults to -1 when neither a dispatch nor an override supplies a bound window's
            // hash.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53288")) {
                return (Integer) change.ipc$dispatch("53288", new Object[]{this});
            }
            return -1;
        }

        /**
         * 设置列表的seedArticle
         */
        public void setRecycleViewSeedArticle(Article seedArticle) {
            // No-op by default and independent of setSeedArticle; the two seed setters are
            // separate hooks.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53654")) {
                change.ipc$dispatch("53654", new Object[]{this, seedArticle});
            }
        }

        /**
         * 更新播放的下标
         */
        public void updateCurrentPosition() {
            // Default no-op. Nothing recomputes the position here, so getCurrentPosition keeps
            // returning 0.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53722")) {
                change.ipc$dispatch("53722", new Object[]{this});
            }
        }

        /**
         * 获取当前列表的下标
         */
        public int getCurrentPosition() {
            // Returns 0 no matter what setCurPosition or updateCurrentPosition received. For
            // example, setCurPosition(7) followed by this call still gives 0 on a base window.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53337")) {
                return (Integer) change.ipc$dispatch("53337", new Object[]{this});
            }
            return 0;
        }

        /**
         * 更新播放的下标
         */
        public void setCurPosition(int curPosition) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53597")) {
                change.ipc$dispatch("53597", new Object[]{this, curPosition});
            }
        }

        /**
         * 页面类型：0 沉浸式列表，其余取值由子类定义（如 5 听视频、6 直播）
         */
        public int getPageType() {
            // The base returns 0, so any window that does not override this is treated as page
            // type 0.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53398")) {
                return (Integer) change.ipc$dispatch("53398", new Object[]{this});
            }
            return 0;
        }

        /**
         * The playing position is a separate value from the current list position. Both default to
         * 0, and neither setter stores anything in the base class.
         */
        public int getPlayingPosition() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53403")) {
                return (Integer) change.ipc$dispatch("53403", new Object[]{this});
            }
            return 0;
        }

        public void setPlayingPosition(int playingPosition) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53642")) {
                change.ipc$dispatch("53642", new Object[]{this, playingPosition});
            }
        }

        /**
         * The flag is ignored by default, and isPullDownRefreshEnable keeps returning false.
         */
        public void pullDownRequestEnable(boolean isRequestData) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53552")) {
                change.ipc$dispatch("53552", new Object[]{this, isRequestData});
            }
        }

        public boolean isPullDownRefreshEnable() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53490")) {
                return (Boolean) change.ipc$dispatch("53490", new Object[]{this});
            }
            return false;
        }

        /**
         * The data source id and the data source type both default to an empty string.
         */
        public String getDataSourceId() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53346")) {
                return (String) change.ipc$dispatch("53346", new Object[]{this});
            }
            return "";
        }

        public String getDataSourceType() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53351")) {
                return (String) change.ipc$dispatch("53351", new Object[]{this});
            }
            return "";
        }

        /**
         * 获取频道id
         */
        public long getChannelId() {
            // The Long result is unboxed to a primitive long. Both this getter and
            // getCidFromScheme use -1L as their default.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53292")) {
                return (Long) change.ipc$dispatch("53292", new Object[]{this});
            }
            return -1L;
        }

        /**
         * 获取通过scheme启动视频开流的reco信息
         */
        public String getRecoidFromScheme() {
            // Empty string by default, just like the other string getters for data source and
            // container.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53410")) {
                return (String) change.ipc$dispatch("53410", new Object[]{this});
            }
            return "";
        }

        /**
         * 获取通过scheme启动视频开流的cid
         */
        public long getCidFromScheme() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53296")) {
                return (Long) change.ipc$dispatch("53296", new Object[]{this});
            }
            return -1L;
        }

        /**
         * 停止下拉/上拉加载刷新
         */
        public void stopRefresh() {
            // Default no-op. Code that ends a pull-down or load-more request gets no effect from
            // this on a base window.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53701")) {
                change.ipc$dispatch("53701", new Object[]{this});
            }
        }

        /**
         * The requesting flag cannot be changed in the base class: setIsRequesting stores nothing
         * and isRequesting returns false, so a base window never reports a request in progress.
         */
        public void setIsRequesting(boolean isRequesting) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53629")) {
                change.ipc$dispatch("53629", new Object[]{this, isRequesting});
            }
        }

        public boolean isRequesting() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53497")) {
                return (Boolean) change.ipc$dispatch("53497", new Object[]{this});
            }
            return false;
        }

        public ImmersiveAguaItem getImmersiveAguaItem() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53386")) {
                return (ImmersiveAguaItem) change.ipc$dispatch("53386", new Object[]{this});
            }
            return null;
        }

        /**
         * 获取列表的fixedList
         */
        public List<AbstractCardData> getRecycleViewFixedList() {
            // The raw List from the dispatch is cast to List<AbstractCardData> with no check on
            // its elements. The default null means there is no list at all, not an empty one, so
            // callers must null-check before iterating.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53424")) {
                return (List) change.ipc$dispatch("53424", new Object[]{this});
            }
            return null;
        }

        /**
         * 清空列表的fixedList
         */
        public void clearFixedList() {
            // No-op by default; clearing and updating the fixed list both take effect only through
            // a dispatch or an override.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53239")) {
                change.ipc$dispatch("53239", new Object[]{this});
            }
        }

        /**
         * 更新列表的fixedList
         */
        public void updateFixedList(List<AbstractCardData> followListDatas, String from) {
            // Both the card list and the from tag go into the dispatch array in parameter order.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53728")) {
                change.ipc$dispatch("53728", new Object[]{this, followListDatas, from});
            }
        }

        /**
         * Default no-op, like forceDestroy; any teardown or screen-clearing work has to live in an
         * override.
         */
        public void clearScreen() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53247")) {
                change.ipc$dispatch("53247", new Object[]{this});
            }
        }

        /**
         * 强制销毁
         */
        public void forceDestroy() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53275")) {
                change.ipc$dispatch("53275", new Object[]{this});
            }
        }

        /**
         * The scroll offset defaults to 0, and setCurScrollY keeps nothing, so reads return 0
         * unless overridden.
         */
        public int getCurScrollY() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53321")) {
                return (Integer) change.ipc$dispatch("53321", new Object[]{this});
            }
            return 0;
        }

        public void setCurScrollY(int scrollY) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53605")) {
                change.ipc$dispatch("53605", new Object[]{this, scrollY});
            }
        }

        /**
         * Defaults to false, while recycleViewIsEmpty defaults to true, so the two emptiness
         * checks give opposite answers on a base window.
         */
        public boolean checkContentEmpty() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53199")) {
                return (Boolean) change.ipc$dispatch("53199", new Object[]{this});
            }
            return false;
        }

        /**
         * Default no-op; the retry happens only through a dispatch or an override.
         */
        public void retryRequestImmersiveSeedArticle() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53578")) {
                change.ipc$dispatch("53578", new Object[]{this});
            }
        }

        /**
         * Abstract like getCurChannelType, so concrete windows must provide the channel item
         * themselves.
         */
        public abstract ChannelItem getChannelItem();

        /**
         * Empty string by default.
         */
        public String getContainerId() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53300")) {
                return (String) change.ipc$dispatch("53300", new Object[]{this});
            }
            return "";
        }

        /**
         * The drag flag and the auto-scroll flag pair below both read false by default, whatever
         * value was last set.
         */
        public void setDragging(boolean isDragging) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53609")) {
                change.ipc$dispatch("53609", new Object[]{this, isDragging});
            }
        }

        public boolean getDragging() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53362")) {
                return (Boolean) change.ipc$dispatch("53362", new Object[]{this});
            }
            return false;
        }

        public void setAutoScroll(boolean isAutoScroll) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53594")) {
                change.ipc$dispatch("53594", new Object[]{this, isAutoScroll});
            }
        }

        public boolean getAutoScroll() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53284")) {
                return (Boolean) change.ipc$dispatch("53284", new Object[]{this});
            }
            return false;
        }

        /**
         * 设置是否有新数据
         */
        public void setHasNewData(boolean hasNewData) {
            // hasNewData and hasMoreData default to true, and their setters keep nothing. For
            // example, setHasMoreData(false) followed by getHasMoreData() still returns true on a
            // base window.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53626")) {
                change.ipc$dispatch("53626", new Object[]{this, hasNewData});
            }
        }

        public boolean getHasNewData() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53376")) {
                return (Boolean) change.ipc$dispatch("53376", new Object[]{this});
            }
            return true;
        }

        public void setHasMoreData(boolean hasMoreData) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53620")) {
                change.ipc$dispatch("53620", new Object[]{this, hasMoreData});
            }
        }

        public boolean getHasMoreData() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53368")) {
                return (Boolean) change.ipc$dispatch("53368", new Object[]{this});
            }
            return true;
        }

        /**
         * The merging flag reads false by default, and its setter stores nothing.
         */
        public void setMergingData(boolean isMerging) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53635")) {
                change.ipc$dispatch("53635", new Object[]{this, isMerging});
            }
        }

        public boolean isMergingData() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53482")) {
                return (Boolean) change.ipc$dispatch("53482", new Object[]{this});
            }
            return false;
        }

        /**
         * 滑动到某个位置
         */
        public void scrollToPosition(int position) {
            // Default no-op for any position, including negative or out-of-range values; no bounds
            // are checked here.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53583")) {
                change.ipc$dispatch("53583", new Object[]{this, position});
            }
        }

        public void hidePlayNextAnimation() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53463")) {
                change.ipc$dispatch("53463", new Object[]{this});
            }
        }

        /**
         * The window lifecycle hooks onWindowFirstPushIn, onWindowAttach, onWindowDetach and
         * onItemPushIn are all empty by default. They do work only through a dispatch or an
         * override.
         */
        public void onWindowFirstPushIn() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53542")) {
                change.ipc$dispatch("53542", new Object[]{this});
            }
        }

        public void onWindowAttach() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53529")) {
                change.ipc$dispatch("53529", new Object[]{this});
            }
        }

        public void onWindowDetach() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53534")) {
                change.ipc$dispatch("53534", new Object[]{this});
            }
        }

        public void onItemPushIn(int position) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53521")) {
                change.ipc$dispatch("53521", new Object[]{this, position});
            }
        }

        /**
         * Defaults to true, so unless overridden the window reports that it needs pausing when the
         * activity hides.
         */
        public boolean needPauseOnActivityHide() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53504")) {
                return (Boolean) change.ipc$dispatch("53504", new Object[]{this});
            }
            return true;
        }

        /**
         * The int state is passed through unchanged; no state values are interpreted in this
         * class.
         */
        public void onActivityStateChange(int state) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53512")) {
                change.ipc$dispatch("53512", new Object[]{this, state});
            }
        }

        /**
         * reStart, reusePlayerStart, showVideoCover and statExpose are all no-ops in the base
         * class.
         */
        public void reStart() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53559")) {
                change.ipc$dispatch("53559", new Object[]{this});
            }
        }

        public void reusePlayerStart() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53580")) {
                change.ipc$dispatch("53580", new Object[]{this});
            }
        }

        public void showVideoCover() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53691")) {
                change.ipc$dispatch("53691", new Object[]{this});
            }
        }

        public void statExpose() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53698")) {
                change.ipc$dispatch("53698", new Object[]{this});
            }
        }

        /**
         * The RecyclerView, view holder and layout manager getters all default to null, so callers
         * must null-check each one.
         */
        public RecyclerView getCurRecyclerView() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53312")) {
                return (RecyclerView) change.ipc$dispatch("53312", new Object[]{this});
            }
            return null;
        }

        public RecyclerView.ViewHolder getViewHolder() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53447")) {
                return (RecyclerView.ViewHolder) change.ipc$dispatch("53447", new Object[]{this});
            }
            return null;
        }

        public ImmersiveLinearLayoutManager getCurLayoutManager() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53308")) {
                return (ImmersiveLinearLayoutManager) change.ipc$dispatch("53308", new Object[]{this});
            }
            return null;
        }

        /**
         * Null by default, so there is no current card unless an override or a dispatch supplies
         * one.
         */
        public AbstractCardData getCurrentCardData() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53329")) {
                return (AbstractCardData) change.ipc$dispatch("53329", new Object[]{this});
            }
            return null;
        }

        /**
         * The isFirst flag is boxed into the dispatch array. Without a dispatch, nothing is synced
         * or played.
         */
        public void syncListAndPlay(boolean isFirst) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53716")) {
                change.ipc$dispatch("53716", new Object[]{this, isFirst});
            }
        }

        /**
         * 列表是否为空
         */
        public boolean recycleViewIsEmpty() {
            // Defaults to true, so a base window reports its list as empty.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53563")) {
                return (Boolean) change.ipc$dispatch("53563", new Object[]{this});
            }
            return true;
        }

        public void hideAlertViewProxy() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53459")) {
                change.ipc$dispatch("53459", new Object[]{this});
            }
        }

        /**
         * The three check methods return false for any position, even one outside the list, so a
         * base window never reports a video as completed, playing or paused.
         */
        public boolean checkVideoIsPlayCompleted(int position) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53219")) {
                return (Boolean) change.ipc$dispatch("53219", new Object[]{this, position});
            }
            return false;
        }

        public boolean checkVideoIsPlaying(int position) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53225")) {
                return (Boolean) change.ipc$dispatch("53225", new Object[]{this, position});
            }
            return false;
        }

        public boolean checkVideoIsPause(int position) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53207")) {
                return (Boolean) change.ipc$dispatch("53207", new Object[]{this, position});
            }
            return false;
        }

        /**
         * 显示重播
         */
        public void showReplay() {
            // No-op by default, and getShowReplayStatus stays false afterwards.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53683")) {
                change.ipc$dispatch("53683", new Object[]{this});
            }
        }

        /**
         * The position is boxed into the dispatch array; by default nothing replays.
         */
        public void replay(int position) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53573")) {
                change.ipc$dispatch("53573", new Object[]{this, position});
            }
        }

        /**
         * isClearData is forwarded as given; by default there is neither a scroll nor any
         * clearing.
         */
        public void scrollToTop(boolean isClearData) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53588")) {
                change.ipc$dispatch("53588", new Object[]{this, isClearData});
            }
        }

        /**
         * Null by default, so callers must null-check the adapter before use.
         */
        public ImmersiveRecyclerAdapter getAdapter() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53281")) {
                return (ImmersiveRecyclerAdapter) change.ipc$dispatch("53281", new Object[]{this});
            }
            return null;
        }

        /**
         * The recorded id is not kept in the base class, and getRecordTempEpisodeArticleId returns
         * an empty string.
         */
        public void recordTempEpisodeArticleId(String tempEpisodeArticleId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53562")) {
                change.ipc$dispatch("53562", new Object[]{this, tempEpisodeArticleId});
            }
        }

        public String getRecordTempEpisodeArticleId() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53416")) {
                return (String) change.ipc$dispatch("53416", new Object[]{this});
            }
            return "";
        }

        /**
         * Default no-op for any card, including null.
         */
        public void clearEpisodeExpendData(AbstractCardData cardData) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53233")) {
                change.ipc$dispatch("53233", new Object[]{this, cardData});
            }
        }

        /**
         * Same signature as the presenter's deleteImmersiveLiveItems. The window version does
         * nothing by default, and its primitive arguments are boxed into the dispatch array.
         */
        public void deleteImmersiveLiveItems(String itemId, int position, String liveId, boolean isHideEntrance) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53252")) {
                change.ipc$dispatch("53252", new Object[]{this, itemId, position, liveId, isHideEntrance});
            }
        }

        /**
         * isForward comes first in both the signature and the dispatch array. The array is read by
         * position, so if the parameter order changes the array must change with it.
         */
        public void deleteImmersiveRangeItems(boolean isForward, String itemId, int position, String liveId, boolean isHideEntrance) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53261")) {
                change.ipc$dispatch("53261", new Object[]{this, isForward, itemId, position, liveId, isHideEntrance});
            }
        }

        /**
         * showErrorContent, showEmptyContent, showContentOffLine and showLoadingView are separate
         * no-op hooks, and none of them hides the others in the base class.
         */
        public void showErrorContent() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53674")) {
                change.ipc$dispatch("53674", new Object[]{this});
            }
        }

        /**
         * The select panel check and the bottom sheet check both report false by default.
         */
        public boolean selectPanelIsShowing() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53589")) {
                return (Boolean) change.ipc$dispatch("53589", new Object[]{this});
            }
            return false;
        }

        public boolean bottomSheetDialogIsShowing() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53190")) {
                return (Boolean) change.ipc$dispatch("53190", new Object[]{this});
            }
            return false;
        }

        public void showLoadingView() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53679")) {
                change.ipc$dispatch("53679", new Object[]{this});
            }
        }

        /**
         * Default no-op; exiting full screen happens only through a dispatch or an override.
         */
        public void exitFullScreen() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53271")) {
                change.ipc$dispatch("53271", new Object[]{this});
            }
        }

        public void showContentOffLine() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53666")) {
                change.ipc$dispatch("53666", new Object[]{this});
            }
        }

        /**
         * startVideo, stopVideo and pauseVideo are no-ops by default. startPlay is the only
         * playback method that subclasses must implement.
         */
        public void startVideo() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53694")) {
                change.ipc$dispatch("53694", new Object[]{this});
            }
        }

        public void stopVideo() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53705")) {
                change.ipc$dispatch("53705", new Object[]{this});
            }
        }

        public void pauseVideo() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53546")) {
                change.ipc$dispatch("53546", new Object[]{this});
            }
        }

        /**
         * Both footer methods are no-ops by default. setFooterType also forwards an int footer
         * type after the state.
         */
        public void switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState footerState) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53708")) {
                change.ipc$dispatch("53708", new Object[]{this, footerState});
            }
        }

        public void setFooterType(IFooterLoadingLayout.IFooterState.DefaultFooterState footerState, int footType) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53614")) {
                change.ipc$dispatch("53614", new Object[]{this, footerState, footType});
            }
        }

        /**
         * The int header state is forwarded unchanged; no state values are defined here.
         */
        public void switchHeaderState(int headerState) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53712")) {
                change.ipc$dispatch("53712", new Object[]{this, headerState});
            }
        }

        public void showEmptyContent() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53670")) {
                change.ipc$dispatch("53670", new Object[]{this});
            }
        }

        /**
         * 是否处于重播显示状态
         */
        public boolean getShowReplayStatus() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53442")) {
                return (Boolean) change.ipc$dispatch("53442", new Object[]{this});
            }
            return false;
        }

        /**
         * 获取恢复状态
         */
        public boolean getResumeStatus() {
            // Defaults to true, unlike getShowReplayStatus, which defaults to false.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "53429")) {
                return (Boolean) change.ipc$dispatch("53429", new Object[]{this});
            }
            return true;
        }
    }
    /** 窗口对应的presenter **/
    interface IImersiveWindowPresenter extends ISTPresenter {
        /**
         * Members of this interface are implicitly public and abstract, so each presenter
         * implementation must provide every method declared here.
         */
        boolean isLandscapeWindow();

        void onDestroy();

        /**
         * Counterpart of the window's setPresenter; once both have been called, the window and the
         * presenter refer to each other.
         */
        void bindView(AbstractImmersiveWindow immersiveWindow);

        void initWithBundle(@NonNull Bundle immersiveWindowParams);

        /**
         * 请求redirection数据
         *
         * @param uniqueId 数据的唯一标识
         */
        void requestRedirectionInfo(String uniqueId);

        void setLandscapeRotated(boolean isRotated);

        void checkSeedArticleRequestSuccess();

        /**
         * The channel type is typed; the request type, seed id, user id and request time are all
         * passed as strings.
         */
        void requestImmersiveSeedArticle(ChannelType channelType, String reqType, String seedId, String userId, String requestTime);

        void autoRequestUpDataBySeedArticle(Article seedArticle);

        /**
         * Takes the same parameter list as the window's method of the same name.
         */
        void deleteImmersiveLiveItems(String itemId, int position, String liveId, boolean isHideEntrance);

        /**
         * Same parameters and order as the window's deleteImmersiveRangeItems, with isForward
         * first.
         */
        void deleteImmersiveRangeItems(boolean isForward, String itemId, int position, String liveId, boolean isHideEntrance);

        void saveImmersiveConsumeArticle(int index);

        void synDeleteSeedArticleCard(boolean isSynAllSubsequentCards);

        void onPullDownToRefresh();

        /**
         * Decides from the given seed article whether an immersive request is allowed.
         */
        boolean enableImmersiveRequest(Article seedArticle);

        /**
         * Builds a card list from an InfoFlowResponse.
         */
        List<AbstractCardData> handleDuplicateReqList(InfoFlowResponse infoFlowResponse);

        void configImmersiveBySeedArticle(Article seedArticle);

        void requestLandscapeData(Article seedArticle);

        void requestLiveArticle(ImmersiveLiveReqBean liveReqBean);

        void requestRealTimeArticlesBySeed(Article seedArticle, String source);

        /**
         * Takes the channel id, a card list and a flag telling whether this is a refresh request.
         */
        void forceRefreshChannelArticle(long channelId, List<AbstractCardData> cardList, boolean isRefreshRequest);

        void checkRequestMore();

        /**
         * Reports its results through the ChannelArticleDataCallback, as requestRealTimeArticles
         * does; the real-time variant also takes a RealTimeRequestParam.
         */
        void requestChannelArticles(NetConstDef.ChannelMethodType methodType, ChannelRefreshType refreshType, ChannelItem channel, ChannelType channelType, ChannelArticleDataCallback dataCallback);

        void requestRealTimeArticles(NetConstDef.ChannelMethodType methodType, RealTimeRequestParam param, ChannelRefreshType refreshType, ChannelItem channel, ChannelType channelType, ChannelArticleDataCallback dataCallback);

        void addRequestParams(ChannelArticleRequestParam param, ChannelItem channel);

        @NonNull
        IChannelArticleModel ensureChannelArticleModel(@NonNull ChannelType channelType);

        /**
         * Builds a RealTimeRequestParam, the type requestRealTimeArticles takes, from a seed id, a
         * request type and a source.
         */
        RealTimeRequestParam generateRealTimeRequestParam(String seedId, String reqType, String source);

        String getRecoType();

    }
}
