/*
 * Implements the blacklist service as a lazily created singleton. Each blacklist operation first
 * checks login through IMUtils.isLogin, opens a trace, and runs an IMTask on the user executor.
 * Add and remove call the blacklist RPC, merge the returned entry into the blacklist cache and
 * post a change event to listeners registered here through BlacklistEventPoster. Status and page
 * reads answer from the cache only, while fetchAllBlacklist refreshes the cache from the RPC. The
 * nested sync listener reacts to a "too long" sync event by refetching the whole list and posting
 * the change itself.
 */
package com.alibaba.wukong.im.relation;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.im.Blacklist;
import com.alibaba.wukong.im.BlacklistListener;
import com.alibaba.wukong.im.BlacklistService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.base.IMTask;
import com.alibaba.wukong.im.base.IMUtils;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenter;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncEventListener;

import java.util.ArrayList;
import java.util.List;

public class BlacklistServiceImpl implements BlacklistService {
	/**
	 * the default blacklist, status is normal(not in blacklist)
	 * 
	 * @param openId
	 * @return
	 */
	private BlacklistImpl buildDefaultBlacklist(long openId) {
		// Used by getBlacklistStatus when the cache has no row for openId, so the caller gets a
		// NORMAL entry for that id instead of null.
		BlacklistImpl buddy = new BlacklistImpl();
		buddy.mOpenId = openId;
		buddy.mStatus = Blacklist.BlacklistStatus.NORMAL;
		buddy.mLastModify = 0;
		return buddy;
	}

	private IMContext imContext() {
		return IMContext.getInstance();
	}

	/**
	 * get the instance of the service
	 * 
	 * @return BlacklistServiceImpl
	 */
	public static BlacklistServiceImpl getInstance() {
	    // BlacklistHolder is initialised only on first access, and the JVM's class initialisation
	    // makes that creation happen once even under concurrent calls.
	    return BlacklistHolder.INSTANCE;
	}

	private static class BlacklistHolder {
        public static BlacklistServiceImpl INSTANCE = new BlacklistServiceImpl();
    }

	/**
	 * Private so that getInstance is the only way to obtain the service.
	 */
	private BlacklistServiceImpl() {
	}

	/**
	 * @param listener
	 * @see com.alibaba.wukong.im.BlacklistService#addBlacklistListener(com.alibaba
	 *      .wukong.im.BlacklistListener)
	 */
	@Override
	public void addBlacklistListener(BlacklistListener listener) {
		// A null listener is ignored rather than registered.
		if (listener != null) {
			BlacklistEventPoster.registerListener(listener);
		}
	}

	/**
	 * @param openId
	 * @param callback
	 * @see com.alibaba.wukong.im.BlacklistService#addToBlacklist(long,
	 *      com.alibaba.wukong.Callback)
	 */
	@Override
	public void addToBlacklist(final long openId, Callback<Blacklist> callback) {
		WKTrace trace = null;
		// When not logged in the method returns before any trace or task exists; reporting to the
		// callback is left to IMUtils.isLogin.
		if (!IMUtils.isLogin(callback)) {
			return;
		}
		try {
			trace = TraceUtil.startTrace("[TAG] BlackServ");
			trace.info("[API] add blacklist " + openId);
			// The task's RPC produces a BlacklistImpl, which onAfterRpc sees before it reaches the
			// caller's callback.
			new IMTask<Void, BlacklistImpl>(callback, true,
					imContext().getUserExecutor()) {
				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * com.alibaba.wukong.im.base.IMTask#onExecuteRpc(java.lang.Object
				 * , com.alibaba.wukong.Callback)
				 */
				@Override
				public void onExecuteRpc(Void param,
						Callback<BlacklistImpl> callback) {
					ModuleCenter.getInstance().getBlacklistRpc()
							.addToBlacklist(openId, callback);
				}

				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * com.alibaba.wukong.im.base.IMTask#onAfterRpc(com.alibaba
				 * .wukong.im.base.IMTask.RPCResult)
				 */
				@Override
				public RPCResult onAfterRpc(RPCResult result) {
					// Only a successful, non-null result touches local state; the single entry is
					// wrapped in a list because bulkMergeBlacklist takes a list, and listeners get
					// their own copy typed as Blacklist.
					if (result.mIsSuccess && result.mRpcResult != null) {
						List<BlacklistImpl> list = new ArrayList<BlacklistImpl>();
						list.add(result.mRpcResult);

						ModuleCenter.getInstance().getBlacklistCache()
								.bulkMergeBlacklist(list);

						BlacklistEventPoster.onChanged(new ArrayList<Blacklist>(list));
					}
					// The result is returned unchanged, so the caller's callback receives the same
					// success or failure the RPC reported.
					return result;
				}
			}.start();
		} finally {
			TraceUtil.endTrace(trace);
		}
	}

	/**
	 * @param offset
	 * @param count
	 * @param callback
	 * @see com.alibaba.wukong.im.BlacklistService#blacklist(int, int,
	 *      com.alibaba.wukong.Callback)
	 */
	@Override
	public void blacklist(final int offset, final int count,
						  final Callback<List<Blacklist>> callback) {
		// Checked before the login check, so a count of 0 or less fails with 101002 even when
		// logged out; a negative offset is not checked here.
		if (count <= 0) {
			CallbackUtils.onException(callback, "101002",
					"PARAMETER_ERR invalid count");
			return;
		}
		if (!IMUtils.isLogin(callback)) {
			return;
		}
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[TAG] BlackServ");
			trace.info("getBlacklist " + count);
			// convert callback
			IMUtils.ListCallback<BlacklistImpl> listCallback = new IMUtils.ListCallback<BlacklistImpl>(
					callback);
			new IMTask<Void, List<BlacklistImpl>>(listCallback, true,
					imContext().getUserExecutor()) {
				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * com.alibaba.wukong.im.base.IMTask#onExecuteRpc(java.lang.Object
				 * , com.alibaba.wukong.Callback)
				 */
				@Override
				public void onExecuteRpc(Void param,
						Callback<List<BlacklistImpl>> rpcCallback) {
					// read from the local cache and answer the caller's callback directly
					List<BlacklistImpl> blacklists = ModuleCenter
							.getInstance().getBlacklistCache()
							.getBlacklists(offset, count);
					// A null page from the cache is passed on as null; otherwise the entries are
					// copied into a List of Blacklist.
					CallbackUtils.onSuccess(callback, blacklists == null ? null
							: new ArrayList<Blacklist>(blacklists));
				}
			}.start();
		} finally {
			TraceUtil.endTrace(trace);
		}

	}

	/**
	 * @param callback
	 * @see com.alibaba.wukong.im.BlacklistService#fetchAllBlacklist(com.alibaba.wukong.Callback)
	 */
	@Override
	public void fetchAllBlacklist(Callback<List<Blacklist>> callback) {
		if (!IMUtils.isLogin(callback)) {
			return;
		}
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[TAG] BlackServ");
			trace.info("fetchAllBlacklist");
			new IMTask<Void, List<BlacklistImpl>>(
					new IMUtils.ListCallback<BlacklistImpl>(callback), true,
					imContext().getUserExecutor()) {

				@Override
				public void onExecuteRpc(Void v,
						Callback<List<BlacklistImpl>> callback) {
					ModuleCenter.getInstance().getBlacklistRpc()
							.fetchAll(1000, callback);
				}

				@Override
				public RPCResult onAfterRpc(RPCResult result) {
					// Unlike add and remove, a null result is tolerated here, and no change event
					// is posted; BlacklistSyncListener posts that itself after this call succeeds.
					if (result != null && result.mIsSuccess
							&& result.mRpcResult != null) {
						ModuleCenter.getInstance().getBlacklistCache()
								.bulkMergeBlacklist(result.mRpcResult);
					}
					return result;
				}

			}.start();
		} finally {
			TraceUtil.endTrace(trace);
		}

	}

	/**
	 * @param openId
	 * @param callback
	 * @see com.alibaba.wukong.im.BlacklistService#getBlacklistStatus(long,
	 *      com.alibaba.wukong.Callback)
	 */
	@Override
	public void getBlacklistStatus(final long openId,
								   final Callback<Blacklist> callback) {
		if (!IMUtils.isLogin(callback)) {
			return;
		}
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[TAG] BlackServ");
			trace.info("[API] getBlacklist " + openId);
			new IMTask<Void, BlacklistImpl>(callback, true,
					imContext().getUserExecutor()) {
				@Override
				public void onExecuteRpc(Void param,
						Callback<BlacklistImpl> rpcCallback) {
					// read from the local cache and answer the caller's callback directly
					BlacklistImpl buddy = ModuleCenter.getInstance()
							.getBlacklistCache().getBlacklist(openId);
					// For example, an openId with no cached row yields a new entry with status
					// NORMAL and mLastModify 0 rather than null.
					CallbackUtils.onSuccess(callback, buddy == null ? buildDefaultBlacklist(openId)
							: buddy);
				}
			}.start();
		} finally {
			TraceUtil.endTrace(trace);
		}
	}

	/**
	 * @param listener
	 * @see com.alibaba.wukong.im.BlacklistService#removeBlacklistListener(com.alibaba
	 *      .wukong.im.BlacklistListener)
	 */
	@Override
	public void removeBlacklistListener(BlacklistListener listener) {
		// A null listener is ignored, matching addBlacklistListener.
		if (listener != null) {
			BlacklistEventPoster.unRegisterListener(listener);
		}
	}

	/**
	 * @param openId
	 * @param callback
	 * @see com.alibaba.wukong.im.BlacklistService#removeFromBlacklist(long,
	 *      com.alibaba.wukong.Callback)
	 */
	@Override
	public void removeFromBlacklist(final long openId,
									Callback<Blacklist> callback) {
		WKTrace trace = null;
		if (!IMUtils.isLogin(callback)) {
			return;
		}
		try {
			trace = TraceUtil.startTrace("[TAG] BlackServ");
			trace.info("[API] remove blacklist " + openId);
			new IMTask<Void, BlacklistImpl>(callback, true,
					imContext().getUserExecutor()) {
				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * com.alibaba.wukong.im.base.IMTask#onExecuteRpc(java.lang.Object
				 * , com.alibaba.wukong.Callback)
				 */
				@Override
				public void onExecuteRpc(Void param,
						Callback<BlacklistImpl> callback) {
					ModuleCenter.getInstance().getBlacklistRpc()
							.removeFromBlacklist(openId, callback);
				}

				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * com.alibaba.wukong.im.base.IMTask#onAfterRpc(com.alibaba
				 * .wukong.im.base.IMTask.RPCResult)
				 */
				@Override
				public RPCResult onAfterRpc(RPCResult result) {
					// A removal is merged into the cache, not deleted from it, so the cached row
					// for openId is overwritten with whatever entry the server returned.
					if (result.mIsSuccess && result.mRpcResult != null) {
						List<BlacklistImpl> list = new ArrayList<BlacklistImpl>();
						list.add(result.mRpcResult);

						ModuleCenter.getInstance().getBlacklistCache()
								.bulkMergeBlacklist(list);

						BlacklistEventPoster.onChanged(new ArrayList<Blacklist>(list));
					}
					return result;
				}
			}.start();
		} finally {
			TraceUtil.endTrace(trace);
		}
	}

	/**
	 * blacklist sync lisenter
	 * 
	 * @ClassName: BlacklistSyncListener
	 * 
	 */
	public static class BlacklistSyncListener implements SyncEventListener {

		/**
		 * handle too long2 event
		 */
		@Override
		public void onTooLong2(SyncAck ack) {
			// The ack is acknowledged at once, before the refetch below has finished or even
			// started, and a null ack is tolerated.
			if (ack != null) {
				ack.success();
			}
			// fetch the blacklist from the server
			IMEngine.getIMService(BlacklistService.class)
					.fetchAllBlacklist(new Callback<List<Blacklist>>() {

						@Override
						public void onException(String code, String reason) {
							// A failed refetch is only logged; nothing is retried here.
							TraceUtil.infoOnce(
									"[SYNC] BlackServ",
									"fetch fail blacklist in too long2 code:"
											+ code + " reason:" + reason);
						}

						@Override
						public void onSuccess(List<Blacklist> data) {
							TraceUtil
									.infoOnce(
											"[SYNC] BlackServ",
											"fetch suc blacklist in too long2");
							// A null or empty result posts no change event, so listeners are told
							// only when at least one entry came back.
							if (data != null && data.size() > 0) {
								// notify blacklist changed
								BlacklistEventPoster
										.onChanged(new ArrayList<Blacklist>(
												data));
							}
						}

						@Override
						public void onProgress(List<Blacklist> data, int progress) {

						}
					});
		}
	}
}
