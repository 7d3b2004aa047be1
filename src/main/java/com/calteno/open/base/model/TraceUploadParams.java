/*
 * Carries the URL of a trace upload, handed to ITraceUploadCallback on success.
 */
package com.calteno.open.base.model;

public class TraceUploadParams {
    public String url;

    public TraceUploadParams(String url) {
        this.url = url;
    }
}
