/*
 * Routes incoming push requests to ReceiverMessageHandler objects by topic and returns an
 * acknowledgement Response for each through the transport's callback. Handlers register in a
 * concurrent map keyed by topic; apply strips the "/s/" prefix from the request URL, looks up the
 * handler, and on a miss replies BAD_REQUEST at once. On a hit, decoding and handler work run on a
 * small thread pool, and the handler answers through an AckCallback that builds OK or
 * INTERNAL_SERVER_ERROR responses. Every response sent is also reported to an optional
 * IPushProcessor plugin, as is each decoded model.
 */
package com.selrovel.idl.client.push;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.Marshal;
import com.selrovel.idl.client.plugin.PluginManager;
import com.selrovel.idl.client.plugin.plugins.IPushProcessor;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DispatchMessage implements Receive<Request, Response> {
	private static transient IpChange $ipChange;
	/**
	 * Single instance; creating it registers with whatever push service
	 * DispatchPushServiceProvider holds at that moment, and ReceiverMessageHandler constructors
	 * register into it.
	 */
	public static final DispatchMessage DISPATCH = new DispatchMessage();

	/**
	 * Topic without the "/s/" prefix mapped to its handler; a later handler with the same topic
	 * replaces the earlier one.
	 */
	private Map<String, ReceiverMessageHandler<Object>> handlers =
			new ConcurrentHashMap<String, ReceiverMessageHandler<Object>>();
	private ExecutorService executor = null;

	private DispatchPushServiceProvider pushServiceProvider;
	private DispatchPushService dispatchPushService;

	private DispatchMessage() {
		pushServiceProvider = new DispatchPushServiceProvider();
		dispatchPushService = pushServiceProvider.getDispatchPushService();
		if(dispatchPushService != null) {
			dispatchPushService.patternRegister(this);
		}
		// Two core threads, up to five, extra idle threads end after ten seconds, and a 50-slot
		// queue; when pool and queue are full, CallerRunsPolicy runs the task on the thread that
		// called apply instead of rejecting it.
		this.executor =
                new ThreadPoolExecutor(2, 5, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(50),
						new ThreadPoolExecutor.CallerRunsPolicy());

	}


	private String stripServicePrefix(String topic) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"3997")) {
			return (String)ipChange.ipc$dispatch("3997", new Object[]{this, topic});
		}
		// Example: "/s/order/update" becomes "order/update"; a URL without the prefix is returned
		// unchanged, and null stays null.
		return topic != null && topic.startsWith("/s/") ? topic.substring(3) : topic;
	}

	private void notifyPushAck(Response response) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"4262")) {
			ipChange.ipc$dispatch("4262", new Object[]{this, response});
			return;
		}
		// Any Throwable from the plugin lookup or its callback is caught and dropped, so the
		// observer cannot disturb acknowledgement.
		try {
			if(PluginManager.getService(IPushProcessor.class) != null) {
				PluginManager.getService(IPushProcessor.class).onPushAck(response);
			}
		}catch (Throwable e) {

		}
	}

	private void notifyPushReceive(Request request,Object model,Type type) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"4323")) {
			ipChange.ipc$dispatch("4323", new Object[]{this, request, model, type});
			return;
		}
		try {
			if (PluginManager.getService(IPushProcessor.class) != null) {
				// The processor receives request.startLine() as its url argument, along with the
				// decoded model and the handler's target type.
				PluginManager.getService(IPushProcessor.class).onPushReceive(request.startLine(),request, model, type);
			}
		} catch (Throwable e) {

		}
	}

	public Map<String, ReceiverMessageHandler<Object>> getRegisterHandler() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"4056")) {
			return (Map<String, ReceiverMessageHandler<Object>>)ipChange.ipc$dispatch("4056", new Object[]{this});
		}
		return handlers;
	}

	public boolean isPathRegister(String url) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"4068")) {
			return ((Boolean)ipChange.ipc$dispatch("4068", new Object[]{this, url})).booleanValue();
		}
		// Uses the same prefix stripping as apply, so this answers whether apply would find a
		// handler for that URL.
		return handlers.get(stripServicePrefix(url)) != null;
	}

	public void registryHandler(final ReceiverMessageHandler<Object> handler) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"4430")) {
			ipChange.ipc$dispatch("4430", new Object[]{this, handler});
			return;
		}
		handlers.put(handler.getTopic(), handler);
		if (this.dispatchPushService != null) {
			this.dispatchPushService.registryHandler(handler,
					this);
		}
	}

	public void unSubscribe() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"4672")) {
			ipChange.ipc$dispatch("4672", new Object[]{this});
			return;
		}
		// Delegates with the whole handler map; the map itself is not cleared, so isPathRegister
		// still answers true for registered topics.
		if (this.dispatchPushService != null) {
			this.dispatchPushService.unSubscribeAll(handlers);
		}
	}

	private Response buildStatusResponse(Request request, Constants.Status status) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"4500")) {
			return (Response)ipChange.ipc$dispatch("4500", new Object[]{this, request, status});
		}
		return buildResponse(request, status, null);
	}

    private Response buildResponse(final Request request, Constants.Status status, String payload) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"4615")) {
            return (Response)ipChange.ipc$dispatch("4615", new Object[]{this, request, status, payload});
        }
        Response.Builder builder = Response.response(request, status);
        // Bytes come from the string in the platform default charset; a null payload leaves the
        // response without one.
        if (payload != null)
            builder.payload(payload.getBytes());
        return builder.build();
    }

	@Override
	public void apply(final Request request, final Callback<Response> callback) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"3921")) {
			ipChange.ipc$dispatch("3921", new Object[]{this, request, callback});
			return;
		}

		String topic = stripServicePrefix(request.url());
		// Happens only when request.url() is null; no handler can match, so the push is refused at
		// once with BAD_REQUEST.
		if (topic == null) {
			Response response = buildStatusResponse(request, Constants.Status.BAD_REQUEST);
			callback.apply(response);
			notifyPushAck(response);
			return;
		}
		final ReceiverMessageHandler handler = handlers.get(topic);
		if (handler == null) {
			Response response = buildStatusResponse(request, Constants.Status.BAD_REQUEST);
			callback.apply(response);
			notifyPushAck(response);
			return;
		}

        // Each call of an ack method sends its own response, both to the transport callback and to
        // the push processor.
        final ReceiverMessageHandler.AckCallback ack = new ReceiverMessageHandler.AckCallback() {
			private static transient IpChange $ipChange;

			@Override
			public void success() {
				IpChange ipChange = $ipChange;
				if (AndroidInstantRuntime.support(ipChange,"4874")) {
					ipChange.ipc$dispatch("4874", new Object[]{this});
					return;
				}
				Response response = Response.response(request, Constants.Status.OK).build();
				callback.apply(response);
				notifyPushAck(response);
			}

			@Override
			public void failed(String msg) {
				IpChange ipChange = $ipChange;
				if (AndroidInstantRuntime.support(ipChange,"4779")) {
					ipChange.ipc$dispatch("4779", new Object[]{this, msg});
					return;
				}
				Response response =
						buildResponse(request, Constants.Status.INTERNAL_SERVER_ERROR, msg);
				callback.apply(response);
				notifyPushAck(response);
			}

			@Override
			public void success(Marshal model) {
				IpChange ipChange = $ipChange;
				if (AndroidInstantRuntime.support(ipChange,"4952")) {
					ipChange.ipc$dispatch("4952", new Object[]{this, model});
					return;
				}
				try {
					// The model is serialized by the cast chosen from the request's "dt" header,
					// so the reply uses the push's data format; a serialization error becomes
					// failed with its message.
					Response response = Response.response(request, Constants.Status.OK).build();
					response.payload(CastFactory.getCast(request.header("dt"))
							.cast(model, true));
					callback.apply(response);
					notifyPushAck(response);
				} catch (Exception e) {
					failed(e.getMessage());
				}
			}

			@Override
			public String getMid() {
				IpChange ipChange = $ipChange;
				if (AndroidInstantRuntime.support(ipChange,"4849")) {
					return (String)ipChange.ipc$dispatch("4849", new Object[]{this});
				}
				return request.getId();
			}
		};


		this.executor.execute(new Runnable() {
			private static transient IpChange $ipChange;

			@Override
			public void run() {
				IpChange ipChange = $ipChange;
				if (AndroidInstantRuntime.support(ipChange,"4737")) {
					ipChange.ipc$dispatch("4737", new Object[]{this});
					return;
				}
				// Runs on a pool thread; a missing payload fails the ack without calling the
				// handler.
				byte[] payload = request.payload();
				if (payload == null) {
					ack.failed("payload is empty");
					return;
				}
				try {
					// Decodes with the cast named by the "dt" header into the handler's type; the
					// processor is notified before the handler runs, and any Throwable from
					// decoding or the handler is reported through failed.
					Object model = CastFactory.getCast(request.header("dt"))
							.cast(payload, handler.getReturnType());
					notifyPushReceive(request,model,handler.getReturnType());
                    handler.onReceived(model, ack);
				} catch (Throwable e) {
					ack.failed(e.getMessage());
				}
			}
		});

	}


}
