/*
 * Holds TTID constants that subclasses compare with the package TTID to recognise test builds.
 */
package com.alibaba.android.dingtalkbase.service;

public class AutoTestService {

    protected static final String MONKEY_APK_TTID = "autokey007";
    protected static final String AUTO_TEST_APK_TTID = "autokey008";
    protected static final String DIRTY_DATA_TEST_APK_TTID = "autokey009";
    protected static final String MONKEY_AND_DIRTY_DATA_TEST_APK_TTID = "autokey010";
}
