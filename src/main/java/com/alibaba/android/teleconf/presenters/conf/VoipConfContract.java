package com.alibaba.android.teleconf.presenters.conf;

/**
 * Holds only enums shared by the VoIP conference code. There is no behavior here.
 */
public class VoipConfContract {

    /**
     * Operations a conference flow can perform or report, including member and manager changes.
     */
    public enum ConfAction {
        ACTION_INIT,
        ACTION_CREATE_CONF,
        ACTION_JOIN_CONF,
        ACTION_LEAVE_CONF,
        ACTION_PULL_MEMS,
        ACTION_ADD_MEM,
        ACTION_KICK_MEM,
        ACTION_MUTE_ALL,
        ACTION_UNMUTE_ALL,
        ACTION_MUTE_MEM,
        ACTION_UNMUTE_MEM,
        ACTION_RECALL_MEM,
        ACTION_STATE_CHANGE,
        ACTION_CLOSE_CAM,
        ACTION_OPEN_CAM,
        ACTION_ADD_MANAGER,
        ACTION_REMOVE_MANAGER,
        ACTION_UPDATE_MANAGER,
        ACTION_CHANGE_USER,
        ACTION_CONF_ADD_MEM
    }

    /**
     * Tones played for call states.
     */
    public enum RingType {
        RING_INCOMING,
        RING_CALLING,
        RING_ENDING,
        RING_CALLER_WAITING,
        RING_ENTER_TIPS,
        RING_CALLER_PRE,
        RING_IN_BUSY,
        RING_CALLEE_NOT_CONNECT
    }

    /**
     * Preparing, ready, running.
     */
    public enum SensorStatus {
        SENSOR_PREPARING,
        SENSOR_READY,
        SENSOR_RUNNING
    }

}
