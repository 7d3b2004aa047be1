/*
 * Fills the main-process chains with the InitTaskDict tasks for each InitStage. It places
 * reader_plugin by launch type: in the idle chain when the first Activity was not a notification
 * delegate, and in the first-Activity chain for push and scheme starts.
 */
package com.alibaba.android.rimet.init.startup.chain;

import com.alibaba.android.rimet.init.startup.InitTaskDict;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.taobao.android.job.core.DAGTaskChain;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;

public class MainProcessTaskChainGenerator extends AllProcessTaskChainGenerator {
  public MainProcessTaskChainGenerator() {
    super();
  }

  @Override
  public void onApplicationCreate(DAGTaskChain<String> taskChain) {
    // Pairs im with light_app, then adds the tasks registered for MAIN_CREATE.
    taskChain.createTaskPair("im", "light_app");
    InitTaskDict.handlerStage(InitProcess.MAIN, InitStage.MAIN_CREATE,taskChain);
  }

  @Override
  public void generateBootFinishedTaskChain(DAGTaskChain<String> taskChain) {
    InitTaskDict.handlerStage(InitProcess.MAIN, InitStage.MAIN_BOOT_FINISHED,taskChain);
  }

  @Override
  public void generateIdleTaskChain(DAGTaskChain<String> taskChain) {
    InitTaskDict.handlerStage(InitProcess.MAIN, InitStage.MAIN_IDLE,taskChain);
    // IS_PUSH_START is set by StartupManager.onFirstActivityCreated; before that call it holds
    // whatever value LaunchParams starts with.
    if (!StartupManager.getInstance().getLaunchParams().IS_PUSH_START) {
      // 非Push场景下读屏插件在IDLE阶段加载
      LaunchService.trace("not push start,read in idle");
      taskChain.createInitialTask("reader_plugin");
    }
  }

  @Override
  public void generateNormalWakedTaskChain(DAGTaskChain<String> taskChain) {
    InitTaskDict.handlerStage(InitProcess.MAIN, InitStage.MAIN_FIRST_ACT_CREATE,taskChain);
  }

  @Override
  public void generatePushWakedTaskChain(DAGTaskChain<String> taskChain) {
    // 从正常启动链路继承
    this.generateNormalWakedTaskChain(taskChain);
    // Push启动在第一个Activity创建的时候加载读屏
    LaunchService.trace("push start,read in create");
    taskChain.createInitialTask("reader_plugin");
  }

  /**
   * Scheme starts run the push chain unchanged, so they also get the MAIN_FIRST_ACT_CREATE tasks
   * plus reader_plugin.
   */
  @Override
  public void generateSchemeWakedTaskChain(DAGTaskChain<String> taskChain) {
    // 与Push逻辑保持一致
    this.generatePushWakedTaskChain(taskChain);
  }

  /**
   * No tasks are added for the channel process stage.
   */
  @Override
  public void generateChannelProcessTaskChain(DAGTaskChain<String> taskChain) {

  }
}
