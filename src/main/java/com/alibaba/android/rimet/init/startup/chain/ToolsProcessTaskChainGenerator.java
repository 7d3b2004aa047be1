/*
 * Maps each tools-process stage to the InitTaskDict tasks registered for InitProcess.TOOLS and
 * that stage, and reuses the base app-create graph around them.
 */
package com.alibaba.android.rimet.init.startup.chain;

import com.alibaba.android.rimet.init.startup.InitTaskDict;
import com.taobao.android.job.core.DAGTaskChain;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;

public class ToolsProcessTaskChainGenerator extends AllProcessTaskChainGenerator {

  public ToolsProcessTaskChainGenerator() {
    super();
  }

  @Override
  public void generateBootFinishedTaskChain(DAGTaskChain<String> taskChain) {
    InitTaskDict.handlerStage(InitProcess.TOOLS, InitStage.MAIN_BOOT_FINISHED,taskChain);
  }

  @Override
  public void generateIdleTaskChain(DAGTaskChain<String> taskChain) {
    InitTaskDict.handlerStage(InitProcess.TOOLS, InitStage.MAIN_IDLE,taskChain);
  }

  /**
   * Push and scheme chains are not overridden, so they stay empty in the tools process.
   */
  @Override
  public void generateNormalWakedTaskChain(DAGTaskChain<String> taskChain) {
    InitTaskDict.handlerStage(InitProcess.TOOLS, InitStage.MAIN_FIRST_ACT_CREATE,taskChain);
  }

  /**
   * Called from the base generateAppCreatedTaskChain, so the MAIN_CREATE tasks join the shared
   * graph before its start and end tasks are set.
   */
  @Override
  public void onApplicationCreate(DAGTaskChain<String> taskChain) {
    InitTaskDict.handlerStage(InitProcess.TOOLS, InitStage.MAIN_CREATE,taskChain);
  }
}
