/*
 * Holds one shared constant, the group name string lightapp.
 */
package com.alibaba.lightapp.runtime.plugin;

public class PluginConstant {

    public static final String GROUP = "lightapp";
    
}
