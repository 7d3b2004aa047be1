/*
 * Stand-in for the Xiaomi MiPush SDK command result (com.xiaomi.mipush.sdk.MiPushCommandMessage;
 * vendor push host, not served by any registry): the command name, its result code (0 means
 * success) and its arguments.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String command;
    private long resultCode;
    private String reason;
    private List<String> commandArguments;

    public MiPushCommandMessage() {
    }

    public MiPushCommandMessage(String command, long resultCode, String reason, List<String> commandArguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.reason = reason;
        this.commandArguments = commandArguments == null ? null : new ArrayList<>(commandArguments);
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode
                + ", reason=" + reason + ", commandArguments=" + commandArguments + "}";
    }
}
