package com.alibaba.android.rimet.adapter.agua;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of an agua probe pushed by the server: the config version the server holds and,
 * for a targeted probe, the namespaces that changed.
 */
@Keep
public class AguaProbeData {
    @SerializedName("version")
    public String version;

    @SerializedName("ns")
    public List<String> namespaces;
}
