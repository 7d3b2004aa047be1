/*
 * Receives push notices for one topic and forwards each notice's key/value payload to the
 * observers registered for the room id named in that payload. Registration, removal and dispatch
 * are all posted to the UI thread, so this class changes and reads the observer map only there.
 * Every notice is acknowledged, including empty or unparsable ones, so a bad payload does not hold
 * up the push channel.
 */
package com.alibaba.android.uc.business.liveroom.lwp;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.wukong.base.AckUtils;
import com.google.gson.reflect.TypeToken;
import com.selrovel.idl.Converter;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.calteno.open.comment.protocal.fetcher.IDataFetchProtocol;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 用来接收并分发评论的推送信息
 */
public class LiveRoomMessageReceiver extends ReceiverMessageHandler<NoticeListModel> {

    /**
     * Maps a room id to its list of observers. A room with no observers has no entry at all, not
     * an empty list.
     */
    private ListHashMap<String, IDataFetchProtocol.INotificationObserver> observerMap = new ListHashMap<>();

    public LiveRoomMessageReceiver(String topic) {
        super(topic, NoticeListModel.class);
    }

    /**
     * Notifies the observers in order of registration. Register and unregister calls made from
     * inside onNotification are posted, so they take effect after this loop ends.
     */
    private void dispatchNotification(String roomId, Map dataCallback) {
        Collection<IDataFetchProtocol.INotificationObserver> observers = observerMap.get(roomId);
        if (CollectionUtil.isEmpty(observers)) {
            return;
        }
        for (Iterator<IDataFetchProtocol.INotificationObserver> iter = observers.iterator(); iter.hasNext(); ) {
            iter.next().onNotification(roomId, dataCallback);
        }
    }

    private void addObserver(String roomId, IDataFetchProtocol.INotificationObserver observer) {
        observerMap.putElement(roomId, observer);
    }

    private void removeObserver(String roomId, IDataFetchProtocol.INotificationObserver observer) {
        observerMap.removeElement(roomId, observer);
    }

    /**
     * The payload must carry a non-empty roomId, which is checked here before posting.
     */
    private void dispatchOnUiThread(final String roomId, final Map dataCallback) {
        AssertUtil.mustNotEmpty(roomId);
        ThreadManager.runOnUiThread(() -> dispatchNotification(roomId, dataCallback));
    }

    @VisibleForTesting
    public ListHashMap<String, IDataFetchProtocol.INotificationObserver> getNotificationProtocolMap() {
        return observerMap;
    }

    /**
     * Empty keys are ignored. The add is posted rather than run inline, so an observer registered
     * now misses any dispatch already queued ahead of it.
     */
    public void registerMessageReceiver(final String key, final IDataFetchProtocol.INotificationObserver observer) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ThreadManager.runOnUiThread(() -> addObserver(key, observer));
    }

    public void unregisterMessageReceiver(final String key, final IDataFetchProtocol.INotificationObserver observer) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ThreadManager.runOnUiThread(() -> removeObserver(key, observer));
    }

    @Override
    public void onReceived(NoticeListModel noticeListModel, AckCallback ackCallback) {
        // A null model or an empty notice list is traced as the literal string "null" and
        // acknowledged.
        if (noticeListModel == null || CollectionUtil.isEmpty(noticeListModel.noticeModels)) {
            //数据异常也ack 不影响推送
            traceReceived("null");
            AckUtils.ackSuccess(ackCallback);
            return;
        }

        // only the first notice is handled
        Iterator<NoticeModel> iterator = noticeListModel.noticeModels.iterator();
        if (iterator.hasNext()) {
            NoticeModel noticeModel = iterator.next();
            byte[] content = noticeModel.content;
            String check = null;
            // A notice with empty content is neither dispatched nor traced, though it is still
            // acknowledged below.
            if (null != content && content.length > 0) {
                try {
                    check = (String) Converter.castByType(String.class, content);
                } catch (Exception exception) {
                    AssertUtil.fail(exception);
                }
                if (!TextUtils.isEmpty(check)) {
                    // The payload must be a flat JSON object of string values, and its roomId
                    // entry picks the observers.
                    Map<String, String> map = (Map<String, String>) GsonUtil.parse(check,
                        new TypeToken<HashMap<String, String>>() {
                        }.getType());
                    if (map != null) {
                        String roomId = map.get("roomId");
                        dispatchOnUiThread(roomId, map);
                    }
                }
                // Traced whether or not the payload parsed; check may be null if the cast failed.
                traceReceived(check);
            }
        }
        // Reached on every path through this branch, so acknowledgement never depends on parsing
        // or dispatch succeeding.
        AckUtils.ackSuccess(ackCallback);
    }

    /**
     * 一个key对应多个值的HashMap，封装了对集合元素的添加与移除
     *
     * @param <V> 一个Key 下面可能有多个回调Listener
     */
    public static class ListHashMap<K, V> extends HashMap<K, Collection<V>> {

        /**
         * Duplicates are kept: adding the same observer twice makes it notified twice for each
         * dispatch.
         */
        public void putElement(K key, V t) {
            Collection<V> array = get(key);
            if (array == null) {
                array = new ArrayList<>();
                this.put(key, array);
            }

            array.add(t);
        }

        /**
         * Null keys or values are ignored. Only one occurrence is removed, and the key is dropped
         * once its list is empty.
         */
        public void removeElement(K key, V t) {
            if (key == null || t == null) {
                return;
            }
            Collection<V> array = get(key);
            if (array == null) {
                return;
            }
            array.remove(t);
            if (array.isEmpty()) {
                // 如果已经空了，那么可以干脆把列表移除掉
                remove(key);
            }
        }
    }

    private static void traceReceived(String msg){
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder().setBizType("push").setInvokeInfo("onReceived").setMsg(msg).build());
    }
}
