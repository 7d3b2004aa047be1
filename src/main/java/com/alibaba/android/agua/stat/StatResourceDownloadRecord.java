/*
 * Mutable record of one resource download, turned by dim and val into the string dimensions and
 * numeric measures that AguaMonitorRecord.recordResource submits.
 */
package com.alibaba.android.agua.stat;

import java.util.HashMap;
import java.util.Map;

public class StatResourceDownloadRecord {
    public long totalCost;
    public long downloadCost;
    public long verifyCost;
    public long unZipCost;
    public long traffic;
    public String url;
    public String nameSpace;
    public String netErrorCode;
    public boolean downloadSuccess;
    public boolean verifySuccess;
    public boolean unZipSuccess;

    public Map<String, String> dim() {
        // Returns a new HashMap on each call. It must stay modifiable because commitStat adds
        // is_net_connected, and null string fields go in as null values.
        Map<String, String> dimension = new HashMap<>();
        dimension.put("url", url);
        dimension.put("name_space", nameSpace);
        dimension.put("net_error_code", netErrorCode);
        // Booleans are encoded as 1 or 0.
        dimension.put("download_success", downloadSuccess ? "1" : "0");
        dimension.put("verify_success", verifySuccess ? "1" : "0");
        dimension.put("unzip_success", unZipSuccess ? "1" : "0");
        return dimension;
    }

    public Map<String, Double> val() {
        Map<String, Double> value = new HashMap<>();
        value.put("download_cost", (double)downloadCost);
        value.put("verify_cost", (double)verifyCost);
        value.put("unzip_cost", (double)unZipCost);
        value.put("total_cost", (double)totalCost);
        value.put("traffic", (double)traffic);
        return value;
    }
}
