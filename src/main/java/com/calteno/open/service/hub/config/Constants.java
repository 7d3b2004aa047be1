/*
 * Two shared string constants: a scheme name and a notification path.
 */
package com.calteno.open.service.hub.config;

public class Constants {

    public static final String SCHEMA = "container";
    public static final String SERVICE_PATH_NOTIFY = "/hub/notify";
}
