/*
 * Holds the reporter's settings, read through the shared global state: region flag, encryption and
 * send switches, delays in milliseconds, storage root name and identifiers.
 */
package com.efs.sdk.base;

public class WPKConfig {
  public boolean mIsIntl = false;
  public boolean mEnableEncryptLog = true;
  public long mConfigRefreshDelayMills = 5000;
  public long mLogSendDelayMills = 10 * 1000;
  public long mLogSendIntervalMills = 10 * 1000;
  public boolean mEnableWaStat = false;
  public boolean mEnableSendLog = true;
  public String mRootDirName = "efs";
  public String mVersion;
  public String mSubVersion;
  public String mUid;
  public String mBuildId;
}
