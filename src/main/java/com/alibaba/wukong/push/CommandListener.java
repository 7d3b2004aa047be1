/*
 * Base for listeners bound to one command name: the constructor rejects a null name, getName
 * returns it, and subclasses handle each received Command in onReceived.
 */
package com.alibaba.wukong.push;

import com.alibaba.wukong.WKListener;

import java.util.Objects;

/**
 * 命令监听器
 */
public abstract class CommandListener implements WKListener {
    public String mCmd;

    public CommandListener(String cmd) {
        mCmd = Objects.requireNonNull(cmd, "command name is null");
    }

    /**
     * 获取监听命令
     */
    public String getName() {
        return mCmd;
    }

    /**
     * 命令事件回调
     *
     * @param command 命令
     */
    public abstract void onReceived(Command command);
}
