// Stand-in for the mPaaS scan service SDK (com.alipay.mobile.bqcscanservice): the base type of what
// a recognition engine reports for a frame. The native engines are not present here.
package com.alipay.mobile.bqcscanservice;

public class BQCScanResult {
}
