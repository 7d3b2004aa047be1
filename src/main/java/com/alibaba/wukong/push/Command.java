package com.alibaba.wukong.push;

import java.io.Serializable;

/**
 * A command pushed by the server: its name (e.g. "CMD_DELETE_DATABASE") and its parameters.
 */
public class Command implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String params;

    public Command() {
    }

    public Command(String name, String params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }
}
