/*
 * Supplies overridable defaults for an Android protocol client's settings and listener callbacks:
 * server URIs, the auth path and headers, no-ack push and RPC tables, and an environment value.
 * The callbacks do nothing, and most getters return null or an empty map. Only vhost reads real
 * data, from the app manifest meta-data through the stored Context. env is derived from vipParams,
 * so a subclass that overrides vipParams also changes env.
 */
package com.selrovel.protocol.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selrovel.protocol.http.DNS;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class Extension implements TokenListener, DeviceListener, HeartBeatListener, EnvListener {

    private Context context;

    /**
     * Looks up this app's own ApplicationInfo with GET_META_DATA and reads one string entry;
     * yields null when the package lookup fails or the manifest has no meta-data bundle.
     */
    private String getMetaData(String key) {
        try {
            ApplicationInfo appInfo = null;
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = appInfo.metaData;
            return data != null ? data.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Extension() {
    }

    public Extension(Context context) {
        this.context = context;
    }

    public URI defaultServerURI() {
        return null;
    }

    public URI fixedServerURI() {
        return null;
    }

    public URI fixedShortServerURI() {
        return null;
    }

    public byte[] authSyncContext() {
        return null;
    }

    @Override
    public String authUri() {
        return "/reg";
    }

    public Map<String, String> vipParams() {
        return Collections.emptyMap();
    }

    public long mainOrgId() {
        return 0;
    }

    public Map<String, String> authHeaders() {
        return Collections.emptyMap();
    }

    public Map<String, String> cacheHeaders() {
        return null;
    }

    public DNS getDNSForHttp() {
        return null;
    }

    /**
     * Builds a new map on each call, so a caller may change it; the key 2 maps to the typing push
     * path.
     */
    public Map<Integer, String> noAckPushUri() {
        Map<Integer, String> noAckPushUri = new HashMap<Integer, String>();
        noAckPushUri.put(2, "/s/typing");
        return noAckPushUri;
    }

    public Map<String, Integer> noAckRpcUri() {
        Map<String, Integer> noAckRpcUri = new HashMap<String, Integer>();
        noAckRpcUri.put("/r/Typing/send", 1);
        return noAckRpcUri;
    }

    public boolean thirdPartHeartbeat() {
        return true;
    }

    /**
     * Returns the "env" entry of vipParams, so {"env": "x"} gives "x" and the default empty map
     * gives null.
     */
    public String env() {
        Map<String, String> params = vipParams();
        return params != null ? params.get("env") : null;
    }

    @Override
    public String token() {
        return null;
    }

    @Override
    public void deviceAuthResult(DeviceListener.DeviceAuthResult result) {

    }

    @Override
    public boolean deviceIsOpen() {
        return false;
    }

    @Override
    public void deviceTokenRequired() {

    }

    @Override
    public void deviceTokenInvalid() {

    }

    @Override
    public void onHeartBeat() {

    }

    public void tryAuth() {

    }

    @Override
    public void envInvalid(String reason) {

    }

    /**
     * Read from the manifest meta-data key "lwp.vhost", so it depends on the Context passed to the
     * one-argument constructor.
     */
    public String vhost() {
        return getMetaData("lwp.vhost");
    }
}
