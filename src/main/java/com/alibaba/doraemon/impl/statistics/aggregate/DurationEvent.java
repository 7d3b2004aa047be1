/*
 * Measures the wall-clock duration of one event and of named sub-events inside it. startSubEvent
 * and endSubEvent time each sub-event and keep mUnFinishedCount of those still open, and endEvent
 * marks the whole event as ended. The total mValue is computed by whichever of endEvent or the
 * last endSubEvent runs last. In debug or gray running mode the event and every sub-event are then
 * logged. The three timing methods are synchronized on the instance, so the counter and flags
 * change together.
 */
package com.alibaba.doraemon.impl.statistics.aggregate;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 耗时统计事件
 */
public class DurationEvent extends Event{
	/**
	 * When AndroidInstantRuntime.support reports that this IpChange handles a method's id, that
	 * method passes its arguments to ipc$dispatch and skips its own body.
	 */
	private static transient IpChange $ipChange;
	private SimpleDateFormat mStartSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private static final String TAG = "DurationEvent";
	public HashMap<String, SubEvent> mSubEvents = new HashMap<String, SubEvent>();

	/**
	 * This count must reach zero, together with mIsFinished being set, before the total is
	 * computed.
	 */
	public int mUnFinishedCount = 0;
	public boolean mIsFinished = false;
	/**
	 * Total in milliseconds, measured from the inherited mStart.
	 */
	public long mValue = 0;
	
	/**
	 * 子流程
	 */
	public static class SubEvent{
		public String name;
		public long start = 0;
		public long value = 0;
		public boolean isFinished = false;
	}
	
	public DurationEvent(String eventName) {
		super("DD", eventName);
	}
	
	/**
	 * 开启子流程统计
	 * @param subEventName
	 */
	public synchronized void startSubEvent(String subEventName){
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "8278")) {
		   change.ipc$dispatch("8278", new Object[]{this, subEventName});
		   return;
		}
		// A new name is added and counted, and an ended name is reopened and counted again. A name
		// that is still running is only re-timed, so the count stays the same.
		SubEvent event = mSubEvents.get(subEventName);
		if(event == null){
			event = new SubEvent();
			event.name = subEventName;
			mSubEvents.put(subEventName, event);
			mUnFinishedCount ++;
		}else if(event.isFinished){
			event.isFinished = false;
			mUnFinishedCount ++;
		}
		
		event.start = System.currentTimeMillis();
		event.value = 0;
	}
	
	/**
	 * 结束子流程统计
	 * @param subEventName
	 */
	public synchronized void endSubEvent(String subEventName){
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "8098")) {
		   change.ipc$dispatch("8098", new Object[]{this, subEventName});
		   return;
		}
		
		SubEvent event = mSubEvents.get(subEventName);
		if(event == null || event.isFinished)
			return;
		
		event.value = System.currentTimeMillis() - event.start;
		event.isFinished = true;
		// For example: start A, start B, endEvent (count 2, no total), end A (count 1), end B
		// (count 0, mValue is set).
		int leftCount = -- mUnFinishedCount;
		if(mIsFinished && leftCount == 0){
			mValue = System.currentTimeMillis() - mStart;
			
			//模式选择：debug、gray打印日志
			int mode = Doraemon.getRunningMode();
			if(mode == Doraemon.MODE_DEBUG || mode == Doraemon.MODE_GRAY)
				printLog();
		}
	}
	
	/**
	 * 结束流程统计
	 */
	public synchronized void endEvent(){
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "8046")) {
		   change.ipc$dispatch("8046", new Object[]{this});
		   return;
		}
		mIsFinished = true;
		// While sub-events are still open, the total waits for the last endSubEvent.
		if(mUnFinishedCount == 0){
			mValue = System.currentTimeMillis() - mStart;
			
			//模式选择：debug、gray打印日志
			int mode = Doraemon.getRunningMode();
			if(mode == Doraemon.MODE_DEBUG || mode == Doraemon.MODE_GRAY)
				printLog();
		}
	}

	public DurationEvent(String moduleName, String eventName) {
		super(moduleName, eventName);
	}
	
	public void printLog(){
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "8228")) {
		   change.ipc$dispatch("8228", new Object[]{this});
		   return;
		}
		DoraemonLog.d(TAG, "DurationEvent Start  ======>  module_name: " + mModuleName + " event_name: " + mEventName + " start:" + 
				mStartSdf.format(new Date(mStart)) + " duration:" + mValue + "\n");
		
		// Iterates a HashMap, so sub-events are logged in no fixed order, and any still open show
		// a duration of 0.
		Collection<SubEvent> enumValues = mSubEvents.values();
		Iterator<SubEvent> iterator = enumValues.iterator();
		while(iterator.hasNext()){
			SubEvent subEvent = iterator.next();
			DoraemonLog.d(TAG, "subevent: " + subEvent.name + " start:" + mStartSdf.format(new Date(subEvent.start)) + " duration:" + subEvent.value + "\n");
		}
		DoraemonLog.d(TAG, "DurationEvent end  ======>");
	}
	
	
}
