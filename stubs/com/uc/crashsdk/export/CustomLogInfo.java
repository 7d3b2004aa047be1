/*
 * Stand-in for com.uc.crashsdk.export.CustomLogInfo (UC crash SDK, the maker's; not fetched):
 * one custom log the app hands to the crash reporter.
 */
package com.uc.crashsdk.export;

public class CustomLogInfo {
    public final StringBuffer mData;
    public final String mLogType;
    public boolean mUploadNow;

    public CustomLogInfo(StringBuffer data, String logType) {
        mData = data;
        mLogType = logType;
    }
}
