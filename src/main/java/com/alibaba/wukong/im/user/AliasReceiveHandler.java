/*
 * Receives synced alias (remark) records and keeps only those newer than the last modify time
 * already seen for each openId. It converts the survivors to users and merges them into the shared
 * user cache as remark users. The ack is sent before any of this work, and a trace wraps the
 * processing.
 */
package com.alibaba.wukong.im.user;

import android.util.LruCache;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.user.models.AliasModel;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.ModuleCenter;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改备注同步
 */
public class AliasReceiveHandler extends SyncDataHandler<AliasModel> {

	/**
	 * Maps each openId to the highest lastModify accepted so far. It holds at most 300 entries, so
	 * an evicted id is treated as unseen again.
	 */
	private final LruCache<Long, Long> lastModifyCache = new LruCache(300);

	public AliasReceiveHandler() {
		super(2501, AliasModel.class);
	}

	/**
	 * A first-seen openId always passes, with a null lastModify stored as 0. A known id passes
	 * only if its lastModify is strictly larger: with 5 cached, a 5 is dropped, while a 7 passes
	 * and becomes the cached value.
	 */
	private List<AliasModel> filterUpdatedModels(List<AliasModel> models) {
		List<AliasModel> newer = new ArrayList<AliasModel>();
		for (AliasModel model : models) {
			if (model == null) {
				continue;
			}
			Long lastCache = lastModifyCache.get(model.openId);
			if (lastCache == null) {
				lastModifyCache.put(model.openId, (model.lastModify == null ? 0 : model.lastModify));
				newer.add(model);
			} else {
				if (model.lastModify != null && lastCache < model.lastModify) {
					lastModifyCache.put(model.openId, model.lastModify);
					newer.add(model);
				}
			}
		}
		return newer;
	}
	
	@Override
	public void onReceived(List<AliasModel> models, SyncAck ack) {
		// The ack is sent first, so a failure later in this method does not affect it.
		ack.success();
		WKTrace trace = null;
		try {
			trace = TraceUtil.startTrace("[SYNC] Alias");
			if (models != null && !models.isEmpty()) {
				trace.info("[SYNC] Alias, push list size:" + models.size());
				List<AliasModel> updatedModels = filterUpdatedModels(models);
				trace.info("[SYNC] Alias, after filter list size:" + updatedModels.size());
				List<User> remarkUsers =  new ArrayList<User>(updatedModels.size());
				for (AliasModel m : updatedModels) {
					
					UserImpl user = UserImpl.fromAliasModel(m);
					if (user == null) {
						continue;
					}
					
					remarkUsers.add(user);
				}
				List<User> updated = ModuleCenter.getInstance().getUserCache().bulkMergeRemarkUser(remarkUsers);
				trace.info("[SYNC] update size=" + (updated != null ? updated.size() : 0) + " models size=" + models.size());
			} else {
				trace.error("[PUSH] models empty");
			}
		} finally {
			TraceUtil.endTrace(trace);
		}
	}
}
