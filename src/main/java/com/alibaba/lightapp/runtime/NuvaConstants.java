/*
 * Holds one shared string constant for runtime info ability.
 */
package com.alibaba.lightapp.runtime;

public class NuvaConstants {
    public static final String RUNTIME_INFO_ABILITY = "0.1.2";
}
