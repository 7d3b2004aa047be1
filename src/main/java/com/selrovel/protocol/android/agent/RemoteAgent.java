/*
 * Carries requests, responses and control calls to another process through an IAidlService binder.
 * Every public method first offers the call to the patch hook and runs its own body only when no
 * patch takes it. Requests and responses become Bundles; if no service is set yet, they wait in
 * pendingBundles until setService flushes them under the lock. Listeners for requests and token
 * calls wait in pendingReplies under a message id. handleResponse completes them, or failReply
 * does so when the remote call throws. With no patch, detect reports failure, getSessionId gives
 * null and isConnected gives false.
 */
package com.selrovel.protocol.android.agent;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.IAidlService;
import com.selrovel.protocol.ResetListener;
import com.selrovel.protocol.android.BundleCodec;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class RemoteAgent implements Agent {

	// hot-patch hook: when a patch supports a method, the call is dispatched to it
	private static transient IpChange $ipChange;
	public IAidlService service;
	/**
	 * Bundles queued while no service is set. They are sent in the order added, and only while the
	 * lock is held.
	 */
	public List<Bundle> pendingBundles = new ArrayList<Bundle>();
	/**
	 * Guards the change of service together with the flush or growth of pendingBundles, so a
	 * bundle is either queued before the flush or sent to the new service.
	 */
	public final ReentrantLock lock = new ReentrantLock();

	public void setService(IAidlService service) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14262")) {
			change.ipc$dispatch("14262", new Object[]{this, service});
			return;
		}
		// The flush happens under the lock, so an ask or sendResponse that rechecks service under
		// the same lock cannot add a bundle after the flush and leave it stranded.
		lock.lock();
		try {
			this.service = service;
			// Passing null just stores it and leaves the queue alone, so later sends queue again.
			if (service != null && !pendingBundles.isEmpty()) {
				for (Bundle b : pendingBundles) {
					try {
						service.send(b);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				// The queue is cleared even when some sends threw, so those bundles are dropped
				// and their replies stay pending.
				pendingBundles.clear();
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void detect(final NetworkListener networkListener) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14627")) {
			change.ipc$dispatch("14627", new Object[]{this, networkListener});
			return;
		}
		networkListener.onConnectFailed(new Exception("Not supported remote mode"));
	}

	@Override
	public void deviceTokenChanged(String token, final Reply<Response> reponseListener) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14653")) {
			change.ipc$dispatch("14653", new Object[]{this, token, reponseListener});
			return;
		}
		IAidlService service = this.service;
		// With no service the call is silently dropped and the listener is never answered.
		if (service == null) {
			return;
		}
		String id = MessageID.newMid().toString();
		try {
			// The listener is registered before the remote call, so a response that arrives at
			// once still finds it.
			pendingReplies.put(id, reponseListener);
			service.deviceTokenChanged(id, token);
		} catch (RemoteException e) {
			// remove returns null if a response already claimed the id, and then failReply does
			// nothing, so the listener is answered at most once.
			failReply(pendingReplies.remove(id), null);
			e.printStackTrace();
		}
	}

	@Override
	public void disconnect() {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14698")) {
			change.ipc$dispatch("14698", new Object[]{this});
			return;
		}
		IAidlService service = this.service;
		if (service == null) {
			return;
		}
		try {
			service.disconnect();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getSessionId() {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14705")) {
			return (String) change.ipc$dispatch("14705", new Object[]{this});
		}
		return null;
	}

	@Override
	public boolean isConnected() {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14716")) {
			return (Boolean) change.ipc$dispatch("14716", new Object[]{this});
		}
		return false;
	}

	@Override
	public void logout() {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14768")) {
			change.ipc$dispatch("14768", new Object[]{this});
			return;
		}
		IAidlService service = this.service;
		if (service == null) {
			return;
		}
		try {
			service.logout();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroy() {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14591")) {
			change.ipc$dispatch("14591", new Object[]{this});
		}
	}

	@Override
	public void refreshAladdinCaches() {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14797")) {
			change.ipc$dispatch("14797", new Object[]{this});
			return;
		}
		IAidlService service = this.service;
		if (service == null) {
			return;
		}
		try {
			service.refreshCacheHeader();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refreshCacheHeader() {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14805")) {
			change.ipc$dispatch("14805", new Object[]{this});
			return;
		}
		IAidlService service = this.service;
		if (service == null) {
			return;
		}
		try {
			service.refreshCacheHeader();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addNetworkListener(final NetworkListener networkListener) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14379")) {
			change.ipc$dispatch("14379", new Object[]{this, networkListener});
		}
	}

	@Override
	public void removeNetworkListener(final NetworkListener networkListener) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14848")) {
			change.ipc$dispatch("14848", new Object[]{this, networkListener});
		}
	}

	@Override
	public void ask(final Request request) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14411")) {
			change.ipc$dispatch("14411", new Object[]{this, request});
			return;
		}
		try {
			// Flags the request as remote before it is encoded into the Bundle.
			request.attr(Attributes.REMOTE).set(Boolean.TRUE);
			// A request with no mid header gets a fresh MessageID, stored both as the header and
			// as its message ID.
			if (!request.contains("mid")) {
				MessageID mid = MessageID.newMid();
				request.header("mid", mid.toString());
				request.setMessageID(mid);
			}
			// Registered before sending, even when the bundle is only queued, so the reply waits
			// until a service appears and a response comes back.
			pendingReplies.put(request.getId(), request.getReply());
			Bundle bundle = BundleCodec.toBundle(request);
			IAidlService service = this.service;
			// First check without the lock for the common case. If service is null, it is read
			// again under the lock, because setService may have finished in between; queuing after
			// its flush would strand the bundle.
			if (service == null) {
				lock.lock();
				try {
					service = this.service;
					if (service == null) {
						this.pendingBundles.add(bundle);
						return;
					}
				} finally {
					lock.unlock();
				}
			}
			// The local copy read above is used here rather than the field.
			service.send(bundle);
		} catch (RemoteException e) {
			// The request is passed so that the failure response is built against it; see
			// failReply.
			failReply(pendingReplies.remove(request.getId()), request);
			e.printStackTrace();
		}
	}

	@Override
	public void addLogoutListener(final ResetListener logoutListener) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14353")) {
			change.ipc$dispatch("14353", new Object[]{this, logoutListener});
		}
	}

	public void sendResponse(Response response) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14575")) {
			change.ipc$dispatch("14575", new Object[]{this, response});
			return;
		}
		// Responses use the same queue as requests when no service is set, but a failed send is
		// only printed and nobody is told.
		Bundle bundle = BundleCodec.toBundle(response);
		IAidlService service = this.service;
		if (service == null) {
			lock.lock();
			try {
				service = this.service;
				if (service == null) {
					this.pendingBundles.add(bundle);
					return;
				}
			} finally {
				lock.unlock();
			}
		}
		try {
			service.send(bundle);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keyed by message id. An entry is removed by handleResponse, when a response with that id
	 * arrives, or when its remote call fails.
	 */
	public Map<String, Reply<Response>> pendingReplies = Collections.synchronizedMap(new HashMap<String, Reply<Response>>());

	@Override
   public void tokenChanged(final String token, final Reply<Response> replyListener) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14894")) {
			change.ipc$dispatch("14894", new Object[]{this, token, replyListener});
			return;
		}
		// Same path as deviceTokenChanged: dropped with no service, registered before the call,
		// and failed with NETWORK_BROKEN if the call throws.
		IAidlService service = this.service;
		if (service == null) {
			return;
		}
		String id = MessageID.newMid().toString();
		try {
			pendingReplies.put(id, replyListener);
			service.tokenChanged(id, token);
		} catch (RemoteException e) {
			failReply(pendingReplies.remove(id), null);
			e.printStackTrace();
		}
	}

	/**
	 * Answers a listener whose remote call failed with NETWORK_BROKEN, unless a response already
	 * took it.
	 */
	private static void failReply(Reply<Response> listener, Request request) {
		if (listener != null) {
			// With a request, the failure is built from that request. Without one, as in the token
			// calls, it is a bare Response carrying only the status code.
			listener.on(request != null ? Response.response(request, Constants.Status.NETWORK_BROKEN).build()
					: new Response(Constants.Status.NETWORK_BROKEN.code));
		}
	}

	public void handleResponse(Response response) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "14319")) {
			change.ipc$dispatch("14319", new Object[]{this, response});
			return;
		}
		// remove takes the listener away atomically on the synchronized map, so a repeated or
		// unknown id finds nothing and is ignored.
		Reply<Response> listener = pendingReplies.remove(response.getId());
		if (listener == null) {
			return;
		}
		listener.on(response);
	}
}
