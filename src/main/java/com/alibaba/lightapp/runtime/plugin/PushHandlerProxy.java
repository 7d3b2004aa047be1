/*
 * Receives push notice lists for one topic and passes each notice on to registered observers as
 * JSON. onReceived walks the NoticeListModel and calls notifyObserver for every notice that has
 * both a type and content. notifyObserver wraps the topic, pushType and the content parsed as a
 * JSON object, and hands the result to each live observer. Observers are held by weak reference in
 * mDataObserverList, and subscribe, unsubscribe and notify all lock that list, so registering does
 * not keep an observer alive. The ack callback is told success only after every notice has been
 * passed on.
 */
package com.alibaba.lightapp.runtime.plugin;

import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.im.base.TraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.Converter;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PushHandlerProxy extends ReceiverMessageHandler<NoticeListModel> {
	private static transient /* synthetic */ IpChange $ipChange;
	public static final String TAG = "PushHandlerProxy";

	/**
	 * Weak references mean a subscriber that is garbage-collected drops out of delivery. Cleared
	 * entries stay in the list and are skipped during notification; nothing here prunes them.
	 */
	private final List<WeakReference<IDataObserver>> mDataObserverList;

	public PushHandlerProxy(String topic) {
		super(topic);
		this.mDataObserverList = new ArrayList();
	}

	/**
	 * Decodes the raw push bytes to a String through Converter and parses that as a JSON object.
	 * Text that is not a JSON object throws, and notifyObserver turns that into an onError call.
	 */
	private JSONObject castBytesToJsonObj(byte[] content) throws Exception {
		// If a handler is registered for this key, the call is forwarded through ipc$dispatch and
		// the local body is skipped; every method in these files follows the same pattern.
		if (AndroidInstantRuntime.support($ipChange, "64488")) {
			return (JSONObject) $ipChange
					.ipc$dispatch("64488", new Object[] { this, content });
		}
		return new JSONObject((String) Converter.castByType(String.class,
				content));
	}

	private void notifyObserver(int pushType, byte[] content) {
		if (AndroidInstantRuntime.support($ipChange, "64495")) {
			$ipChange.ipc$dispatch("64495", new Object[] { this,
					Integer.valueOf(pushType), content });
			return;
		}
		// The list lock is held for the whole loop, so subscribe and unsubscribe cannot change the
		// list mid-iteration; observer callbacks therefore run while the lock is held.
		synchronized (this.mDataObserverList) {
			List dataObserverList = this.mDataObserverList;
			if (!CollectionUtil.isEmpty(dataObserverList)) {
				Iterator it = dataObserverList.iterator();
				while (it.hasNext()) {
					WeakReference<IDataObserver> observerWeakRef = (WeakReference) it
							.next();
					if (observerWeakRef != null) {
						IDataObserver observer = observerWeakRef.get();
						if (observer != null) {
							// The payload is rebuilt for each observer, so a parse failure is
							// reported to each one separately; for example, with two live
							// observers and non-JSON content, both get onError.
							try {
								JSONObject nativeParams = new JSONObject();
								nativeParams.putOpt("topic", getTopic());
								nativeParams.putOpt("pushType",
										Integer.valueOf(pushType));
								nativeParams.putOpt("data",
										castBytesToJsonObj(content));
								observer.onData(getTopic(), pushType,
										nativeParams);
							} catch (Throwable e) {
								TraceUtils
										.trace(TAG,
												"PushHandlerProxy",
												StringUtils.getAppendString(
														"notifyObserver onData failed :",
														e.getMessage()));
								// On the error path the observer receives topic, pushType and the
								// exception text under "message" instead of "data". A failure
								// inside onError itself is only traced, so one failing observer
								// does not stop delivery to the rest.
								try {
									JSONObject nativeParams = new JSONObject();
									nativeParams.putOpt("topic", getTopic());
									nativeParams.putOpt("pushType",
											Integer.valueOf(pushType));
									nativeParams.putOpt("message",
											e.getMessage());
									observer.onError(getTopic(), pushType,
											nativeParams);
									e.printStackTrace();
								} catch (Throwable fatalErr) {
									fatalErr.printStackTrace();
									TraceUtils.trace(
											TAG,
											"PushHandlerProxy",
											StringUtils.getAppendString(
													"notifyObserver error failed :",
													fatalErr.getMessage()));
								}
							}
						}
					}
				}
			}
		}
	}

	public void subscribeDataChanged(IDataObserver observer) {
		if (AndroidInstantRuntime.support($ipChange, "64514")) {
			$ipChange.ipc$dispatch("64514",
					new Object[] { this, observer });
			return;
		}
		synchronized (this.mDataObserverList) {
			this.mDataObserverList.add(new WeakReference(observer));
		}
	}

	public void unSubscribeDataChanged(IDataObserver observer) {
		if (AndroidInstantRuntime.support($ipChange, "64519")) {
			$ipChange.ipc$dispatch("64519",
					new Object[] { this, observer });
			return;
		}
		// Only the first live reference to this exact instance (identity, not equals) is removed,
		// so an observer that subscribed twice keeps one entry.
		WeakReference<IDataObserver> willRemoveRef = null;
		synchronized (this.mDataObserverList) {
			Iterator it = this.mDataObserverList.iterator();
			while (it.hasNext()) {
				WeakReference<IDataObserver> observerWeakRef = (WeakReference) it
						.next();
				if (observerWeakRef != null) {
					IDataObserver observerTemp = observerWeakRef.get();
					if (observerTemp != null
							&& observerTemp == observer) {
						willRemoveRef = observerWeakRef;
						break;
					}
				}
			}
			if (willRemoveRef != null) {
				this.mDataObserverList.remove(willRemoveRef);
			}
		}
	}

	public void onReceived(NoticeListModel dataType,
			ReceiverMessageHandler.AckCallback callback) {
		if (AndroidInstantRuntime.support($ipChange, "64503")) {
			$ipChange.ipc$dispatch("64503", new Object[] { this, dataType, callback });
			return;
		}
		// The trace covers the whole handling and is closed in the finally block on every exit,
		// including the early failed return.
		WKTrace trace = TraceUtil.startTrace("[TAG] PushHandlerProxy");
		trace.info("[Push] pushHandleProxy received");
		try {
			trace.info(StringUtils.getAppendString("[Push] pushHandleProxy received  mid:",
					callback != null ? callback.getMid() : "", ",topic:", getTopic()));
			// A null list or null noticeModels rejects the whole batch through callback.failed.
			// Null notices, or ones missing type or content, are skipped silently and still end in
			// success.
			if (dataType == null || dataType.noticeModels == null) {
				callback.failed("noticeModels is null");
				return;
			}
			Iterator i$ = dataType.noticeModels.iterator();
			while (i$.hasNext()) {
				NoticeModel noticeModel = (NoticeModel) i$.next();
				if (noticeModel != null) {
					Integer type = noticeModel.type;
					if (type != null && noticeModel.content != null) {
						notifyObserver(type.intValue(), noticeModel.content);
					}
				}
			}
			callback.success();
		} catch (Throwable throwable) {
			// Any throwable is only recorded on the trace, so when it happens before
			// callback.success that ack is never sent.
			trace.error("[Push] pushHandleProxy received happen err:" + throwable.getMessage());
		} finally {
			trace.endTrace();
		}
	}
}
