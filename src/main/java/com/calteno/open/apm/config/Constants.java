/*
 * Default values for ApmConfig; the fields are mutable statics, not final constants.
 */
package com.calteno.open.apm.config;

public class Constants {

    public static String DEFAULT_APP_SECRET_KEY = "wpk_secret_key";
    public static String DEFAULT_APP_ID = "YOUR_APP_ID";

    public static long PA_TRACE_TIME = 5000;

}
