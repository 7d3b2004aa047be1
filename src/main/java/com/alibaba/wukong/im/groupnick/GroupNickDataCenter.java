/*
 * Coordinates group nickname storage across an in-memory GroupNickCache and a GroupNickDb,
 * serializing writes behind one read-write lock. Write paths update the cache first and pass only
 * what the cache accepted to the database. Then, when post is set, they announce the change
 * through GroupNickEventPoster. Query paths read the cache, fall back to the database, and feed
 * database hits back into the cache. Every failure, including a caught WKException, reaches the
 * callback with empty code and info, so causes cannot be told apart.
 */
package com.alibaba.wukong.im.groupnick;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.base.WKException;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GroupNickDataCenter {
	  private static transient IpChange $ipChange;
	    /*
	     * Data center 
	     */
	    protected final ReadWriteLock mLock = new ReentrantReadWriteLock();
	    /**
	     * Each instance builds its own cache and database objects, so two data centers share no
	     * state.
	     */
	    private GroupNickCache groupNickCache;
	    private GroupNickDb groupNickDb;
	    
	    public GroupNickDataCenter(){
	    	groupNickCache=new GroupNickCache();
	    	groupNickDb=new GroupNickDb();
	    }
	   
	    public void bulkInsert(List<GroupNickObject> groupNickList, Callback<Integer> callback, boolean post) {
	        if (AndroidInstantRuntime.support($ipChange, "31111")) {
	             $ipChange.ipc$dispatch("31111", new Object[]{this, groupNickList, callback, post});
	             return;
	        }
	        
	        // Null or empty input fails at once, without taking the lock.
	        if (groupNickList == null || groupNickList.size() == 0) {
	            CallbackUtils.onException(callback, "", "");
	            return;
	        }

	        try {
	            // The lock is taken inside try, so the finally unlock runs on every return below.
	            mLock.writeLock().lock();
	            // The cache returns its input list here, so insert is the caller's list, nulls
	            // included.
	            List<GroupNickObject> insert = groupNickCache.bulkInsert(groupNickList);
	            if (insert == null || insert.size() == 0) {
	                CallbackUtils.onException(callback, "", "");
	                return;
	            }
	            try {
	                // The database is written only after the cache; if it throws or returns
	                // nothing, the cache keeps the new entries while the callback gets
	                // onException.
	                List<GroupNickObject> list = groupNickDb.bulkInsert(insert);
	                if (list != null && list.size() > 0) {
	                    if (post) {
	                    	// The event carries what was sent to the database, while the success
	                    	// count is the size of what the database returned.
	                    	GroupNickEventPoster.getInstance().onGroupNickUpdated(insert);
	                    }

	                    CallbackUtils.onSuccess(callback, list.size());
	                    return;
	                }
	            } catch (WKException e)  {
	            }

	            CallbackUtils.onException(callback, "", "");
	        } finally {
	            mLock.writeLock().unlock();
	        }
	    }

		public void bulkMerge(List<GroupNickObject> groupNickList, Callback<Integer> callback,
				boolean post) {
			 if (AndroidInstantRuntime.support($ipChange, "31130")) {
				  $ipChange.ipc$dispatch("31130", new Object[]{this, groupNickList, callback, post});
				 return;
		        }
		        
		        if (groupNickList == null || groupNickList.size() == 0) {
		            CallbackUtils.onException(callback, "", "");
		            return;
		        }

		        try {
		            mLock.writeLock().lock();
		            // 优先判断缓存: 如果无版本需要更新，则不做后续处理
		            List<GroupNickObject> insert = groupNickCache.bulkMerge(groupNickList);
		            if (insert == null || insert.size() == 0) {
		                CallbackUtils.onException(callback, "", "");
		                return;
		            }
		            try {
		                // 再更新数据库
		                List<GroupNickObject> list = groupNickDb.bulkMerge(insert);
		                if (list != null && list.size() > 0) {
		                    if (post) {
		                    	GroupNickEventPoster.getInstance().onGroupNickUpdated(insert);
		                    }

		                    CallbackUtils.onSuccess(callback, list.size());
		                    return;
		                }
		            } catch (WKException e)  {
		            }

		            CallbackUtils.onException(callback, "", "");
		        } finally {
		            mLock.writeLock().unlock();
		        }
		}
		  
	    /**
	     * Only the memory layer is emptied; database rows remain, and later queries refill the
	     * cache from them.
	     */
	    public void clearCache() {
	        if (AndroidInstantRuntime.support($ipChange, "31184")) {
	            $ipChange.ipc$dispatch("31184", new Object[]{this});
	            return;
	        }
	        
	        TraceUtil.infoOnce("WKLog", "[groupNick]clear cache");

	        try {
	            mLock.writeLock().lock();
	            groupNickCache.clear();
	        } finally {
	            mLock.writeLock().unlock();
	        }
	    }

	    public void clearRedundantEntriesInDbIfNecessary() {
	        if (AndroidInstantRuntime.support($ipChange, "31196")) {
	            $ipChange.ipc$dispatch("31196", new Object[]{this});
	            return;
	        }
	        
	        TraceUtil.infoOnce("WKLog", "[groupNick]clear redundant entries in db if necessary");

	        try {
	            mLock.writeLock().lock();
	            // Database housekeeping runs under the write lock so it cannot interleave with
	            // inserts or merges.
	            groupNickDb.clearRedundantEntriesIfNecessary();
	        } finally {
	            mLock.writeLock().unlock();
	        }
	    }
	    
	    
		public void delete(String conversationId, long uid, Callback<Void> callback) {
			 if (AndroidInstantRuntime.support($ipChange, "31206")) {
				 $ipChange.ipc$dispatch("31206", new Object[]{this, conversationId, uid, callback});
				return;
		        }
		        
		        
		        try {
		            mLock.writeLock().lock();
		            // Removes the key from both layers and reports success once both calls return,
		            // whether or not an entry existed.
		            groupNickCache.deleteByCidAndUid(conversationId, uid);
		            groupNickDb.deleteByCidAndUid(conversationId, uid);
		            CallbackUtils.onSuccess(callback, null);
		        } finally {
		            mLock.writeLock().unlock();
		        }
		}
		
	    public int getCacheSize() {
	        if (AndroidInstantRuntime.support($ipChange, "31214")) {
	            return (Integer) $ipChange.ipc$dispatch("31214", new Object[]{this});
	        }
	        
	        try {
	            mLock.readLock().lock();
	            // Counts in-memory entries only.
	            return groupNickCache.size();
	        } finally {
	            mLock.readLock().unlock();
	        }
	    }

		public void insert(GroupNickObject groupNick, Callback<Void> callback,
				boolean post) {
			if (AndroidInstantRuntime.support($ipChange, "31223")) {
				$ipChange.ipc$dispatch("31223",
						new Object[] { this, groupNick, callback, post });
				return;
			}

			if (groupNick == null) {
				CallbackUtils.onException(callback, "", "");
				return;
			}

			try {
				mLock.writeLock().lock();
				// GroupNickCache.insert returns its argument, so cache is the object passed in.
				GroupNickObject cache = groupNickCache.insert(groupNick);
				if (cache == null) {
					CallbackUtils.onException(callback, "", "");
					return;
				}
				try {
					long id = groupNickDb.insert(cache);
					// A row id above zero counts as success, and 0 or less falls through to
					// onException. Here the callback fires before the event, unlike in merge and
					// the bulk paths.
					if (id > 0) {
						CallbackUtils.onSuccess(callback, null);
						if (post) {
							GroupNickEventPoster.getInstance().onGroupNickUpdated(cache);
						}

						return;
					}
				} catch (WKException e) {
				}

				CallbackUtils.onException(callback, "", "");
			} finally {
				mLock.writeLock().unlock();
			}
		}
	    
	    public void merge(GroupNickObject groupNick, Callback<Void> callback, boolean post) {
	        if (AndroidInstantRuntime.support($ipChange, "31245")) {
	            $ipChange.ipc$dispatch("31245", new Object[]{this, groupNick, callback, post});
	            return;
	        }

	        if (groupNick == null) {
	            CallbackUtils.onException(callback, "", "");
	            return;
	        }

	        try {
	            mLock.writeLock().lock();
	            GroupNickObject cache = groupNickCache.merge(groupNick);
	            // Null means the tag equalled the cached one, reported as failure with no database
	            // write.
	            if (cache == null) {
	                CallbackUtils.onException(callback, "", "");
	                return;
	            }
	            try {
	                // The database receives the incoming object, not the cached object it was
	                // merged into.
	                long id = groupNickDb.merge(cache);
	                if (id > 0) {
	                    if (post) {
	                    	GroupNickEventPoster.getInstance().onGroupNickUpdated(cache);
	                    }

	                    CallbackUtils.onSuccess(callback, null);
	                    return;
	                }
	            } catch (WKException e)  {
	            }

	            CallbackUtils.onException(callback, "", "");
	        } finally {
	            mLock.writeLock().unlock();
	        }
	    }

	    public void query(String conversationId, long uid, Callback<GroupNickObject> callback) {
	        if (AndroidInstantRuntime.support($ipChange, "31258")) {
	          $ipChange.ipc$dispatch("31258", new Object[]{this, conversationId, uid, callback});
	          return;
	        }
	        
	        try {
	            mLock.readLock().lock();

	            // cache
	            GroupNickObject cache = groupNickCache.query(conversationId,uid);
	            if (cache != null) {
	                CallbackUtils.onSuccess(callback, cache);
	                return;
	            }

	            // db
	            GroupNickObject db = groupNickDb.query(conversationId,uid);
	            if (db != null) {
	                CallbackUtils.onSuccess(callback, db);

	                // update cache
	                groupNickCache.merge(db);
	            }  else {
	                // 保持缓存和落地的完整性
	                GroupNickObject groupNickObject = new GroupNickObject();
	                groupNickObject.setConversationId(conversationId);
	                groupNickObject.setOpenId(uid);
	                groupNickObject.setTag(0);
	                groupNickObject.completeIfNecessary();
	                groupNickCache.merge(groupNickObject);
	                CallbackUtils.onException(callback, "", "");
	            }
	        } finally {
	            mLock.readLock().unlock();
	        }
	    }
	    
	    public GroupNickObject query(String conversationId, long uid, boolean cacheOnly) {
	        if (AndroidInstantRuntime.support($ipChange, "31263")) {
	          return (GroupNickObject) $ipChange.ipc$dispatch("31263", new Object[]{this, conversationId, uid, cacheOnly});
	        }
	        
	        try {
	            mLock.readLock().lock();

	            // cache
	            GroupNickObject cache = groupNickCache.query(conversationId,uid);
	            if (cache != null) {
	                return cache;
	            }

	            // With cacheOnly, a miss returns null without touching the database; otherwise the
	            // database result is returned without being copied into the cache.
	            if (cacheOnly) {
	                return null;
	            }

	            // db
	            return groupNickDb.query(conversationId,uid);
	        } finally {
	            mLock.readLock().unlock();
	        }
	    }
	    
	    public void query(String conversationId, List<Long> openIds, Callback<List<GroupNickObject>> callback) {
	        if (AndroidInstantRuntime.support($ipChange, "31274")) {
	          $ipChange.ipc$dispatch("31274", new Object[]{this, conversationId, openIds, callback});
	          return;
	        }
	        
	        try {
	            mLock.readLock().lock();

	            // db
	            List<GroupNickObject> db = groupNickDb.query(conversationId,openIds);
	            if (db != null) {
	                CallbackUtils.onSuccess(callback, db);

	                // update cache
	                groupNickCache.bulkMerge(db);

	            }  else {
	                CallbackUtils.onException(callback, "", "");
	            }
	        } finally {
	            mLock.readLock().unlock();
	        }
	    }
	}
