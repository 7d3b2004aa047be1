/*
 * Builds the app-create task graph shared by all processes: a fixed base of named tasks, then a
 * hook where subclasses add their own, then the start and end tasks. Every other stage's chain is
 * left empty here, so processes that use this class directly run only app-create tasks.
 */
package com.alibaba.android.rimet.init.startup.chain;

import com.taobao.android.job.core.DAGTaskChain;
import com.calteno.open.initbase.tasks.ITaskChainGenerator;

public class AllProcessTaskChainGenerator implements ITaskChainGenerator {

  public AllProcessTaskChainGenerator() {}

  @Override
  public final void generateAppCreatedTaskChain(DAGTaskChain<String> taskChain) {
    taskChain.createInitialTask("dingtalkbase").then(
        "foundation", new String[] {"reflect_sys_api", "doraemon", "db", "keep_alive", "typeface", "navigator"});
    taskChain.createTaskPair("dingtalkbase", "keep_alive");
    taskChain.createTaskPair("doraemon","navigator");
    taskChain.createTaskPair("doraemon", "reflect_sys_api");
    taskChain.createTaskPair("doraemon", "db");
    // 业务定制多进程管理AppOnCreate的任务
    this.onApplicationCreate(taskChain);
    taskChain.startWith("biz_env");
    taskChain.startWith("safe_mode");
    taskChain.startWith("app_config");

    taskChain.endWith("local");
  }

  /**
   * Empty here; subclasses override it to add process-specific tasks.
   */
  public void onApplicationCreate(DAGTaskChain<String> taskChain) {}

  @Override
  public void generateBootFinishedTaskChain(DAGTaskChain<String> taskChain) {}

  @Override
  public void generatePushWakedTaskChain(DAGTaskChain<String> taskChain) {}

  @Override
  public void generateSchemeWakedTaskChain(DAGTaskChain<String> taskChain) {}

  @Override
  public void generateNormalWakedTaskChain(DAGTaskChain<String> taskChain) {}

  @Override
  public void generateIdleTaskChain(DAGTaskChain<String> taskChain) {}

  @Override
  public void generateChannelProcessTaskChain(DAGTaskChain<String> taskChain) {

  }
}
