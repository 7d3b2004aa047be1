/*
 * Process identifiers a task can target.
 */
package com.calteno.open.launch.annotation;

public enum InitProcess {
    MAIN,
    TOOLS,
    PUSH,
    GPU_PROCESS,
    NORMAL_RENDER_PROC0,
    NORMAL_RENDER_PROC1,
    ;

    /**
     * Case-insensitive substring check: "app:Push" matches PUSH.
     */
    public boolean inProcess(String processStr) {
        return processStr.toLowerCase().contains(name().toLowerCase());
    }

}
