/*
 * Maps rollout switches to boolean getters. Each live getter passes its config key and default to
 * CompatGrayUtils.getConfigSwitch. Deprecated keys stay defined as constants but no getter here
 * reads them.
 */
package com.alibaba.android.dingtalk.anrcanary.base.utils;

import com.alibaba.android.dingtalk.anrcanary.compat.CompatGrayUtils;

public class ACGrayUtils {

    public final static String KEY_GET_ANNOTATED_STACK_TRACE_DISABLE = "get_annotated_stack_trace_disable_android";

    public final static String KEY_FIX_BARRIER_MISTAKE_REMOVE_ENABLE = "fix_barrier_mistake_remove_enable_android";

    public final static String KEY_FORCE_DISABLE_EMPTY_STACK_TRACE_ENABLE = "force_disable_empty_stack_trace_enable_android";

    @Deprecated
    public final static String KEY_IMPROVE_INIT_SPEED_ENABLE = "improve_init_speed_enable_android";

    /**
     * @see #enableNotifyFreezeTask()
     */
    @Deprecated
    public final static String KEY_FREEZE_TASK_NOTIFY_ENABLE = "freeze_task_notify_enable_android";

    @Deprecated
    public final static String KEY_REFACTOR_COMPONENT_GETTER_ENABLE = "refactor_component_getter_android";

    @Deprecated
    public final static String KEY_REFACTOR_HEADER_INFO_ENABLE = "refactor_header_info_android";

    @Deprecated
    public final static String KEY_REFACTOR_BARRIER_LEAK_DETECTOR_ENABLE = "refactor_barrier_leak_detector_android";

    @Deprecated
    public final static String KEY_SLOW_MESSAGE_QUEUE_ENABLE = "slow_message_queue_detector_android";

    @Deprecated
    public final static String KEY_REFACTOR_FREEZE_TASK_ENABLE = "refactor_freeze_task_android";

    @Deprecated
    public final static String KEY_BACKGROUND_ANIMATOR_DETECTOR_ENABLE = "background_animator_detector_android";

    public static boolean disableGetAnnotatedStackTrace() {
        // Defaults to false, so annotated stack traces stay enabled unless the switch is turned
        // on.
        return CompatGrayUtils.getConfigSwitch(KEY_GET_ANNOTATED_STACK_TRACE_DISABLE, false);
    }

    public static boolean fixBarrierMistakeRemove() {
        // Defaults to true, so when the config is unset the behavior is on.
        return CompatGrayUtils.getConfigSwitch(KEY_FIX_BARRIER_MISTAKE_REMOVE_ENABLE, true);
    }

    public static boolean forceDisableEmptyStackTrace() {
        return CompatGrayUtils.getConfigSwitch(KEY_FORCE_DISABLE_EMPTY_STACK_TRACE_ENABLE, true);
    }

    /**
     * Always returns true and consults no config, so the deprecated freeze-task key has no effect
     * here.
     */
    public static boolean enableNotifyFreezeTask() {
        return true;
    }

}
