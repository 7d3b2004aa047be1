/*
 * Builds the flat list of typed items a rank screen shows, from a RankBean and a bit mask.
 * generateData adds header items for bits 1, 4 and 2. For bit 8 or 16 it clears the
 * per-organisation cache, caches the bean, and adds the user's own row plus every cached rank row.
 * It then adds at most one empty-state item. Each item carries an integer view type set here: 1
 * background, 10 broadcast, 2 button, 6 refuse, 3 own rank, 4 other ranks, and 7, 8 or 5 for empty
 * states. setScoreBean must be called first for background and broadcast items to carry a score.
 */
package com.alibaba.android.qgsport.utils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.qgsport.bean.BroadcastBean;
import com.alibaba.android.qgsport.bean.SportScore;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.qgsport.step.bean.BaseSportBean;
import com.alibaba.android.qgsport.step.bean.RankBean;
import com.alibaba.android.qgsport.step.bean.RankListBean;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.alibaba.android.qgsport.utils.agua.SportConfig;

import java.util.ArrayList;
import java.util.List;

public class RankDataHelper {
    private static final String TAG = "RankDataHelper";
    /**
     * Stays -1 until a broadcast item is added, and only initBroadcastItem changes it. A later
     * list without a broadcast item therefore leaves the previous index in place.
     */
    private int mBroadcastIndex = -1;
//排行榜数据缓存
    private ArrayMap<Long, List<RankBean>> mMap;
    private Boolean mInitHealthPermission;
    private SportScore mScoreBean;

//    按组织id添加数据
    public void add(RankBean bean) {
        // Beans are grouped by orgId in arrival order, and the map is created on first use. Adding
        // the same bean twice stores it twice, so its rank rows would appear twice in getData.
        if (bean == null) {
            return;
        }
        long orgId = bean.getOrgId();
        if (mMap == null) {
            mMap = new ArrayMap();
        }
        if (!mMap.containsKey(orgId)) {
            mMap.put(orgId, new ArrayList());
        }
        List<RankBean> data = mMap.get(orgId);
        data.add(bean);
        mMap.put(orgId, data);
    }

    /**
     * The bean must be cached before getServiceInfoItem runs, because that method reads its rank
     * rows back through getData. A null bean adds nothing.
     */
    private void addDataToList(RankBean bean, List<BaseSportBean> list) {
        add(bean);
        final List<BaseSportBean> itemList = getServiceInfoItem(bean);
        if (CollectionUtil.isNotEmpty(itemList)) {
            list.addAll(itemList);
        }
    }

    public void clearData() {
        if (mMap != null) {
            mMap.clear();
        }
    }

    /**
     * Example: showTag 9 (1|8) yields the background item, an optional broadcast item, then the
     * own-rank and rank rows, then any empty-state item. Bits are checked in the order 1, 4, 2 and
     * then 8 or 16, which fixes the item order.
     */
    public List<BaseSportBean> generateData(int showTag, RankBean bean) {
        List<BaseSportBean> list = new ArrayList<>();
        LogDebugUtils.log(TAG, "*** generateData() called with: type = " + showTag);
        if (isThisType(showTag, 1)) {
            LogDebugUtils.log(TAG, "generateData() called with: type =  1");
            list.add(getRankBgItem());
            // 初始化一条数据
            if (bean != null && StepManager.getInstance().showBroadcast) {
                // Only the multi-broadcast form is built here, and only when the shared
                // StepManager flag allows broadcasts.
                initBroadcastItem(list, bean.mBroadcastBeans);
            }
        }

        if (isThisType(showTag, 4)) {
            LogDebugUtils.log(TAG, "generateData() called with: type =  2");
            list.add(getRankBtnItem());
        }

        if (isThisType(showTag, 2)) {
            LogDebugUtils.log(TAG, "generateData() called with: type =  4");
            list.add(getRankRefuseItem());
        }

        // Bits 8 and 16 take the same path. Clearing first keeps only this bean's rows for its
        // organisation; otherwise getData would also return rows from earlier beans.
        if (isThisType(showTag, 8) || isThisType(showTag, 16)) {
            LogDebugUtils.log(TAG, "generateData() called with: type =  8 |16");
            clearData();
            addDataToList(bean, list);
        }
        // The checks run in priority order, so at most one empty-state item is added, and none for
        // a null bean.
        if (bean != null) {
            if (bean.isEmpty()) {
                list.add(getRankEmptyList());
            } else if (!bean.isHasOrg()) {
                list.add(getOrgEmpty());
            } else if (bean.isRankListEmpty()) {
                list.add(getRankEmptyFriend());
            }
        }

        return list;
    }

    public int getBroadcastIndex() {
        return mBroadcastIndex;
    }

//    按组织id获取数据
    public List<RankListBean> getData(long orgId) {
        // Returns a new list, empty when nothing is cached or the organisation is unknown. It
        // joins the rank rows of every cached bean for that organisation and skips null beans and
        // beans whose list is empty. The row objects themselves are shared, so callers that change
        // them also change the cached data.
        List<RankListBean> resultList = new ArrayList<>();
        List<RankBean> data;
        if (mMap != null) {
            data = mMap.get(orgId);
            if (data == null) {
                return resultList;
            }

            for (RankBean bean : data) {
                if (bean == null || !bean.isRankListNotEmpty()) {
                    continue;
                }
                resultList.addAll(bean.getRankListInfo());
            }
        }
        return resultList;
    }

    //     broadcast
    private RankListBean getBroadcastItem(SportConfig.UserTips tips) {
        RankListBean item = new RankListBean();
        item.setBroadcast(tips);
        item.setType(9);
        item.setScoreBean(mScoreBean);
        return item;
    }

    private RankListBean getMultiBroadcastItem(List<BroadcastBean> broadcastBeans) {
        RankListBean item = new RankListBean();
        item.setBroadcastBeans(broadcastBeans);
        item.setType(10);
        item.setScoreBean(mScoreBean);
        return item;
    }

    private RankListBean getOrgEmpty() {
        RankListBean item = new RankListBean();
        item.setType(8);
        return item;
    }


    private RankListBean getRankBgItem() {
        RankListBean item = new RankListBean();
        item.setType(1);
        item.setScoreBean(mScoreBean);
        return item;
    }

    @NonNull
    private RankListBean getRankBtnItem() {
        RankListBean item = new RankListBean();
        item.setType(2);
        return item;
    }

    private RankListBean getRankEmptyFriend() {
        RankListBean item = new RankListBean();
        item.setType(5);
        return item;
    }

    private RankListBean getRankEmptyList() {
        RankListBean item = new RankListBean();
        item.setType(7);
        return item;
    }

    @NonNull
    private RankListBean getRankRefuseItem() {
        RankListBean item = new RankListBean();
        item.setType(6);
        return item;
    }

    private List<BaseSportBean> getServiceInfoItem(RankBean bean) {
        RankListBean item;
        List<BaseSportBean> list = new ArrayList<>();
        if (bean != null) {

            // The bean's own RankListBean is changed in place: it gets type 3 and a warning flag
            // that ConfigManager decides from its step count.
            if (bean.getMyRankInfo() != null) {
                item = bean.getMyRankInfo();
                item.showWarnIcon = ConfigManager.getInstance().showLessStepWarn(item.getStep());
                item.setType(3);
                list.add(item);
            }

            List<RankListBean> lists = getData(bean.getOrgId());
            if (CollectionUtil.isNotEmpty(lists)) {
                for (RankListBean rankItem : lists) {
                    if (rankItem != null) {
                        // This sets type 4 on the shared cached rows, not on copies.
                        rankItem.setType(4);
                    }
                }
                list.addAll(lists);
            }
        }
        return list;

    }

    /**
     * Nothing is added for a null or empty list. The index is that of the item just appended:
     * after the background item the list has two entries, so the index becomes 1.
     */
    private void initBroadcastItem(List<BaseSportBean> list, List<BroadcastBean> broadcastBeans) {
        if (CollectionUtil.isEmpty(broadcastBeans)) {
            return;
        }
        list.add(getMultiBroadcastItem(broadcastBeans));
        mBroadcastIndex = list.size() - 1;
    }


    /**
     * True only when every bit of type is set in unionType; for example, 9 matches 1 and 8 but not
     * 2.
     */
    private boolean isThisType(int unionType, int type) {
        return (unionType & type) == type;
    }

    /**
     * Only items built after this call get the new score; items already built keep the earlier
     * reference.
     */
    public void setScoreBean(SportScore scoreBean) {
        mScoreBean = scoreBean;
    }
}
