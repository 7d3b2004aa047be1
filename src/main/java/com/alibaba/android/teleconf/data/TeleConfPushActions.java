/*
 * Holds string constants for teleconference push actions and call-end causes. The class has only
 * static final String fields and no methods. Other code compares incoming text against these
 * values. Names and values don't always match word for word, so each constant should be read by
 * the text it holds, not by its name.
 */
package com.alibaba.android.teleconf.data;

public class TeleConfPushActions {

    public static final String ACTION_CALLER_HANGUP = "caller-hangup";
    public static final String ACTION_CALLER_ANSWER = "caller-answer";
    /**
     * Holds "caller-is-calling", which differs from ACTION_IS_CALLING's "callee-is-calling" only
     * in the first word.
     */
    public static final String ACTION_CALLER_IS_RING = "caller-is-calling";

    public static final String ACTION_MUTE_ALL = "mute-all";
    public static final String ACTION_UNMUTE_ALL = "unmute-all";

    /**
     * Holds "caller-bye", a separate value from ACTION_CALLER_HANGUP's "caller-hangup".
     */
    public static final String ACTION_CALL_CONNECT_HANGUP = "caller-bye";

    public static final String ACTION_ADD_MEMBER = "add-member";
    public static final String ACTION_RM_MEMBER = "remove-member";

    /**
     * Holds "leave-conf", which is not equal to CAUSE_LEAVE's "leave conference" below.
     */
    public static final String ACTION_DISCONNECTED = "leave-conf";
    public static final String ACTION_MUTE = "mute";
    public static final String ACTION_UNMUTE = "unmute";

    public static final String ACTION_BEGIN_CONFERENCE = "begin-conference";
    public static final String ACTION_END_CONFERENCE = "end-conference";

    public static final String ACTION_START_TALKING = "start-talking";
    public static final String ACTION_STOP_TALKING = "stop-talking";

    public static final String ACTION_NOISE = "noise";

    /**
     * These five values are upper-case with underscores and read as a from-state and to-state
     * pair, unlike the hyphenated lower-case actions above.
     */
    public static final String ACTION_NEW_NOTSTART        = "NEW_NOTSTART";
    public static final String ACTION_NEW_UNDERWAY        = "NEW_UNDERWAY";
    public static final String ACTION_NOTSTART_TO_UNDERWAY = "NOTSTART_TO_UNDERWAY";
    public static final String ACTION_UNDERWAY_TO_END      = "UNDERWAY_TO_END";
    public static final String ACTION_NOTSTART_TO_CANCEL   = "NOTSTART_TO_CANCEL";


    /**
     * These values mix two styles: three are upper-case and one is hyphenated lower-case.
     */
    public static final String ACTION_HANG_UP = "HANGUP";
    public static final String ACTION_ANSWER = "ANSWER";
    public static final String ACTION_IS_CALLING = "callee-is-calling";
    public static final String ACTION_REDIAL_HANGUP = "REDIAL_HANGUP";


    /**
     * CAUSE_ALREADY_IN_CONF holds "CALLING" and CAUSE_NO_ACTIVE holds "NOT_ACTIVE", so cause names
     * don't spell out their texts.
     */
    public static final String CAUSE_ALREADY_IN_CONF         = "CALLING";
    public static final String CAUSE_NO_ANSWER               = "NO_ANSWER";
    public static final String CAUSE_REFUSE                  = "REFUSE";
    public static final String CAUSE_SHUT_DOWN               = "SHUTDOWN";
    public static final String CAUSE_CLEARING                = "NORMAL_CLEARING";
    public static final String CAUSE_UNABLE_CONNECT          = "UNABLE_CONNECT";
    public static final String CAUSE_OUT_SERVICE             = "OUT_OF_SERVICE";
    public static final String CAUSE_NO_ACTIVE               = "NOT_ACTIVE";
    public static final String CAUSE_PREVENTED               = "PREVENTED";
    public static final String CAUSE_KICKOUT                 = "KICK_OUT";
    /**
     * This is the only cause in lower case with a space.
     */
    public static final String CAUSE_LEAVE                   = "leave conference";

}
