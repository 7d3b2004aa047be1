package com.calteno.open.initbase;

/**
 * Built-in stage names and the launcher log tag.
 */
public class ConsDef {

    /**
     * Tag for BaseTask's start and done logs. Each stage id below is a distinct short string; keep
     * new ones unique too.
     */
    public static final String TAG_LAUNCHER = "DAGLauncher";

    /**
     * Stage of the main process's Application onCreate.
     */
    public static final String STAGE_MAIN_APP_ONCREATE = "m-a";

    /**
     * Stage of the main process's boot finish.
     */
    public static final String STAGE_MAIN_BOOT_FINISH = "m-b-f";

    /**
     * Stage of the main process's first activity creation.
     */
    public static final String STAGE_MAIN_FIRST_ACTIVITY = "m-f-a";

    /**
     * Stage of the main process going idle.
     */
    public static final String STAGE_MAIN_IDLE = "m-idle";


}
