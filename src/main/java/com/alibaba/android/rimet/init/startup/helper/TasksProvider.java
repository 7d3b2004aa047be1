/*
 * Holds every startup task in one static map keyed by task id, and serves it to the job framework
 * through provideTask. Each constructor binds every task to this provider's process and
 * application, and reports through LaunchService.error any task that isn't an STInitTask. The
 * first instance also subscribes to StartupDataFlow, so onChanged can run a named task directly
 * when message 21 arrives. findTask and provideTask return null after reporting an id that isn't
 * registered.
 */
package com.alibaba.android.rimet.init.startup.helper;

import android.app.Application;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.rimet.init.startup.InitTaskDict;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.init.startup.message.StartupDataFlow;
import com.alibaba.android.rimet.init.startup.tasks.BizEnvironmentTask;
import com.alibaba.android.rimet.init.startup.tasks.CheckLocalTask;
import com.alibaba.android.rimet.init.startup.tasks.ConfigurationTask;
import com.alibaba.android.rimet.init.startup.tasks.DBTask;
import com.alibaba.android.rimet.init.startup.tasks.DingTalkBaseTask;
import com.alibaba.android.rimet.init.startup.tasks.DoraemonTask;
import com.alibaba.android.rimet.init.startup.tasks.FoundationTask;
import com.alibaba.android.rimet.init.startup.tasks.GlobalTypefaceTask;
import com.alibaba.android.rimet.init.startup.tasks.KeepAliveTask;
import com.alibaba.android.rimet.init.startup.tasks.NavigatorTask;
import com.alibaba.android.rimet.init.startup.tasks.ReaderPluginTask;
import com.alibaba.android.rimet.init.startup.tasks.ReflectSystemCompatTask;
import com.alibaba.android.rimet.init.startup.tasks.STInitTask;
import com.alibaba.android.rimet.init.startup.tasks.SafeModeTask;
import com.alibaba.android.rimet.init.startup.tasks.state.LoginStateTask;
import com.alibaba.android.rimet.init.startup.tasks.state.LogoutStateTask;
import com.alibaba.android.rimet.init.startup.tasks.state.TerminateStateTask;
import com.alibaba.android.rimet.init.startup.tasks.state.TrimMemoryStateTask;
import com.taobao.android.job.core.task.Task;
import com.taobao.android.job.core.task.TaskProvider;
import com.calteno.open.initbase.BaseTask;
import com.calteno.open.launch.annotation.InitProcess;

import java.util.HashMap;
import java.util.Map;

/**
 * 主要提供Task，Observer任务控制处理
 */

public class TasksProvider implements TaskProvider<String, Boolean>, Observer<InitMessage> {

	//所有任务
	private static final Map<String, BaseTask> tasks = new HashMap<String, BaseTask>(100) {

		/**
		 * 任务注册
		 */
		{
			// register keys each task by getId, so a later task with an equal id replaces the
			// earlier entry.
			register(new ConfigurationTask());
			register(new SafeModeTask());
			register(new BizEnvironmentTask());
			register(new DingTalkBaseTask());
			register(new FoundationTask());
			register(new DoraemonTask());
			register(new DBTask());
			register(new KeepAliveTask());
			register(new GlobalTypefaceTask());
			register(new NavigatorTask());
			register(new SafeModeTask());


			//状态通知
			register(new LoginStateTask());
			register(new LogoutStateTask());
			register(new TerminateStateTask());
			register(new TrimMemoryStateTask());

			register(new ReflectSystemCompatTask());
			register(new CheckLocalTask());
			register(new ReaderPluginTask());

			// 注册任务字典中的任务
			putAll(InitTaskDict.getAllTask());
		}

		void register(BaseTask task) {
			put(task.getId(), task);
		}
	};
	private Application application;
	private InitProcess process;
	/**
	 * Static, so the subscription happens once per process however many providers are built.
	 */
	private static boolean observing;

	public TasksProvider(Application application, InitProcess process) {
		this.application = application;
		this.process = process;

		// Only STInitTask entries get the application here; provideTask sets it again for any task
		// it serves.
		for (BaseTask baseTask : tasks.values()) {
			if (baseTask instanceof STInitTask) {
				((STInitTask) baseTask).setProcess(process);
				baseTask.setApplication(application);
			} else {
				LaunchService.error(String.format("the %s task should extend STInitTask!!!", baseTask.getId()));
			}
		}

		// Subscribes to startup messages so onChanged can run tasks on demand. The tasks are shared,
		// so only the first provider subscribes: a task asked for by message 21 runs once.
		if (!observing) {
			observing = true;
			StartupDataFlow.instance().observer(this);
		}
	}

	public static STInitTask findTask(String taskName) {
		// Null or a non-STInitTask entry both fail this instanceof test and lead to the error
		// report.
		if (tasks.get(taskName) instanceof STInitTask) {
			return (STInitTask) tasks.get(taskName);
		}
		LaunchService.error(String.format("there is no %s task or the task not extend STInitTask!!!", taskName));
		return null;
	}

	@Override
	public void onChanged(@Nullable InitMessage InitMessage) {
		if (InitMessage == null) {
			return;
		}

		// Command 21 carries a task name as content. The task runs synchronously on whichever
		// thread delivers the message, and other commands are ignored.
		switch (InitMessage.command()) {
			case 21:
				// 插入阻塞任务：直接运行
				if (InitMessage.getContent() != null) {

					String taskName = (String) InitMessage.getContent();
					BaseTask task = findTask(taskName);
					if (task != null) {
						task.runTask();
					}
				}
				break;

		}
	}

	@Override
	public Task<String, Boolean> provideTask(String taskName) {
		// Sets the application on every lookup, so a task served here is bound to this provider's
		// application even if another constructor ran later.
		BaseTask task = tasks.get(taskName);
		if (task != null) {
			task.setApplication(application);
			return task;
		}
		LaunchService.error(String.format("the init %s task not register!!!", taskName));
		return null;
	}
}
