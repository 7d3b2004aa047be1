/*
 * Turns article page lifecycle and user actions (like, unlike, favorite, comment input, moving to
 * the comment area, share, start, stop, destroy) into client events. Each page visit is kept as a
 * StatRecord in the inherited mStatRecordSet and matched against a key that composeStatRecord
 * builds from the previous page's PV id and the card. onWebStart adds or reuses that record. The
 * action handlers pass its readId, refReadId, parent item fields and begin time to the uploader.
 * onWebStop uploads the duration, and onWebDestroy removes the record and the card's read-id
 * entry. Shares also emit a real-time Seer click event, and start and stop update SpmManager page
 * properties when the spm matches the current container.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.framework.core.environment.STAppGroundHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.DataSource;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.model.SeerPageInfo;
import com.calteno.open.seer.adapter.spm.SpmManager;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebStatHelper extends ProcessStatHelper {
    /**
     * Each method except the constructor first asks AndroidInstantRuntime.support about its key;
     * when it answers true, the call goes to ipc$dispatch with the arguments (and this, for
     * instance methods) and the local body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Starts true; when false, the like, comment, favorite, comment-area, share, start, stop and
     * destroy handlers return without doing anything.
     */
    private static boolean statEnabled = true;

    WebStatHelper(IClientEventUploader clientEventUploader, WebToVideoReadIdHelper webToVideoReadIdHelper) {
        super(clientEventUploader, webToVideoReadIdHelper);
    }

    /**
     * Reports a share that has no real card: it wraps an ArticleItem with item_type -1 and id "0"
     * in an Article. It then calls onShare on the WebStatHelper held by the ClientEventStat
     * singleton, with zero exposure time, position and event type, no user or attribute strings,
     * and a share delay of -1.
     */
    private void trackSportShare(String url, String shareUnit) {
        if (AndroidInstantRuntime.support($ipChange, "35030")) {
            $ipChange.ipc$dispatch("35030", new Object[]{this, url, shareUnit});
            return;
        }

        ArticleItem itemTmp = new ArticleItem();
        itemTmp.item_type = -1;
        itemTmp.id = "0";
        Article article = new Article(itemTmp);
        ClientEventStat.getInstance().getWebStatHelper().onShare(article, url,
                0L, shareUnit, 0, 0, null, null, null, -1);
    }

    /**
     * Builds the biz args for the share click event; the caller may add to the returned HashMap.
     */
    private static Map<String, String> buildTrackParams(AbstractCardData data, boolean isPic, boolean isTips) {
        if (AndroidInstantRuntime.support($ipChange, "35346")) {
            return (Map<String, String>)$ipChange.ipc$dispatch("35346", new Object[]{data, isPic, isTips});
        }

        // common args
        Map<String, String> bizArgs = new HashMap<>();
        // The set fields come from the item's extension only when the card has no aggregated id
        // and is an Article wrapping an ArticleItem. For example, an empty aggregated id with
        // extension partId "p1" and partType 3 gives set_id=p1 and set_type=3. With no extension
        // both keys are left out. Any other card takes its aggregated id and type, even when the
        // id is empty.
        if (TextUtils.isEmpty(data.getAggregatedId()) && data instanceof Article
                && data.getBean() instanceof ArticleItem) {
            ArticleItem articleItem = (ArticleItem) data.getBean();
            if (data.getBean() != null && articleItem.extension != null) {
                bizArgs.put("set_id", articleItem.extension.partId);
                bizArgs.put("set_type", String.valueOf(articleItem.extension.partType));
            }
        } else {
            bizArgs.put("set_id", data.getAggregatedId());
            bizArgs.put("set_type", String.valueOf(data.getAggregatedType()));
        }

        bizArgs.put("content_title", data.getTitle());
        bizArgs.put("page_url", data.getUrl());
        bizArgs.put("content_id", data.getId());
        bizArgs.put("content_type", String.valueOf(data.getItem_type()));
        bizArgs.put("reco_id", data.getRecoid());
        // The booleans are stored as "1" or "0".
        bizArgs.put("is_pic", isPic ? "1" : "0");
        bizArgs.put("is_tips", isTips ? "1" : "0");
        // A channel id of -1 leaves cid out of the map.
        if (data.getChannelId() != -1) {
            bizArgs.put("cid", String.valueOf(data.getChannelId()));
        }
        // 数据源可能为空
        DataSource dataSource = data.getBean().dataSource;
        // Source fields are added only when the bean carries a DataSource.
        if (dataSource != null) {
            bizArgs.put("source_id", String.valueOf(dataSource.getSourceId()));
            bizArgs.put("source_type", String.valueOf(dataSource.getSourceType()));
        }

        return bizArgs;
    }

    /**
     * Sends one real-time Seer click event. The module is the modulePosition argument, or
     * card_share when it is null or empty. The module position is always "0".
     */
    private static void trackClickEvent(String modulePosition, String shareType, String elementPosition,
                                        Map<String, String> bizArgs) {
        if (AndroidInstantRuntime.support($ipChange, "35400")) {
            $ipChange.ipc$dispatch("35400", new Object[]{modulePosition, shareType, elementPosition,
                    bizArgs});
            return;
        }

        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule(TextUtils.isEmpty(modulePosition) ? "card_share" : modulePosition);
        clickEvent.setModulePosition("0");
        // loss_interested and complaint_reporting get shareType joined with "_btn". Every other
        // value, null included, gets "share_", shareType and "_btn" joined by
        // StringUtils.getAppendString.
        if (shareType != null && (shareType.equals("loss_interested") || shareType.equals("complaint_reporting"))) {
            clickEvent.setElement(StringUtils.getAppendString(shareType, "_btn"));
        } else {
            clickEvent.setElement(StringUtils.getAppendString("share_", shareType, "_btn"));
        }
        clickEvent.setElementPosition(elementPosition);
        clickEvent.setBizArgs(bizArgs);
        clickEvent.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().track(clickEvent);
    }

    /**
     * Pushes either the record's start time, or the end time and elapsed time, into the current
     * Seer page properties, always with is_logserver=1.
     */
    private void trackPageDuration(String spm, StatRecord record, boolean isStart) {
        if (AndroidInstantRuntime.support($ipChange, "35404")) {
            $ipChange.ipc$dispatch("35404", new Object[]{this, spm, record, isStart});
            return;
        }

        // Nothing is sent unless spm is non-empty and equals the container id of SpmManager's spm
        // at index 0.
        if (TextUtils.isEmpty(spm)) {
            return;
        }
        if (!TextUtils.equals(SpmManager.getInstance().getSpm(0).getContainerId(), spm)) {
            return;
        }

        Map<String, String> bizArgs = new HashMap<String, String>(4);
        long currentTimeStamp;
        long pageDuration;
        if (isStart) {
            bizArgs.put("start_time", String.valueOf(record.beginTimeMillis));
        } else {
            // On stop, the duration is the time from AndTools.getLwpOrSystemTime minus
            // beginTimeMillis. For example, begin 1000 and now 6000 give end_time 6000 and
            // r_duration 5000.
            currentTimeStamp = AndTools.getLwpOrSystemTime();
            pageDuration = currentTimeStamp - record.beginTimeMillis;
            bizArgs.put("end_time", String.valueOf(currentTimeStamp));
            bizArgs.put("r_duration", String.valueOf(pageDuration));
        }
        bizArgs.put("is_logserver", "1");

        SeerPageInfo pageInfo = SeerPageInfo.create(bizArgs);
        SpmManager.getInstance().updatePageProperties(pageInfo);
    }

    /**
     * Hands the JSON straight to uploadActionFav, with no statEnabled check and no record lookup.
     */
    @Override
    synchronized public void dotFav(JSONObject job) {
        if (AndroidInstantRuntime.support($ipChange, "34822")) {
            $ipChange.ipc$dispatch("34822", new Object[]{this, job});
            return;
        }
        getClientEventUploader().uploadActionFav(job);
    }

    /**
     * Builds a probe with composeStatRecord and a null parent, then returns the stored element at
     * the index that indexOf finds by StatRecord equality, or null when none matches. The result
     * is the stored object itself, so callers act on live state.
     */
    synchronized protected StatRecord findRecord(String refPVId, AbstractCardData data) {
        if (AndroidInstantRuntime.support($ipChange, "34832")) {
            return (StatRecord)$ipChange.ipc$dispatch("34832", new Object[]{this, refPVId, data});
        }

        StatRecord key = composeStatRecord(refPVId, data, null);
        int idx = mStatRecordSet.indexOf(key);
        if (idx >= 0) {
            return mStatRecordSet.get(idx);
        }

        return null;
    }

    /**
     * Factory hook from the base class; here it gives a plain StatRecord.
     */
    @Override
    protected StatRecord newStatRecord() {
        if (AndroidInstantRuntime.support($ipChange, "34841")) {
            return (StatRecord)$ipChange.ipc$dispatch("34841", new Object[]{this});
        }

        return new StatRecord();
    }

    /**
     * 取消点赞
     */
    public void onArticleLikeCancel(AbstractCardData data, AbstractCardData parentData, String refPVId) {
        if (AndroidInstantRuntime.support($ipChange, "34848")) {
            $ipChange.ipc$dispatch("34848", new Object[]{this, data, parentData, refPVId});
            return;
        }

        if (!statEnabled) {
            return;
        }

        // Unlike does not look up the stored set. It uses a record freshly built by
        // composeStatRecord with the parent card and uploads action 9 with its read ids and parent
        // item fields, stamped with System.currentTimeMillis.
        if (data != null) {
            StatRecord record = composeStatRecord(refPVId, data, parentData);
            if (record != null) {
                getClientEventUploader().uploadAction9(data, System.currentTimeMillis(), record.readId, record.refReadId, record.parentItemId, record.parentItemType);
            }
        }
    }

    /**
     * 点赞
     */
    public void onArticleLikeConfirm(AbstractCardData data, AbstractCardData parentData, String refPVId) {
        if (AndroidInstantRuntime.support($ipChange, "34878")) {
            $ipChange.ipc$dispatch("34878", new Object[]{this, data, parentData, refPVId});
            return;
        }

        if (!statEnabled) {
            return;
        }

        // Same flow as the unlike handler, but it uploads action 8.
        if (data != null) {
            StatRecord record = composeStatRecord(refPVId, data, parentData);
            if (record != null) {
                getClientEventUploader().uploadAction8(data, System.currentTimeMillis(), record.readId, record.refReadId, record.parentItemId, record.parentItemType);
            }
        }
    }

    /**
     * 提供原生端内容分享时的打点
     */
    public void onShare(AbstractCardData objectCard, String articleId, long expoTimeMillis,
                        String shareType, int pos, int eventType, String userId,
                        String itemAttrs, String articleAttrs, int shareDelay) {
        if (AndroidInstantRuntime.support($ipChange, "34977")) {
            $ipChange.ipc$dispatch("34977", new Object[]{this, objectCard, articleId, expoTimeMillis, shareType, pos, eventType, userId, itemAttrs, articleAttrs, shareDelay});
            return;
        }

        // Forwards every argument unchanged to uploadAction2, with no record lookup and no
        // statEnabled check.
        getClientEventUploader().uploadAction2(objectCard, articleId, expoTimeMillis, shareType, pos,
                eventType, userId, itemAttrs, articleAttrs, shareDelay);
    }

    /**
     * 点击评论输入框区域
     */
    synchronized public void onWebCommentInputClick(String refPVId, AbstractCardData card, String shareType, String appendContext) {
        if (AndroidInstantRuntime.support($ipChange, "35038")) {
            $ipChange.ipc$dispatch("35038", new Object[]{this, refPVId, card, shareType, appendContext});
            return;
        }

        if (!statEnabled) {
            return;
        }

        // The event is dropped when no stored record exists for this refPVId and card, because the
        // read ids come from that record. Otherwise action 56 is uploaded with the share type, the
        // extra context and the current time.
        if (card != null) {
            StatRecord stat = findRecord(refPVId, card);
            if (stat != null) {
                getClientEventUploader().uploadAction56(shareType, appendContext, card, System.currentTimeMillis(), stat.readId, stat.refReadId, stat.parentItemId, stat.parentItemType);
            }
        }
    }

    /**
     * container页面销毁时，清理已产生但尚未释放的相关数据
     */
    synchronized public void onWebDestroy(String refPVId, AbstractCardData card) {
        if (AndroidInstantRuntime.support($ipChange, "35078")) {
            $ipChange.ipc$dispatch("35078", new Object[]{this, refPVId, card});
            return;
        }
        if (!statEnabled) {
            return;
        }

        // Drops this page's stored record and the card's read-id entry; removeRecord returns null
        // when nothing matches.
        if (card != null) {
            removeRecord(refPVId, card);
            getReadIdHelper().remove(card.getId());
        }
    }

    /**
     * 收藏
     */
    synchronized public void onWebFavorite(String refPVId, AbstractCardData card) {
        if (AndroidInstantRuntime.support($ipChange, "35118")) {
            $ipChange.ipc$dispatch("35118", new Object[]{this, refPVId, card});
            return;
        }

        if (!statEnabled) {
            return;
        }

        // Unlike the like and comment handlers, this uses the record's beginTimeMillis as the
        // event time, then uploads action 4.
        if (card != null) {
            StatRecord stat = findRecord(refPVId, card);
            if (stat != null) {
                getClientEventUploader().uploadAction4(card, stat.beginTimeMillis, stat.readId, stat.refReadId, stat.parentItemId, stat.parentItemType);
            }
        }
    }

    /**
     * 导航至互动页
     */
    synchronized public void onWebNavToCommentArea(String refPVId, AbstractCardData card) {
        if (AndroidInstantRuntime.support($ipChange, "35128")) {
            $ipChange.ipc$dispatch("35128", new Object[]{this, refPVId, card});
            return;
        }

        if (!statEnabled) {
            return;
        }

        if (card != null) {
            StatRecord stat = findRecord(refPVId, card);
            // AssertUtil.mustNotNull is applied to the record unless STEnvironment.isMonkey() is
            // true. Action 55 is still uploaded only when a record exists.
            if (!STEnvironment.isMonkey()) {
                AssertUtil.mustNotNull(stat);
            }
            if (stat != null) {
                getClientEventUploader().uploadAction55(card, System.currentTimeMillis(), stat.readId, stat.refReadId, stat.parentItemId, stat.parentItemType);
            }
        }
    }

    /**
     * 分享
     */
    synchronized public void onWebShare(String refPVId, String targetId, AbstractCardData card, String shareType,
                                        int elementPos, int eventType, boolean isPic, boolean isTips) {
        if (AndroidInstantRuntime.support($ipChange, "35146")) {
            $ipChange.ipc$dispatch("35146", new Object[]{this, refPVId, targetId, card, shareType, elementPos, eventType, isPic, isTips});
            return;
        }
       // A null spmId makes the share click event fall back to the card_share module.
       onWebShare(null, refPVId, targetId, card, shareType, elementPos, eventType, isPic, isTips);
    }

    /**
     * WebPage 启动时调用
     *
     * @param refPVId       上个页面的pvid
     * @param card          文章实体
     * @param parentCard    上个页面的实体
     */
    synchronized public void onWebStart(String refPVId, AbstractCardData card, AbstractCardData parentCard) {
        if (AndroidInstantRuntime.support($ipChange, "35292")) {
            $ipChange.ipc$dispatch("35292", new Object[]{this, refPVId, card, parentCard});
            return;
        }
        // With a null spmId, trackPageDuration returns at once, so only the record bookkeeping and
        // resumeConsume run.
        onWebStart(null, refPVId, card, parentCard);
    }

    /**
     * WebPage 停止时调用
     */
    synchronized public void onWebStop(String refPVId, AbstractCardData card) {
        if (AndroidInstantRuntime.support($ipChange, "35337")) {
            $ipChange.ipc$dispatch("35337", new Object[]{this, refPVId, card});
            return;
        }
        // With a null spmId, no page properties are updated, but the duration upload still runs.
        onWebStop(null, refPVId, card);
    }

    /**
     * Matches the same way findRecord does, but removes and returns the matched record, or returns
     * null.
     */
    synchronized protected StatRecord removeRecord(String refPVId, AbstractCardData data) {
        if (AndroidInstantRuntime.support($ipChange, "35382")) {
            return (StatRecord)$ipChange.ipc$dispatch("35382", new Object[]{this, refPVId, data});
        }

        StatRecord key = composeStatRecord(refPVId, data, null);
        int idx = mStatRecordSet.indexOf(key);
        if (idx >= 0) {
            return mStatRecordSet.remove(idx);
        }
        return null;
    }

    public void trackLogServer(String spmA, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "35396")) {
            $ipChange.ipc$dispatch("35396", new Object[]{this, spmA, bundle});
            return;
        }

        if (bundle == null) {
            return;
        }

        // Only spmA "sport_share" is handled: the bundle's url and shareUnit strings go to
        // trackSportShare. Any other value, or a null bundle, does nothing.
        if ("sport_share".equals(spmA)) {
            trackSportShare(bundle.getString("url"), bundle.getString("shareUnit"));
        }
    }

    synchronized public void onWebShare(String spmId, String refPVId, String targetId, AbstractCardData card, String shareType,
                       int elementPos, int eventType, boolean isPic, boolean isTips) {
        if (AndroidInstantRuntime.support($ipChange, "35181")) {
            $ipChange.ipc$dispatch("35181", new Object[]{this, spmId, refPVId, targetId, card, shareType, elementPos, eventType, isPic, isTips});
            return;
        }

        // Delegates with useStoredTime false, so the upload needs the record that onWebStart
        // stored.
        onWebShare(spmId, refPVId, targetId, card, shareType, elementPos, eventType, isPic, isTips, false);
    }

    /**
     * When an equal record is already stored it is reused; otherwise the new one is added. A
     * repeated start for the same card and referrer therefore keeps a single record.
     */
    public void onWebStart(String spmId, String refPVId, AbstractCardData card, AbstractCardData parentCard) {
        if (AndroidInstantRuntime.support($ipChange, "35302")) {
            $ipChange.ipc$dispatch("35302", new Object[]{this, spmId, refPVId, card, parentCard});
            return;
        }

        if (!statEnabled) {
            return;
        }

        StatRecord record = null;
        if (card != null) {
            record = composeStatRecord(refPVId, card, parentCard);
            StatRecord stat = findRecord(record);
            if (stat != null) {
                record = stat;
            } else {
                addRecord(record);
            }

            // resumeConsume and the start-time update run only while the app is in the foreground.
            // A start in the background leaves the record stored but not resumed.
            if (STAppGroundHelper.getInstance().isForeGround()) {
                record.resumeConsume();
                trackPageDuration(spmId, record, true);
            }
        }
    }

    synchronized public void onWebShare(String spmId, String refPVId, String targetId, AbstractCardData card, String shareType,
                                        int elementPos, int eventType, boolean isPic, boolean isTips, boolean useStoredTime) {
        if (AndroidInstantRuntime.support($ipChange, "35207")) {
            $ipChange.ipc$dispatch("35207", new Object[]{this, spmId, refPVId, targetId, card, shareType, elementPos, eventType, isPic, isTips, useStoredTime});
            return;
        }

        // Delegates with no extra data.
        onWebShare(spmId, refPVId, targetId, card, shareType, elementPos, eventType, isPic, isTips, useStoredTime, null);
    }

    synchronized public void onWebShare(String spmId, String refPVId, String targetId, AbstractCardData card, String shareType,
                                        int elementPos, int eventType, boolean isPic, boolean isTips, boolean useStoredTime,
                                        @Nullable Map<String, String> extData) {
        if (AndroidInstantRuntime.support($ipChange, "35243")) {
            $ipChange.ipc$dispatch("35243", new Object[]{this, spmId, refPVId, targetId, card, shareType, elementPos, eventType, isPic, isTips, useStoredTime, extData});
            return;
        }

        if (!statEnabled) {
            return;
        }

        if (card != null) {
            StatRecord stat;
            // When useStoredTime is true, a freshly composed record is used, so action 2 is
            // uploaded even without a prior onWebStart. When false, the stored record is required,
            // and without it only the click event below is sent.
            if (useStoredTime) {
                stat = composeStatRecord(refPVId, card, null);
            } else {
                stat = findRecord(refPVId, card);
            }
            if (stat != null) {
                getClientEventUploader().uploadAction2(card, targetId, stat.beginTimeMillis,
                        shareType, elementPos, eventType, stat.readId, stat.refReadId, stat.parentItemId,
                        stat.parentItemType);
            }

            Map<String, String> param = buildTrackParams(card, isPic, isTips);
            if (CollectionUtil.isNotEmpty(extData)) {
                // putAll runs last, so extData entries replace built params that share a key.
                param.putAll(extData);
            }
            // A shareType of "unknown" still reaches uploadAction2, but no click event is tracked
            // for it.
            if (!TextUtils.equals(shareType, "unknown")) {
                trackClickEvent(spmId, shareType, String.valueOf(elementPos), param);
            }
        }
    }

    public void onWebStop(String spmId, String refPVId, AbstractCardData card) {
        if (AndroidInstantRuntime.support($ipChange, "35319")) {
            $ipChange.ipc$dispatch("35319", new Object[]{this, spmId, refPVId, card});
            return;
        }

        if (!statEnabled) {
            return;
        }

        if (card != null) {
            // A missing record does nothing. A record that fails isStatRecordValid only gets
            // markStop().
            StatRecord record = findRecord(refPVId, card);
            if (record != null) {
                if (record.isStatRecordValid()) {
                    // The page-duration update and action 1 (beginTimeMillis, duration(), source)
                    // both read the record before reuse() is called on it. The record stays in the
                    // set afterwards.
                    trackPageDuration(spmId, record, false);
                    getClientEventUploader().uploadAction1(card, false, record.beginTimeMillis,
                            record.duration(), record.source, record.readId, record.refReadId,
                            record.parentItemId, record.parentItemType, true);
                    record.reuse();
                } else {
                    record.markStop();
                }
            }
        }
    }
}
