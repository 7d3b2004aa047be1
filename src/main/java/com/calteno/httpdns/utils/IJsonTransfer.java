package com.calteno.httpdns.utils;

import org.json.JSONObject;

/**
 * A bean the DNS cache stores as JSON.
 */
public interface IJsonTransfer {

    JSONObject toJsonObject();
}
