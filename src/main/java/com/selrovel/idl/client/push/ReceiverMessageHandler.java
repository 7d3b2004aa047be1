package com.selrovel.idl.client.push;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.Marshal;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base class for push handlers. Constructing an instance registers it with DispatchMessage under
 * its topic.
 */
public abstract class ReceiverMessageHandler<T> {
	private static transient IpChange $ipChange;

	public static interface AckCallback {

		/**
		 * if resolve the received payload success,invoke this method
		 */
		void success();

		/**
		 * if resolve the received payload failed,invoke this method
		 * @param msg the failure message
		 */
        void failed(String msg);

		/**
		 * if resolve the received payload success,invoke this method.
         * <P> if model not null, It will convert to payload object and return</P>
		 * @param model the object to return as payload
		 */
        void success(Marshal model);

		/**
         * get the received message's mid
		 * @return the message's mid
		 */
        String getMid();
	}

    private Type type;
    /**
     * The topic is the lookup key without the "/s/" prefix, e.g. "foo" for a push to "/s/foo". A
     * second handler with the same topic replaces the first in the dispatch table.
     */
    private String topic;

    /**
     * the constructor used to handler for which type of topic
     * @param topic the topic to handle
     */
    @SuppressWarnings("unchecked")
    public ReceiverMessageHandler(String topic) {
        // This requires a subclass that directly names a concrete type argument, e.g. new
        // ReceiverMessageHandler<Foo>("bar") { ... }; otherwise the cast or the index lookup
        // fails.
        type =
				((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        this.topic = topic;
        // Registration runs before the subclass constructor body, so the handler is reachable
        // before its own fields are set.
        DispatchMessage.DISPATCH.registryHandler((ReceiverMessageHandler<Object>) this);
    }

	@SuppressWarnings("unchecked")
	public ReceiverMessageHandler(String topic, Class<T> clazz) {
        this.type = clazz;
        this.topic = topic;
        DispatchMessage.DISPATCH.registryHandler((ReceiverMessageHandler<Object>) this);
    }

    /**
     * get the handle object's return type
     * @return the handled type
     */
	public Type getReturnType() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"5258")) {
			return (Type)ipChange.ipc$dispatch("5258", new Object[]{this});
		}
		return type;
	}

	/**
	 * get the handle object's topic
	 * @return the topic
	 */
	public String getTopic() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"5321")) {
			return (String)ipChange.ipc$dispatch("5321", new Object[]{this});
		}
		return topic;
	}

	/**
	 * the callback used to response received
     * @param model the received object
	 * @param ack response interface
	 */
	public abstract void onReceived(T model, AckCallback ack);
	
}
