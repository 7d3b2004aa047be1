/*
 * Turns any broadcast delivered to this receiver into an event on a shared MutableLiveData.
 * setUpdateEvent chooses which LiveData receives it, and onReceive posts to it. Each method first
 * asks AndroidInstantRuntime whether $ipChange supports its id; if it does, the call is dispatched
 * there and the local body is skipped.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LiveBroadcastReceiverTest extends BroadcastReceiver {

	private static transient IpChange $ipChange;


	/**
	 * onReceive never compares the intent's action with this constant, so every intent that
	 * reaches the receiver fires the event.
	 */
	public static final String BROADCAST_ACTION = "cn.alrebex.liveroom.SPEECH_UPDATED";

	private static MutableLiveData<Void> speechUpdatedEvent = new MutableLiveData<>();

	public static void setUpdateEvent(MutableLiveData<Void> event) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88825")) {
			ipChange.ipc$dispatch("88825", new Object[]{event});
		} else {
			// The static field is replaced as a whole, so only observers of the most recently set
			// LiveData are notified from now on.
			speechUpdatedEvent = event;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "88824")) {
			ipChange.ipc$dispatch("88824", new Object[]{this, context, intent});
			return;
		}
		// postValue hands delivery to the main thread, and null is the only value a Void LiveData
		// can carry, so the event has no payload.
		speechUpdatedEvent.postValue(null);
	}
}
