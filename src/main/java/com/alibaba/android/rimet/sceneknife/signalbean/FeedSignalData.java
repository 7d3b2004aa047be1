/*
 * Data holder for a list of tab names plus three flags that choose whether web cookies, prefetch
 * data and cache are cleared.
 */
package com.alibaba.android.rimet.sceneknife.signalbean;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class FeedSignalData {
    public ArrayList<String> tabList;
    public boolean isCleanWebCookies;
    public boolean isCleanWebPrefetch;
    public boolean isCleanWebCache;
}
