/*
 * Presenter for an episode immersive window that loads newer items at the top of its list by
 * pull-down. autoRequestUpDataBySeedArticle decides whether pull-down is allowed, builds a
 * real-time request parameter from the seed article and may start a refresh itself.
 * onPullDownToRefresh passes a chain of guards, then sends either that real-time request or
 * checkRequestMore. handleChannelArticles prepends the returned items and shifts the current and
 * playing positions past them. isRequesting and realTimeParam are shared across these steps and
 * are reset when a response arrives.
 */
package com.alibaba.android.uc.business.bailing;

import android.os.Message;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.bean.RealTimeRequestParam;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveDataTransferHelper;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.innermodel.article.ChannelArticleDataCallback;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;

public class ImmersiveEpisodeWindowPresenter extends ImmersiveWindowPresenter {


    private static transient IpChange $ipChange;
    /**
     * Set in requestArticles and cleared in handleChannelArticles. While it is true,
     * onPullDownToRefresh only stops the refresh.
     */
    private boolean isRequesting = false;                   // 实时增量请求中
    /**
     * When true, a pull-down sends requestArticles with realTimeParam instead of calling
     * checkRequestMore.
     */
    protected boolean mFirstRequestFromAutoPull = false;    // 首次请求是否由自动下拉发起
    /**
     * Built from the seed article and cleared on the first response. A later pull-down therefore
     * passes null to requestArticles, which then falls back to requestChannelArticles.
     */
    private RealTimeRequestParam realTimeParam;             // 实时拉取新数据请求参数
    public ImmersiveEpisodeWindowPresenter(STActivityContext context) {
        super(context);
    }

    @Override
    protected NetConstDef.RealTimeReqType getRealTimeReqType() {
        if (AndroidInstantRuntime.support($ipChange, "52847")) {
            return (NetConstDef.RealTimeReqType) $ipChange.ipc$dispatch("52847", new Object[]{this});
        }

        // Marks real-time requests from this presenter with the episode refresh type.
        return NetConstDef.RealTimeReqType.EPISODE_REFRESH;
    }

    @Override
    protected NetConstDef.RequestSceneType getCurrentRequestSceneType() {
        if (AndroidInstantRuntime.support($ipChange, "52842")) {
            return (NetConstDef.RequestSceneType) $ipChange.ipc$dispatch("52842", new Object[]{this});
        }

        return NetConstDef.RequestSceneType.EPISODE_PLAYER;
    }

    private void handleChannelArticles(long channelId, InfoFlowResponse response) {
        if (AndroidInstantRuntime.support($ipChange, "52851")) {
            $ipChange.ipc$dispatch("52851", new Object[]{this, channelId, response});
            return;
        }

        new StringBuilder("onChannelArticleDataCallback channelId = ").append(channelId).append(" response = ").append(response);
        // Both fields are reset before the response is inspected, so success and failure alike
        // allow the next request.
        isRequesting = false;
        realTimeParam = null;
        ImmersiveRecyclerAdapter adapter = mImmersiveWindow.getAdapter();
        // Only a non-null response whose error code equals "-1000" takes the insertion path;
        // everything else goes to the error branch.
        if (response != null && StringUtil.equals(response.mErrorCode, "-1000")) {
            mImmersiveWindow.hideAlertViewProxy();
            // Items pass through handleDuplicateReqList and then removeDuplicateData. If the
            // second step leaves nothing, the header state is left unchanged.
            List<AbstractCardData> list = handleDuplicateReqList(response);
            if (!CollectionUtil.isEmpty(list)) {
                List<AbstractCardData> realTimeDataList = removeDuplicateData(list);
                if (!CollectionUtil.isEmpty(realTimeDataList)) {
                    adapter.updateHeaderFixedList(realTimeDataList, "");
                    // The new items sit in front of the old ones, so both positions move by their
                    // count: with position 3 and five new items, the current and playing positions
                    // both become 8 and still point at the same items.
                    mImmersiveWindow.setCurPosition(mImmersiveWindow.getCurrentPosition() + realTimeDataList.size());
                    mImmersiveWindow.setPlayingPosition(mImmersiveWindow.getPlayingPosition() + realTimeDataList.size());
                    mImmersiveWindow.switchHeaderState(0);
                }
            } else {
                // An empty result marks that no new data exists, which also disables pull-down,
                // and switches the header to state 1.
                hasNewData(false);
                mImmersiveWindow.switchHeaderState(1);
            }
        } else {
            // On failure, an empty list shows the full error content. Otherwise the items stay and
            // only the header switches to state 2.
            if (CollectionUtil.isEmpty(adapter.getFixedList())) {
                mImmersiveWindow.showErrorContent();
            } else {
                mImmersiveWindow.switchHeaderState(2);
            }
        }
    }

    /**
     * 向服务端请求新数据
     *
     * @param param 实时请求参数
     */
    private void requestArticles(RealTimeRequestParam param) {
        if (AndroidInstantRuntime.support($ipChange, "52882")) {
            $ipChange.ipc$dispatch("52882", new Object[]{this, param});
            return;
        }

        // Set before the request is sent, so a second pull-down during the wait is rejected.
        isRequesting = true;
        // Both branches request UP with MANUAL refresh for the current channel and send the
        // response to handleChannelArticles. Only the real-time branch carries mSeedTransferInfo
        // and the parameter.
        if (param != null) {
            requestRealTimeArticles(NetConstDef.ChannelMethodType.UP, mSeedTransferInfo, param, ChannelRefreshType.MANUAL,
                    mImmersiveWindow.getChannelItem(), mImmersiveWindow.getCurChannelType(), new ChannelArticleDataCallback() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onChannelArticleDataCallback(long channelId, InfoFlowResponse response) {
                            if (AndroidInstantRuntime.support($ipChange, "52811")) {
                                $ipChange.ipc$dispatch("52811", new Object[]{this, channelId, response});
                                return;
                            }

                            handleChannelArticles(channelId, response);
                        }
                    });
        } else {
            requestChannelArticles(NetConstDef.ChannelMethodType.UP, ChannelRefreshType.MANUAL,
                    mImmersiveWindow.getChannelItem(), mImmersiveWindow.getCurChannelType(), new ChannelArticleDataCallback() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onChannelArticleDataCallback(long channelId, InfoFlowResponse response) {
                            if (AndroidInstantRuntime.support($ipChange, "52819")) {
                                $ipChange.ipc$dispatch("52819", new Object[]{this, channelId, response});
                                return;
                            }

                            handleChannelArticles(channelId, response);
                        }
                    });
        }
    }

    /**
     * 根据种子文章准备实时请求参数，并按开关自动触发下拉刷新
     *
     * @param seedArticle 种子文章
     */
    @Override
    public void autoRequestUpDataBySeedArticle(@NonNull Article seedArticle) {
        if (AndroidInstantRuntime.support($ipChange, "52834")) {
            $ipChange.ipc$dispatch("52834", new Object[]{this, seedArticle});
            return;
        }

        // The null check still runs despite @NonNull, because the annotation is not enforced at
        // runtime.
        if (seedArticle == null) {
            hasNewData(false);
            return;
        }
        // enableImmersiveRequest is consulted only when a window exists. A refusal disables
        // pull-down.
        if (mImmersiveWindow != null && !enableImmersiveRequest(seedArticle)) {
            // 不允许实时请求时，关闭下拉加载
            hasNewData(false);
            return;
        }
        hasNewData(true);
        mFirstRequestFromAutoPull = true;
        // A page type of 5 selects the listen-video scene type and any other value selects the
        // default immersive scene type. The type is sent as a string.
        realTimeParam = generateRealTimeRequestParam(seedArticle.getId(),
                getRealTimeReqType().type,
                String.valueOf(mImmersiveWindow.getPageType() == 5
                        ? STFeedSceneType.LISTEN_VIDEO_IMMERSIVE.type :
                        STFeedSceneType.BAILING_IMMERSIVE.type));
        if (seedArticle.getBean() != null && seedArticle.getBean().extension != null) {
            // The parent item id is filled in only when the seed carries both a bean and an
            // extension.
            realTimeParam.realTimeReqParentItemId = seedArticle.getBean().extension.partId;
        }
        // Without the switch, the parameter waits for the user's own pull-down.
        if (ImmersiveAguaSwitcher.enableAutoPullDownToRefresh()) {
            onPullDownToRefresh();
        }
    }


    /**
     * Records the flag and enables or disables pull-down to match it. Does nothing when there is
     * no window.
     */
    protected void hasNewData(boolean hasNewData) {
        if (AndroidInstantRuntime.support($ipChange, "52860")) {
            $ipChange.ipc$dispatch("52860", new Object[]{this, hasNewData});
            return;
        }

        if (mImmersiveWindow == null) {
            return;
        }
        mImmersiveWindow.setHasNewData(hasNewData);
        mImmersiveWindow.pullDownRequestEnable(hasNewData);
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onPullDownToRefresh() {
        if (AndroidInstantRuntime.support($ipChange, "52863")) {
            $ipChange.ipc$dispatch("52863", new Object[]{this});
            return;
        }

        // The guards run in order: a request in flight, pull-down disabled, no new data, and a
        // position past the pre-request limit. Each one stops here without a request.
        if (isRequesting) {
            STFeedsTraceUtils.info("ImmersiveEpisodeWindowPresenter", TOCTrackerMsgBean.builder()
                    .setBizType("Immersive")
                    .setInvokeInfo("checkRequestMore")
                    .setMsg("当前正在发起实时请求的类型是：" + mImmersiveWindow.getCurReqType())
                    .build());
            mImmersiveWindow.stopRefresh();
            return;
        }
        if (!mImmersiveWindow.isPullDownRefreshEnable()) {
            STFeedsTraceUtils.info("ImmersiveEpisodeWindowPresenter", TOCTrackerMsgBean.builder()
                    .setBizType("Immersive")
                    .setInvokeInfo("checkRequestMore")
                    .setMsg("下拉加载功能还未开启")
                    .build());
            return;
        }
        if (!mImmersiveWindow.getHasNewData()) {
            // 无更多内容
            mImmersiveWindow.switchHeaderState(1);
            mImmersiveWindow.pullDownRequestEnable(false);
            return;
        }
        ImmersiveAguaItem item = mImmersiveWindow.getImmersiveAguaItem();
        // With preRequestCount 3, position 3 still requests and position 4 only resets the header
        // to state 0.
        if (mImmersiveWindow.getCurrentPosition() > item.preRequestCount) {
            // 当前位置超过预请求数量，不发起请求
            mImmersiveWindow.switchHeaderState(0);
            return;
        }
        // Without an earlier auto pull, the decision passes to checkRequestMore.
        if (!mFirstRequestFromAutoPull) {
            checkRequestMore();
        } else {
            requestArticles(realTimeParam);
        }
    }

    @Override
    public void onReceiveEvent(int eventId, Message msg) {
        if (AndroidInstantRuntime.support($ipChange, "52869")) {
            $ipChange.ipc$dispatch("52869", new Object[]{this, eventId, msg});
            return;
        }

        super.onReceiveEvent(eventId, msg);
        // After the base class handles the event, an activity pause stops any running refresh.
        if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE) {
            if (mImmersiveWindow != null) {
                mImmersiveWindow.stopRefresh();
            }
        }
    }

    /**
     * 横转竖请求数据
     *
     * @param seedArticle 种子文章
     */
    @Override
    public void requestLandscapeData(Article seedArticle) {
        if (AndroidInstantRuntime.support($ipChange, "52876")) {
            $ipChange.ipc$dispatch("52876", new Object[]{this, seedArticle});
            return;
        }

        super.requestLandscapeData(seedArticle);
        // Marks new data after the base request, which also re-enables pull-down.
        hasNewData(true); // 横转竖后允许下拉刷新
    }

    @Override
    public void saveImmersiveConsumeArticle(int requestType) {
        if (AndroidInstantRuntime.support($ipChange, "52886")) {
            $ipChange.ipc$dispatch("52886", new Object[]{this, requestType});
            return;
        }

        List<AbstractCardData> cardDataList = mImmersiveWindow.getAdapter().getFixedList();
        // Nothing is saved when requestType is 0, when the bound window hash code is negative or
        // when the list is empty.
        if (requestType == 0
                || mImmersiveWindow.getBindImmersiveWindowHashCode() < 0
                || CollectionUtil.isEmpty(cardDataList)) {
            return;
        }
        int curPosition = mImmersiveWindow.getCurrentPosition();
        // The items are copied into a new list, so later changes to the adapter's list membership
        // do not alter the saved snapshot.
        List<AbstractCardData> tmpList = new ArrayList<>();
        tmpList.addAll(cardDataList);

        STFeedsTraceUtils.info("ImmersiveEpisodeWindowPresenter", TOCTrackerMsgBean.builder()
                .setBizType("Immersive")
                .setInvokeInfo("saveImmersiveConsumeArticle")
                .setMsg("剧集中横转竖保存数据：currentPosition=" + curPosition + "  待合并列表数量：" + tmpList.size())
                .build());
        // Stored under the bound window's hash code, as a pair of the current position and the
        // copied list.
        ImmersiveDataTransferHelper.putLandscapeResultCardList(mImmersiveWindow.getBindImmersiveWindowHashCode(), new Pair<>(curPosition, tmpList));
    }
}
