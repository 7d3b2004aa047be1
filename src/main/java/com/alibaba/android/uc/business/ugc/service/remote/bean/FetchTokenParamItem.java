/*
 * Gson request item for a token fetch, sending one file's name, byte size and MD5 as file_name,
 * size and md5.
 */
package com.alibaba.android.uc.business.ugc.service.remote.bean;

import com.google.gson.annotations.SerializedName;

public class FetchTokenParamItem {
    @SerializedName("file_name")
    public String fileName;
    @SerializedName("size")
    public long fileSize;
    @SerializedName("md5")
    public String fileMd5;
}
