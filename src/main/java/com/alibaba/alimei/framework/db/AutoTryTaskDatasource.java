/*
 * Stores retryable tasks as AutoTryTaskEntry rows and rebuilds them. buildTaskEntry turns a task
 * into a row, and buildAutoTryTask does the reverse by reflection on the stored class name. After
 * each attempt, handleAutoTryTaskStatus runs under a class-wide lock and either deletes the task's
 * row or inserts or updates it with the new try count and status. queryAllShouldTryTask loads an
 * account's rows with status 0, rebuilds each into a task keyed by its business UUID, and deletes
 * rows that can no longer be rebuilt. Status 0 marks a row as due for retry; 1 marks one kept
 * after using up its tries.
 */
package com.alibaba.alimei.framework.db;

import com.alibaba.alimei.framework.task.AutoTryTask;
import com.alibaba.alimei.framework.task.AutoTryTaskPolicy;
import com.alibaba.alimei.framework.utils.CMailLogger;
import com.alibaba.alimei.framework.utils.SDKLogger;
import com.alibaba.alimei.orm.query.Delete;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.orm.query.Update;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoTryTaskDatasource {
	
	private AutoTryTaskDatasource(){
		
	}
	
	/**
	 * The stored class needs a no-argument constructor, which may be private. Any failure,
	 * including a missing class or one that is not an AutoTryTask, is printed and gives null,
	 * which queryAllShouldTryTask treats as an invalid row.
	 */
	public static AutoTryTask buildAutoTryTask(AutoTryTaskEntry entry) {
		if (entry == null) {
			return null;
		}
		
		try {
			
			AutoTryTask task = null;
			String className = entry.taskClassName;
			Class<?> taskClass = Class.forName(className);
			Constructor<?> constructor = taskClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			task = AutoTryTask.class.cast(constructor.newInstance());
			
			task.setAccountId(entry.accountId);
			task.setAutoTryFailure(AutoTryTaskPolicy.getAutoTryFailureByName(entry.autoTryFailureType));
			task.setAutoTryNetwork(AutoTryTaskPolicy.getAutoTryNetworkByName(entry.autoTryNetwork));
			task.setBizReferenceId(entry.referenceid);
			task.setCurrentTryCount(entry.tryCount);
			// The context just restored from the row counts as unchanged, so a later status update
			// rewrites the network and context columns only if the task marks it changed again.
			task.setContextChanged(false);
			task.unserializeTaskContext(entry.taskContext);
			return task;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
        return null;
	}
	
	public static AutoTryTaskEntry buildTaskEntry(String uuId, AutoTryTask task) {
		
		AutoTryTaskEntry entry = new AutoTryTaskEntry();
		entry.accountId = task.getAccountId();
		entry.cmmdBizUUId = uuId;
		entry.taskClassName = getTaskFullName(task);
		entry.autoTryNetwork = AutoTryTaskPolicy.getAutoTryNetwork(task.getAutoTryNetwork());
		entry.autoTryFailureType = AutoTryTaskPolicy.getAutoTryFailureName(task.getAutoTryFailure());
		entry.referenceid = task.getBizReferenceId();
		entry.tryCount = task.getCurrentTryCount();
		entry.taskContext = task.serializeTaskContext();
		entry.maxTry = task.getMaxTry();
		// New rows start at status 0, due for retry; handleAutoTryTaskStatus overrides tryCount
		// and status before saving.
		entry.taskStatus = 0;
		return entry;
	}
	
	public static void deleteAutoTaskByAccountId(long accountId) {
		Delete delete = new Delete(AutoTryTaskEntry.class);
		delete.columnAnd("accountId", accountId);
		delete.execute();
	}
	
	private static void deleteInvalidTask(List<Long> invalidTaskId) {
		
		Delete delete = new Delete(AutoTryTaskEntry.class);
		delete.andInList("_id", invalidTaskId);
		int deleteCount = delete.execute();
		SDKLogger.d("Delete " + deleteCount + " invalid auto try task:---" + invalidTaskId);
	}
	
	private static final String getTaskFullName(AutoTryTask task) {
		return task.getClass().getName();
	}
	
	
	/**
	 * Worked case with maxTry 3: a failure at current count 1 gives 2, below 3, so the row stays
	 * at status 0. A failure at count 2 gives 3: a Remain policy keeps the row at status 1, and
	 * any other policy, or none, deletes it. A success always deletes the row.
	 */
	public static final void handleAutoTryTaskStatus(
			boolean isSuccess, String cmmdBizUUId, AutoTryTask task) {
		
		synchronized (AutoTryTaskDatasource.class) {
			
			if (task == null) {
				return;
			}
			
			CMailLogger.i("handleAutoTryTaskStatus isSuccess: " + isSuccess);
			
			int updateTryCount = 0;
	        int status = 0;
	        boolean isAutoTryFlEnabled = true; 
			if (isSuccess) {
				isAutoTryFlEnabled = false;
				status = 0;
				updateTryCount = 0;
			} else {
				updateTryCount = task.getCurrentTryCount() + 1;
				CMailLogger.i("handleAutoTryTaskStatus failureCount: " + updateTryCount);
				if (updateTryCount >= task.getMaxTry()) {
					
					AutoTryTaskPolicy.AutoTryFailure autoTryFailureStrategy = task.getAutoTryFailure();
					if (null != autoTryFailureStrategy && autoTryFailureStrategy == AutoTryTaskPolicy.AutoTryFailure.Remain) {
						status = 1;
					} else {
						isAutoTryFlEnabled = false;
					}
				} else {
					status = 0;
				}
			}
			
			// Rows are matched by account, task class name and business UUID, so the same task
			// class under another UUID is a separate row.
			if (!isAutoTryFlEnabled) {
				Delete delete = new Delete(AutoTryTaskEntry.class);
				delete.columnAnd("accountId", task.getAccountId());
				delete.columnAnd("taskclsname", getTaskFullName(task));
				delete.columnAnd("bizuuid", cmmdBizUUId);
				delete.execute();
			} else {
				
				Select query = new Select(AutoTryTaskEntry.class);
				// Only _id is requested; the result is used just to target the update.
				query.addColumns("_id");
				query.columnAnd("accountId", task.getAccountId());
				query.columnAnd("taskclsname", getTaskFullName(task));
				query.columnAnd("bizuuid", cmmdBizUUId);
				
				AutoTryTaskEntry currentTask = (AutoTryTaskEntry) query.executeSingle();
				
				if (currentTask == null) {
					currentTask = buildTaskEntry(cmmdBizUUId, task);
					currentTask.tryCount = updateTryCount;
					currentTask.taskStatus = status;
					currentTask.id = currentTask.save();
				} else {
					Update update = new Update(AutoTryTaskEntry.class);
					update.addUpdateColumn("_count", updateTryCount);
					update.addUpdateColumn("taskstatus", status);
					// Network type and context are rewritten only when the task marked its context
					// changed; otherwise the stored values stay.
					if (task.isContextChanged()) {
						update.addUpdateColumn("networktype",
								AutoTryTaskPolicy.getAutoTryNetwork(task.getAutoTryNetwork()));
						update.addUpdateColumn("bizcontext",
								task.serializeTaskContext());
					}
					update.columnAnd("_id", currentTask.id);
					update.execute();
				}
				CMailLogger.i("handleAutoTryTaskStatus autoTaskSaveId: " + currentTask.id);
			}
		}
	}
	
	public static boolean hasShouldAutoTryTask(long accountId) {
		Select select = new Select(AutoTryTaskEntry.class);
		select.columnAnd("accountId", accountId);
		select.columnAnd("taskstatus", 0);
		boolean isExist = select.isExist();
		return isExist;
	}
	
	public static Map<String , AutoTryTask> queryAllShouldTryTask(long accountId) {
		
		Map<String , AutoTryTask> taskList = new HashMap<String, AutoTryTask>();
		
		List<Long> invalidTaskList = new ArrayList<Long>();
		
		Select select = new Select(AutoTryTaskEntry.class);
		select.columnAnd("accountId", accountId);
		select.columnAnd("taskstatus", 0);
		List<AutoTryTaskEntry> result = select.execute();
		if (null != result) {
			for (AutoTryTaskEntry entry : result) {
				AutoTryTask task = buildAutoTryTask(entry);
				if (task == null) {
					invalidTaskList.add(entry.id);
					continue;
				}
				// A second row with the same business UUID replaces the earlier task in the map.
				taskList.put(entry.cmmdBizUUId, task);
			}
		}
			
		if (invalidTaskList.size() > 0) {
			deleteInvalidTask(invalidTaskList);
		}
		return taskList;
	}
}
