/*
 * Builds an InitTaskDict.InitTaskDesc by chaining calls. The constructor seeds one desc with the
 * MAIN_CREATE stage and the MAIN process. Each setter overwrites one field of that desc and
 * returns the builder, and build hands back the desc itself.
 */
package com.alibaba.android.rimet.init.startup.hamlet;

import com.alibaba.android.rimet.init.startup.InitTaskDict;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;

import java.util.Arrays;

/**
 * 任务描述类
 */
public class InitTaskDescBuilder {

    private InitTaskDict.InitTaskDesc taskDesc;

    public InitTaskDescBuilder() {
        super();
        taskDesc = new InitTaskDict.InitTaskDesc("", new String[0], new InitStage[]{InitStage.MAIN_CREATE}, false, new InitProcess[]{InitProcess.MAIN});
    }

    public static InitTaskDescBuilder create() {
        return new InitTaskDescBuilder();
    }

    /**
     * Returns the same desc instance on every call, so setter calls made after build still change
     * a desc already handed out.
     */
    public InitTaskDict.InitTaskDesc build() {
        return taskDesc;
    }

    /**
     * A null varargs array leaves the current list unchanged. Arrays.asList gives a fixed-size
     * view of the array, so the desc's list cannot grow or shrink.
     */
    public InitTaskDescBuilder depends(String... depends) {
        if (null != depends) {
            taskDesc.depends = Arrays.asList(depends);
        }

        return this;
    }

    public InitTaskDescBuilder isMainThread(boolean isMainThread) {
        taskDesc.isMainThread = isMainThread;
        return this;
    }

    /**
     * A null array is ignored here too, keeping the MAIN default.
     */
    public InitTaskDescBuilder process(InitProcess... process) {
        if (null != process) {
            taskDesc.process = Arrays.asList(process);
        }

        return this;
    }

    public InitTaskDescBuilder setTaskName(String taskName) {
        taskDesc.taskName = taskName;
        return this;
    }

    public InitTaskDescBuilder stages(InitStage... stages) {
        if (null != stages) {
            taskDesc.stages = Arrays.asList(stages);
        }

        return this;
    }
}
