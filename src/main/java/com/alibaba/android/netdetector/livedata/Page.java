/*
 * Lists the screens of the network check, carried in page events.
 */
package com.alibaba.android.netdetector.livedata;

public enum Page {
    Normal,
    Loading,
    Finish,
    Error,
    Close
}
