/*
 * Builds and maintains the flat sectioned list behind the history view, with days keyed by
 * formatDate's MM-dd text in GMT+8 and same-day entries expected to be adjacent. groupHistoryData
 * wraps each day run in a SUM header and a closing SPLIT_LINE item and stamps counts.
 * mergeHistoryData appends a later page and reconciles a day split across the page boundary.
 * updateGroupData renumbers days after deletion and drops days left without normal entries.
 */
package com.alibaba.android.uc.service.dataservice.history.base.util;

import com.alibaba.android.uc.service.dataservice.history.base.bean.CacheHistoryItem;
import com.alibaba.android.uc.service.dataservice.history.base.bean.UserHistoryData;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class UserHistoryDataConfigure {

    /**
     * Created on the first formatDate call, set to GMT+8 and reused by every later call.
     */
    private static Calendar calendar;


    /**
     * 创建分离出整段文本显示条目项
     */
    private static CacheHistoryItem createSplitLineItem(long time, String groupZoneName, String dateInfo, int groupNumber) {
        CacheHistoryItem cacheHistoryItem = new CacheHistoryItem();
        cacheHistoryItem.type = CacheHistoryItem.HISTORY_TYPE_SPLIT_LINE;
        cacheHistoryItem.time = time;
        String curTimeFormatInfo = formatDate(time);
        // Callers pass today's MM-dd as groupZoneName, so a line dated today shows the given label
        // and any other line shows its MM-dd.
        if (!StringUtil.equals(groupZoneName, curTimeFormatInfo)) {
            cacheHistoryItem.dateInfo = curTimeFormatInfo;
        } else {
            cacheHistoryItem.dateInfo = dateInfo;
        }

        cacheHistoryItem.initialGroupNumber = groupNumber;
        cacheHistoryItem.groupNumber = groupNumber;
        return cacheHistoryItem;
    }

    /**
     * Zero-pads month and day and omits the year, so dates compare by month and day only; e.g. a
     * time on 5 March gives "03-05".
     */
    private static String formatDate(long time) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
            TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
            calendar.setTimeZone(timeZone);
        }
        calendar.setTimeInMillis(time);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String monthString = month + "";
        String dayString = day + "";

        return (monthString.length() < 2 ? "0" + monthString : monthString) + "-" + (
                dayString.length()
                        < 2 ? "0" + dayString : dayString);
    }

    /**
     * 计算对应点上方'阅读历史'数量
     */
    private static int countNormalItems(int count, List<CacheHistoryItem> cacheHistoryItems) {
        int normalCount = 0;
        if (CollectionUtil.isEmpty(cacheHistoryItems)) {
            return normalCount;
        }
        // A count past the list end gives 0, not a partial count.
        if (count > cacheHistoryItems.size()) {
            return normalCount;
        }
        for (int i = 0; i < count; i++) {
            if (cacheHistoryItems.get(i).type == CacheHistoryItem.HISTORY_TYPE_NORMAL) {
                normalCount++;
            }
        }
        return normalCount;
    }

    /**
     * 将一批历史条目数据进行初步分组
     */
    public static UserHistoryData groupHistoryData(UserHistoryData historyData) {
        if (historyData == null) {
            return historyData;
        }

        List<CacheHistoryItem> result = new ArrayList<>();

        String todayFormat = formatDate(System.currentTimeMillis());
        String dateInfo = ResHelper.getString(R.string.st_user_center_calendar_today);

        // Starts empty, so the first item opens a day with its own header; the i != 0 guards skip
        // closing a day that does not exist.
        String curFormat = "";
        CacheHistoryItem item;
        long curTime = 0;
        final int size = historyData.historyItems.size();
        if (size == 0) {
            return historyData;
        }
        int count = 0;
        for (int i = 0; i < size; i++) {
            item = historyData.historyItems.get(i);
            String itemFormat = formatDate(item.time);

            // 是否是今天的数据
            if (StringUtil.equals(todayFormat, itemFormat)) {
                item.dateInfo = dateInfo;
            } else {
                item.dateInfo = itemFormat;
            }

            // 一天内的数据统一统计
            if (!StringUtil.equals(itemFormat, curFormat)) {

                // 为上一统计当前编号
                if (i != 0) {
                    // Closes the previous day: its count entries plus the header before them all
                    // get count; e.g. after SUM, A, B, j runs from 2 to 0 over indexes 0 to 2.
                    for (int j = count; j >= 0; j--) {
                        CacheHistoryItem cacheHistoryItem = result.get(result.size() - 1 - j);
                        cacheHistoryItem.initialGroupNumber = count;
                        cacheHistoryItem.groupNumber = count;
                    }
                }

                // 对当前分割条目进行编号
                if (i != 0) {
                    // The split line takes the previous day's last time and count.
                    result.add(createSplitLineItem(curTime, todayFormat, dateInfo, count));
                }

                // 重置此次统计
                curFormat = itemFormat;
                count = 0;

                // 塞入一天的头部
                CacheHistoryItem head = new CacheHistoryItem();
                head.type = CacheHistoryItem.HISTORY_TYPE_SUM;
                head.time = item.time;
                head.dateInfo = item.dateInfo;
                result.add(head);
            }
            curTime = item.time;
            result.add(item);
            count++;

        }
        // For the last day, a page with more to come takes total.num (0 without total) as the
        // day's full size; otherwise the loaded count is used.
        int sumCount = 0;

        // 更新分组数量
        if (historyData.hasMore) {
            if (historyData.total != null) {
                sumCount = historyData.total.num;
            }
        } else {
            sumCount = count;
        }
        // groupNumber gets the full size and initialGroupNumber the loaded count, e.g. 5 and 3;
        // mergeHistoryData reads both.
        for (int i = count; i >= 0; i--) {
            CacheHistoryItem cacheHistoryItem = result.get(result.size() - 1 - i);
            cacheHistoryItem.groupNumber = sumCount;
            // 特定缓存编号
            cacheHistoryItem.initialGroupNumber = count;
        }

        // 添加分割线条目
        if (historyData.hasMore) {
            // With more pages, the closing split line is added only when total.num equals the
            // loaded count, so an unfinished day stays open for the next page.
            if (historyData.total != null && historyData.total.num == count) {
                result.add(createSplitLineItem(curTime, todayFormat, dateInfo, sumCount));
            }
        } else {
            result.add(createSplitLineItem(curTime, todayFormat, dateInfo, sumCount));
        }

        historyData.historyItems = result;
        return historyData;
    }

    /**
     * 将两批历史条目数据进行合并分组
     */
    public static List<CacheHistoryItem> mergeHistoryData(List<CacheHistoryItem> cacheHistoryItems, List<CacheHistoryItem> newHistoryItems) {

        // If either list is empty the other list itself is returned; otherwise cacheHistoryItems
        // is extended in place and returned.
        if (CollectionUtil.isEmpty(newHistoryItems)) {
            return cacheHistoryItems;
        }
        if (CollectionUtil.isEmpty(cacheHistoryItems)) {
            return newHistoryItems;
        }

        // Only the cache's last item and the new first item are compared, so days are joined only
        // at the page boundary.
        String cacheLastData = formatDate(cacheHistoryItems.get(cacheHistoryItems.size() - 1).time);
        String newDataTop = formatDate(newHistoryItems.get(0).time);

        // 同一天的数据需要合并
        if (StringUtil.equals(cacheLastData, newDataTop)) {
            CacheHistoryItem newDataTopItem = newHistoryItems.get(0);
            // The continuing day's duplicate header is removed, but its counts are still read
            // through newDataTopItem.
            if (newHistoryItems.get(0).type == CacheHistoryItem.HISTORY_TYPE_SUM) {
                newHistoryItems.remove(0);
            }

            // 新条目重新编号
            int realDataCount = Math.min(newDataTopItem.groupNumber + 1, newHistoryItems.size());
            // realDataCount is the header's groupNumber plus one, capped at the new list size;
            // hiddenDate is the header's initialGroupNumber minus the normal items among them, at
            // least 0. E.g. cache tail SUM, c1, c2, c3 at groupNumber 5, new page SUM(2, 2), n1,
            // n2, SPLIT: realDataCount 3, two normal items, hiddenDate 0, so number stays 5.
            int hiddenDate = newDataTopItem.initialGroupNumber - countNormalItems(realDataCount, newHistoryItems);
            if (hiddenDate < 0) {
                hiddenDate = 0;
            }
            int number = cacheHistoryItems.get(cacheHistoryItems.size() - 1).groupNumber - hiddenDate;

            // 缓存数据下一条起的编号修改
            for (int i = cacheHistoryItems.size() - 1; i >= 0; i--) {
                // Walks back over every cache item with the boundary date, header included,
                // stopping at the first other date.
                if (StringUtil.equals(formatDate(cacheHistoryItems.get(i).time), cacheLastData)) {
                    cacheHistoryItems.get(i).groupNumber = number;
                } else {
                    break;
                }
            }

            // 新条目需要更改编号
            for (int i = 0; i < realDataCount; i++) {
                newHistoryItems.get(i).groupNumber = number;
            }

        }

        cacheHistoryItems.addAll(newHistoryItems);
        return cacheHistoryItems;
    }

    /**
     * 为删除对应历史条目后的数据进行更新处理
     */
    public static List<CacheHistoryItem> updateGroupData(List<CacheHistoryItem> cacheHistoryItems, List<CacheHistoryItem> deletedHistoryItems) {
        // With no deletions the list is returned untouched; an empty cache fails an assertion and
        // is returned as is.
        if (CollectionUtil.isEmpty(deletedHistoryItems)) {
            return cacheHistoryItems;
        }
        if (CollectionUtil.isEmpty(cacheHistoryItems)) {
            AssertUtil.fail("Current data is Empty! Can not delete data from it");
            return cacheHistoryItems;
        }

        // Each day is gathered in curList and copied to result only if it still holds a normal
        // entry, so days reduced to header and split line vanish.
        List<CacheHistoryItem> result = new ArrayList<>();
        String curDate = "";
        List<CacheHistoryItem> curList = new ArrayList<>();
        boolean needDele = false;
        int dateSum = 0;
        int dateDeletedCount = 0;
        int size = cacheHistoryItems.size();
        for (int i = 0; i < size; i++) {
            CacheHistoryItem cacheHistoryItem = cacheHistoryItems.get(i);
            String itemDate = formatDate(cacheHistoryItem.time);
            if (!StringUtil.equals(itemDate, curDate)) {
                if (i != 0 && curList.size() > 0) {
                    // 判断子队列是否需要删除
                    for (CacheHistoryItem cacheHistoryItem1 : curList) {
                        if (cacheHistoryItem1.type == CacheHistoryItem.HISTORY_TYPE_NORMAL) {
                            needDele = true;
                            break;
                        }
                    }
                    // 对每日重新编号存在'阅读历史'的列表进行添加
                    if (needDele) {
                        // dateSum equals curList's size, so every item of the day, header and
                        // split line included, gets its remaining normal count.
                        for (int j = 0; j < dateSum; j++) {
                            curList.get(j).groupNumber = dateDeletedCount;
                        }
                        result.addAll(curList);
                    }
                    curList.clear();
                }
                curDate = itemDate;
                dateSum = 0;
                dateDeletedCount = 0;
                needDele = false;
            }
            dateSum++;
            if (cacheHistoryItem.type == CacheHistoryItem.HISTORY_TYPE_NORMAL) {
                dateDeletedCount++;
            }
            curList.add(cacheHistoryItem);
        }
        if (curList.size() > 0) {
            // 判断子队列是否需要删除
            for (CacheHistoryItem cacheHistoryItem : curList) {
                if (cacheHistoryItem.type == CacheHistoryItem.HISTORY_TYPE_NORMAL) {
                    needDele = true;
                    break;
                }
            }
            // The last day is not recounted: its stored groupNumber drops by the deletions dated
            // that day, so a day showing 5 with one such deletion shows 4.
            if (needDele) {
                int dele = 0;
                for (int i = 0, size1 = deletedHistoryItems.size(); i < size1; i++) {
                    if (StringUtil.equals(formatDate(deletedHistoryItems.get(i).time), curDate)) {
                        dele++;
                    }
                }
                for (int i = 0; i < dateSum; i++) {
                    curList.get(i).groupNumber -= dele;
                }
                result.addAll(curList);
            }

        }

        // The caller's list is emptied and a new list is returned, so only the return value holds
        // the data.
        cacheHistoryItems.clear();
        return result;
    }

}
