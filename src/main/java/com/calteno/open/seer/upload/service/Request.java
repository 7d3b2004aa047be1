/*
 * Chooses the request service source: the injected registry or a generated default.
 */
package com.calteno.open.seer.upload.service;

public enum Request {
    INJECT,
    DEFAULT
}
