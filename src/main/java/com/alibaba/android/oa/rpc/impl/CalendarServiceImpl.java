/*
 * Exposes the manager calendar, department attendance and subscription calls as callback-style
 * methods, each forwarding to a remote service obtained from ServiceLocator2 and converting its
 * model into the object handed to the caller's DataCallback. Four of the lookups run on a
 * TaskExecutor2 background task and read CalendarCacheStore first. A cache hit is posted to
 * MainHandler, while a fresh result is delivered from the service callback and then written back
 * to the cache in a further background task. The node-list lookups also run on a background task
 * but skip the cache. The statistics, detail, setting and subscription calls go straight to the
 * service on the caller's thread. Every failure is forwarded as code and reason only, without the
 * Throwable.
 */
package com.alibaba.android.oa.rpc.impl;

import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.oa.idl.service.DeptAttendanceStatisticsIService;
import com.alibaba.android.oa.idl.service.PersonCalIService;
import com.alibaba.android.oa.model.calendar.ManagerCalTabObject;
import com.alibaba.android.oa.model.calendar.ManagerCalendarDayObject;
import com.alibaba.android.oa.model.calendar.ManagerCalendarObject;
import com.alibaba.android.oa.rpc.CalendarService;
import com.pnf.dex2jar6;

import java.util.List;

import unnamed.CalendarCacheKeys;
import unnamed.CalendarCacheStore;
import unnamed.DataCallback;
import unnamed.LoadCallback;
import unnamed.MainHandler;
import unnamed.ManageCalSettingModel;
import unnamed.ManagerCalSettingModel;
import unnamed.ManagerCalDayModel;
import unnamed.ManagerCalendarModel;
import unnamed.ManagerCalTabModel;
import unnamed.AttendanceNodeModel;
import unnamed.OrgNodeModel;
import unnamed.ServiceLocator2;
import unnamed.TaskExecutor2;

/**
 * 管理日历远程接口服务
 * 
 */
public class CalendarServiceImpl implements CalendarService {

	/**
	 * Passed as the task name to every TaskExecutor2.start call in this class.
	 */
	static final String TAG = CalendarServiceImpl.class.getName();

	/**
	 * Lazily created by getInstance and kept for the life of the process; the class holds no other
	 * state, so all callers share the same stateless instance.
	 */
	private static CalendarServiceImpl sInstance;

	/**
	 * 获取接口实例
	 */
	public static synchronized CalendarService getInstance() {
		// The method is synchronized, so two threads calling at once still see a single instance
		// created.
		if (sInstance == null) {
			sInstance = new CalendarServiceImpl();
		}
		return sInstance;
	}

	/**
	 * 获取经理日历概览数据
	 * 
	 * @param oid 当前企业ID
	 * @param isReadFromCache 是否尝试读取缓存数据
	 * @param listener 数据结果回调
	 */
	@Override
	public void getManagerCalendarOrgData(final long oid,
			final long date, final boolean isReadFromCache,
			final DataCallback<ManagerCalTabObject> listener) {
		// The cache read and the service lookup both happen on the executor task, not on the
		// caller's thread.
		TaskExecutor2.getInstance().start(TAG, new Runnable() {

			@Override
			public void run() {
				dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
				// With isReadFromCache false the cache is never consulted, but a successful result
				// is still written back to it, so a later call with the flag set can be served
				// from it.
				if (isReadFromCache) {
					CalendarCacheKeys.getInstance();
					final ManagerCalTabObject cacheData = (ManagerCalTabObject) CalendarCacheStore
							.get(CalendarCacheKeys.orgDataKey(oid,
									date));
					// A hit is handed to the listener through MainHandler, so cached data reaches
					// it on the main handler's thread. The remote path instead calls the listener
					// from whatever thread the service uses for its callback.
					if (cacheData != null && listener != null) {
						MainHandler.getInstance().post(new Runnable() {
							@Override
							public void run() {
								dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
								listener.onDataReceived(cacheData);
							}
						});
						// Returning here means a cache hit makes no remote request, so data stays
						// as cached until the entry expires.
						return;
					}
				}
				DeptAttendanceStatisticsIService iService = ServiceLocator2
						.get(DeptAttendanceStatisticsIService.class);
				// Adapts the service's LoadCallback to the caller's DataCallback, converting the
				// model with fromIDLModel before delivery.
				LoadCallback<ManagerCalTabModel> listenerWrapper = new LoadCallback<ManagerCalTabModel>() {

					@Override
					public void onLoadSuccess(final ManagerCalTabModel data) {
						dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
						if (listener != null) {
							final ManagerCalTabObject resultData = ManagerCalTabObject
									.fromIDLModel(data);
							// The listener gets the result before the cache write starts, so
							// delivery does not wait on the store.
							listener.onDataReceived(resultData);
							// The write is done on its own executor task, and only when the
							// conversion produced a non-null object. The entry's lifetime is taken
							// from expireTime(date), keyed by both oid and date.
							TaskExecutor2.getInstance().start(TAG, new Runnable() {
								@Override
								public void run() {
									dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
									CalendarCacheKeys.getInstance();
									if (resultData != null) {
										CalendarCacheStore.put(
												CalendarCacheKeys.orgDataKey(oid,
														date), resultData,
												CalendarCacheKeys
														.expireTime(date));
									}
								}
							});
						}
					}

					@Override
					public void onException(String code, String reason,
							Throwable exception) {
						if (listener != null) {
							// The Throwable is dropped here; callers only see the code and reason
							// strings.
							listener.onException(code, reason);
						}
					}
				};
				// The request is started from the background task; its reply arrives later through
				// listenerWrapper.
				iService.getManageCalendarOrgData(oid,
						date, listenerWrapper);
			}

		});
	}

	/**
	 * 获取经理日历一天数据
	 * 
	 * @param date 日期
	 * @param listener 数据结果回调
	 */
	@Override
	public void getManagerCalendarPersonalData(final long date,
			final DataCallback<ManagerCalendarDayObject> listener) {
		TaskExecutor2.getInstance().start(TAG, new Runnable() {

			@Override
			public void run() {
				dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
				CalendarCacheKeys.getInstance();
				// Unlike the org overview, this lookup has no cache flag and always tries the
				// cache first, keyed only by date.
				final ManagerCalendarDayObject cacheData = (ManagerCalendarDayObject) CalendarCacheStore
						.get(CalendarCacheKeys.personalDataKey(date));

				// On a hit nothing is requested remotely; otherwise the personal calendar service
				// is asked for the day's full information.
				if (cacheData != null && listener != null) {
					MainHandler.getInstance().post(new Runnable() {
						@Override
						public void run() {
							dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
							listener.onDataReceived(cacheData);
						}
					});
				} else {
					PersonCalIService iService = ServiceLocator2
							.get(PersonCalIService.class);
					LoadCallback<ManagerCalDayModel> listenerWrapper = new LoadCallback<ManagerCalDayModel>() {

						@Override
						public void onLoadSuccess(final ManagerCalDayModel data) {
							dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
							if (listener != null) {
								final ManagerCalendarDayObject resultData = ManagerCalendarDayObject
										.fromIDLModel(data);
								listener.onDataReceived(resultData);
								// Same write-back as the org overview. The entry is stored under
								// personalDataKey(date) with an expiry derived from the same date.
								TaskExecutor2.getInstance().start(TAG, new Runnable() {
									@Override
									public void run() {
										dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
										CalendarCacheKeys.getInstance();
										if (resultData != null) {
											CalendarCacheStore
													.put(CalendarCacheKeys
															.personalDataKey(date), resultData,
															CalendarCacheKeys
																	.expireTime(date));
										}
									}
								});
							}
						}

						@Override
						public void onException(String code, String reason,
								Throwable exception) {
							if (listener != null) {
								listener.onException(code, reason);
							}
						}
					};
					// Uses PersonCalIService rather than the department statistics service used by
					// the other calendar lookups.
					iService.getPersonCalDayFullInfos(date, listenerWrapper);
				}
			}
		});
	}

	/**
	 * 获取直属部门一天的节点数据
	 * 
	 * @param oid 当前企业ID
	 * @param listener 数据结果回调
	 */
	@Override
	public void getNodesFromDirectDeptOneDay(final long oid, final long deptId,
			final long date, final String appId, final String subAppId,
			final int itemType, final int start, final int size,
			final DataCallback<List<OrgNodeModel>> listener) {
		// A null listener makes the whole call a no-op: no task is started and no request is sent.
		// That is why the callbacks below can use listener without further checks.
		if (listener != null) {
			TaskExecutor2.getInstance().start(TAG, new Runnable() {
				@Override
				public void run() {
					dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
					LoadCallback<List<AttendanceNodeModel>> idlListenerWrapper = new LoadCallback<List<AttendanceNodeModel>>() {

						@Override
						public void onLoadSuccess(
								final List<AttendanceNodeModel> data) {
							dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
							// Converts the list of attendance nodes with OrgNodeModel.fromIdlList.
							// These node lists are never cached, so each call makes a fresh
							// request.
							List<OrgNodeModel> resultData = OrgNodeModel.fromIdlList(data);
							listener.onDataReceived(resultData);
						}

						@Override
						public void onException(String code, String reason,
								Throwable exception) {
							listener.onException(code, reason);
						}
					};
					DeptAttendanceStatisticsIService iService = ServiceLocator2
							.get(DeptAttendanceStatisticsIService.class);
					// start and size are passed through unchanged, so paging is handled entirely
					// by the service.
					iService.getNodesFromDirectDeptOneDay(oid, deptId, date,
							appId, subAppId, itemType, start, size,
							idlListenerWrapper);
				}
			});
		}
	}

	/**
	 * 获取当前部门员工一天的节点数据
	 * 
	 * @param oid 当前企业ID
	 * @param listener 数据结果回调
	 */
	@Override
	public void getUserNodesFromCurDeptOneDay(final long oid,
			final long deptId, final long date, final String appId,
			final String subAppId, final int itemType, final int start,
			final int size, final boolean containSubDept,
			final DataCallback<List<OrgNodeModel>> listener) {
		// Same guard as getNodesFromDirectDeptOneDay. Without a listener nothing is started.
		if (listener != null) {
			TaskExecutor2.getInstance().start(TAG, new Runnable() {
				@Override
				public void run() {
					dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
					LoadCallback<List<AttendanceNodeModel>> idlListenerWrapper = new LoadCallback<List<AttendanceNodeModel>>() {

						@Override
						public void onLoadSuccess(
								final List<AttendanceNodeModel> data) {
							dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
							List<OrgNodeModel> resultData = OrgNodeModel.fromIdlList(data);
							listener.onDataReceived(resultData);
						}

						@Override
						public void onException(String code, String reason,
								Throwable exception) {
							listener.onException(code, reason);
						}
					};
					DeptAttendanceStatisticsIService iService = ServiceLocator2
							.get(DeptAttendanceStatisticsIService.class);
					// Differs from the direct-department call only in the service method and in
					// passing containSubDept through.
					iService.getUserNodesFromCurDeptOneDay(oid, deptId, date,
							appId, subAppId, itemType, start, size,
							containSubDept, idlListenerWrapper);
				}
			});
		}
	}

	/**
	 * 获取经理日历概览数据
	 * 
	 * @param orgId 当前企业ID
	 * @param deptId 经理日历部门
	 * @param startTime 起始日期
	 * @param endTime 结束日期
	 * @param isReadFromCache 是否尝试读取缓存数据
	 * @param listener 数据结果回调
	 */
	@Override
	public void getManagerCalFullInfos(final long orgId, final long deptId,
			final long startTime, final long endTime, final long currentTime,
			final boolean isReadFromCache,
			final DataCallback<ManagerCalendarObject> listener) {
		TaskExecutor2.getInstance().start(TAG, new Runnable() {

			@Override
			public void run() {
				dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
				// When the flag is set, the cache key combines orgId, deptId, startTime, endTime
				// and currentTime, so changing any one of them looks up a different entry.
				if (isReadFromCache) {
					CalendarCacheKeys.getInstance();
					final ManagerCalendarObject cacheData = (ManagerCalendarObject) CalendarCacheStore
							.get(CalendarCacheKeys.fullInfosKey(orgId,
									deptId, startTime, endTime, currentTime));
					if (cacheData != null && listener != null) {
						MainHandler.getInstance().post(new Runnable() {
							@Override
							public void run() {
								dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
								listener.onDataReceived(cacheData);
							}
						});
						// As in the org overview, a hit ends the task without any remote call.
						return;
					}
				}
				DeptAttendanceStatisticsIService iService = ServiceLocator2
						.get(DeptAttendanceStatisticsIService.class);
				LoadCallback<ManagerCalendarModel> listenerWrapper = new LoadCallback<ManagerCalendarModel>() {

					@Override
					public void onLoadSuccess(final ManagerCalendarModel data) {
						dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
						if (listener != null) {
							final ManagerCalendarObject resultData = ManagerCalendarObject
									.fromIDLModel(data);
							listener.onDataReceived(resultData);
							// The write-back uses the same five-part key. Its expiry is computed
							// from endTime, not from startTime or currentTime.
							TaskExecutor2.getInstance().start(TAG, new Runnable() {
								@Override
								public void run() {
									dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
									CalendarCacheKeys.getInstance();
									if (resultData != null) {
										CalendarCacheStore.put(
												CalendarCacheKeys.fullInfosKey(orgId,
														deptId, startTime, endTime, currentTime),
												resultData,
												CalendarCacheKeys.expireTime(endTime));
									}
								}
							});
						}
					}

					@Override
					public void onException(String code, String reason,
							Throwable exception) {
						if (listener != null) {
							listener.onException(code, reason);
						}
					}
				};
				// currentTime goes to the service as well as into the cache key, so the cached
				// object matches the request that produced it.
				iService.getManagerCalFullInfos(orgId, deptId, startTime, endTime,
						currentTime, listenerWrapper);
			}

		});
	}

	/**
	 * 获取经理日历一天数据
	 * 
	 * @param orgId 当前企业ID
	 * @param deptId 经理日历部门
	 * @param listener 数据结果回调
	 */
	@Override
	public void getManagerCalDayFullInfos(final long orgId, final long deptId,
			final long currentTime,
			final DataCallback<ManagerCalendarDayObject> listener) {
		TaskExecutor2.getInstance().start(TAG, new Runnable() {

			@Override
			public void run() {
				dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
				CalendarCacheKeys.getInstance();
				// There is no cache flag here; the cache is always checked first, keyed by orgId,
				// deptId and currentTime.
				final ManagerCalendarDayObject cacheData = (ManagerCalendarDayObject) CalendarCacheStore
						.get(CalendarCacheKeys.dayFullInfosKey(orgId,
								deptId, currentTime));
				if (cacheData != null && listener != null) {
					MainHandler.getInstance().post(new Runnable() {
						@Override
						public void run() {
							dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
							listener.onDataReceived(cacheData);
						}
					});
				} else {
					DeptAttendanceStatisticsIService iService = ServiceLocator2
							.get(DeptAttendanceStatisticsIService.class);
					LoadCallback<ManagerCalDayModel> listenerWrapper = new LoadCallback<ManagerCalDayModel>() {

						@Override
						public void onLoadSuccess(final ManagerCalDayModel data) {
							dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
							if (listener != null) {
								final ManagerCalendarDayObject resultData = ManagerCalendarDayObject
										.fromIDLModel(data);
								listener.onDataReceived(resultData);
								// The write-back expiry is derived from currentTime, the same
								// value that identifies the day in the key.
								TaskExecutor2.getInstance().start(TAG, new Runnable() {
									@Override
									public void run() {
										dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
										CalendarCacheKeys.getInstance();
										if (resultData != null) {
											CalendarCacheStore
													.put(CalendarCacheKeys
															.dayFullInfosKey(orgId,
																	deptId, currentTime),
															resultData,
															CalendarCacheKeys
																	.expireTime(currentTime));
										}
									}
								});
							}
						}

						@Override
						public void onException(String code, String reason,
								Throwable exception) {
							if (listener != null) {
								listener.onException(code, reason);
							}
						}
					};
					// Reuses ManagerCalendarDayObject, the result type of
					// getManagerCalendarPersonalData, but the data comes from the department
					// statistics service.
					iService.getManagerCalDayFullInfos(orgId, deptId, currentTime,
							listenerWrapper);
				}
			}
		});
	}

	/**
	 * 获取直属子部门经理日历数据统计
	 * 
	 * @param orgId 当前企业ID
	 * @param deptId 部门ID
	 * @param listener 数据结果回调
	 */
	@Override
	public void getDaySubDeptManagerCalStatistics(final long orgId,
			final long deptId, final long date, final String appId,
			final String subAppId, final int itemType, final int start,
			final int size,
			final DataCallback<List<OrgNodeItemObject>> listener) {
		// No executor task and no cache are involved. The service is looked up and called on the
		// caller's thread, and the result arrives through the service callback.
		DeptAttendanceStatisticsIService iService = ServiceLocator2
				.get(DeptAttendanceStatisticsIService.class);
		LoadCallback<List<OrgNodeItemModel>> idlListenerWrapper = new LoadCallback<List<OrgNodeItemModel>>() {

			@Override
			public void onLoadSuccess(final List<OrgNodeItemModel> data) {
				dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
				if (listener != null) {
					// OrgNodeItemObject.fromIdl converts the whole list at once; the result is
					// passed on as returned.
					List<OrgNodeItemObject> resultData = OrgNodeItemObject
							.fromIdl(data);
					listener.onDataReceived(resultData);
				}
			}

			@Override
			public void onException(String code, String reason,
					Throwable exception) {
				if (listener != null) {
					listener.onException(code, reason);
				}
			}
		};
		// All paging and filter arguments are forwarded unchanged.
		iService.getDaySubDeptManagerCalStatistics(orgId, deptId, date,
				appId, subAppId, itemType, start, size, idlListenerWrapper);
	}

	/**
	 * 获取经理日历一天明细数据
	 * 
	 * @param orgId 当前企业ID
	 * @param deptId 经理日历部门
	 * @param date 日期
	 * @param listener 数据结果回调
	 */
	@Override
	public void getDayManagerCalDetails(final long orgId,
			final long deptId, final long date, final String appId,
			final String subAppId, final int itemType, final int start,
			final int size,
			final DataCallback<List<OrgNodeItemObject>> listener) {
		// Built the same way as getDaySubDeptManagerCalStatistics, with the same result type and
		// conversion, but it calls a different service method.
		DeptAttendanceStatisticsIService iService = ServiceLocator2
				.get(DeptAttendanceStatisticsIService.class);
		LoadCallback<List<OrgNodeItemModel>> idlListenerWrapper = new LoadCallback<List<OrgNodeItemModel>>() {

			@Override
			public void onLoadSuccess(final List<OrgNodeItemModel> data) {
				dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
				if (listener != null) {
					List<OrgNodeItemObject> resultData = OrgNodeItemObject
							.fromIdl(data);
					listener.onDataReceived(resultData);
				}
			}

			@Override
			public void onException(String code, String reason,
					Throwable exception) {
				if (listener != null) {
					listener.onException(code, reason);
				}
			}
		};
		// The ninth argument is always true here; callers of this method cannot choose it.
		iService.getDayManagerCalDetails(orgId, deptId, date, appId, subAppId,
				itemType, start, size, true, idlListenerWrapper);
	}

	/**
	 * 获取企业经理日历设置
	 * 
	 * @param orgId 当前企业ID
	 * @param listener 数据结果回调
	 */
	@Override
	public void getOrgEmpManagerCalSetting(final long orgId,
			final DataCallback<ManagerCalSettingModel> listener) {
		// Called on the caller's thread with no caching, so every call reaches the service.
		DeptAttendanceStatisticsIService iService = ServiceLocator2
				.get(DeptAttendanceStatisticsIService.class);
		LoadCallback<ManageCalSettingModel> idlListenerWrapper = new LoadCallback<ManageCalSettingModel>() {

			@Override
			public void onLoadSuccess(final ManageCalSettingModel data) {
				dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
				if (listener != null) {
					ManagerCalSettingModel resultData = null;
					// A null setting from the service reaches the listener as null rather than as
					// an empty object.
					if (data != null) {
						// The service's ManageCalSettingModel is copied field by field into the
						// caller-side ManagerCalSettingModel instead of being passed through.
						resultData = new ManagerCalSettingModel();
						resultData.isShowVisitor = data.isShowVisitor;
						resultData.isShowDept = data.isShowDept;
						resultData.push = data.push;
						resultData.dingPush = data.dingPush;
						// The employee's standing; a missing count reads as 0, since the screen
						// reads the message-push count (type 1) unguarded.
						resultData.boss = Boolean.TRUE.equals(data.isBoss);
						// adminRoleIds is assigned by reference, not copied element by element.
						resultData.adminRoleIds = data.adminRoleIds;
						// resultData.subscribeCounts is used without a null check, so the map must
						// already exist after the constructor runs. For example, a service map
						// {2=5} becomes {2=5, 1=0}, while {1=3} stays {1=3}.
						if (data.subscribeCounts != null) {
							resultData.subscribeCounts.putAll(data.subscribeCounts);
						}
						if (!resultData.subscribeCounts.containsKey(1)) {
							resultData.subscribeCounts.put(1, 0);
						}
					}
					// This is reached with null when the service returned no setting, so the
					// listener has to handle a null value.
					listener.onDataReceived(resultData);
				}
			}

			@Override
			public void onException(String code, String reason,
					Throwable exception) {
				if (listener != null) {
					listener.onException(code, reason);
				}
			}
		};
		iService.getManageCalSetting(orgId, idlListenerWrapper);
	}

	/**
	 * 订阅经理日历员工消息推送
	 * 
	 * @param orgId 当前企业ID
	 * @param listener 数据结果回调
	 */
	@Override
	public void subscribeOrgEmpMessagePush(final long orgId,
			final DataCallback<Void> listener) {
		DeptAttendanceStatisticsIService iService = ServiceLocator2
				.get(DeptAttendanceStatisticsIService.class);
		// Success is reported without its Boolean. The listener gets null whether the service
		// answered true, false or null.
		LoadCallback<Boolean> idlListenerWrapper = new LoadCallback<Boolean>() {

			@Override
			public void onLoadSuccess(final Boolean data) {
				dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
				if (listener != null) {
					listener.onDataReceived(null);
				}
			}

			@Override
			public void onException(String code, String reason,
					Throwable exception) {
				if (listener != null) {
					listener.onException(code, reason);
				}
			}
		};
		// Sent directly on the caller's thread. Repeated calls are all forwarded; this class keeps
		// no subscription state.
		iService.subscribeOrgEmpMessagePush(orgId, idlListenerWrapper);
	}

	/**
	 * 取消订阅经理日历员工消息推送
	 * 
	 * @param orgId 当前企业ID
	 * @param listener 数据结果回调
	 */
	@Override
	public void cancelSubscribeOrgEmpMessagePush(final long orgId,
			final DataCallback<Void> listener) {
		DeptAttendanceStatisticsIService iService = ServiceLocator2
				.get(DeptAttendanceStatisticsIService.class);
		// Mirrors subscribeOrgEmpMessagePush: the Boolean outcome is discarded, and only failures
		// reported through onException reach the listener as errors.
		LoadCallback<Boolean> idlListenerWrapper = new LoadCallback<Boolean>() {

			@Override
			public void onLoadSuccess(final Boolean data) {
				dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
				if (listener != null) {
					listener.onDataReceived(null);
				}
			}

			@Override
			public void onException(String code, String reason,
					Throwable exception) {
				if (listener != null) {
					listener.onException(code, reason);
				}
			}
		};
		// Like the subscribe call, this keeps no local record. Nothing here stops a cancel from
		// being sent without an earlier subscribe.
		iService.cancelSubscribeOrgEmpMessagePush(orgId, idlListenerWrapper);
	}
}
