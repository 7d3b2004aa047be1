/*
 * Wraps a call's result object; outside this package it can only be created through newInstance.
 */
package com.calteno.open.service.hub.protocol;

public class Response {

    Object args;

    public static Response newInstance(Object args) {
        Response response = new Response();
        response.args = args;
        return response;
    }

    public Object getArgs() {
        return args;
    }
}
