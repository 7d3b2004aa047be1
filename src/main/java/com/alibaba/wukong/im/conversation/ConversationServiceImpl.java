/*
 * Runs the instant-messaging conversation service as one shared instance. Each public call checks
 * its arguments and the login state, then does its work on the conversation executor through
 * IMTask, reading the local ConversationCache first and calling ConversationRpc when data is
 * missing or a server read is forced. Where a task overrides onAfterRpc, server results are merged
 * into the cache and the cached copy is returned, so callers see merged state; several cache hits
 * skip that step and answer the caller directly. Peer conversation ids have the form "a:b", built
 * by buildPeerCid and read back by parseMemberRoles and getPeerOpenId. Two static volatile fields
 * are shared: lastListRpcTime, which ConversationSyncListener reads to skip a reload right after a
 * full list, and currentCid.
 */
package com.alibaba.wukong.im.conversation;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.analytics.StatisticsTools;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.alibaba.wukong.base.ThreadTask;
import com.alibaba.wukong.idl.im.client.IDLGroupValidationService;
import com.alibaba.wukong.idl.im.models.AddMembersModel;
import com.alibaba.wukong.idl.im.models.AuditJoinGroupStatusModel;
import com.alibaba.wukong.idl.im.models.AutomaticIconModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.CreateConversationModel;
import com.alibaba.wukong.idl.im.models.CustomIconModel;
import com.alibaba.wukong.idl.im.models.FetchJoinGroupValidationModel;
import com.alibaba.wukong.idl.im.models.HasApplyJoinGroupRecentlyModel;
import com.alibaba.wukong.idl.im.models.HasApplyJoinGroupRecentlyResultModel;
import com.alibaba.wukong.idl.im.models.IconOptionModel;
import com.alibaba.wukong.idl.im.models.JoinGroupValidationModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.VerifyModel;
import com.alibaba.wukong.im.CodeInfo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationCard;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.CreateConversationParams;
import com.alibaba.wukong.im.GroupIconObject;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.IMConstants;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.OnConversationReceiveFilter;
import com.alibaba.wukong.im.base.IMTask;
import com.alibaba.wukong.im.base.IMUtils;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.base.WKConfDB;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.message.MessageConverterImpl;
import com.alibaba.wukong.im.message.MessageDs;
import com.alibaba.wukong.im.message.MessageImpl;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.IMSeerStaticHelper;
import com.alibaba.wukong.im.monitor.MonitorInfo;
import com.alibaba.wukong.im.sync.SyncLogger;
import com.alibaba.wukong.im.user.UserConverter;
import com.alibaba.wukong.im.utils.ConvMsgMonitorUtil;
import com.alibaba.wukong.im.utils.MapUtils;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncEventListener;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConversationServiceImpl implements ConversationService {

	/**
	 * Wall-clock millis of the last full list request that listConversations sent to the server.
	 * ConversationSyncListener.onTooLong2 subtracts it from the current time and acks without
	 * reloading when the gap is under 5 seconds. It is static and volatile because it is written
	 * on the conversation executor and read on the sync callback thread.
	 */
	private static volatile long lastListRpcTime;
	/**
	 * Id of the conversation the UI reports as open, written by setCurrentConversationId and
	 * compared by isCurrentCid. It is static and volatile, so every thread reads the latest value
	 * without locking.
	 */
	private static volatile String currentCid;

	/**
	 * Returns the holder's single instance. Because the constructor is private, all callers share
	 * the same service object.
	 */
	public static ConversationServiceImpl getInstance() {
		return SingletonHolder.instance;
	}

	@Override
	public void getConversation(final Callback<Conversation> callback, final String conversationId) {
		// Defaults mergeResult to true, so the fetched conversation is written into the cache and
		// the cached copy is returned.
		this.getConversation(callback, conversationId, true);
	}

	@Override
	public void getConversation(final Callback<Conversation> callback, final String conversationId, final boolean mergeResult) {
		// Defaults the source to LOCAL_NOT_EXIST_FROM_SERVER: the cache is used when it has the
		// conversation, otherwise the server is asked.
		this.getConversation(callback, conversationId, mergeResult, Conversation.ConversationSourceType.LOCAL_NOT_EXIST_FROM_SERVER);
	}

	/**
	 * The trace is opened in try and closed in finally, so each early parameter or login return
	 * still ends it. The trace covers only the synchronous checks; the task runs later on the
	 * conversation RPC executor.
	 */
	@Override
	public void getConversation(Callback<Conversation> callback, final String conversationId, final boolean mergeResult, final Conversation.ConversationSourceType conversationSourceType) {
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[TAG] ConvServ");
			trace.info("[API] getConv, " + conversationId);
			if (TextUtils.isEmpty(conversationId)) {
				trace.error("[API] Param cid null");
				CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid conversationId");
				return;
			}
			if(conversationSourceType == null){
				trace.error("[API] Param conversationSourceType is null");
				CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid conversationSourceType");
				return;
			}

			if (!IMUtils.isLogin(callback)) {
				return;
			}

			final long getConvStart = SystemClock.elapsedRealtime();
			new IMTask<Void, ConversationImpl>(callback, true, IMContext.getInstance().getConversationRpcExecutor()) {
				@Override
				public void onExecuteRpc(Void param, final Callback<ConversationImpl> rpcCallback) {
					// On a cache hit the outer caller's callback is answered directly, not
					// rpcCallback, so onAfterRpc does not run for it: no duration upload and no
					// merge. Only a cache miss reaches getById.
					if (conversationSourceType == Conversation.ConversationSourceType.LOCAL_NOT_EXIST_FROM_SERVER){
						final ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(conversationId);
						if (conv != null) {
							CallbackUtils.onSuccess(callback, conv);
						} else {
							ModuleCenterV1.getInstance().getConversationRpc().getById(conversationId, rpcCallback);
						}
					} else if(conversationSourceType == Conversation.ConversationSourceType.FORCE_FROM_LOCAL){
						// FORCE_FROM_LOCAL never touches the server; if the cache has no entry,
						// the caller receives null as a success.
						final ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(conversationId);
						CallbackUtils.onSuccess(callback, conv);
					} else{
						// Any other source type, for example FORCE_FROM_SERVER, always asks the
						// server, even if the cache holds the conversation.
						ModuleCenterV1.getInstance().getConversationRpc().getById(conversationId, rpcCallback);
					}
				}

				@Override
				public RPCResult onAfterRpc(RPCResult result) {
					final long endT = SystemClock.elapsedRealtime();
					// The duration runs from just before the task was created to the end of the
					// RPC, so time spent queued on the executor is counted.
					ConvMsgMonitorUtil.uploadGetConvDurationById(result, "1.0.0",
							endT - getConvStart, "get_conv_by_ids", result.mRpcResult);
					// With mergeResult false the raw server object is passed on and the cache
					// stays unchanged. On merge, the result is swapped for the cache's copy, so
					// local state such as drafts kept by the cache is reflected.
					if (result.mIsSuccess && result.mRpcResult != null && mergeResult) {
						ModuleCenterV1.getInstance().getConversationCache().merge(result.mRpcResult);
						result.mRpcResult =
								ModuleCenterV1.getInstance().getConversationCache().queryByCid(result.mRpcResult.mCid);
					}
					return result;
				}
			}.start();
		} finally {
			TraceUtil.endTrace(trace);
		}
	}

	@Override
	public void getConversations(final Callback<List<Conversation>> callback, final List<String> cids) {
		getConversations(callback, cids, Conversation.ConversationSourceType.LOCAL_NOT_EXIST_FROM_SERVER);
	}

	@Override
	public void getConversations(Callback<List<Conversation>> callback, final List<String> cids, final Conversation.ConversationSourceType type) {
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[TAG] ConvServ");
			if (cids == null || cids.isEmpty()) {
				trace.error("[API] Param cid null");
				CallbackUtils.onException(callback, "101002", "PARAMETER_ERR cids is empty");
				return;
			}

			if (!IMUtils.isLogin(callback)) {
				return;
			}

			if (type == null) {
				trace.error("[API] Param conversationSourceType is null");
				CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid conversationSourceType");
				return;
			}

			trace.info("[API] getConvs, sz=" + cids.size() + ", conversationSourceType=" + type);
			// Shared between onExecuteRpc, which fills it with cache hits, and onAfterRpc, which
			// prepends it to the fetched entries. Both run inside the same task.
			final List<ConversationImpl> localConvs = new ArrayList<ConversationImpl>();
			// Adapts the internal ConversationImpl list to the caller's List<Conversation> by
			// copying it into a new list. Null callers are tolerated, so cache-only answers sent
			// here need no separate null check.
			final Callback<List<ConversationImpl>> innerCallback = new Callback<List<ConversationImpl>>() {

				@Override
				public void onProgress(List<ConversationImpl> data, int progress) {

				}

				@Override
				public void onSuccess(List<ConversationImpl> data) {
					if (callback != null) {
						callback.onSuccess(new ArrayList<Conversation>(data));
					}
				}

				@Override
				public void onException(String code, String reason) {
					if (callback != null) {
						callback.onException(code, reason);
					}
				}
			};
			final long getConvStart = SystemClock.elapsedRealtime();
			new IMTask<Void, List<ConversationImpl>>(innerCallback, true, IMContext.getInstance().getConversationRpcExecutor()) {
				@Override
				public void onExecuteRpc(Void param, final Callback<List<ConversationImpl>> callback) {
					// FORCE_FROM_SERVER asks for every id and ignores the cache. localConvs stays
					// empty, so onAfterRpc returns only what the server returned.
					if (type == Conversation.ConversationSourceType.FORCE_FROM_SERVER) {
						ModuleCenterV1.getInstance().getConversationRpc().getByIds(cids, callback);
					} else {
						final List<String> absentCidList = new ArrayList<String>();
						for (String cid : cids) {
							ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
							if (conv == null) {
								absentCidList.add(cid);
							} else {
								localConvs.add(conv);
							}
						}

						// FORCE_FROM_LOCAL returns only the cached hits; ids missing from the
						// cache are dropped, not reported. For cids [a, b] with only a cached, the
						// caller gets [a].
						if(type == Conversation.ConversationSourceType.FORCE_FROM_LOCAL){
							CallbackUtils.onSuccess(innerCallback, localConvs);
						} else {
							TraceUtil.infoOnce("[TAG] ConvServ", "[API] get absent conv " + absentCidList.toString());
							// When all ids were cached, no RPC is made and the answer bypasses
							// onAfterRpc. Otherwise only the missing ids are requested, for
							// example [b] when a was already cached.
							if (absentCidList.isEmpty()) {
								CallbackUtils.onSuccess(innerCallback, localConvs);
							} else {
								ModuleCenterV1.getInstance().getConversationRpc().getByIds(absentCidList, callback);
							}
						}

					}
				}

				@Override
				public RPCResult onAfterRpc(RPCResult result) {
					final long endT = SystemClock.elapsedRealtime();
					IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint("conv",
							"1.0.0",
							"get_conv_by_ids", endT - getConvStart, result.mIsSuccess, new MonitorInfo());

					// If the RPC failed or returned null, ret stays empty and replaces the result,
					// so cache hits gathered earlier are not included in that result.
					List<ConversationImpl> ret = new ArrayList<ConversationImpl>();

					if (result.mIsSuccess && result.mRpcResult != null) {
						List<ConversationImpl> newResult = ModuleCenterV1.getInstance().getConversationCache().bulkMerge(result.mRpcResult);
						if(newResult != null){
							if(type == Conversation.ConversationSourceType.FORCE_FROM_SERVER){
								ret.addAll(newResult);
							}else{
								ret.addAll(localConvs);
								// Null entries from bulkMerge are skipped in the mixed mode; in
								// FORCE_FROM_SERVER mode the merged list is added as returned.
								for (ConversationImpl resultInfo : newResult){
									if(resultInfo != null) {
										ret.add(resultInfo);
									}
								}
							}
						}
					}
					result.mRpcResult = ret;
					return result;
				}
			}.start();

		} finally {
			TraceUtil.endTrace(trace);
		}
	}

	@Override
	public void getConversationsAndParent(List<String> cids, final Callback<List<Conversation>> callback) {
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[TAG] ConvServ");
			if (cids == null || cids.isEmpty()) {
				if (callback != null) {
					callback.onException("101002", "PARAMETER_ERR conversationIds is empty");
				}
				return;
			}

			trace.info("[API] getConvsParent, sz=" + cids.size());
			final List<ConversationImpl> localConvs = new ArrayList<ConversationImpl>();
			List<String> absentCidList = new ArrayList<String>();
			// Each uncached id is requested. Each cached one is kept, and its parent id is added
			// to the same request when isAbsentOrParent holds. For cids [x, y] with x cached and
			// needing its parent p, and y uncached, the request is [p, y].
			for (String cid : cids) {
				ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
				if (conv == null) {
					absentCidList.add(cid);
					continue;
				}
				localConvs.add(conv);
				// the parent is fetched together with the absent conversations
				if (ConversationImpl.isAbsentOrParent(conv)) {
					absentCidList.add(conv.mParentId);
				}
			}
			trace.info("[API] get absent conv " + absentCidList.toString());
			if (absentCidList.isEmpty()) {
				// all are stored by now (fetched meanwhile): nothing to ask the server
				if (callback != null) {
					callback.onSuccess(new ArrayList<Conversation>(localConvs));
				}
				return;
			}
			// Parents and missing conversations travel in one getByIds request; the cache is
			// consulted again on success to link parents.
			ModuleCenterV1.getInstance().getConversationRpc().getByIds(absentCidList, new Callback<List<ConversationImpl>>() {

				@Override
				public void onProgress(List<ConversationImpl> data, int progress) {
				}

				@Override
				public void onSuccess(List<ConversationImpl> data) {
					List<ConversationImpl> fetched = null;
					if (data != null) {
						// A null data list skips the merge, and the caller still receives the
						// cached conversations.
						fetched = ModuleCenterV1.getInstance().getConversationCache().bulkMerge(data);
					}
					List<Conversation> ret = new ArrayList<Conversation>();
					// Parent links are filled only for cached entries that needed a parent. The
					// lookup runs after bulkMerge, so a parent fetched by this request is found;
					// one the server did not return stays null.
					for (ConversationImpl conv : localConvs) {
						if (ConversationImpl.isAbsentOrParent(conv)) {
							conv.mParentConversation =
									ModuleCenterV1.getInstance().getConversationCache().queryByCid(conv.mParentId);
						}
						ret.add(conv);
					}
					if (fetched != null) {
						// Entries bulkMerge returns for the fetched ids are appended after the
						// cached ones. This can include the parents requested above, so a parent
						// may appear both linked and as its own list entry.
						for (ConversationImpl conv : fetched) {
							if (conv != null) {
								ret.add(conv);
							}
						}
					}
					if (callback != null) {
						callback.onSuccess(ret);
					}
				}

				@Override
				public void onException(String code, String reason) {
					if (callback != null) {
						callback.onException(code, reason);
					}
				}
			});
		} finally {
			TraceUtil.endTrace(trace);
		}
	}

	@Override
	public void getLocalConversations(final int count, final Callback<List<Conversation>> callback) {
		if (callback == null) {
			return;
		}
		if (!IMUtils.isLogin(callback)) {
			return;
		}
		if(count <=0){
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR, count <=0");
			return;
		}

		// The task gets no callback of its own; the result goes straight to the caller from inside
		// onExecuteRpc, so the task's post-RPC stage has nothing to deliver.
		new IMTask<Void, List<Conversation>>(null, false, IMContext.getInstance().getExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<List<Conversation>> rpcCallback) {
				List<Conversation> conversations  = ModuleCenterV1.getInstance().getConversationCache().queryConversations(count);
				CallbackUtils.onSuccess(callback, conversations);
			}
		}.start();
	}

	@Override
	public void getLocalConversations(final Callback<List<Conversation>> callback,
									  final Collection<String> cids) {
		if (callback == null) {
			return;
		}
		if (!IMUtils.isLogin(callback)) {
			return;
		}
		if (cids == null || cids.size() == 0) {
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR, cids is null");
			return;
		}
		new IMTask<Void, List<ConversationImpl>>(null, false, IMContext.getInstance().getExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<List<ConversationImpl>> rpcCallback) {
				List<ConversationImpl> conversations = ModuleCenterV1.getInstance()
						.getConversationCache().queryByCids(cids);
				CallbackUtils.onSuccess(callback, new ArrayList<Conversation>(conversations));
			}
		}.start();
	}



	/**
	 * Resolves a conversation from the cache, or from the server with a merge, then makes sure its
	 * parent is linked before answering. It has no login check.
	 */
	public void getConversationAndParent(final String conversationId, final Callback<ConversationImpl> callback) {
		if (TextUtils.isEmpty(conversationId)) {
			if (callback != null) {
				callback.onException("101002", "PARAMETER_ERR invalid conversationId");
			}
			return;
		}

		final ConversationImpl current = ModuleCenterV1.getInstance().getConversationCache().queryByCid(conversationId);
		if (current != null) {
			fillParentConversation(current, callback);
		} else {
			ModuleCenterV1.getInstance().getConversationRpc().getById(conversationId, new Callback<ConversationImpl>() {

				@Override
				public void onProgress(ConversationImpl data, int progress) {

				}

				@Override
				public void onSuccess(ConversationImpl data) {
					// Merges first and reads back from the cache, so fillParentConversation
					// receives the cache's copy, which has the shape the cached path would
					// produce.
					ModuleCenterV1.getInstance().getConversationCache().merge(data);
					ConversationImpl current = ModuleCenterV1.getInstance().getConversationCache().queryByCid(conversationId);
					fillParentConversation(current, callback);
				}

				@Override
				public void onException(String code, String reason) {
					if (callback != null) {
						callback.onException(code, reason);
					}
				}
			});
		}
	}

	/**
	 * Delivers current with its parent linked when possible. A null current is reported as a
	 * parameter error, and a root conversation is returned as is.
	 */
	private void fillParentConversation(final ConversationImpl current, final Callback<ConversationImpl> callback) {
		if (current == null) {
			if (callback != null) {
				callback.onException("101002", "PARAMETER_ERR current conversation is null");
			}
		} else {
			if (ConversationImpl.isRootConversation(current)) {
				if (callback != null) {
					callback.onSuccess(current);
				}
			} else {
				// getParent() null means the parent is not linked yet, so it is fetched by
				// mParentId, merged and read back from the cache before answering.
				if (current.getParent() == null) {
					// not found, get later
					final String parentId = current.mParentId;
					ModuleCenterV1.getInstance().getConversationRpc().getById(parentId, new Callback<ConversationImpl>() {

						@Override
						public void onProgress(ConversationImpl data, int progress) {
						}

						@Override
						public void onSuccess(ConversationImpl data) {
							ModuleCenterV1.getInstance().getConversationCache().merge(data);
							current.mParentConversation =
									ModuleCenterV1.getInstance().getConversationCache().queryByCid(parentId);
							if (callback != null) {
								callback.onSuccess(current);
							}
						}

						// Fetching the parent is best effort: on failure the caller still gets
						// current, just without mParentConversation set.
						@Override
						public void onException(String code, String reason) {
							// ignore
							if (callback != null) {
								callback.onSuccess(current);
							}
						}
					});
				} else if (callback != null) {
					callback.onSuccess(current);
				}
			}
		}
	}

	@Override
	public void removeMembers(final Callback<List<Long>> callback, final String cid, final Message message, final Long... uids) {
		List<Long> ids = null;
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[TAG] ConvServ");
			if (TextUtils.isEmpty(cid)) {
				trace.error("[API] Param cid null");
				CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid conversationId");
				return;
			}

			if (!IMUtils.isLogin(callback)) {
				return;
			}

			if (uids != null) {
				// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList; the
				// remove below would otherwise throw UnsupportedOperationException.
				ids = new ArrayList<Long>(Arrays.asList(uids));
			}
			final List<Long> memberIds = ids;

			// Long.valueOf makes this remove(Object) rather than remove(int index). For uids [7,
			// 9] and login uid 7 the list becomes [9]; if only the caller's id was given it
			// becomes empty and is checked by isIdsValid.
			if (memberIds != null) {
				//remove login userId
				memberIds.remove(Long.valueOf(IMContext.getInstance().getUid()));
			}

			if(!IMUtils.isIdsValid(callback, memberIds)){
				return;
			}
			// validateMessage must pass before the task starts, because onExecuteRpc casts the
			// message to MessageImpl.
			if(!validateMessage(callback, message)){
				return;
			}

			new IMTask<Void, List<Long>>(callback, false, IMContext.getInstance().getConversationRpcExecutor()) {
				@Override
				public void onExecuteRpc(Void param, Callback<List<Long>> callback) {
					// The message is marked as a system message before it is converted, so the
					// model sent with removeMembers carries that creator type.
					MessageConverterImpl.setCreatorType((MessageImpl) message, Message.CreatorType.SYSTEM);
					SendMessageModel messageModel = MessageConverterImpl.buildMessageModel((MessageImpl) message,
							IMContext.getInstance().getNick());
					// The receivers list is replaced, so only the current user receives the
					// message and no other member does, whatever the message held before.
					if(messageModel != null){
						messageModel.receivers = new ArrayList<Long>();
						messageModel.receivers.add(IMContext.getInstance().getUid());
					}

					// The true argument is passed through to the RPC layer unchanged; memberIds is
					// the filtered copy, never the caller's varargs array.
					ModuleCenterV1.getInstance().getConversationRpc().removeMembers(cid, memberIds, true, messageModel, callback);
				}
			}.start();
		} finally {
			TraceUtil.endTrace(trace);
		}
	}

	/**
	 * Listener registration lives in ConversationEventPoster's static registry, so listeners
	 * outlive any single call; null listeners are ignored instead of registered.
	 */
	@Override
	public void addConversationChangeListener(ConversationChangeListener listener) {
		if (listener == null) {
			return;
		}
		ConversationEventPoster.registerConversationChangeListener(listener);
	}

	@Override
	public void removeConversationChangeListener(ConversationChangeListener listener) {
		if (listener == null) {
			return;
		}
		ConversationEventPoster.unregisterConversationChangeListener(listener);
	}

	@Override
	public void addConversationListener(ConversationListener listener) {
		if (listener == null) {
			return;
		}
		ConversationEventPoster.registerConversationListener(listener);
	}

	@Override
	public void removeConversationListener(ConversationListener listener) {
		if (listener == null) {
			return;
		}
		ConversationEventPoster.unregisterConversationListener(listener);
	}

	/**
	 * Filters are keyed by name, so removeConversationReceiveFilter needs the same name; no null
	 * check is made here, so null names or filters go to ConversationFilterManager as given.
	 */
	@Override
	public void addConversationReceiveFilter(String name, OnConversationReceiveFilter filter) {
		ConversationFilterManager.add(name, filter);
	}

	@Override
	public void removeConversationReceiveFilter(String name) {
		ConversationFilterManager.remove(name);
	}

	@Override
	public void listConversations(final Callback<List<Conversation>> callback, final int count, final int type) {
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[TAG] ConvServ");
			trace.info("[API] listConv, type=" + type);

			if (!IMUtils.isLogin(callback)) {
				trace.info("[API] listConv, listConversations not login...");
				return;
			}

			final StatisticsTools.TimingStatistics timingStatistics =
					type == 2
							? StatisticsTools.getTimingStatistics("ListGroup")
							: StatisticsTools.getTimingStatistics("ListConv");
			timingStatistics.start();

			// A count of zero or below becomes 2147483646, one less than Integer.MAX_VALUE, so the
			// cache queries and RPCs get a bound no real list reaches; a positive count is used as
			// is.
			final int queryCount = count <= 0 ? 2147483646 : count;
			final long listConvStart = SystemClock.elapsedRealtime();
			// Records whether the answer came from the cache; onAfterRpc reports it as loadType
			// "local" or "remote" in the first-load track point.
			final AtomicBoolean loadedFromLocal = new AtomicBoolean();
			new IMTask<Void, List<ConversationImpl>>(new IMUtils.ListCallback<Conversation>(callback), true, IMContext.getInstance().getConversationRpcExecutor()) {

				@Override
				public void onExecuteRpc(Void param, Callback<List<ConversationImpl>> rpcCallback) {
					if (type == 2) {
						// The stored group_conversation_loaded value tells how many group
						// conversations a past load has covered; the cache is trusted only when it
						// covers at least queryCount, for example 500 stored against a request of
						// 100.
						long groupConvLoadedCount = ModuleCenterV1.getInstance().getConversationCache().getConf("group_conversation_loaded");
						if (groupConvLoadedCount >= queryCount) {
							List<Conversation> localGroupConversations = ModuleCenterV1.getInstance().getConversationCache().queryGroupConversations(queryCount);
							if (localGroupConversations != null && !localGroupConversations.isEmpty()) {
								loadedFromLocal.set(true);
								TraceUtil.infoOnce("[TAG ConversationServiceImpl]", "listConversations get from local size: " + localGroupConversations.size());
								// Local group results go straight to the caller, so onAfterRpc,
								// with its merge, sort and monitoring, is skipped for them.
								CallbackUtils.onSuccess(callback, localGroupConversations);
								return;
							} else {
								TraceUtil.infoOnce("[TAG ConversationServiceImpl]", "listConversations local is empty");

								// listGroup starts at offset 0 and asks for queryCount items; the
								// result is merged in onAfterRpc.
								ModuleCenterV1.getInstance().getConversationRpc().listGroup(0L, queryCount, rpcCallback);
								loadedFromLocal.set(false);
							}
						} else {
							loadedFromLocal.set(false);
							TraceUtil.infoOnce("[TAG ConversationServiceImpl]", "listConversations get from rpc ");

							ModuleCenterV1.getInstance().getConversationRpc().listGroup(0L, queryCount, rpcCallback);
						}
					} else {

						// Before the first successful non-group list in this process, the cache is
						// trusted only if the stored conversation_loaded count reaches queryCount;
						// otherwise the newest conversations come straight from the server.
						if (!ConversationCache.initialized){
							long loadedCount = ModuleCenterV1.getInstance().getConversationCache().getConf("conversation_loaded");
							if (loadedCount < queryCount) {

								// query the newest update conv from server directly

								lastListRpcTime = System.currentTimeMillis();

								TraceUtil.infoOnce("[TAG ConversationServiceImpl]", "listConversations get all v2 from rpc time= " + lastListRpcTime);
								ModuleCenterV1.getInstance().getConversationRpc().listNewestExt(queryCount, rpcCallback);
								loadedFromLocal.set(false);
								return;
							}
						}

						// After initialization, or when the stored count covers the request, the
						// cache answers directly; only an empty cache falls back to the server.
						List<Conversation> localConversations = ModuleCenterV1.getInstance().getConversationCache().queryConversations(queryCount);

						if (localConversations != null && !localConversations.isEmpty()) {
							loadedFromLocal.set(true);

							TraceUtil.infoOnce("[TAG ConversationServiceImpl]", "listConversations get all from local size: " + localConversations.size());

							CallbackUtils.onSuccess(callback, localConversations);
						} else {

							// query the newest update conv from server directly

							lastListRpcTime = System.currentTimeMillis();

							TraceUtil.infoOnce("[TAG ConversationServiceImpl]", "listConversations get all from rpc time= " + lastListRpcTime);
							ModuleCenterV1.getInstance().getConversationRpc().listNewestExt(queryCount, rpcCallback);
							loadedFromLocal.set(false);
						}
					}
				}

				@Override
				public RPCResult onAfterRpc(RPCResult result) {
					long endT = SystemClock.elapsedRealtime();

					MonitorInfo monitorInfo = new MonitorInfo();
					// The same MonitorInfo is reused for the first-load track point below, so its
					// errorCode carries over there.
					if (!result.mIsSuccess) {
						monitorInfo.errorCode = result.mErrCode;
					}

					IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint(
							"conv", "1.0.0",
							"listed_conv", endT - listConvStart,
							result.mIsSuccess, monitorInfo);

					// A positive start time from IMSeerStaticHelper means first-load timing is
					// active; the elapsed time from that start is reported with the local or
					// remote load type.
					if (IMSeerStaticHelper.getInstance().getListConvStartTime() > 0) {
						long firstListConvTime = SystemClock.elapsedRealtime() -
								IMSeerStaticHelper.getInstance().getListConvStartTime();

						monitorInfo.loadType = loadedFromLocal.get() ? "local" : "remote";
						if (!result.mIsSuccess) {
							monitorInfo.errorCode = result.mErrCode;
						}

						IMModule.getInstance().getService(IIMMonitor.class).onTrackPoint(
								"biz", "1.0.0",
								"conv_frist_load",
								firstListConvTime, result.mIsSuccess, monitorInfo);
					}

					WKTrace trace = null;
					try {
						trace = TraceUtil.startTrace("[TAG] ConvServ list after");
						if (result.mIsSuccess && result.mRpcResult != null) {
							trace.info("[API] Rpc list conv suc, sz=" + result.mRpcResult.size());
							// Merges the server list for the given type and bound. For a non-group
							// list, the initialized flag is then set, so later calls in this
							// process skip the conversation_loaded check and use the cache when it
							// is not empty.
							ModuleCenterV1.getInstance().getConversationCache().bulkMergeAndGet(result.mRpcResult, type, queryCount);
							if (type != 2){
								ConversationCache.initialized = true;
							}
						}
					} finally {
						TraceUtil.endTrace(trace);
					}

					// The caller's list is always re-read from the cache with
					// queryConversationImpls and sorted by ConversationImpl's natural order; only
					// when that read returns null does the raw RPC list stay in the result.
					List<ConversationImpl> returnConversations =
							ModuleCenterV1.getInstance().getConversationCache().queryConversationImpls(queryCount);

					TraceUtil.infoOnce("[TAG ConversationServiceImpl]", "listConversations get all size= " + (returnConversations!=null ? returnConversations.size() : "null"));

					if (returnConversations != null) {
						Collections.sort(returnConversations);
						result.mRpcResult = returnConversations;
					}

					// upload data source
					Map<String, String> eventArgs = new HashMap<String, String>();
					eventArgs.put("dataSource", "rpc");
					timingStatistics.end(eventArgs);

					return result;
				}
			}.start();
		} finally {
			TraceUtil.endTrace(trace);
		}
	}

	@Override
	public void createConversation(Callback<Conversation> callback, final String title, final String icon, final Message message, int type, final Long... uids) {
		createConversation(callback, title, icon, message, type, 0L, null, uids);
	}

	@Override
	public void createConversation(Callback<Conversation> callback, final String title, final String icon, final Message message, final int type, final long tag, final Map<String, String> extension, final Long... uids) {
		// Defaults memberLimit and reserved to 0 and delegates.
		createConversation(callback, title, icon, message, type, tag, extension, 0, 0, uids);
	}

	@Override
	public void createConversation(Callback<Conversation> callback, final String title, final String icon, final Message message, final int type, final long tag, final Map<String, String> extension, final int memberLimit, final int reserved, final Long... uids) {
		CreateConversationParams params = new CreateConversationParams();
		params.setOpenIds(uids == null ? null : Arrays.asList(uids));
		params.setTitle(title);
		params.setIcon(icon);
		params.setTypeMask(type);
		params.setTag(tag);
		params.setExtension(extension);
		params.setMemberLimit(memberLimit);
		params.setMessage(message);
		createConversation(callback, params);
	}

	/**
	 * Returns the cached peer conversation or a new in-memory one; the new object is not stored
	 * here. Either id being 0 yields null, which createConversation reports as a parameter error.
	 */
	private ConversationImpl getOrCreatePeerConversation(final long currentOpenId,
															 final long profileId,
														 final long tag,
														 final Map<String, String> extension,
														 final boolean reverse) {
		if(profileId == 0 || currentOpenId == 0){
			return null;
		}
		final String cid = buildPeerCid(currentOpenId, profileId, reverse);

		ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
		if (conv == null) {
			// A new peer conversation is type 1 with two members and OFFLINE status, and uses the
			// peer id as text for both title and icon. mLastModify equals the creation time.
			conv = new ConversationImpl();
			conv.mCid = cid;
			conv.mConversationType = 1;
			conv.mTotalMemberCount = 2;
			conv.mCreateAt = IMUtils.currentTime();
			conv.mStatus = Conversation.ConversationStatus.OFFLINE;
			conv.mTitle = Long.toString(profileId);
			conv.mIcon = Long.toString(profileId);
			conv.mTag = tag;
			conv.mExtension = MapUtils.convert2ConcurrentHashMap(extension);
			conv.mLastModify = conv.mCreateAt;
		}
		return conv;
	}

	/**
	 * Builds a peer cid from two ids. Without reverse the smaller id comes first, with reverse the
	 * larger: uid 5 and peer 9 give "5:9" normally and "9:5" when reversed. Equal ids give "5:5"
	 * either way.
	 */
	private static String buildPeerCid(long uid, long peerId, boolean reverse) {
		if (reverse) {
			if (peerId > uid) {
				return new StringBuilder().append(peerId).append(":").append(uid).toString();
			} else {
				return new StringBuilder().append(uid).append(":").append(peerId).toString();
			}
		} else {
			if (peerId < uid) {
				return new StringBuilder().append(peerId).append(":").append(uid).toString();
			} else {
				return new StringBuilder().append(uid).append(":").append(peerId).toString();
			}
		}
	}

	@Override
	public void createConversation(Callback<Conversation> callback, final CreateConversationParams params){
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[TAG] ConvServ");

			if (params == null) {
				CallbackUtils.onException(callback, "101002", "PARAMETER_ERR, param is null");
				return;
			}

			final int type = params.getTypeMask();
			trace.info("[API] createConv, type=" + type);

			if (!IMUtils.isLogin(callback)) {
				return;
			}

			if (!validateMessage(callback, params.getMessage())) {
				return;
			}

			// Set inside onExecuteRpc and read in onAfterRpc, so the duration upload can tell a
			// server creation from a local one.
			final AtomicBoolean fromRpc = new AtomicBoolean(false); // create chat from local or rpc
			final long createConvStart = SystemClock.elapsedRealtime();
			new IMTask<Void, ConversationImpl>(callback, true, IMContext.getInstance().getConversationRpcExecutor()) {
				@Override
				public void onExecuteRpc(Void param, Callback<ConversationImpl> callback) {
					WKTrace trace = null;
					try {
						trace = TraceUtil.startTrace("[TAG] ConvServ");
						// types 1 and -1 are built locally unless a forced rpc is requested
						if ((type != 1 && type != -1) || params.isForceRpcIfLocalNotExist()) {
							fromRpc.set(true);
							MessageConverterImpl.setCreatorType((MessageImpl) params.getMessage(), Message.CreatorType.SYSTEM);
							// toCreateConversationModel copies the params and maps the group icon
							// option; the message is converted separately and sent alongside the
							// model.
							CreateConversationModel model = toCreateConversationModel(params);
							ModuleCenterV1.getInstance().getConversationRpc().create(model,
									MessageConverterImpl.buildMessageModel((MessageImpl) params.getMessage(), IMContext.getInstance().getNick()), callback);
						} else {
							fromRpc.set(false);
							final List<Long> openIds = params.getOpenIds();
							if (openIds != null && !openIds.isEmpty()) {
								// Only the first open id is used as the peer; extra ids are
								// ignored. Type -1 sets reverse, so the cid puts the larger id
								// first.
								final long peerOpenId = openIds.get(0);
								ConversationImpl conv = getOrCreatePeerConversation(IMContext.getInstance().getUid(), peerOpenId, params.getTag(), params.getExtension(), type == -1);
								if(conv == null){
									trace.error("[API] Create chat conv null");
									callback.onException("101002", "PARAMETER_ERR openid is err");
								} else {
									callback.onSuccess(conv);
								}
							} else {
								trace.error("[API] Param uid null");
								callback.onException("101002", "PARAMETER_ERRopenid is null");
							}
						}
					} finally {
						TraceUtil.endTrace(trace);
					}
				}

				@Override
				public RPCResult onAfterRpc(RPCResult result) {
					// upload data
					long endT = SystemClock.elapsedRealtime();
					ConvMsgMonitorUtil.uploadCreateConvDuration(result.mIsSuccess, ConvMsgMonitorUtil.getErrorCode(result), "1.0.0", endT - createConvStart, "created_conv", fromRpc.get());

					// merge
					if (result.mIsSuccess) {
						// A failed result is not merged; on success, both server-created and
						// locally built conversations are written to the cache.
						ModuleCenterV1.getInstance().getConversationCache().merge(result.mRpcResult);
					}
					return result;
				}
			}.start();
		} finally {
			TraceUtil.endTrace(trace);
		}
	}

	@Override
	public void removeConversations(Callback<Void> callback, final String... cids) {
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[TAG] ConvServ");
			if (cids == null || cids.length == 0) {
				trace.error("[API] Param cid null");
				CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid conversationIds");
				return;
			}

			trace.info("[API] rmConv, size=" +  cids.length);

			if (!IMUtils.isLogin(callback)) {
				return;
			}

			new IMTask<Void, Void>(callback, true, IMContext.getInstance().getConversationRpcExecutor()) {
				@Override
				public void onExecuteRpc(Void param, Callback<Void> callback) {
					ModuleCenterV1.getInstance().getConversationRpc().hides(Arrays.asList(cids), callback);
				}

				@Override
				public RPCResult onAfterRpc(RPCResult result) {
					// Cache and message changes wait for a successful RPC, so on failure local
					// state stays as it was.
					if (result.mIsSuccess) {
						ModuleCenterV1.getInstance().getConversationCache().hideConversations(cids);

						for(String cid : cids){
							ModuleCenterV1.getInstance().getMessageCache().clearMessage(cid);
						}
					}
					return result;
				}
			}.start();
		} finally {
			TraceUtil.endTrace(trace);
		}
	}

	@Override
	public void hideConversations(Callback<Void> callback, final String... cids) {
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[TAG] ConvServ");
			if (cids == null || cids.length == 0) {
				trace.error("[API] Param cids null");
				CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid conversationIds");
				return;
			}

			trace.info("[API] hideConversations, size=" + cids.length);

			if (!IMUtils.isLogin(callback)) {
				return;
			}

			new IMTask<Void, Void>(callback, true, IMContext.getInstance().getConversationRpcExecutor()) {
				@Override
				public void onExecuteRpc(Void param, Callback<Void> callback) {
					ModuleCenterV1.getInstance().getConversationCache().hideConversations(cids);
					ModuleCenterV1.getInstance().getConversationRpc().hideCids(Arrays.asList(cids), callback);
				}
			}.start();
		} finally {
			TraceUtil.endTrace(trace);
		}
	}

	@Override
	public void updateTotalMembers(final String cid, final int totalMembers) {
		if (totalMembers <= 0) {
			return;
		}

		new IMTask<Void, Void>(null, false, IMContext.getInstance().getConversationRpcExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<Void> callback) {
				ModuleCenterV1.getInstance().getConversationCache().updateMemberCount(cid, totalMembers);
			}
		}.start();
	}

	@Override
	public void getTotalUnreadCount(Callback<Integer> callback, final boolean includeHidden) {
		if (!IMUtils.isLogin(callback)) {
			return;
		}

		final Callback<Integer> tempCallback = callback;
		IMContext.getInstance().getConversationRpcExecutor().execute(new Runnable() {
			@Override
			public void run() {
				int unreadCount = ModuleCenterV1.getInstance().getConversationCache().getTotalUnreadCount(includeHidden);
				CallbackUtils.onSuccess(tempCallback, unreadCount);
			}
		});
	}

	@Override
	public void setCurrentConversationId(String cid) {
		currentCid = cid;
	}

	/**
	 * Uses TextUtils.equals, which is null-safe: with no current conversation set,
	 * isCurrentCid(null) is true and any non-null id is false.
	 */
	public static boolean isCurrentCid(String cid) {
		return TextUtils.equals(currentCid, cid);
	}

	@Override
	public void resetAllUnreadCount() {
		// A null callback is passed, so a logged-out call simply returns with nothing to report.
		if (!IMUtils.isLogin(null)) {
			return;
		}

		new IMTask<Void, Void>(null, false, IMContext.getInstance().getConversationRpcExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<Void> callback) {
				// Only the cache is reset; no RPC is made.
				ModuleCenterV1.getInstance().getConversationCache().resetAllUnreadCount();
			}
		}.start();
	}

	@Override
	public Conversation buildConversation(ConversationModel conversationModel) {
		return ConversationImpl.fromConversationModel(conversationModel, IMContext.getInstance().getUid());
	}

	@Override
	public void listLocalGroupConversations(final Callback<List<Conversation>> callback, final int count) {
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[TAG] ConvServ");
			trace.info("[API] listLocalGroupConversations");

			if (!IMUtils.isLogin(callback)) {
				return;
			}
			new IMTask<Void, List<ConversationImpl>>(new IMUtils.ListCallback<Conversation>(callback), true, IMContext.getInstance().getConversationRpcExecutor()) {
				@Override
				public void onExecuteRpc(Void param, Callback<List<ConversationImpl>> rpcCallback) {
					List<Conversation> conversationList;
					if (count <= 0) {
						conversationList = new ArrayList<Conversation>();
					}else {
						conversationList = ModuleCenterV1.getInstance().getConversationCache().queryGroupConversations(count);
						if (conversationList == null) {
							conversationList = new ArrayList<Conversation>();
						}
					}
					CallbackUtils.onSuccess(callback, conversationList);
				}
			}.start();
		} finally {
			TraceUtil.endTrace(trace);
		}
	}

	@Override
	public void clearInactiveConversations(final Callback<Void> callback) {
		new IMTask<Void, Void>(callback, true, IMContext.getInstance().getConversationRpcExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<Void> temp) {
				try {
					List<Conversation> list = ModuleCenterV1.getInstance().getConversationCache().queryConversations(2147483646);
					if (list != null && list.size() > 0) {
						// skip conversations with tag 4
						List<Conversation> wkGrpConversationList = new ArrayList<Conversation>(list);
						// Walks backwards so removing index i does not shift the elements still to
						// be visited.
						for (int i = wkGrpConversationList.size() - 1; i >= 0; i--) {
							Conversation tempConversation = wkGrpConversationList.get(i);
							if (tempConversation != null && tempConversation.tag() == 4L) {
								wkGrpConversationList.remove(i);
							}
						}

						// remove the conversations whose last message is older than 90 days
						List<Conversation> removeList = new ArrayList<Conversation>();

						// 7776000000 ms is 90 × 86400000 ms, so the cutoff is 90 days before now.
						// Conversations with no latest message never match and always stay.
						long timeLine = System.currentTimeMillis() - 7776000000L;

						for (Conversation info : wkGrpConversationList) {
							if (info != null && info.latestMessage() != null &&
									info.latestMessage().createdAt() < timeLine) {
								removeList.add(info);
							}
						}

						// limit the number of message in active conversation list
						List<Conversation> activeConversationList = new ArrayList<Conversation>();
						activeConversationList.addAll(wkGrpConversationList);
						// removeAll relies on Conversation.equals; what is left is the set to
						// trim.
						activeConversationList.removeAll(removeList);

						int removeSize = removeList.size();
						for (int i = 0; i < removeSize; i++) {
							Conversation tempConversation = removeList.get(i);
							// Messages are cleared only when the cache confirms the conversation
							// was removed.
							boolean ret = ModuleCenterV1.getInstance().getConversationCache().remove(tempConversation.conversationId());
							if (ret) {
								ModuleCenterV1.getInstance().getMessageCache().clearMessage(tempConversation.conversationId());
							}
							if (callback != null) {
								// Progress is in percent of the non-skipped list. With 10
								// conversations and 2 removed, removal reports 10 and 20, then
								// trimming reports 30 up to 100. Both loops run only when that
								// list is non-empty, so the division never sees zero.
								callback.onProgress(null, (i + 1) * 100 / wkGrpConversationList.size());
							}
						}

						int activeSize = activeConversationList.size();
						int limitedCount = 10000;
						for (int i = 0; i < activeSize; i++) {
							Conversation tempConversation = activeConversationList.get(i);
							final int finalProgress = (i + removeSize + 1) * 100 / wkGrpConversationList.size();
							if (tempConversation != null) {
								// limitMessages keeps at most limitedCount messages per
								// conversation; its own progress is added onto this step's
								// percent, and its result callbacks are ignored.
								ModuleCenterV1.getInstance().getMessageCache().limitMessages(tempConversation.conversationId(), limitedCount, new Callback<Void>() {
									@Override
									public void onProgress(Void data, int progress) {
										if (callback != null) {
											callback.onProgress(null, finalProgress + progress);
										}
									}

									@Override
									public void onSuccess(Void data) {

									}

									@Override
									public void onException(String code, String reason) {

									}
								});
							}
							if (callback != null) {
								callback.onProgress(null, finalProgress);
							}
						}

					}
					// Success is reported even when the cache held no conversations.
					if (callback != null) {
						callback.onSuccess(null);
					}
				} catch (Throwable throwable) {
					throwable.printStackTrace();
					if (callback != null) {
						callback.onException(null, null);
					}
				}
			}
		}.start();
	}

	@Override
	public void getQRCode(final Callback<CodeInfo> callback, final String cid) {
		if (TextUtils.isEmpty(cid)) {
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid conversationId");
			return;
		}

		if (!IMUtils.isLogin(callback)) {
			return;
		}

		new IMTask<Void, CodeInfo>(callback, false, IMContext.getInstance().getConversationRpcExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<CodeInfo> temp) {
				ModuleCenterV1.getInstance().getConversationRpc().getCode(cid, temp);
			}
		}.start();
	}

	@Override
	public void getCode(final Callback<CodeInfo> callback, final String cid) {
		// Same as getQRCode.
		getQRCode(callback, cid);
	}

	@Override
	public void verifyQRCode(final Callback<ConversationCard> callback, final String qrCodeStr) {
		if (TextUtils.isEmpty(qrCodeStr)) {
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid code string");
			return;
		}

		if (!IMUtils.isLogin(callback)) {
			return;
		}

		new IMTask<Void, ConversationCard>(callback, false, IMContext.getInstance().getConversationRpcExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<ConversationCard> temp) {
				ModuleCenterV1.getInstance().getConversationRpc().verifyCode(qrCodeStr, temp);
			}
		}.start();
	}

	@Override
	public void verifyCode(final Callback<ConversationCard> callback, final String qrCodeStr) {
		// Same as verifyQRCode.
		verifyQRCode(callback, qrCodeStr);
	}

	@Override
	public void verifyCodeV2(final Callback<ConversationCard> callback, final VerifyModel verifyModel) {
		if (verifyModel == null || TextUtils.isEmpty(verifyModel.code)) {
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid verify code");
			return;
		}

		if (!IMUtils.isLogin(callback)) {
			return;
		}

		new IMTask<Void, ConversationCard>(callback, false, IMContext.getInstance().getConversationRpcExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<ConversationCard> temp) {
				ModuleCenterV1.getInstance().getConversationRpc().verifyCodeV2(verifyModel, temp);
			}
		}.start();
	}

	@Override
	public void generateGroupIcon(final List<Long> openIds, final Callback<String> callback) {
		if (!IMUtils.isLogin(callback)) {
			return;
		}

		new IMTask<Void, String>(callback, false, IMContext.getInstance().getConversationRpcExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<String> temp) {
				ModuleCenterV1.getInstance().getConversationRpc().genGroupIcon(openIds, temp);
			}
		}.start();
	}


	/**
	 * Only MessageImpl instances, or null, pass, because later steps cast the message to
	 * MessageImpl; any other Message type is reported as a parameter error.
	 */
	private boolean validateMessage(Callback<?> callback, Message msg){
		if(msg != null && !(msg instanceof  MessageImpl)){
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR message must build from Conversation");
			return false;
		}
		return true;
	}

	@Override
	public void listMembers(final Callback<List<Member>> callback,
							final String conversationId, final int offset, final int limit) {
		if(TextUtils.isEmpty(conversationId)){
			CallbackUtils.onException(callback, "101002",
					"PARAMETER_ERR invalid conversationId");
			return;
		}

		if(!IMUtils.isLogin(callback)){
			return;
		}

		// Runs on the general WK executor at NORMAL priority instead of the conversation RPC
		// executor.
		new ThreadTask<Void, List<Member>>(callback, false,
				WKManager.getWKExecutor(), Priority.NORMAL) {
			@Override
			public void onExecuteRpc(Void param, Callback<List<Member>> callback) {
				List<MemberRole> roles = parseMemberRoles(conversationId);
				if(roles == null){
					ModuleCenterV1.getInstance().getConversationRpc().listMembers(conversationId,offset, limit,callback);
				} else{
					UserConverter.convertMembers(roles, false, callback);
				}
			}
		}.start();
	}

	/**
	 * Turns a peer cid into two ORDINARY member roles: "5:9" gives open ids 5 and 9. A cid without
	 * ":" or with other than two parts, such as "a:b:c", returns null, which means ask the server.
	 * The id must be non-null.
	 */
	static List<MemberRole> parseMemberRoles(String conversationId){
		if(conversationId.contains(":")){
			String[] entities = conversationId.split(":");
			if(entities.length == 2){
				List<MemberRole> roles = new ArrayList<MemberRole>(2);
				MemberRole role1 = new MemberRole();
				role1.mOpenId = Utils.toLong(entities[0]);
				role1.mRole = Member.RoleType.ORDINARY.typeValue();
				roles.add(role1);

				MemberRole role2 = new MemberRole();
				role2.mOpenId = Utils.toLong(entities[1]);
				role2.mRole = Member.RoleType.ORDINARY.typeValue();
				roles.add(role2);
				return roles;
			}
		}
		return null;
	}

	@Override
	public void addMembers(Callback<List<Long>> callback, final String cid, final Message message, final Long... uids) {
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[TAG] ConvServ");
			if (TextUtils.isEmpty(cid)) {
				trace.error("[API] Param cid null");
				CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid conversationId");
				return;
			}

			if (!IMUtils.isLogin(callback)) {
				return;
			}

			// The varargs are copied into an ArrayList so the list sent to the RPC is separate
			// from the caller's array.
			final List<Long> ids = uids == null ? null : new ArrayList<Long>(Arrays.asList(uids));

			if (!IMUtils.isIdsValid(callback, ids)) {
				return;
			}
			if(!validateMessage(callback, message)){
				return;
			}

			new IMTask<Void, List<Long>>(callback, false,IMContext.getInstance().getConversationRpcExecutor()) {
				@Override
				public void onExecuteRpc(Void param, Callback<List<Long>> callback) {
					MessageConverterImpl.setCreatorType((MessageImpl) message, Message.CreatorType.SYSTEM);
					ModuleCenterV1.getInstance().getConversationRpc().addMembers(cid, ids,
							MessageConverterImpl.buildMessageModel((MessageImpl) message, IMContext.getInstance().getNick()),
							callback);
				}
			}.start();
		} finally {
			TraceUtil.endTrace(trace);
		}
	}

	/**
	 * No argument checks beyond login; cid and nick go to the server as given.
	 */
	public void updateGroupNick(final String cid, final String nick, final Callback<GroupNickObject> callback) {
		if (!IMUtils.isLogin(callback)) {
			return;
		}

		new IMTask<Void, GroupNickObject>(callback, false, IMContext.getInstance().getConversationRpcExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<GroupNickObject> temp) {
				ModuleCenterV1.getInstance().getConversationRpc().updateGroupNick(cid, nick, temp);
			}
		}.start();
	}

	/**
	 * No argument checks beyond login; cid and openIds go to the server as given.
	 */
	public void listGroupNicks(final String cid, final List<Long> openIds, final Callback<List<GroupNickObject>> callback) {
		if (!IMUtils.isLogin(callback)) {
			return;
		}

		new IMTask<Void, List<GroupNickObject>>(callback, false, IMContext.getInstance().getConversationRpcExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<List<GroupNickObject>> temp) {
				ModuleCenterV1.getInstance().getConversationRpc().listGroupNicks(cid, openIds, temp);
			}
		}.start();
	}

	/**
	 * Returns the other party's id from a peer cid. For "5:9" and uid 5 it gives 9; for uid 9 it
	 * gives 5, since the first part differs. A null cid or one without ":" gives 0.
	 */
	public static long getPeerOpenId(String cid, long uid) {
		if(cid == null){
			return 0;
		}
		String[] result = cid.split(":");
		if(result.length < 2){
			return 0;
		}
		long openId1 = Utils.toLong(result[0]);
		if(openId1 == uid){
			return Utils.toLong(result[1]);
		} else{
			return openId1;
		}
	}

	@Override
	public void syncConversationProperties(Callback<Conversation> callback, final String cid) {
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[TAG] ConvServ");
			trace.info("[API] getRemoteConv, " + cid);
			if (TextUtils.isEmpty(cid)) {
				trace.error("[API] Param cid null");
				CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid conversationId");
				return;
			}

			if (!IMUtils.isLogin(callback)) {
				return;
			}

			new IMTask<Void, ConversationImpl>(callback, true, IMContext.getInstance().getConversationRpcExecutor()) {
				@Override
				public RPCResult onAfterRpc(RPCResult result) {
					if(result.mIsSuccess && result.mRpcResult != null){
						ModuleCenterV1.getInstance().getConversationCache().
								updateTagAndExtension(result.mRpcResult.mCid, result.mRpcResult.tag(), result.mRpcResult.extension());

						// The caller receives the cache's copy after the update, not the server
						// object.
						result.mRpcResult = ModuleCenterV1.getInstance().getConversationCache().queryByCid(result.mRpcResult.mCid);
					}
					return result;
				}

				@Override
				public void onExecuteRpc(Void param, Callback<ConversationImpl> callback) {
					ModuleCenterV1.getInstance().getConversationRpc().getById(cid, callback);
				}
			}.start();
		} finally {
			TraceUtil.endTrace(trace);
		}
	}

	@Override
	public void addMembersV2(Callback<List<Long>> callback, final String cid, final int joinGroupOrigin,
								 final List<Message> messages, final Long...uids) {
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[TAG] ConvServ");
			if (TextUtils.isEmpty(cid)) {
				trace.error("[API] Param cid null");
				CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid conversationId");
				return;
			}

			if (!IMUtils.isLogin(callback)){
				CallbackUtils.onException(callback, "101001", "user unlogin");
				return;
			}

			final List<Long> ids = uids == null ? null : new ArrayList<Long>(Arrays.asList(uids));
			if(!IMUtils.isIdsValid(callback, ids)){
				CallbackUtils.onException(callback, "101002", "PARAMETER_ERRuserIds invalid");
				return;
			}
			// Every message must pass validateMessage before any work starts, since each is cast
			// to MessageImpl in the task.
			if (messages != null && !messages.isEmpty()){
				for (Message message : messages) {
					if (!validateMessage(callback, message)) {
						CallbackUtils.onException(callback, "101002", "PARAMETER_ERRmessage invalid");
						return;
					}
				}
			}

			new IMTask<Void, List<Long>>(callback, false, IMContext.getInstance().getConversationRpcExecutor()) {
				@Override
				public void onExecuteRpc(Void param, Callback<List<Long>> temp) {
					List<SendMessageModel> messageModelList = null;
					if (messages != null && !messages.isEmpty()){
						messageModelList = new ArrayList<SendMessageModel>();
						SendMessageModel model;
						for (Message message : messages){
							MessageImpl messageImpl = (MessageImpl)message;

							MessageConverterImpl.setCreatorType(messageImpl, Message.CreatorType.SYSTEM);
							model = MessageConverterImpl.buildMessageModel(messageImpl, IMContext.getInstance().getNick());
							// A message model without a conversation id is assigned cid, so each
							// message is routed to the group being joined.
							if (TextUtils.isEmpty(model.conversationId)){
								model.conversationId = cid;
							}

							messageModelList.add(model);
						}
					}

					// joinGroupOrigin is passed to the server unchanged; a null messageModelList
					// means no messages are sent.
					AddMembersModel addMembersModel = new AddMembersModel();
					addMembersModel.conversationId = cid;
					addMembersModel.joinGroupOrigin = joinGroupOrigin;
					addMembersModel.openIds = ids;
					addMembersModel.sendMessageModels = messageModelList;

					ModuleCenterV1.getInstance().getConversationRpc().addMembersV2(addMembersModel, temp);
				}
			}.start();
		} finally {
			TraceUtil.endTrace(trace);
		}
	}

	@Override
	public void listOwnGroup(Callback<List<Conversation>> callback, int count) {
		// No-op: the callback is not invoked.
	}

	@Override
	public void listOwnGroup(int count, Callback<List<Conversation>> callback){
		listOwnGroup(callback, count);
	}

	@Override
	public void listGroupIcons(final List<String> cids, final Callback<Map<String, String>> callback) {
		if (!IMUtils.isLogin(callback)) {
			return;
		}

		ModuleCenterV1.getInstance().getConversationRpc().getGroupIcons(cids, new Callback<List<GroupIconObject>>() {
			@Override
			public void onProgress(List<GroupIconObject> data, int progress) {
			}

			@Override
			public void onSuccess(final List<GroupIconObject> groupIcons) {
				// A null or empty answer returns an empty map and leaves the cache untouched.
				if (groupIcons == null || groupIcons.isEmpty()) {
					CallbackUtils.onSuccess(callback, new HashMap<String, String>());
					return;
				}
				IMContext.getInstance().getConversationRpcExecutor().execute(new Runnable() {
					@Override
					public void run() {
						// updateGroupIconAndGet stores the icons and builds the map returned to
						// the caller.
						Map<String, String> retMap = ModuleCenterV1.getInstance().getConversationCache().updateGroupIconAndGet(groupIcons);
						CallbackUtils.onSuccess(callback, retMap);
					}
				});
			}

			@Override
			public void onException(String code, String reason) {
				CallbackUtils.onException(callback, code, reason);
			}
		});
	}

	@Override
	public void cleanJoinGroupValidationByOwner(final long userId, final Callback<Void> callback) {
		if (!IMUtils.isLogin(callback)) {
			return;
		}

		new IMTask<Void, Void>(callback, false, IMContext.getInstance().getConversationRpcExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<Void> temp) {

				// convertDo is the identity here, because the server result already has the
				// caller's type.
				RPCRequestHandler<Void, Void> rpcRequestHandler = new RPCRequestHandler<Void, Void>(temp) {
					@Override
					public Void convertDo(Void model) {
						return model;
					}
				};

				IDLGroupValidationService idlGroupValidationService = ServiceFactory.get(IDLGroupValidationService.class);
				idlGroupValidationService.cleanJoinGroupValidationByOwner(userId, rpcRequestHandler);
			}
		}.start();
	}

	@Override
	public void listJoinGroupValidation(final long ownerId, final int page, final Callback<List<FetchJoinGroupValidationModel>> callback) {
		if (!IMUtils.isLogin(callback)) {
			return;
		}

		new IMTask<Void, List<FetchJoinGroupValidationModel>>(callback, false, IMContext.getInstance().getConversationRpcExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<List<FetchJoinGroupValidationModel>> temp) {

				RPCRequestHandler<List<FetchJoinGroupValidationModel>, List<FetchJoinGroupValidationModel>> rpcRequestHandler =
						new RPCRequestHandler<List<FetchJoinGroupValidationModel>, List<FetchJoinGroupValidationModel>>(temp) {
					@Override
					public List<FetchJoinGroupValidationModel> convertDo(List<FetchJoinGroupValidationModel> list) {
						return list;
					}
				};

				IDLGroupValidationService idlGroupValidationService = ServiceFactory.get(IDLGroupValidationService.class);
				idlGroupValidationService.listJoinGroupValidation(ownerId, page, rpcRequestHandler);
			}
		}.start();
	}

	@Override
	public void applyJoinGroup(final String conversationId, final String joinDescription, final long inviterId,
							   final String code, Callback<Void> callback) {
		// Chooses the origin from the code: an empty or null code sends origin 2, any other code
		// sends origin 1.
		applyJoinGroup(conversationId, joinDescription, inviterId, TextUtils.isEmpty(code) ? 2 : 1, code, callback);
	}

	@Override
	public void applyJoinGroup(final String conversationId, final String joinDescription, final long inviterId,
							   final int origin, final String code, final Callback<Void> callback) {
		if (TextUtils.isEmpty(conversationId)) {
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid conversation id");
			return;
		}

		if (!IMUtils.isLogin(callback)) {
			return;
		}

		new IMTask<Void, Void>(callback, false, IMContext.getInstance().getConversationRpcExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<Void> temp) {

				RPCRequestHandler<Void, Void> rpcRequestHandler = new RPCRequestHandler<Void, Void>(temp) {
					@Override
					public Void convertDo(Void model) {
						return model;
					}
				};

				// The applicant's nickname comes from the login context, not from the caller.
				JoinGroupValidationModel joinGroupValidationModel = new JoinGroupValidationModel();
				joinGroupValidationModel.conversationId = conversationId;
				joinGroupValidationModel.inviterId = inviterId;
				joinGroupValidationModel.joinDescription = joinDescription;
				joinGroupValidationModel.origin = origin;
				joinGroupValidationModel.code = code;
				joinGroupValidationModel.applyerNickName = IMContext.getInstance().getNick();

				IDLGroupValidationService idlGroupValidationService = ServiceFactory.get(IDLGroupValidationService.class);
				idlGroupValidationService.applyJoinGroup(joinGroupValidationModel, rpcRequestHandler);
			}
		}.start();
	}

	@Override
	public void deleteJoinGroup(final String conversationId, final long applyId, final Callback<Void> callback) {
		if (TextUtils.isEmpty(conversationId)) {
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid conversation id");
			return;
		}
		// applyId must be positive; 0 and negative ids are rejected before login is checked.
		if (applyId <= 0) {
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid applyId id");
			return;
		}

		if (!IMUtils.isLogin(callback)) {
			return;
		}

		new IMTask<Void, Void>(callback, false, IMContext.getInstance().getConversationRpcExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<Void> temp) {

				RPCRequestHandler<Void, Void> rpcRequestHandler = new RPCRequestHandler<Void, Void>(temp) {
					@Override
					public Void convertDo(Void model) {
						return model;
					}
				};

				AuditJoinGroupStatusModel auditJoinGroupStatusModel = new AuditJoinGroupStatusModel();
				auditJoinGroupStatusModel.conversationId = conversationId;
				auditJoinGroupStatusModel.applyId = applyId;
				auditJoinGroupStatusModel.status = 2;

				IDLGroupValidationService idlGroupValidationService = ServiceFactory.get(IDLGroupValidationService.class);
				idlGroupValidationService.auditJoinGroupStatus(auditJoinGroupStatusModel, null, rpcRequestHandler);
			}
		}.start();
	}

	@Override
	public void auditJoinGroup(final String conversationId, final long applyId, final Message message, final Callback<Void> callback) {
		if (TextUtils.isEmpty(conversationId)) {
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid conversation id");
			return;
		}
		if (applyId <= 0) {
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid applyId id");
			return;
		}

		if (!IMUtils.isLogin(callback)) {
			return;
		}

		new IMTask<Void, Void>(callback, false, IMContext.getInstance().getConversationRpcExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<Void> temp) {

				RPCRequestHandler<Void, Void> rpcRequestHandler = new RPCRequestHandler<Void, Void>(temp) {
					@Override
					public Void convertDo(Void model) {
						return model;
					}
				};

				AuditJoinGroupStatusModel auditJoinGroupStatusModel = new AuditJoinGroupStatusModel();
				auditJoinGroupStatusModel.conversationId = conversationId;
				auditJoinGroupStatusModel.applyId = applyId;
				auditJoinGroupStatusModel.status = 1;

				SendMessageModel sendMessageModel = MessageConverterImpl.buildMessageModel((MessageImpl) message, IMContext.getInstance().getNick());
				// The model's conversation id is always replaced by the group's id, whatever the
				// message carried.
				sendMessageModel.conversationId = conversationId;

				IDLGroupValidationService idlGroupValidationService = ServiceFactory.get(IDLGroupValidationService.class);
				idlGroupValidationService.auditJoinGroupStatus(auditJoinGroupStatusModel, sendMessageModel, rpcRequestHandler);
			}
		}.start();
	}

	@Override
	public void hasApplyJoinGroupRecently(final String conversationId, final String
			code, Callback<Boolean> callback) {
		if (TextUtils.isEmpty(conversationId)) {
			CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid conversation id");
			return;
		}

		if (!IMUtils.isLogin(callback)) {
			return;
		}

		new IMTask<Void, Boolean>(callback, false, IMContext.getInstance().getConversationRpcExecutor()) {
			@Override
			public void onExecuteRpc(Void param, Callback<Boolean> temp) {
				RPCRequestHandler<HasApplyJoinGroupRecentlyResultModel, Boolean> rpcRequestHandler =
						new RPCRequestHandler<HasApplyJoinGroupRecentlyResultModel, Boolean>(temp) {
							@Override
							public Boolean convertDo(HasApplyJoinGroupRecentlyResultModel model) {
								if (model != null && model.result != null && model.result == 1) {
									return true;
								} else {
									return false;
								}
							}
						};

				HasApplyJoinGroupRecentlyModel hasApplyJoinGroupRecentlyModel = new HasApplyJoinGroupRecentlyModel();
				hasApplyJoinGroupRecentlyModel.conversationId = conversationId;
				hasApplyJoinGroupRecentlyModel.code = code;

				IDLGroupValidationService idlGroupValidationService = ServiceFactory.get(IDLGroupValidationService.class);
				idlGroupValidationService.hasApplyJoinGroupRecently(hasApplyJoinGroupRecentlyModel, rpcRequestHandler);
			}
		}.start();
	}

	@Override
	public Conversation mockConversation(String conversationId) {
		ConversationImpl conversation = new ConversationImpl();
		conversation.setCid(conversationId);

		return conversation;
	}

	/**
	 * Sync listener that reloads the newest conversations when the sync reports "too long".
	 */
	public static class ConversationSyncListener implements SyncEventListener {

		/**
		 * Handles the sync "too long" signal by reloading up to 3000 newest conversations and
		 * refreshing the cache, marking conversations whose latest message may be missing locally.
		 * The ack succeeds or fails with that work; a sync version of 0 or below acks at once.
		 */
		@Override
		public void onTooLong2(final SyncAck ack) {
			if(WKManager.getVersion("sy") <= 0){
				ack.success();
				return;
			}

			SyncLogger.getInstance().markTooLong2();

			// if interval < 5 second, consider that is new installation
			long interval = System.currentTimeMillis() - lastListRpcTime;
			// interval > 0 excludes the case where lastListRpcTime is still 0 or set in the
			// future. A full list sent within the last 5 seconds already brought the newest data,
			// so no reload is made.
			if (interval < 5*1000 && interval > 0) {
				ack.success();
				TraceUtil.infoOnce("[SYNC] ConvServ", "[SYNC] ack succ, clean install, interval:" + String.valueOf(interval));
				return;
			}

			TraceUtil.infoOnce("[SYNC] ConvServ", "[SYNC] listConv in tooLong2");

			ModuleCenterV1.getInstance().getConversationRpc().listNewestExt(3000, new Callback<List<ConversationImpl>>() {

				@Override
				public void onProgress(List<ConversationImpl> data, int progress) {

				}

				@Override
				public void onSuccess(List<ConversationImpl> data) {
					WKTrace trace = TraceUtil.startTrace("[SYNC] ConvServ");
					try {
						trace.info("[SYNC] listConv succ in tooLong2");
						// An empty or null list changes nothing and acks success.
						if (data != null && !data.isEmpty()) {

							// With an empty cache, per-conversation lookups are skipped and every
							// conversation is treated as new.
							boolean totalTable =
									ModuleCenterV1.getInstance().getConversationCache().getConversationSize() <= 0;

							// query all message tables to figure out whether message lost
							final HashSet<String> allMsgTables =
									ModuleCenterV1.getInstance().getMessageCache().queryAllMessageTables();

							// merge to cache
							final HashMap<String, MessageImpl> gapMessages = new HashMap<String, MessageImpl>();
							for (ConversationImpl conv : data) {
								if (conv == null) {
									continue;
								}

								ConversationImpl oldConv = null;
								if(!totalTable) { // no batch query from cache
									oldConv = ModuleCenterV1
											.getInstance().getConversationCache().queryByCid(conv.conversationId());
								}

								MessageImpl lastMsg = (MessageImpl) conv.latestMessage();
								// For a silent latest message, mLastModify moves up to the
								// message's creation time only if that time is positive, later
								// than the cached conversation's mLastModify, and later than
								// IMConstants.YEAR_2000_MILLS.
								if(lastMsg != null && ModuleCenterV1.getInstance().getMessageCache().isSilentMessage(lastMsg)){
									long lastMsgCreateAt = conv.mLastMsgCreateAt;
									if(lastMsgCreateAt > 0 &&
											(oldConv == null || oldConv.mLastModify < lastMsgCreateAt)
											&& lastMsgCreateAt > IMConstants.YEAR_2000_MILLS){
										conv.mLastModify = lastMsgCreateAt;
									}
								}

								if (oldConv != null) {
									// The local draft is kept and the local flags are ORed into
									// the new ones, so bits set on either side survive the
									// refresh.
									conv.mDraftText = oldConv.mDraftText;
									conv.mFlag |= oldConv.mFlag;
									// will need sync message
									markGapFlag(oldConv, conv, gapMessages);
								} else { // check if message exist or not
									// A new conversation whose message table already exists gets
									// its latest message marked, since it may not be stored
									// locally.
									if (allMsgTables.contains(MessageDs.SQL.getTableName(conv.conversationId()))) {
										markLocalNotExistConvGapFlag(conv, gapMessages);
									}
								}
							}

							// refreshAll replaces the cached conversations with data; on failure
							// the ack fails before message changes are written.
							if (!ModuleCenterV1.getInstance().getConversationCache().refreshAll(data)) {
								ack.failed("refresh conversation fail");
								trace.error("[SYNC] ack fail, refresh conv fail");
								return;
							}

							// Stores 3000 under the same key name that listConversations reads
							// through getConf, so after this reload, counts up to 3000 meet the
							// loaded-count check there.
							WKConfDB.merge("conversation_loaded", Integer.toString(3000), "conversation");

							// Marked latest messages are saved with their flag; a failure here
							// fails the ack even though conversations were already refreshed.
							if (!ModuleCenterV1.getInstance().getMessageCache().bulkMergeWithFlag(gapMessages)) {
								ack.failed("save msg fail");
								trace.error("[SYNC] ack fail, save msgs fail");
								return;
							}
						}

						trace.info("[SYNC] ack success");
						ack.success();
					} finally {
						TraceUtil.endTrace(trace);
					}
				}

				@Override
				public void onException(String code, String reason) {
					TraceUtil.errorOnce("[SYNC] ConvServ", "[SYNC] ack fail, listConv fail in tooLong2 " + code + " " + reason);
					ack.failed(code + " " + reason);
				}
			});
		}
	}

	/**
	 * Marks from's latest message with flag 2 and records it under its cid when it differs from
	 * the cached latest message, or when the current user sent it less than 180000 ms (3 minutes)
	 * ago. A conversation without a latest message is left alone.
	 */
	public static void markGapFlag(ConversationImpl oldConv, ConversationImpl from,
									final Map<String, MessageImpl> gapMessages) {
		String cid = from.conversationId();
		MessageImpl firstMessage = (MessageImpl) from.latestMessage();
		if (firstMessage != null) {
			if (!firstMessage.equals(oldConv.latestMessage())
					|| (firstMessage.senderId() == IMContext.getInstance().getUid()
					&& Math.abs(IMUtils.currentTime() - firstMessage.createdAt())
					< 180000L)) { // need sync
				TraceUtil.infoOnce("[SYNC] ConvServ", "[SYNC] gap exist conv " + cid
						+ " lastMid: " + firstMessage.messageId());
				firstMessage.mFlag = 2;
				gapMessages.put(cid, firstMessage);
			}
		}
	}

	/**
	 * Marks the latest message with flag 2 and records it under its cid. Null arguments and
	 * conversations without a latest message are ignored.
	 */
	public static void markLocalNotExistConvGapFlag(ConversationImpl conv, Map<String, MessageImpl> gapMessages) {
		if (conv != null && gapMessages != null) {
			String cid = conv.conversationId();
			if (conv.latestMessage() != null) {
				MessageImpl firstMessage = (MessageImpl) conv.latestMessage();
				TraceUtil.infoOnce("[SYNC] ConvServ", "[SYNC] gap not exist conv " + conv.conversationId() +
						" lastMid: " + firstMessage.messageId());

				firstMessage.mFlag = 2;
				gapMessages.put(cid, firstMessage);
			}
		}
	}

	/**
	 * Private so the only instance is the one in SingletonHolder.
	 */
	private ConversationServiceImpl() {
	}

	/**
	 * Maps params to the server model. A negative member limit becomes 0; null params give null.
	 */
	private static CreateConversationModel toCreateConversationModel(CreateConversationParams params){
		if(params == null){
			return null;
		}

		CreateConversationModel model = new CreateConversationModel();
		model.openIds = params.getOpenIds();
		model.title = params.getTitle();
		model.icon = params.getIcon();
		model.extension = params.getExtension();
		model.tag = params.getTag();
		model.type = params.getTypeMask();
		model.memberLimit = params.getMemberLimit() >= 0 ? params.getMemberLimit() : 0;
		model.superGroup = params.getGroupLevel();
		model.unique = params.getUnique();
		model.showHistoryType = params.getShowHistoryType();
		model.uuid = params.getUuid();

		GroupIconObject groupIconObject = params.getGroupIconObject();
		if (groupIconObject != null) {
			IconOptionModel iconOptionModel = new IconOptionModel();
			iconOptionModel.type = groupIconObject.groupIconType;
			// An AUTOMATIC icon sends both media id and tag. Any other icon type is sent as a
			// custom icon with only the media id.
			if (iconOptionModel.type == Conversation.GroupIconType.AUTOMATIC.typeValue()) {

				AutomaticIconModel automaticIconModel = new AutomaticIconModel();
				automaticIconModel.automaticIconMediaId = groupIconObject.groupIcon;
				automaticIconModel.automaticIconTag = groupIconObject.groupIconTag;
				iconOptionModel.automaticIcon = automaticIconModel;

			} else {

				CustomIconModel customIconModel = new CustomIconModel();
				customIconModel.customIconMediaId = groupIconObject.groupIcon;
				iconOptionModel.customIcon = customIconModel;

			}

			model.iconOption = iconOptionModel;
		}
		return model;
	}

	/**
	 * The instance is created when this holder class is first initialized, on the first
	 * getInstance call; JVM class initialization runs once, so all threads see one instance.
	 */
	private static class SingletonHolder {
		public static ConversationServiceImpl instance = new ConversationServiceImpl();
	}
}
